/*
 * Left navigation drawer with Reload, Undo and Redo buttons and a menu list. It relies on mView
 * and the drawer helpers of DrawerLeftFragmentBase. init_view wires the buttons, sets their labels
 * and installs the menu adapter, which updateButtonStates later needs. Each button handler casts
 * the host activity to WDLMainActivity, calls it, then closes the drawer.
 */
package jp.dranelix.app.dynawrite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import jp.dranelix.app.base.DrawerLeftFragmentBase;
import jp.dranelix.app.base.SettingLibBase;

import app.dialog.menu.MenuItem2;
import app.ui.Logger2;

public class LeftDrawerFragment extends DrawerLeftFragmentBase {

    void onVisibilityChanged(boolean visible) {
    }

    /**
     * In input mode the reload buttons are hidden and Undo and Redo follow canUndo and canRedo.
     * Otherwise reload is shown and both are forced on, ignoring the flags. The last step casts
     * the list adapter to MenuListAdapter, so setupMenuList must already have run.
     */
    void updateButtonStates(boolean inputMode, boolean canUndo, boolean canRedo) {

        if (inputMode) {
            mView.findViewById(R.id.btnDRReload).setVisibility(View.GONE);
            mView.findViewById(R.id.btnDRReloadText).setVisibility(View.GONE);
            setButtonEnabled(mView.findViewById(R.id.Undo), canUndo);
            setButtonEnabled(mView.findViewById(R.id.Redo), canRedo);
        } else {
            mView.findViewById(R.id.btnDRReload).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.btnDRReloadText).setVisibility(View.VISIBLE);
            setButtonEnabled(mView.findViewById(R.id.Undo), true);
            setButtonEnabled(mView.findViewById(R.id.Redo), true);
        }
        ((MenuListAdapter)((ListView)mView.findViewById(R.id.MenuList)).getAdapter()).setDeleteMemoVisible(inputMode);
    }

    /**
     * Rows have no behavior of their own. Click and long-click fetch the MenuItem2 at the tapped
     * position and call its listener. A row with no listener does nothing on click and returns
     * false on long-click.
     */
    protected void setupMenuList() {
        ListView list = (ListView)mView.findViewById(R.id.MenuList);
        MenuListAdapter adapter = new MenuListAdapter(this);

        list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                OnClickListener listener = ((MenuItem2)parent.getAdapter().getItem(position)).clickListener;
                if (null == listener)
                    return;
                listener.onClick(v);
            }
        });
        list.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                OnLongClickListener listener = ((MenuItem2)parent.getAdapter().getItem(position)).longClickListener;
                // A long press that the item's listener consumed fires no click on release.
                if (null != listener)
                    return listener.onLongClick(v);
                return false;
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    protected void changeTintColor(int newTintColor) {
        super.changeTintColor(newTintColor);
    }
    /*-----------------------------------------
     * 編集系ボタンのイベントハンドラ
     -----------------------------------------*/
    /**
     * [リロード]ボタンの処理
     */
    void onReloadClick() {

        Logger2.logDebugWithTag("DrawLeftF","onClick_Reload(RD)");

        try {
            WDLMainActivity mainA = (WDLMainActivity) getActivity();
            mainA.reloadWebView();

            closeDrawer();

        } catch (final ClassCastException e) {
            throw new ClassCastException("activity が onClick_Reload() を実装していません.");
        }
    }

    /**
     * [Undo]ボタンの処理
     */
    void onUndoClick() {

        try {
            WDLMainActivity mainA = (WDLMainActivity) getActivity();
            mainA.getMainFragment().undoAction();

            closeDrawer();

        } catch (final ClassCastException e) {
            throw new ClassCastException("activity が onClick_Undo() を実装していません.");
        }
    }

    /**
     * [Redo]ボタンの処理
     */
    void onRedoClick() {

        try {
            WDLMainActivity mainA = (WDLMainActivity) getActivity();
            mainA.getMainFragment().redoAction();

            closeDrawer();

        } catch (final ClassCastException e) {
            throw new ClassCastException("activity が onClick_Redo() を実装していません.");
        }
    }

    /**
     * Uses the base class's no-argument setButtonUnderText, whereas init_view passes the value
     * read from SettingLibBase.
     */
    protected void refreshButtonUnderText() {
        setButtonUnderText();
    }
    /*-----------------------------------------
     * 設定ボタン
     -----------------------------------------*/
    /**
     * 設定ボタンをクリックしたときの処理.
     */
    @Override
    protected void goSettings() {

        Logger2.logDebugWithTag( "DrawLeftF", "onClick(btn_Settings)" );

        try {

            final WDLMainActivity act = (WDLMainActivity)getActivity();

            /** 左にMenuDrawerがあれば閉じる */
            closeDrawer();

            act.goSettings();

        } catch( final ClassCastException e ){
            throw( new ClassCastException( "activity が doSetting() を実装していません." ) );
        }
    }

    /****************************************
     * **********   Interface Funcs   ********
     ****************************************/
    /*-----------------------------------------
     * ボタンの初期セット
	 -----------------------------------------*/

    /**
     * button の初期化.
     * @param	v	親View
     */
    @Override
    protected void init_Button(final View v) {


        final OnClickListener onClick_Reload = new OnClickListener(){
            @Override
            public void onClick( View v ){
                onReloadClick();
            }
        };
        v.findViewById(R.id.btnDRReload ).setOnClickListener( onClick_Reload );
        v.findViewById(R.id.btnDRReloadText ).setOnClickListener( onClick_Reload );


        final OnClickListener onClick_Undo = new OnClickListener(){
            @Override
            public void onClick( View v ){
                onUndoClick();
            }
        };
        v.findViewById( R.id.Undo ).setOnClickListener( onClick_Undo );

        final OnClickListener onClick_Redo = new OnClickListener(){
            @Override
            public void onClick( View v ){
                onRedoClick();
            }
        };
        v.findViewById( R.id.Redo ).setOnClickListener( onClick_Redo );

    }

    @Override
    protected void init_view(final View v) {

        init_Button(v);
        setButtonUnderText(SettingLibBase.getButton_Text(getActivity())); /*-- ボタンの下の Text -----------------------------------------*/
        setupMenuList();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger2.logDebugWithTag("DrawLeftF","onActivityResult():" + String.valueOf(requestCode) );
        super.onActivityResult(requestCode, resultCode, data);

        switch ( requestCode ) {
            case 3:
                Logger2.logDebugWithTag("DrawLeftF","Tag");
                break;
            case 1:
                Logger2.logDebugWithTag("DrawLeftF","NoteBook");
                // A screen closed with back or cancelled returns no intent.
                if ( data == null ) {
                    break;
                }
                Logger2.logDebugWithTag("DrawLeftF","data: item:" + data.getStringExtra("item") );
                Logger2.logDebugWithTag("DrawLeftF","data:which:" + data.getIntExtra("which", 0));
                break;
            default:
                Logger2.logDebugWithTag("DrawLeftF","default");
                break;
        }
    }

    /**
     * Enabled buttons get a white background at full opacity, and disabled ones a light grey
     * background at half opacity, so the state shows beyond setEnabled alone.
     */
    private void setButtonEnabled(View button, boolean enabled) {
        button.setEnabled(enabled);
        if (enabled) {
            button.setBackgroundColor(Color.WHITE);
            button.setAlpha(1.0f);
        } else {
            button.setBackgroundColor(Color.LTGRAY);
            button.setAlpha(0.5f);
        }
    }
}
