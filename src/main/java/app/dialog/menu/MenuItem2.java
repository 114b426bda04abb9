/*
 * Holds one menu row's icon, title, optional value and click and long-click listeners; visibility
 * starts as View.VISIBLE.
 */
package app.dialog.menu;

import android.view.View;

/**
 * One menu row. MenuAdapter reads iconRes and title; MenuListAdapter reads icon, title, value and
 * visibility.
 */
public class MenuItem2 {
	public View.OnClickListener clickListener;
	public View.OnLongClickListener longClickListener;
	int iconRes;
	public int icon;
	public String title;
	public String value;
	public int visibility = View.VISIBLE;

	
	public MenuItem2(int icon, String title, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
		// The same icon id goes into both iconRes and icon, so either adapter shows the same
		// image.
		this.iconRes = icon;
		this.icon = icon;
		this.title = title;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
	}

	public MenuItem2(int icon, String title, String value, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
		this(icon, title, clickListener, longClickListener);
		// The shorter constructor leaves value null.
		this.value = value;
	}


}
