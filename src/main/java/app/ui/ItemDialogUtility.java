/*
 * Shows a titled list dialog whose rows pair a label with a drawable on the left, and reports the
 * tapped row's index to a callback after closing the dialog. ItemAdapter draws each ItemEntry
 * through the platform select_dialog_item layout.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

public class ItemDialogUtility {
	/**
	 * アイテムのエントリを保持するクラス
	 */
	public static class ItemEntry {
		public final String label;
		public final int iconId;

		public ItemEntry(String label, Integer iconId) {
			this.label = label;
			// The Integer is unboxed here, so a null iconId throws NullPointerException.
			this.iconId = iconId;
		}

		@Override
		public String toString() {
			// ArrayAdapter writes this string into android.R.id.text1, so the label is what each
			// row shows.
			return label;
		}
	}

	/**
	 * アイテムをクリックされた時のリスナー
	 */
	public interface ItemClickListener {
		void onItemClick(int which);
	}

	/**
	 * アイテムダイアログを表示
	 * @param context 利用されるコンテキスト
	 * @param title タイトル
	 * @param items アイテムのエントリの配列
	 * @param listener アイテムをクリックされた時のリスナー
	 */
	public static void showItemDialog(final Context context, final String title, final ItemEntry[] items
			, final ItemClickListener listener) {
		final ItemAdapter adapter = new ItemAdapter(context, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Logger2.logDebugWithTag("ItemDialogUtility", which + "番目が選択されました");
				// The dialog is dismissed before the callback runs, so the listener can open
				// another dialog right away.
				dialog.dismiss();
				listener.onItemClick(which);
			}
		});
		builder.show();
	}

	// アイコン付きでアイテムを表示するアダプタ
	public static class ItemAdapter extends ArrayAdapter<ItemEntry> {
		private Context context = null;

		public ItemAdapter(Context context, ItemEntry[] objects) {
			super(context, android.R.layout.select_dialog_item, android.R.id.text1, objects);
			this.context = context;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ItemEntry info = getItem(pos);
			View view = super.getView(pos, convertView, parent);
			TextView textView = (TextView) view.findViewById(android.R.id.text1);
			textView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, info.iconId), null, null, null);
			// Converts 5 dp to pixels with rounding. At density 1.5, 5 × 1.5 + 0.5 = 8.0, giving 8
			// px; at density 2.0 the result is 10.5, which truncates to 10.
			textView.setCompoundDrawablePadding((int) (5.0f * context.getResources().getDisplayMetrics().density + 0.5f));
			return view;
		}
	}
}
