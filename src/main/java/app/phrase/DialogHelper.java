package app.phrase;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

//テンプレートなどの選択肢ダイアログ
public class DialogHelper {

	static {
		new Handler();
	}

	/**選択肢ダイアログ
	 * @param context 動かすactivityを入れる(front.this 等)
	 * @param title
	 * @param listData 選択肢
	 * @param listener 選択肢が選ばれた時
	 * @param listener2 EditPhrases ボタン(nullなら表示しない)
	 * @param listener3 insertNoteMark ボタン(nullなら表示しない)
	 */
	public static void showChoiceDialog(Context context, final int title,
			final String[] listData,
			final DialogInterface.OnClickListener listener,
			final DialogInterface.OnClickListener listener2,
			final DialogInterface.OnClickListener listener3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);

			// The listener's which argument is the index into listData.
			builder.setItems(listData, listener);

			if(listener2 != null)
				builder.setPositiveButton(StringRes.EditPhrases, listener2);
			if(listener3 != null)
				builder.setNeutralButton(StringRes.insertNoteMark, listener3);

			// CANCEL ボタン追加
			builder.setNegativeButton(context.getText(StringRes.CANCEL), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
	}
}
