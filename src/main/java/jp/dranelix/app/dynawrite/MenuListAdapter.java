/*
 * Supplies the drawer's menu rows as MenuItem2 entries: settings, clear clipboard history, an
 * optional clear memo text row, and paste position. setDeleteMemoVisible rebuilds the rows, and
 * the constructor calls it once. Most row listeners close the drawer, then forward to the host
 * activity when it is of the expected type, and otherwise log an error. The paste position row
 * instead flips the stored setting and rewrites its value text in place.
 */
package jp.dranelix.app.dynawrite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.deploygate.sdk.DeployGate;

import java.util.ArrayList;

import app.dialog.menu.MenuItem2;
import app.ui.Logger2;
import jp.dranelix.app.base.MainActivityBase;

/**
 * <p>ドロワーメニューのリストを表示するアダプタ。</p>
 */
public class MenuListAdapter extends BaseAdapter {
	/**
	 * Taken from the host activity in the constructor, so the fragment must already be attached
	 * when the adapter is created.
	 */
	private LayoutInflater inflater = null;
	/**
	 * buildItems replaces this list rather than clearing it; positions index straight into it.
	 */
	private ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
	private Fragment fragment;
	/**
	 * Read only by buildItems; set through setDeleteMemoVisible.
	 */
	private boolean showDeleteMemo = true;
	private String logTag = "MenuListView_Adapter";


	/**
	 * @param fragment メニューを表示する Fragment
	 */
	public MenuListAdapter(Fragment fragment){
		this.fragment = fragment;
		// fragment.getActivity() must be non-null here, or the inflater lookup fails.
		inflater = (LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Builds the first set of rows and notifies the list.
		setDeleteMemoVisible(true);
	}

	private String getPositionLabel() {
		String label;
		// True maps to the Top label, false to Bottom; the label is read fresh from AppSettings on
		// each call.
		if(AppSettings.isPastePosition(fragment.getActivity())) {
			label = fragment.getActivity().getString(R.string.Top);
		} else {
			label = fragment.getActivity().getString(R.string.Bottom);
		}
		return label;
	}



	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they shift with the delete memo row: with it hidden, paste
		// position moves from position 3 to 2.
		return position;
	}


	private void selectMemoClear() {
		closeDrawer();
		// Only WDLMainActivity exposes the main fragment; any other host gets an error log, and
		// the drawer is still closed.
		if(fragment.getActivity() instanceof WDLMainActivity){
			((WDLMainActivity)fragment.getActivity()).getMainFragment().selectMemoClear();
		} else {
			Logger2.logErrorWithTag(logTag, "activity が doSetting() を実装していません.");
			DeployGate.logError("activity が doSetting() を実装していません.");
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	/* (非 Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; all four fields are set each time, so no value is left over
		// from a previous item.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.cell_menu_listview, null);
		}

		ImageView iv = (ImageView)convertView.findViewById(R.id.Icon);
		iv.setImageResource(items.get(position).icon);

		TextView title = (TextView)convertView.findViewById(R.id.Title);
		title.setText(items.get(position).title);

		TextView value = (TextView)convertView.findViewById(R.id.Value);
		value.setText(items.get(position).value);

		// Each item sets its own visibility, so a row can be hidden without being removed from the
		// list.
		convertView.setVisibility(items.get(position).visibility);

		return convertView;
	}

	/**
	 * スライドメニューを閉じる。
	 */
	private void closeDrawer(){
		// Every listener that calls this depends on the host being a MainActivityBase for the
		// drawer to close.
		if(fragment.getActivity() instanceof MainActivityBase){
			((MainActivityBase)fragment.getActivity()).closeDrawer();
		} else {
			Logger2.logErrorWithTag(logTag, "activity が closeDrawer() を実装していません.");
			DeployGate.logError("activity が closeDrawer() を実装していません.");
		}
	}

	private void goSettings() {
		Logger2.logDebug(logTag, "onClick(btn_Settings)");
		closeDrawer();

		if(fragment.getActivity() instanceof WDLMainActivity){
			((WDLMainActivity)fragment.getActivity()).goSettings();
		} else {
			Logger2.logErrorWithTag(logTag, "activity が doSetting() を実装していません.");
			DeployGate.logError("activity が doSetting() を実装していません.");
		}
	}

	/**
	 * メニューの各アイテム（アイコン、タイトル、値、クリック時の処理）を作成する。
	 */
	private void buildItems(){
		// Insertion order fixes positions: settings 0, clear history 1, delete memo 2 when shown,
		// and paste position last at 2 or 3.
		items = new ArrayList<MenuItem2>();


		items.add(
				new MenuItem2(
						R.drawable.ic_settings_black_36dp,
						fragment.getActivity().getString(R.string.btn_Setting)
						,""
						,new OnClickListener() {

							@Override
							public void onClick(View v) {
								goSettings();
							}
						}
						,null
				)
		);


		// ------------------------------------------------------------------------------------------------------------
		// クリップボード履歴を全削除するアイテムを追加
		items.add(
				new MenuItem2(
						R.drawable.delete_clipboard
						,fragment.getActivity().getString(R.string.DeleteAllClipHistory)
						,""
						,new OnClickListener() {
							@Override
							public void onClick(View view) {
								deleteAllClipHistory();
							}
						}
						,null
				)
		);


		// ------------------------------------------------------------------------------------------------------------
		// メモのテキストを削除するアイテムを追加
		if(showDeleteMemo){
			// Present only when showDeleteMemo is true at the time of building.
			items.add(
					new MenuItem2(
							R.drawable.delete_memo
							,fragment.getActivity().getString(R.string.DeleteMemoText)
							,""
							,new OnClickListener() {
								@Override
								public void onClick(View view) {
									// This item leads to selectMemoClear, which closes the drawer
									// first.
									selectMemoClear();
								}
							}
							,null
					)
			);
		}

		// ------------------------------------------------------------------------------------------------------------
		// 貼り付け位置のアイテムを追加
		items.add(
				new MenuItem2(
						R.drawable.paste_at
						,fragment.getActivity().getString(R.string.PastePosition)
						,getPositionLabel()
						,new OnClickListener() {
							@Override
							public void onClick(View view) {
								// The label is read after the toggle, so it shows the new value;
								// the clicked view must be the row holding R.id.Value.
								AppSettings.togglePastePosition(view.getContext());
								TextView tv = (TextView)view.findViewById(R.id.Value);
								tv.setText(getPositionLabel());
							}
						}
						,null
				)
		);


	}

	/**
	 * <p>メモ削除アイテムの表示有無を設定し、アイテムを作り直す。</p>
	 */
	void setDeleteMemoVisible(boolean showDeleteMemo){
		// Must be set before buildItems, which reads it.
		this.showDeleteMemo = showDeleteMemo;
		buildItems();
		// Notifies after the rebuild so the list redraws with the new row set.
		notifyDataSetChanged();
	}

	/**
	 * <p>すべてのクリップボード履歴を削除する
	 */
	private void deleteAllClipHistory(){
		closeDrawer();
		// The host must be an AppCompatActivity or this cast fails; the drawer is closed before
		// confirmClear runs.
		ClipboardHistoryStore.confirmClear((AppCompatActivity)fragment.getActivity());
	}

}
