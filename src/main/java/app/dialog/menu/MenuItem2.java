package app.dialog.menu;

import android.view.View;

/**
 * One menu row. iconRes and title are package-private so MenuAdapter can read them.
 */
public class MenuItem2 {
	public View.OnClickListener clickListener;
	public View.OnLongClickListener longClickListener;
	int iconRes;
	String title;

	
	public MenuItem2(int icon, String title, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
		this.iconRes = icon;
		this.title = title;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
	}


}
