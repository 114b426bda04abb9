/*
 * Base activity that builds its screen in a fixed order in onCreate. Subclasses first supply the
 * ad settings. Then the layout is set, the toolbar is colored from the saved base color, fragments
 * are created only on a fresh start, and the ad banner manager is built from those fields. Each
 * onStart reloads the saved base color and repaints the main view and toolbar, and each onResume
 * asks the ad manager to refresh banner visibility. The toolbar's home button and backFragment pop
 * the fragment back stack, or finish the activity when the stack is empty. Subclasses customize
 * behavior through the protected hooks and fields instead of overriding onCreate.
 */
package jp.dranelix.app.base;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import jp.dranelix.app.billinglibrary.AdBannerManager;
import app.ui.Logger;
import app.ui.Logger2;

public class ActivityBase extends AppCompatActivity {

    private static final String LOG_TAG = "Activity_Base";
    private static final String LOG_LIFE = "FILE:A";

    /**
     * Ad identifiers handed to AdBannerManager in init_CM; subclasses fill these and the fields
     * below in setAdsData, which runs before init_CM.
     */
    protected String MY_AD_APP_ID = "";
    protected String MY_AD_UNIT_ID = "";

    /**
     * Passed to AdBannerManager as its hide flag, and printed by limitCheck.
     */
    protected boolean HideCM=false;     //(false:表示する　true:表示しない)
    /**
     * ID of the view looked up after setContentView and given to AdBannerManager as its container;
     * the layout from getLayoutId must contain it for the lookup to find a view.
     */
    protected int Ads_layout_id=R.id.AdMob;
    protected String AD_SELECT_URL=null;
    protected String mPRODUCT_ID="";
    protected String mBase64EncodedPublicKey="";

    /**
     * Created once per onCreate by init_CM; onResume dereferences it, so it relies on onCreate
     * having run init_CM first.
     */
    private AdBannerManager mAdsLib;

    @Override
    public void onResume() {
        Logger2.logDebugWithTag(LOG_LIFE, "onResume:S");
        Logger2.logDebugWithTag("TIME_STAMP", "onResume:Start");
        super.onResume();
        // Banner visibility is re-evaluated on every resume, not only at creation.
        mAdsLib.updateAdsVisibility();
        Logger2.logDebugWithTag(LOG_LIFE, "onResume:E");
    }

    /**
     * Looks up the ad container in the inflated layout, so it must run after setContentView, and
     * reads the ad fields, so it must run after setAdsData.
     */
    private void init_CM() {
        Logger2.logDebugWithTag(LOG_TAG, "init_CM() Start ");
        View v = findViewById(Ads_layout_id);

        Logger2.logDebugWithTag(LOG_TAG, "HideCM:"+HideCM);
        mAdsLib = new AdBannerManager(this,HideCM,v,AD_SELECT_URL,MY_AD_APP_ID,MY_AD_UNIT_ID,mPRODUCT_ID,mBase64EncodedPublicKey);

        Logger2.logDebugWithTag(LOG_TAG, "init_CM() End ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.logDebugWithTag(LOG_LIFE, "onNewIntent:S");
        Logger2.logDebugWithTag("TIME_STAMP", "onNewIntent:Start");
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one instead of the
        // intent that started the activity.
        setIntent(intent);
        Logger2.logDebugWithTag("TIME_STAMP", "onNewIntent:End");
        Logger2.logDebugWithTag(LOG_LIFE, "onNewIntent:E");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.logDebugWithTag(LOG_LIFE, "onCreate()S");
        super.onCreate(savedInstanceState);

        // Runs before anything reads the ad fields, giving subclasses the chance to set them.
        setAdsData();

        limitCheck();

        // Views exist only after this point, and init_Toolbar and init_CM both look them up.
        setContentView(getLayoutId());

        init_Toolbar();

        // Fragment を作成する。
        // onRestoreInstanceState() で、同じ Fragment に差し替えられるので、onRestoreInstanceState() が実行される場合は、新しく Fragment を作らない。
        if (savedInstanceState == null) {
            createFragments();
        }

        init_CM();
        // Hook for subclasses, called last so the toolbar, fragments and ad manager are already
        // set up.
        onDidCreated();

        Logger2.logDebugWithTag(LOG_LIFE, "onCreate()E");
    }

    /**
     * Empty by default; overrides set MY_AD_APP_ID, MY_AD_UNIT_ID and the other ad fields.
     */
    protected void setAdsData() { }


    /**
     * Only writes an error-level log line with the current HideCM value; it changes no state.
     */
    private void limitCheck() {
        Logger.logError("期限チェック：未チェック【++ 注意 ++】release HideCM:" + HideCM);
    }

    protected void checkAddon()
    {
    }

    protected void createFragments() { }

    /**
     * Layout inflated by onCreate; the base class looks up toolbar, toolbar_title, mainView and
     * the ad container ID in it.
     */
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * ツールバーの初期化処理
     */
    protected void init_Toolbar() {
        // Without a toolbar view in the layout the whole setup is skipped and toolbarTitle stays
        // null, which makes setToolbarTitle a no-op.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if( toolbar != null ) {
            // ToolBar のセットアップ
            final int baseColor = SettingLibBase.getBaseColor(this);
            // The tint color is derived from the base color by SettingLibBase and used for the
            // title text and navigation icon.
            final int tintColor = SettingLibBase.getTintColor(baseColor);

            toolbar.setBackgroundColor(baseColor);

            toolbar.setTitleTextColor(tintColor);
            setSupportActionBar(toolbar);

            toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
            toolbarTitle.setText(getTitle());
            toolbarTitle.setTextColor(tintColor);

            if (null != getSupportActionBar()) {
                // The built-in title is hidden because toolbar_title shows the activity title
                // instead; home-as-up makes the navigation icon send android.R.id.home to
                // onOptionsItemSelected.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }

            // ToolBar の navigation icon の色を変更
            if (toolbar.getNavigationIcon() != null) {
                toolbar.getNavigationIcon().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void onStop() {
        Logger2.logDebugWithTag(LOG_LIFE, "onStop:S");
        super.onStop();
        Logger2.logDebugWithTag(LOG_LIFE, "onStop:E");
    }

    @Override
    protected void onPause() {
        Logger2.logDebugWithTag(LOG_LIFE, "onPause:S");
        super.onPause();
        Logger2.logDebugWithTag(LOG_LIFE, "onPause:E");
    }

    @Override
    public void onStart() {
        Logger2.logDebugWithTag(LOG_LIFE, "onStart:S");
        Logger2.logDebugWithTag("TIME_STAMP", "onStart:Start");
        super.onStart();

        // Repainted on every start, so a base color saved while another screen was in front is
        // applied on return.
        loadBaseColor();

        Logger2.logDebugWithTag(LOG_LIFE, "onStart:e");

        Logger2.logDebugWithTag("TIME_STAMP", "onStart:End");
    }

    /**
     * Finishes the activity when getBackStackEntryCount() returns 0. Otherwise it sets the slide
     * animations and calls popBackStack().
     */
    public void backFragment() {

        FragmentManager fm = getSupportFragmentManager();
        // With no fragment entries on the back stack there is nothing to pop, so back leaves the
        // activity.
        if( fm.getBackStackEntryCount() == 0 ) {
            finish();
        }
        else {
            fm.beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            fm.popBackStack();
        }
    }




    /**
     * Starts the activity returned by getBillingActivityClass; its result comes back to
     * onActivityResult tagged with request code 2002.
     */
    public void goBilling() {
        Logger2.logDebug("goBilling()");

        Intent intent = new Intent(this, getBillingActivityClass());
        startActivityForResult(intent, 2002);
    }

    /**
     * Billingを表示するActivityクラスを返す。サブクラス等で変更する場合はオーバーライドする。
     *
     * @return Activity class
     */
    protected Class getBillingActivityClass() {
        // Defaults to this class itself; subclasses override it to point at their billing screen.
        return ActivityBase.class;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The toolbar's home button is consumed here and mapped to backFragment; all other items
        // go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            result = true;
            backFragment();
        }
        else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * Set by init_Toolbar; null when the layout has no toolbar.
     */
    private TextView toolbarTitle;

    public void setToolbarTitle(int titleId) {
        if (toolbarTitle != null) toolbarTitle.setText(titleId);
    }

    public void setToolbarTitle(CharSequence title) {
        if (toolbarTitle != null) toolbarTitle.setText(title);
    }

    /**
     * Reads the saved base color and applies it without saving it again.
     */
    public void loadBaseColor() {
        int color = SettingLibBase.getBaseColor(this);
        Logger2.logDebugWithTag(LOG_TAG, "loadBaseColor:" + color);
        changeBaseColor(color);
    }

    /**
     * Saves the color first and then applies it, so the next loadBaseColor in onStart returns the
     * same value.
     */
    public void setBaseColor(int color) {
        SettingLibBase.setBaseColor(this, color);
        changeBaseColor(color);
    }

    /**
     * 背景色を変更する。
     * @param newColor
     */
    public void changeBaseColor(int newColor) {
        // A layout without mainView skips the background but still updates the toolbar tint.
        View v = findViewById(R.id.mainView);
        if(v!=null) v.setBackgroundColor(newColor);
        changeTintColor(SettingLibBase.getTintColor(newColor));
    }

    /**
     * 色合い（前景色）を変更する
     * @param newColor
     */
    protected void changeTintColor(int newColor) {
        // Only the toolbar title color changes here; the toolbar_title text view and the
        // navigation icon keep the tint set in init_Toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(newColor);
        }
    }

    /**
     * Empty hook called at the end of onCreate.
     */
    protected void onDidCreated() { }
}
