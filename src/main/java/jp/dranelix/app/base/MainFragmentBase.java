/*
 * Base for the main content fragment. It inflates its layout once and keeps that view in mView
 * while the retained instance lives, and on first creation it sets up the text-under-buttons row,
 * the buttons and an ad area. Ad settings come from setAdsData, which onCreate calls before any
 * view exists, so a subclass overrides it to feed init_CM. Color changes arrive from
 * MainActivityBase.changeBaseColor and become a contrast tint on the children of the Buttons and
 * ButtonsText rows. Subclasses fill in init_Button, init_view, getLayoutId and isStartCM.
 */
package jp.dranelix.app.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ui.AdsManager;
import app.ui.App;
import app.ui.Logger2;
import app.ui.ColorPickerDialog;
import app.ui.ColorUtils;

public class MainFragmentBase extends Fragment {
    /**
     * Kept across onCreateView calls. Since the instance is retained, a later call returns this
     * same view instead of inflating again.
     */
    protected View mView;
    private static final String LOG_LIFE = "FILE:F";
    private static final String LOG_TAG = "MainF_Base";
    private static final boolean DEBUG = true;

    /**
     * These ad fields hold defaults and are overwritten by setAdsData in onCreate, before init_CM
     * reads them.
     */
    protected String MY_AD_UNIT_ID = "";
    protected String MY_AD_APP_ID = "";
    protected boolean HideCM = false;
    protected int Ads_layout_id = R.id.AdMob;
    protected String AD_SELECT_URL = null;

    /**
     * Created in init_CM, so it stays null until the first view creation; onResume checks for
     * that.
     */
    private AdsManager adsLib;

    public MainFragmentBase() {

    }

    /**
     * Returns false when the host is not a MainActivityBase, which turns setButtonUnderText into a
     * no-op.
     */
    private boolean enableButtonUnderText() {

        MainActivityBase activity = getMainActivity();
        if (activity != null) {
            return activity.enableButtonUnderText();
        }

        return false;
    }

    protected void init_Button(View mView) {

    }

    protected void init_view(View mView) {

    }

    //<editor-fold defaultstate="collapsed" desc="CM">
    private void init_CM(View mView) {
        Logger2.logDebugWithTag(LOG_TAG, "init_CM() Start ");

        // When isStartCM is false, the ad container is hidden and the manager gets a null view.
        // AdsManager is built in both cases, with an empty third argument.
        View v = mView.findViewById(Ads_layout_id);

        if( ! isStartCM() ){
            if (v != null) {
                v.setVisibility(View.GONE);
            }
            v = null;
        }

        adsLib = new AdsManager(v, MY_AD_APP_ID, MY_AD_UNIT_ID, "", HideCM);
        Logger2.logDebugWithTag(LOG_TAG, "init_CM() End ");
    }

    protected boolean isStartCM(){
        return true;
    }

    protected boolean isShowCM() {
        return true;
    }
    //</editor-fold>

    private void private_init_view(View mView) {
        // Order: text row, then subclass buttons, then ads. onCreateView runs init_view after all
        // of these.
        if (enableButtonUnderText()) {
            setButtonUnderText();
        }

        init_Button(mView);

        init_CM(mView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logDebugWithTag(LOG_TAG, "onCreateView()");

        // Retaining the instance keeps mView and adsLib alive through configuration changes, which
        // is what lets the mView null check below skip re-inflation.
        setRetainInstance(true);

        if (mView == null) {
            Logger2.logDebugWithTag("LIFE:F", "Create !!!!!!");

            // Create view
            mView = inflater.inflate(getLayoutId(), container, false);

            private_init_view(mView);

            init_view(mView);

        } else {
            Logger2.logDebugWithTag("LIFE:F", "NOT Create !!!!!!");
        }
        // Return the view
        Logger2.logDebugWithTag(LOG_TAG, "onCreateView()E");
        return mView;
    }

    /**
     * Override to use another layout. Features whose ids (Buttons, ButtonsText, the ad layout) are
     * absent are skipped, because their lookups return null and are checked.
     */
    protected int getLayoutId() {
        return R.layout.fragment_main_activity;
    }

    @Override
    public void onDestroyView() {
        Logger2.logDebugWithTag(LOG_TAG, "onDestroyView()");
        super.onDestroyView();
        Logger2.logDebugWithTag(LOG_TAG, "onDestroyView()E");
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onDestroy() {
        Logger2.logDebugWithTag(LOG_TAG, "onDestroyView()");
        super.onDestroy();
        Logger2.logDebugWithTag(LOG_TAG, "onDestroyView()E");
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {

        Logger2.logDebugWithTag(LOG_LIFE, "onActivityResult()S");

        super.onActivityResult(requestCode, resultCode, data);

        Logger2.logDebugWithTag(LOG_LIFE, "onActivityResult()E");
    }

//---- life cycle code

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Up to API 22 super.onAttach(Context) has already called onAttachContext through
        // onAttach(Activity).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            onAttachContext(context);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Logger2.logDebugWithTag(LOG_TAG, "onAttach()");
        super.onAttach(activity);

        // From API 23 the Context overload already calls onAttachContext, so returning here keeps
        // it from running twice.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }

        onAttachContext(activity);

        Logger2.logDebugWithTag(LOG_TAG, "onAttach()E");
    }

    /**
     * Runs once per attach on every API level, with the Context or the Activity; it is empty here.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void onAttachContext(Context context) {

        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logDebugWithTag(LOG_TAG, "onCreate()");
        // The ad fields are set before super.onCreate, well ahead of onCreateView reading them in
        // init_CM.
        setAdsData();

        super.onCreate(savedInstanceState);

        this.setRetainInstance(true);
        Logger2.logDebugWithTag(LOG_TAG, "onCreate()E");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger2.logDebugWithTag(LOG_TAG, "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        Logger2.logDebugWithTag(LOG_TAG, "onActivityCreated()E");
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    public void onStop() {
        Logger2.logDebugWithTag(LOG_TAG, "onStop()");
        super.onStop();
        Logger2.logDebugWithTag(LOG_TAG, "onStop()E");
    }

    @Override
    public void onResume() {
        Logger2.logDebugWithTag(LOG_TAG, "onResume()");
        super.onResume();

        if (adsLib != null) {
            adsLib.updateVisibility();
        }

        Logger2.logDebugWithTag(LOG_TAG, "onResume()E");
    }

    @Override
    public void onPause() {
        Logger2.logDebugWithTag(LOG_TAG, "onPause()");
        super.onPause();
        Logger2.logDebugWithTag(LOG_TAG, "onPause()E");
    }

    @Override
    public void onDetach() {
        Logger2.logDebugWithTag(LOG_TAG, "onDetach()");
        super.onDetach();
        Logger2.logDebugWithTag(LOG_TAG, "onDetach()E");
    }

    /**
     * Called by MainActivityBase on every return from the settings screen; it is empty here.
     */
    protected void onReturnSettingsActivity() {

    }

    /**
     * Returns null when detached or when hosted by another activity type.
     */
    protected MainActivityBase getMainActivity() {
        if (getActivity() instanceof MainActivityBase) {
            return (MainActivityBase) getActivity();
        } else {
            return null;
        }
    }

//---- about base color

    public void selectBasecolor() {
        // Same picker as the activity's, but shown on this fragment's manager with this fragment's
        // own callback.
        int default_base_color = getColor(R.color.BaseColor);
        int color = SettingLibBase.getBaseColor(getActivity());
        ColorPickerDialog d = new ColorPickerDialog();

        d.setColors(default_base_color, color, new SelectBaseColorCallback());

        d.show(getFragmentManager(), "dialog");
    }

    /**
     * onCancel and onSelectOK both pass the color to the activity's setBaseColor, and only
     * onSelectOK also stores it through SettingLibBase. Each change in between is previewed with
     * changeBaseColor.
     */
    private class SelectBaseColorCallback implements ColorPickerDialog.ColorPickerListener {

        @Override
        public void onCancel(int c) {
            getMainActivity().setBaseColor(c);
        }

        @Override
        public void onChengeSelectColor(int c) {
            getMainActivity().changeBaseColor(c);
        }

        @Override
        public void onSelectOK(int c) {
            SettingLibBase.setBaseColor(getActivity(), c);
            getMainActivity().setBaseColor(c);
        }

    }

    /**
     * Resolves through the application context from App.getInstance, so it works even while the
     * fragment is detached.
     */
    protected int getColor(int id) {
        return ContextCompat.getColor(App.getInstance(), id);
    }

    /**
     * Resets every ad field to its default. Subclasses override this to supply their own ad IDs
     * and layout id.
     */
    protected void setAdsData(){

        MY_AD_UNIT_ID = "" ;
        MY_AD_APP_ID = "" ;

        HideCM = false;
        Ads_layout_id = R.id.AdMob;

        AD_SELECT_URL= null;

    }

    /**
     * Only the button rows are tinted here, with ColorUtils' contrast color of c. The activity
     * paints the background.
     */
    public void changeBaseColor(int c) {
        changeTintColor(ColorUtils.getContrastColor(c));
    }

//---- about Tint_color

    protected void changeTintColor(int c) {
        if (mView != null) {
            try {
                // The casts need Buttons and ButtonsText to be LinearLayouts when present. A
                // NoSuchFieldError while reading these ids is logged, and tinting stops.
                changeTintColorAllChild((LinearLayout) mView.findViewById(R.id.Buttons), c);
                changeTintColorAllChild((LinearLayout) mView.findViewById(R.id.ButtonsText), c);
            } catch (NoSuchFieldError e) {
                Logger2.logDebugWithTag(LOG_TAG, "Error:" + e.toString());
            }
        }
    }

    /**
     * Only direct children change. ImageButtons get a color filter, and TextViews, Buttons
     * included since they extend TextView, get the text color. Anything else, nested groups too,
     * is left as is.
     */
    protected void changeTintColorAllChild(ViewGroup p, int c) {
        if (p != null) {
            for (int i = 0; i < p.getChildCount(); i++) {

                View v = p.getChildAt(i);

                if (v instanceof ImageButton) {
                    ((ImageButton) v).setColorFilter(c);

                } else if (v instanceof TextView) {
                    ((TextView) v).setTextColor(c);
                }
            }
        }
    }

    private void setTextColor(int id, int color) {
        TextView t = mView.findViewById(id);
        if (t != null) {
            t.setTextColor(color);
        }
    }

    protected View setClickListener(int id,
                                    View.OnClickListener listener,
                                    View.OnLongClickListener longClickListener) {
        return setClickListener(mView, id, listener, longClickListener);
    }

    /**
     * Returns the found view, or null when id is absent, in which case no listener is set. Passing
     * null listeners clears existing ones.
     */
    protected View setClickListener(View v,
                                    int id,
                                    View.OnClickListener listener,
                                    View.OnLongClickListener longClickListener) {
        View b = v.findViewById(id);
        if (b != null) {
            setClickListener(b, listener, longClickListener);
        }
        return b;
    }

//----- init method

    protected void setClickListener(View b,
                                    View.OnClickListener listener,
                                    View.OnLongClickListener longClickListener) {
        b.setOnClickListener(listener);
        b.setOnLongClickListener(longClickListener);
    }

    // ---- ButtonUnderText
    protected void setButtonUnderText() {
        // Reads the stored flag, which defaults to true, through the host activity.
        boolean flg = SettingLibBase.getButton_Text(getActivity());
        setButtonUnderText(flg);
    }

    /**
     * Shows or hides the whole ButtonsText row. A NullPointerException, as when mView is still
     * null, is caught and only logged.
     */
    protected void setButtonUnderText(boolean flg) {
        if (!enableButtonUnderText()) {
            return;
        }

        try {
            View b = mView.findViewById(R.id.ButtonsText);
            if (b != null) {
                if (flg) {
                    b.setVisibility(View.VISIBLE);

                } else {
                    b.setVisibility(View.GONE);

                }
            }
        } catch (NoSuchFieldError e) {
            Logger2.logDebugWithTag(LOG_TAG, "Error:" + e.toString());

        } catch (NullPointerException e) {
            Logger2.logDebugWithTag(LOG_TAG, "Error:" + e.toString());

        }
    }

}
