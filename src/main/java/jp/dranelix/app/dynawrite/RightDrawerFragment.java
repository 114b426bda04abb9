/*
 * Right drawer that hosts the bookmark list as a child fragment tagged "DLBookmarkListFragment",
 * plus bookmark-toggle and toolbox buttons. The instance is retained, and onCreateView inflates
 * and wires mView once. Later calls reuse mView, and both paths run init_view, which adds the
 * child only when it is missing. Every action goes through the host activity cast to
 * WDLMainActivity. setSendMode switches the buttons and the child between send and normal modes,
 * then refreshes the list.
 */
package jp.dranelix.app.dynawrite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.dranelix.app.base.DrawerRightFragmentBase;
import jp.dranelix.app.base.SettingLibBase;

import app.ui.Logger2;

public class RightDrawerFragment extends DrawerRightFragmentBase {

    /**
     * Assigned only when createFragments adds a new child. The other methods find the child by tag
     * through findBookmarkListFragment instead of reading this field.
     */
    protected BookmarkFragment bookmarkListFragment;

    /****************************************
     * Fragment クラス専用処理
     ****************************************/
    private BookmarkFragment findBookmarkListFragment() {

        final FragmentManager fm = getChildFragmentManager();

        return (BookmarkFragment)fm.findFragmentByTag("DLBookmarkListFragment");
    }

    /**
     * The row position is used directly as an index into BookList, so this relies on the list
     * showing bookmarks in BookList's order. The drawer closes before the URL is opened.
     */
    private BookmarkFragment createBookmarkListFragment() {

        return BookmarkFragment.newInstance(
                new OnItemClickListener(){

                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        Logger2.logDebugWithTag("RightDrawF", "onItemClick()" );
                        Logger2.logDebugWithTag("RightDrawF", "onItemClick():V:" + v );
                        String url = BookList.getUrlAt( getActivity(), position );
                        closeDrawer();
                        gotoBookmark( url );
                    }
                });
    }


    /****************************************
     * **********  On Event Funcs   ******
     ****************************************/

    /**
     * Bookmck List を更新する.
     */
    protected void refreshBookmarkList() {

        final BookmarkFragment fragmentR = findBookmarkListFragment();
        if ( fragmentR != null ) {

            /** 表示してるときだけ処理する */
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    fragmentR.refreshBookmarks();
                    /** 表示内容も更新 */
                    fragmentR.getBookmarkAdapter().notifyDataSetChanged();
                }
            });

        }

        /** state を更新しておく */
        updateBookmarkState();
    }

    /****************************************
     * **********   OverRide Funcs   ********
     ****************************************/

    /**
     * BaseColor の変更
     */
    @Override
    public void changeBaseColor( int newColor ) {
        super.changeBaseColor( newColor );

        final BookmarkFragment fragmentR = findBookmarkListFragment();

        if ( fragmentR != null ) {
            fragmentR.changeBaseColor( newColor );
        }
    }

    /**
     * TintColor の変更
     */
    @Override
    protected void changeTintColor( int TintColor ) {
        super.changeTintColor( TintColor );
    }

    /**
     * Bookmark List Fragment の作成
     */
    @Override
    protected void createFragments() {


        final FragmentManager fm = getChildFragmentManager();
        // The retained instance keeps its child list, which shows again in the new view.
        if ( findBookmarkListFragment() != null ) {
            return;
        }
        final FragmentTransaction ft = fm.beginTransaction();


        bookmarkListFragment = createBookmarkListFragment();
        ft.add( R.id.DLBookmarkListFragment, bookmarkListFragment, "DLBookmarkListFragment" );

        ft.commit();

        fm.executePendingTransactions();

    }

    /**
     * ボタンの下のTextを再セット
     */
    protected void refreshButtonUnderText() {

        setButtonUnderText( SettingLibBase.getButton_Text( getActivity() ) );
    }

    /*-------------------------------------------------------------------
     * 	URL を Bookmark に設定
     -------------------------------------------------------------------*/
    /**
     * bookmark のアイコンの更新
     */
    protected void updateBookmarkState() {

        final WDLMainActivity act = (WDLMainActivity)getActivity();

        setBookmarkIcon( act.isPageBookmarked() );
    }

    /**
     * The toolbox buttons are shown only when the button placement setting is InBookmarkPanel, and
     * are hidden for any other value.
     */
    void updateToolboxVisibility() {
        if (AppSettings.ButtonPlacement.InBookmarkPanel == AppSettings.getButtonPlacement(getActivity())) {
            mView.findViewById(R.id.btnToolbox).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.btnToolboxText).setVisibility(View.VISIBLE);
        } else {
            mView.findViewById(R.id.btnToolbox).setVisibility(View.GONE);
            mView.findViewById(R.id.btnToolboxText).setVisibility(View.GONE);
        }
    }

    /*-------------------------------------------------------------------
     * 	ボタンの初期セット
     -------------------------------------------------------------------*/
    /**
     * button の初期化.
     * @param	v	親View
     */
    @Override
    protected void init_Button( final View v ) {


        /**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
         * @brief	addBook[Bookmark]ボタンのクリックリスナ
         *＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊*/
        final OnClickListener onClick_addBookmark = new OnClickListener(){
            @Override
            public void onClick( View v ){

                toggleBookmark( v );
            }
        };
        v.findViewById( R.id.btnBookmark ).setOnClickListener( onClick_addBookmark );
        v.findViewById( R.id.btnBookmarkText ).setOnClickListener( onClick_addBookmark );

        /**＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
         * @brief	Toolboxボタンのクリックリスナ
         *＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊*/
        final OnClickListener onClick_toolbox = new OnClickListener(){
            @Override
            public void onClick( View v ){

                onToolboxClick(v);
            }
        };
        v.findViewById( R.id.btnToolbox ).setOnClickListener( onClick_toolbox );
        v.findViewById( R.id.btnToolboxText ).setOnClickListener( onClick_toolbox );

        updateToolboxVisibility();


    }

    /**
     * Fragment ロード後のinitialize
     */
    @Override
    protected void init_view(final View v) {

        createFragments();
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult( final int requestCode, final int resultCode, final Intent data )
    {

        Logger2.logDebugWithTag( "LIFE:F","onActivityResult:S" );
        /** 必ずsuperをコール */
        super.onActivityResult( requestCode, resultCode, data );

        /** Bookmark State をチェック */
        updateBookmarkState();


        Logger2.logDebugWithTag("RightDrawF","onActivityResult():" + String.valueOf(requestCode) );

        switch ( requestCode ) {
            case 3:
                Logger2.logDebugWithTag("RightDrawF","Tag");
                break;
            case 1:
                Logger2.logDebugWithTag("RightDrawF","NoteBook");
                // A screen closed with back or cancelled returns no intent.
                if ( data == null ) {
                    break;
                }
                Logger2.logDebugWithTag("RightDrawF","data: item:" + data.getStringExtra("item") );
                Logger2.logDebugWithTag("RightDrawF","data:which:" + data.getIntExtra("which", 0));

                break;
            default:
                Logger2.logDebugWithTag("RightDrawF","default");
                break;
        }
    }

    /**
     * Because the instance is retained, mView survives and is inflated and wired only once.
     */
    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {

        Logger2.logDebugWithTag( "RightDrawF", "onCreateView()" );

        /** Activity が破棄した後も Fragment を保持する */
        setRetainInstance( true );

        /*-- view のロード -----------------------------------------*/
        if ( mView == null ) {
            /**=== View の読み込み ============================================================*/
            mView = inflater.inflate( R.layout.fragment_drawer_right, container, false );

            /*-- ボタンの下の Text -----------------------------------------*/
            setButtonUnderText();

                /*-- Click Event -----------------------------------------*/
            init_DrawerRootClick(mView);

                /*-- 閉じるボタン -----------------------------------------*/
            init_CloseButton(mView);

            /** init_view() の前にボタン類をセットする */
            init_Button(mView);/*-- Button初期化 -----------------------------------------*/
            init_view(mView);
        }
        else {
            // On reuse the listeners are already attached, so only init_view runs.
            Logger2.logDebugWithTag( "RIGHT:F", "NOT Create !!!!!!" );
            /** あるとき */
            init_view(mView);
        }

        Logger2.logDebugWithTag( "RightDrawF", "onCreateView()E" );
        return mView;
    }

    /**
     * 指定URLを開く.
     *
     * @param    url   開く URL
     */
    private void gotoBookmark( final String url ) {

        Logger2.logDebugWithTag( "RightDrawF", "gotoBookmark()" );

        try {
            final WDLMainActivity act = (WDLMainActivity) getActivity();
            act.openTopicInMainFragment( url );

        } catch (final ClassCastException e) {
            throw new ClassCastException("activity が gotoURL() を実装していません.");
        }
    }

    /*=============================================================================================
     *  Protected functions
     ==============================================================================================*/
    /**
     * bookmarkAdd ボタンのアイコンをセットする
     */
    protected void setBookmarkIcon(boolean isBookmark) {

        ImageButton BtnBookmark     = (ImageButton)mView.findViewById( R.id.btnBookmark );
        TextView BtnBookmarkText    = (TextView)mView.findViewById( R.id.btnBookmarkText );

        if (isBookmark) {
            if( BtnBookmark != null ) {
                BtnBookmark.setImageResource( R.drawable.ic_bookmark_on );
            }
            if( BtnBookmarkText != null ) {
                BtnBookmarkText.setText( R.string.bookmark_on );
            }
        }else {
            if( BtnBookmark != null ) {
                BtnBookmark.setImageResource( R.drawable.ic_bookmark_off );
            }
            if( BtnBookmarkText != null ) {
                BtnBookmarkText.setText( R.string.bookmark_off );
            }
        }
    }

    /**
     * Without the bookmark child, nothing changes, including the buttons. Send mode hides the
     * bookmark and toolbox buttons and puts the child's adapter and inbox controls into send
     * state. Normal mode reverses this and ends with a list refresh.
     */
    void setSendMode(boolean sendMode) {

        final BookmarkFragment fragmentR = findBookmarkListFragment();
        if (null == fragmentR){
            return;
        }

        if( sendMode ){
            (mView.findViewById( R.id.btnBookmark )).setVisibility( View.GONE );
            (mView.findViewById( R.id.btnBookmarkText )).setVisibility( View.GONE );
            (mView.findViewById( R.id.btnToolbox )).setVisibility( View.GONE );
            (mView.findViewById( R.id.btnToolboxText )).setVisibility( View.GONE );
            fragmentR.getBookmarkAdapter().setSendEnabled(true);
            fragmentR.setInboxEditVisibility(View.GONE);
            fragmentR.setInboxSendVisibility(View.VISIBLE);
        }else {
            // The icon is recomputed before the buttons reappear, so they show the current page's
            // state.
            updateBookmarkState();
            (mView.findViewById( R.id.btnBookmark )).setVisibility( View.VISIBLE );
            (mView.findViewById( R.id.btnBookmarkText )).setVisibility( View.VISIBLE );
            // Toolbox visibility is taken from the placement setting again rather than simply
            // forced visible.
            updateToolboxVisibility();
            fragmentR.getBookmarkAdapter().setSendEnabled(false);
            fragmentR.setInboxEditVisibility(View.VISIBLE);
            fragmentR.setInboxSendVisibility(View.GONE);
        }

        refreshBookmarkList();
    }

    /**
     * The drawer is closed first. The clicked view is passed to the activity's showToolBox.
     */
    void onToolboxClick(View v) {
        closeDrawer();  /** Drawerがあれば閉じる */

        try {
            final WDLMainActivity act = (WDLMainActivity)getActivity();

            act.showToolBox(v);
        } catch( final ClassCastException e ){

            throw( new ClassCastException( "activity が () を実装していません." ) );
        }
    }

    /**
     * The toggle itself is done by the activity. The clicked view is not passed on.
     */
    private void toggleBookmark(View v) {

        Logger2.logDebugWithTag( "RightDrawF", "addBookmark()" );

        try {
            final WDLMainActivity act = (WDLMainActivity)getActivity();

            act.toggleBookmark();

        } catch( final ClassCastException e ){

            throw( new ClassCastException( "activity が onLongClick_Bookmark() を実装していません." ) );
        }

    }
}
