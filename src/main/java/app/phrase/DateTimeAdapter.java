/*
 * Shows, in a ListView, rows from one of three typed resource arrays (date, time, extended date),
 * chosen by a mode the select methods switch. Each array entry names a string array whose element
 * 0 is the row title and element 1 the text to insert. After a select call the caller must call
 * notifyDataSetChanged so the list re-reads getCount and the rows.
 */
package app.phrase;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.ui.DateTimeFormat;

//ListView
public class DateTimeAdapter extends BaseAdapter{

	LayoutInflater inflater = null;

	/** コンテキストクラス */
	private Context context;
	/** リソースのtype配列 string[タイトル, 挿入文字列] */
	TypedArray dateArray;				//日付
	TypedArray timeArray;				//時間
	TypedArray extensionArray;			//日付の拡張(別の形式)
	//現在選択中のモード
	DateTimeAdapter.Mode mode = Mode.Date;

	/**
	 * 選択中のモード
	 */
	enum Mode {
		Date,
		Time,
		Extension
	}

	/////////////////////////////////////////////////////////////////////////////

	//contextを保持
	public DateTimeAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The three arrays are obtained once and kept for the adapter's lifetime; currentArray
		// only picks among them, so a mode switch needs no reload.
		dateArray	= context.getResources().obtainTypedArray(InsertDataIds.INSDATA_DATE);			//日付のみ
		timeArray	= context.getResources().obtainTypedArray(InsertDataIds.INSDATA_TIME);			//時間のみ
		extensionArray= context.getResources().obtainTypedArray(InsertDataIds.INSDATA_EXTENSION);	//日付の拡張
	}

	/** 現在選択中のリソースを取得する */
	private TypedArray currentArray() {
		switch (this.mode) {
		case Date:
			return this.dateArray;
		case Time:
			return this.timeArray;
		case Extension:
			return this.extensionArray;
		}
		// Reached only if Mode gains a value the switch does not list; a null mode throws at the
		// switch before getting here.
		return this.dateArray;
	}

	/** 日付モードを選択する */
	public void selectDate() {
		this.mode = Mode.Date;
	}

	/** 日付の拡張モードを選択する */
	public void selectExtension() {
		this.mode = Mode.Extension;
	}

	/** 時間モードを選択する */
	public void selectTime() {
		this.mode = Mode.Time;
	}

	//リストのデータ数を返す
	@Override
	public int getCount() {
		return currentArray().length();
	}

	//IDの値を返す(とりあえずposition)
	@Override
	public long getItemId(int position) {
		// Position serves as the id, so the same position in two modes gives the same id.
		return position;
	}

	//positionで指定されたデータ(文字列配列)を返す
	@Override
	public Object getItem(int position) {
		//現在配列からresIDを取得する
		int resId = currentArray().getResourceId(position, 0);
		//今回は配列に変換
		return context.getResources().getStringArray(resId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		//convertViewがnullの場合はレイアウトインフレータを使ってレイアウトを取得
		if (view == null){
			// A row is inflated only when no recycled view is offered; reused rows keep old text
			// until each TextView below is set again.
			view = inflater.inflate(LayoutIds.select_datetime_adapter, parent, false);
		}

		// Each referenced string array needs at least two elements, or item[1] throws.
		String[] item = (String[])getItem(position);

		//titleのTextViewに値をセット
		TextView title = (TextView)view.findViewById(ViewIds.title);
		title.setText(item[0]);			//InsDataのタイトル値

		//NowValueのTextViewに値をセット QuotedText
		TextView nowValue = (TextView)view.findViewById(ViewIds.NowValue);
		// Element 1 is shown twice: converted by DateTimeFormat.formatQuotedText here, and
		// unchanged in InsertText below.
		String str = DateTimeFormat.formatQuotedText(item[1]);
		nowValue.setText(str);			//InsDataの現在値

		//InsertTextのTextViewに値をセット
		TextView insText = (TextView)view.findViewById(ViewIds.InsertText);
		insText.setText(item[1]);		//InsDataの挿入文字列

		return view;
	}
}
