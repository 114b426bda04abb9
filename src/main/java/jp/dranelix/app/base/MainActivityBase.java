/*
 * Hosts the main screen: a drawer layout holding a left drawer fragment, a right drawer fragment
 * and a main content fragment, each found again later by its fragment tag. createFragments adds
 * all three in one transaction and runs it at once, so the tag lookups used by the other methods
 * can find them right away. Results from the settings screen come back through onActivityResult
 * with request code 2001. From here the stored base color and the text-under-buttons flag are
 * pushed into whichever of the three fragments exist. A static flag, shared by every instance,
 * drives the press-back-twice-to-exit behaviour.
 */
package jp.dranelix.app.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.Logger2;
import app.ui.AppUtils;
import app.ui.ColorPickerDialog;
import app.ui.LocationService;

public class MainActivityBase extends ActivityBase {

    /**
     * Set by the first back-key release and cleared 2000 ms later, by any other key, and on each
     * onResume. While it is set, the next back release finishes the activity. Because it is
     * static, it is not tied to this instance.
     */
    private static boolean BackKeyF = false;
    private static final String LOG_TAG = "MActivity_Base";
    private static final String LOG_LIFE = "LIFE:A";

    //----------------override

    @Override
    protected void init_Toolbar() {
        // On every API level a present toolbar ends up hidden. Below API 23 the app name is set as
        // its title first.
        Toolbar t = findViewById(R.id.toolbar);
        if (t != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                t.setVisibility(View.GONE);
            } else {
                t.setTitle(R.string.app_name);
            }
            t.setVisibility(View.GONE);
        }
    }

    //------ Drawer Start

    private void private_init_Drawer() {
        // Hands the drawer layout to the overridable init_Drawer, so a subclass can change the
        // listener setup without touching onDidCreated.
        init_Drawer(getDrawer());
    }

    //---- BackButton
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up event of the back key are consumed by returning true, so the
        // default back handling never runs and only the release acts. Example: a first release
        // shows the toast and sets the flag. A second release within 2000 ms calls appFinish. A
        // release after the timer has cleared the flag starts the cycle again.
        final int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (BackKeyF) {
                    appFinish();
                } else {
                    AppUtils.makeCenterToastRes(this, R.string.msg_BackKeyEnd, Toast.LENGTH_SHORT).show();
                    BackKeyF = true;
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BackKeyF = false;
                        }
                    }, 2000);
                }
            }
            return true;
        } else {
            // Any other key cancels a pending exit. So back, then another key, then back shows the
            // toast again instead of finishing.
            BackKeyF = false;

            return super.dispatchKeyEvent(event);
        }

    }

    @Override
    public void onStart() {
        Logger2.logDebugWithTag(LOG_LIFE, "onStart:S");
        Logger2.logDebugWithTag("TIME_STAMP", "onStart:Start");

        super.onStart();
        Logger2.logDebugWithTag(LOG_LIFE, "onStart:e");
        Logger2.logDebugWithTag("TIME_STAMP", "onStart:End");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.logDebugWithTag(LOG_LIFE, "onActivityResult:S:" + requestCode);

        super.onActivityResult(requestCode, resultCode, data);

        // 2001 matches the request code used in goSettings(). For the location settings request,
        // only RESULT_OK goes on to startLocationUpdates().
        switch (requestCode) {
            case 2001:
                Logger2.logDebugWithTag(LOG_TAG, "0定画面から帰ってきたよ〜");
                onSettingsActivityResult(resultCode, data);
                break;
            case LocationService.REQUEST_ACTION_LOCATION_SETTINGS:

                Logger2.logDebugWithTag(LOG_TAG, "LOCATION_CHECK_SETTINGS:" + resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    startLocationUpdates();
                }
                break;
            default:
                Logger2.logDebugWithTag(LOG_TAG, " Not config");
        }

        Logger2.logDebugWithTag(LOG_LIFE, "onActivityResult:E");
    }

    @Override
    public void onResume() {
        Logger2.logDebugWithTag(LOG_LIFE, "onResume:S");
        Logger2.logDebugWithTag("TIME_STAMP", "onResume:Start");

        // After super.onResume, a pending exit is cleared first. Then the button-text flag is
        // pushed to the fragments, and the inherited loadBaseColor and checkAddon run, since
        // another activity such as settings may have been in front.
        super.onResume();

        BackKeyF = false;
        setButtonUnderText();
        loadBaseColor();
        checkAddon();


        Logger2.logDebugWithTag(LOG_LIFE, "onResume:E");

    }

    //--------- onActivityResult

    protected void onSettingsActivityResult(int resultCode, Intent data) {
        Logger2.logDebugWithTag(LOG_LIFE, "onSettingsActivityResult:S");

        // A result code of 1001 from the settings screen opens the base color picker here. For
        // every result, each fragment that is present then gets onReturnSettingsActivity: left
        // drawer, then right drawer, then main.
        if (resultCode == 1001) {
            Logger2.logDebugWithTag(LOG_TAG, "0定画面から帰ってきたよ〜");
            selectBasecolor();
        }

        if (getDrawerLeftFragment() != null) {
            getDrawerLeftFragment().onReturnSettingsActivity();
        }
        if (getDrawerRightFragment() != null) {
            getDrawerRightFragment().onReturnSettingsActivity();
        }
        if (getMainFragment() != null) {
            getMainFragment().onReturnSettingsActivity();
        }
    }

    @Override
    protected void onDidCreated() {
        private_init_Drawer();

    }

    public void selectBasecolor() {
        // The dialog gets the resource default and the stored color. SelectBaseColorCallback
        // previews through changeBaseColor on cancel and on each change, and only OK goes through
        // the inherited setBaseColor.
        int default_base_color = ContextCompat.getColor(this, R.color.BaseColor);

        int color = SettingLibBase.getBaseColor(this);
        ColorPickerDialog d = new ColorPickerDialog();
        d.setColors(default_base_color, color, new SelectBaseColorCallback());
        d.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * A subclass returns false to make setButtonUnderText, here and in MainFragmentBase, leave the
     * text row alone.
     */
    protected boolean enableButtonUnderText() {
        return true;
    }

    /**
     * onCancel and onChengeSelectColor only repaint with the color they receive. onSelectOK hands
     * it to the inherited setBaseColor.
     */
    private class SelectBaseColorCallback implements ColorPickerDialog.ColorPickerListener {

        @Override
        public void onCancel(int c) {
            changeBaseColor(c);
        }

        @Override
        public void onChengeSelectColor(int c) {
            changeBaseColor(c);
        }

        @Override
        public void onSelectOK(int c) {
            setBaseColor(c);
        }
    }

    @Override
    public void changeBaseColor(int c) {
        Logger2.logDebug("ここ！！");

        // Paints mainView and derives the tint as the contrast color via
        // SettingLibBase.getTintColor. Then it forwards the raw color to the main fragment, which
        // computes the same tint for its buttons, and to whichever drawer fragments exist.
        findViewById(R.id.mainView).setBackgroundColor(c);

        changeTintColor(SettingLibBase.getTintColor(c));

        getMainFragment().changeBaseColor(c);
        if (getDrawerLeftFragment() != null) {
            getDrawerLeftFragment().changeBaseColor(c);
        }
        if (getDrawerRightFragment() != null) {
            getDrawerRightFragment().changeBaseColor(c);
        }
    }

    private void setButtonUnderText() {
        if (!enableButtonUnderText()) {
            return;
        }

        // The stored flag, true when never written, is read once, and the same value goes to all
        // three fragments.
        boolean flg = SettingLibBase.getButton_Text(this);

        if (getMainFragment() != null) {
            getMainFragment().setButtonUnderText(flg);
        }
        if (getDrawerRightFragment() != null) {
            getDrawerRightFragment().setButtonUnderText(flg);
        }
        if (getDrawerLeftFragment() != null) {
            getDrawerLeftFragment().setButtonUnderText(flg);
        }

    }

    //------Drawer

    protected void init_Drawer(DrawerLayout drawer) {
        // Only logs drawer events. A subclass overriding this can attach its own listener to the
        // same layout.
        Logger2.logDebugWithTag(LOG_TAG, "initDrawer()");
        // drawer
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                Logger2.logDebugWithTag("DRAW", "onDrawerOpened");
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Logger2.logDebugWithTag("DRAW", "onDrawerClosed");
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Logger2.logDebugWithTag("DRAW", "onDrawerStateChanged");
            }
        });

    }

    /**
     * Hook for subclasses; here it only logs. It is reached after the location settings request
     * returns RESULT_OK.
     */
    protected void startLocationUpdates() {
        Logger2.logDebugWithTag(LOG_TAG, "startLocationUpdates");

    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger2.logWarn(LOG_TAG, "きたーーー");
    }


    protected DrawerLayout getDrawerLayout() {
        return getDrawer();
    }


    public MainFragmentBase getMainFragment() {
        // Each tag lookup returns null when no fragment with that tag is attached. The casts hold
        // for the fragments that createFragments adds under these tags.
        return (MainFragmentBase) getSupportFragmentManager().findFragmentByTag("Tag_Main_Content");
    }

    public DrawerLeftFragmentBase getDrawerLeftFragment() {
        return (DrawerLeftFragmentBase) getSupportFragmentManager().findFragmentByTag("Tag_DrawerLeft");
    }

    public DrawerRightFragmentBase getDrawerRightFragment() {
        return (DrawerRightFragmentBase) getSupportFragmentManager().findFragmentByTag("Tag_DrawerRight");
    }


    @Override
    protected void createFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        DrawerLeftFragmentBase dr_fragment = new DrawerLeftFragmentBase();
        transaction.add(R.id.drawer_left, dr_fragment, "Tag_DrawerLeft");

        DrawerRightFragmentBase drr_fragment = new DrawerRightFragmentBase();
        transaction.add(R.id.drawer_right, drr_fragment, "Tag_DrawerRight");

        MainFragmentBase m_fragment = new MainFragmentBase();
        transaction.add(R.id.main_content, m_fragment, "Tag_Main_Content");

        // executePendingTransactions runs the commit now rather than later on the main thread.
        // Because of it, getMainFragment and the drawer getters find these fragments as soon as
        // this method returns.
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Override to have goSettings launch a subclass of the settings activity.
     */
    protected Class getSettingsActivityClass() {
        return SettingsActivityBase.class;
    }

    public void goSettings() {
        Logger2.logDebug("goSettings()");
        Intent intent = new Intent(this, getSettingsActivityClass());
        // 2001 is the request code that onActivityResult checks to route the result to
        // onSettingsActivityResult.
        startActivityForResult(intent, 2001);

    }

    protected DrawerLayout getDrawer() {
        return findViewById(R.id.drawer_layout);
    }

    @SuppressLint("RtlHardcoded")
    public void openDrawerLeft() {
        // Any open drawer is closed first, so only one side is open at a time. Gravity.LEFT rather
        // than START keeps the side fixed in right-to-left layouts, hence the lint suppression.
        closeDrawer();
        if (getDrawer() != null) {
            getDrawer().openDrawer(Gravity.LEFT);
        }
    }

    @SuppressLint("RtlHardcoded")
    public void openDrawerRight() {
        // Same as openDrawerLeft, for the right edge.
        closeDrawer();
        if (getDrawer() != null) {
            getDrawer().openDrawer(Gravity.RIGHT);
        }
    }

    public void closeDrawer() {
        if (getDrawer() != null) {
            getDrawer().closeDrawers();
        }
    }

    protected void addDrawerListener(DrawerLayout.DrawerListener listener) {
        if (getDrawer() != null) {
            getDrawer().addDrawerListener(listener);
        }
    }

    public void appFinish(){
        Logger2.logDebugWithTag(LOG_TAG, "appFinish()");
        finish();
        Logger2.logDebugWithTag(LOG_TAG, "appFinish()E");
    }
}
