/*
 * Drawer panel fragment whose view is inflated from getLayoutId when none exists, then wired by a
 * private setup followed by the subclass hooks init_view and init_Button. The two attach callbacks
 * funnel into onAttachContext once per attach on any API level. Taps on the root, close button,
 * header and menu list become host calls such as closeDrawer and goSettings. Those calls reach
 * only a MainActivityBase host and are otherwise logged. changeBaseColor paints the panel and
 * recolors the header text, close button and tool rows with a contrast color, all through mView,
 * so color calls need a live view. onActivityCreated sizes the panel to three quarters of the
 * screen's shorter side.
 */
package jp.dranelix.app.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.deploygate.sdk.DeployGate;

import app.ui.AppInfo;
import app.ui.ColorUtils;
import app.ui.Logger2;
import app.ui.ScreenUtil;
import app.ui.VersionDialogHolder;
import app.dialog.menu.MenuAdapter;
import app.dialog.menu.MenuItem2;

import java.util.ArrayList;

/**
 * Drawer panel fragment. The instance is kept across configuration changes, its view is built again
 * for each new activity, and actions that need the host go through MainActivityBase.
 */
public class DrawerFragmentBase extends Fragment {

    private static final String LOG_TAG = "DLF_Base";

    /**
     * Inflated root of the panel; null from onDestroyView until the next onCreateView. The color
     * and text helpers read it without a null check, so they may only run while a view exists.
     */
    protected View mView;

    /**
     * Hook run on every onCreateView, including when mView was kept.
     */
    protected void createFragments() { }

    /**
     * Layout inflated when mView is null; the base setup uses DrawerPanel and DrawerRoot from it
     * without null checks, so both must be present.
     */
    protected int getLayoutId() {
        return R.layout.fragment_drawer_left;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Up to API 22 super.onAttach(Context) has already called onAttachContext through
        // onAttach(Activity).
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ) { onAttachContext(context); }
    }

    /**
     * API 22 以前の場合のみ onAttachContext() を呼ぶ。
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        Logger2.logDebugWithTag(LOG_TAG, "onAttach()");
        super.onAttach(activity);

        // onAttach(Context) calls onAttachContext on API 23 and later, so returning here keeps it
        // to one call per attach.
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ) { return; }

        onAttachContext(activity);
        Logger2.logDebugWithTag(LOG_TAG, "onAttach()E");
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        Logger2.logDebugWithTag(LOG_TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes; onDestroyView drops mView, so
        // onCreateView builds the view again with the new activity.
        setRetainInstance(true);
        Logger2.logDebugWithTag(LOG_TAG, "onCreate()E");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logDebugWithTag(LOG_TAG, "onCreateView()");


        setRetainInstance(true);

        // mView is dropped in onDestroyView, so each new view is inflated and set up here.
        if (mView == null) {
            Logger2.logDebugWithTag("LIFE:F", "Create !!!!!!");
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            mView = inflater.inflate(getLayoutId(), container, false);
            private_init_view(mView);
            // The private setup runs first, so subclass init_view sees the default listeners
            // already attached and can replace them.
            init_view(mView);
        } else {
            Logger2.logDebugWithTag("LIFE:F", "NOT Create !!!!!!");
        }

        // Runs on every onCreateView.
        createFragments();

        Logger2.logDebugWithTag(LOG_TAG, "onCreateView()E");
        return mView;
    }


    /**
     * Empty hook for subclasses; the two onAttach overrides run it once per attach, from
     * onAttach(Activity) up to API 22 and from onAttach(Context) after that.
     */
    protected void onAttachContext(Context context) {}

    private void private_init_view(View v) {
        // The under-button text is adjusted only when the host activity opts in through
        // enableButtonUnderText.
        if( enableButtonUnderText() ) setButtonUnderText();

        init_DrawerRootClick(v);
        init_CloseButton(v);

        try {
            // リソース ID が存在しない場合に Error が発生することがある
            View listView = v.findViewById(R.id.MenuList);
            if( listView != null && listView instanceof ListView) {
                init_MenuListView((ListView)listView);
            }
        } catch (Error e) {
            Logger2.logDebugWithTag(LOG_TAG, "なし");
        }

        TextView versionText = (TextView)v.findViewById(R.id.version);
        // Shows, for example, "Version 1.2" when the version name is 1.2; without a version view
        // no text is set.
        if( versionText != null ) versionText.setText("Version " + AppInfo.getVersionName(getActivity()));

        View header = v.findViewById(R.id.nav_header);
        if( header != null ) {
            header.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDrawer();
                    new VersionDialogHolder( getActivity(), getString(R.string.app_name), R.mipmap.ic_launcher, getString(R.string.app_copyyear), false, false ).showDialog();
                }
            });
        }

        // Called last, so subclass buttons are wired after the built-in list, header and close
        // listeners.
        init_Button(v);
    }

    protected void init_view(View v) {
    }

    protected void init_Button(View v) {
        // override
    }

    /**
     * ナビゲーションヘッダーの文字色を背景色に合わせて変更する。
     * @param baseColor
     */
    private void setNavHeaderTintColor(int baseColor) {

        // Both text views get the contrast color only if the nav_header container exists;
        // otherwise nothing is recolored and the presence of the name view is only logged.
        View nav_header = mView.findViewById(R.id.nav_header);
        if (nav_header != null) {
            Logger2.logDebugWithTag(LOG_TAG, "nav_header:あり");
            int contrastColor = ColorUtils.getContrastColor(baseColor);
            setTextColor(R.id.name, contrastColor);
            setTextColor(R.id.version, contrastColor);
            Logger2.logDebugWithTag(LOG_TAG, "nav_header:変更:" + contrastColor);
        } else {
            Logger2.logDebugWithTag(LOG_TAG, "nav_header:なし！");
            if (mView.findViewById(R.id.name) != null) {
                Logger2.logDebugWithTag(LOG_TAG, "name:あり");
            } else {
                Logger2.logDebugWithTag(LOG_TAG, "name:なし！");
            }
        }
    }

    private void setTextColor(int resId, int color) {
        // A missing view is logged instead of raising, so layouts may omit any of these IDs.
        TextView textView = (TextView) mView.findViewById(resId);
        if (textView != null) {
            textView.setTextColor(color);
        } else {
            Logger2.logDebug("setTextColor:Error:NULL:");
        }
    }


    /**
     * Walks the layout depth first: image buttons get a color filter, text views (including
     * buttons, which extend TextView) get the text color, and nested LinearLayouts are visited
     * recursively. Other view groups and their children are left alone. A null layout is ignored,
     * so a layout without top_tool or bottom_tool is fine. For example, a top_tool holding a
     * LinearLayout with two ImageButtons recolors both buttons.
     */
    private void setTinColorAllSubView(LinearLayout linearLayout, int color) {
        if (linearLayout != null) {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View subView = linearLayout.getChildAt(i);
                // ImageButton, TextView が対象。LinearLayout は再帰的に処理する
                if (subView instanceof ImageButton) {
                    ((ImageButton) subView).setColorFilter(color);
                } else if (subView instanceof TextView) {
                    ((TextView) subView).setTextColor(color);
                } else if (subView instanceof LinearLayout) {
                    setTinColorAllSubView((LinearLayout) subView, color);
                }
            }
        }

    }


    /**
     * 背景色（色合い)を変更する
     *
     * @param baseColor
     */
    public void changeBaseColor(int baseColor) {
        // DrawerPanel is required here; its background takes the raw base color while text and
        // icons use its contrast color.
        mView.findViewById(R.id.DrawerPanel).setBackgroundColor(baseColor);
        setNavHeaderTintColor(baseColor);

        // The same contrast color is used for the nav header text and for the tool rows, so all
        // foreground elements match.
        changeTintColor(ColorUtils.getContrastColor(baseColor));
    }

    /**
     * 色の中に反映する
     *
     * @param newColor
     */
    protected void changeTintColor(int newColor) {
        // NoSuchFieldError covers an R field that is absent at runtime; the tool rows below are
        // recolored even if that happens.
        try {

            // 閉じるボタンの色合い変更
            ImageButton closeButton = (ImageButton) mView.findViewById(R.id.btnClose);
            if (closeButton != null) {
                closeButton.setColorFilter(newColor);
            }

            // 閉じるボタンの文字列の色合い変更
            setTextColor(R.id.btnCloseText, newColor);

        } catch (NoSuchFieldError e) {
            Logger2.logDebugWithTag(LOG_TAG, "Error:" + e.toString());
        }

        setTinColorAllSubView((LinearLayout) mView.findViewById(R.id.top_tool), newColor);
        setTinColorAllSubView((LinearLayout) mView.findViewById(R.id.bottom_tool), newColor);
    }

    /**
     * ボタンと一緒にテキストを表示するかどうかを抽出する。
     * @return false なら テキストは表示しない
     */
    private boolean enableButtonUnderText() {
        // Also returns false when the fragment is detached, since getActivity is then null and the
        // instanceof test fails.
        Activity activity = getActivity();
        if (activity instanceof MainActivityBase) {
            return ((MainActivityBase) activity).enableButtonUnderText();
        }
        else {
            return false;
        }
    }

    /**
     * ボタンの下のテキストの表示・非表示を切り替える。
     */
    protected void setButtonUnderText() {
        // The visibility comes from the saved setting.
        boolean enable = SettingLibBase.getButton_Text(getActivity());
        setButtonUnderText(enable);
    }

    protected void setButtonUnderText(boolean enable){
        // Checked again so callers of this overload also honor the host's choice, not only callers
        // of setButtonUnderText().
        if( ! enableButtonUnderText() ) { return; }

        try
        {
            // ボタンと一緒にテキストを表示するレイアウト
            View v = mView.findViewById(R.id.ButtonsText);
            if( v != null ) {
                // GONE rather than INVISIBLE, so the hidden text rows take no space.
                if( enable ) v.setVisibility(View.VISIBLE);
                else v.setVisibility(View.GONE);
            }
        }
        catch (NoSuchFieldError e) {
            Logger2.logDebugWithTag(LOG_TAG, "Error:" + e.toString());
        }
    }

    /**
     * ドロワーを閉める。
     */
    protected void closeDrawer() {
        Logger2.logDebugWithTag(LOG_TAG, "closeDrawer()");
        // Only a MainActivityBase host can close the drawer; any other host gets an error logged
        // locally and to DeployGate, and the drawer stays open.
        Activity activity = getActivity();

        if( activity instanceof MainActivityBase ) {
            ((MainActivityBase)activity).closeDrawer();
        }
        else {
            Logger2.logError(LOG_TAG, "activity が closeDrawer() を実装していません.");
            DeployGate.logError("activity が closeDrawer() を実装していません.");
        }
    }

    /**
     * 設定画面に移動
     */
    protected void goSettings() {
        Activity activity = getActivity();

        if( activity instanceof MainActivityBase ) {
            // The drawer is closed before the settings screen is opened; with any other host
            // neither happens.
            closeDrawer();
            ((MainActivityBase)activity).goSettings();
        }
        else {
            Logger2.logError(LOG_TAG, "activity が goSettings() を実装していません.");
            DeployGate.logError("activity が goSettings() を実装していません.");
        }
    }



    public MainFragmentBase getMainFragment() {
        // Casts without a check, so the host must be a MainActivityBase or this throws
        // ClassCastException.
        return ((MainActivityBase)getActivity()).getMainFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 設定画面から、戻ってきたときに呼ばれる
     */
    protected void onReturnSettingsActivity() {
    }

    /**
     * Applies the color to the panel only; unlike the activity's setBaseColor it stores nothing.
     */
    protected void setBaseColor(int color) {
        changeBaseColor(color);
    }

    /**
     * The close button, when found, closes the drawer through the host; a NoSuchFieldError for a
     * missing resource field is caught and logged.
     */
    protected void init_CloseButton(View v) {
        try
        {
            View btn1 = v.findViewById(R.id.btnClose);
            View btn2 = v.findViewById(R.id.btnClose);
            if( btn1 != null || btn2 != null)
            {
                View.OnClickListener listener = new View.OnClickListener() {
                    public void onClick(View v) {
                        closeDrawer();
                    }
                };
                btn1.setOnClickListener(listener);
                btn2.setOnClickListener(listener);

            }
        }
        catch (NoSuchFieldError e) {
            Logger2.logDebugWithTag(LOG_TAG, "例外が発生しました。");
        }
    }

    /**
     * Clicks on the DrawerRoot view close the drawer; the layout must contain DrawerRoot because
     * the lookup result is used directly.
     */
    protected void init_DrawerRootClick(final View v) {
        // DrawerRoot をクリックしたら閉じる
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                closeDrawer();
            }
        };

        v.findViewById(R.id.DrawerRoot).setOnClickListener(listener);
    }

    /**
     * The menu holds a single Settings entry whose click goes to goSettings.
     */
    protected void init_MenuListView(ListView listView) {

        //リスト作成
        ArrayList<MenuItem2> mItems = new ArrayList<MenuItem2>();

        // 設定
        mItems.add(new MenuItem2(R.drawable.ic_settings_black_36dp, getActivity().getString(R.string.Settings), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                goSettings();
                }
                }, null));

        // Initialize an adapter on MenuItem[].
        MenuAdapter adapter = new MenuAdapter(getActivity());
        adapter.setItems(mItems);

        // The listener on the each menu items.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each row dispatches to its own listener; rows with a null listener ignore the
                // tap.
                MenuItem2 item2 = (MenuItem2) adapterView.getAdapter().getItem(position);
                if (item2.clickListener != null) item2.clickListener.onClick(view);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Long presses run the row's long-click listener, if any, and then report the
                // event as unhandled.
                MenuItem2 item2 = (MenuItem2) adapterView.getAdapter().getItem(position);
                if (item2.longClickListener != null) item2.longClickListener.onLongClick(view);
                return false;   // falseの場合、OnItemClickListener() も動作する。
            }
        });

        listView.setAdapter(adapter);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger2.logDebugWithTag(LOG_TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        // ドロワーパネルのサイズを変更
        Point screenSize = ScreenUtil.getDisplaySize(getActivity());
        // mView and DrawerPanel must exist here, so this relies on onCreateView having run first.
        LinearLayout drawerPanel = (LinearLayout) mView.findViewById(R.id.DrawerPanel);
        ViewGroup.LayoutParams lp = drawerPanel.getLayoutParams();
        // The shorter side keeps the width the same in portrait and landscape; on a 1080 x 1920
        // screen the panel becomes (int)(1080 * 0.75) = 810 wide.
        double shortSide = Math.min(screenSize.x, screenSize.y);
        lp.width = (int)(shortSide * 0.75);

        drawerPanel.setLayoutParams(lp);
        Logger2.logDebugWithTag(LOG_TAG, "onActivityCreated()E");
    }

    @Override
    public void onDestroyView() {
        Logger2.logDebugWithTag(LOG_TAG, "onDestroyView()");
        super.onDestroyView();
        // The view holds the activity it was inflated with; the next activity gets a new one.
        mView = null;
        Logger2.logDebugWithTag(LOG_TAG, "onDestroyView()E");
    }

    @Override
    public void onDestroy() {
        Logger2.logDebugWithTag(LOG_TAG, "onDestroyView()");
        super.onDestroy();
        Logger2.logDebugWithTag(LOG_TAG, "onDestroyView()E");
    }

    @Override
    public void onDetach() {
        Logger2.logDebugWithTag(LOG_TAG, "onDetach()");
        super.onDetach();
        Logger2.logDebugWithTag(LOG_TAG, "onDetach()E");
    }

    @Override
    public void onPause() {
        Logger2.logDebugWithTag(LOG_TAG, "onPause()");
        super.onPause();
        Logger2.logDebugWithTag(LOG_TAG, "onPause()E");
    }

    @Override
    public void onResume() {
        Logger2.logDebugWithTag(LOG_TAG, "onResume()");
        super.onResume();
        Logger2.logDebugWithTag(LOG_TAG, "onResume()E");
    }

    @Override
    public void onStop() {
        Logger2.logDebugWithTag(LOG_TAG, "onStop()");
        super.onStop();
        Logger2.logDebugWithTag(LOG_TAG, "onStop()E");
    }
}
