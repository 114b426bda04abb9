/*
 * Settings screen with a custom toolbar colored from the stored base color, plus a contrasting
 * title and back arrow. A settings_container starts with a SettingsFragmentBase. Pages passed to
 * setfragmenSetting replace the container content and go on the back stack. fragmentMainSetting
 * swaps the main settings back in without a back stack entry.
 */
package jp.dranelix.app.base;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

public class SettingsActivityBase extends ActivityBase {

    private static final String LOG_TAG = "SetA_Base";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void init_Toolbar(){
        Toolbar t = findViewById(R.id.toolbar);
        if( t != null){
            int baseColor = SettingLibBase.getBaseColor(this);
            // The tint is the base color's contrast color, shared by the title text and the
            // navigation icon.
            int tintColor = SettingLibBase.getTintColor(baseColor);

            t.setBackgroundColor(baseColor);
            t.setTitleTextColor(tintColor);

            setSupportActionBar(t);

            TextView title = findViewById(R.id.toolbar_title);
            title.setText(R.string.Settings);
            title.setTextColor(tintColor);

            // The built-in title is hidden because the toolbar_title view shows it. Up navigation
            // finishes this activity, returning control to the caller's onActivityResult.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setHomeButtonEnabled(true);
            t.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsActivityBase.this.finish();
                }
            });

            Drawable d = t.getNavigationIcon();

            // SRC_IN recolors the icon's opaque pixels to the tint while keeping its shape.
            d.setColorFilter( tintColor , PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void setToolbarTitle(int title_res_id) {
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(title_res_id);
    }

    @Override
    protected void createFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        SettingsFragmentBase fragmnt = new SettingsFragmentBase();
        // Tagged Tag_Settings, and with replace no other fragment stays in the container.
        transaction.replace(R.id.settings_container, fragmnt, "Tag_Settings");
        transaction.commit();

    }

    public void fragmentMainSetting(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        TextView title = findViewById(R.id.toolbar_title);

        // This swap is not added to the back stack, and the toolbar title is reset to the main
        // settings title.
        transaction.replace(R.id.settings_container,new SettingsFragmentBase());
        transaction.commit();

        title.setText(R.string.Settings);
    }

    //---- about Setting

    public void setfragmenSetting(PreferenceFragmentCompat fragmnt) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();

        //------------- addToBackStack
        fragmentTransaction.addToBackStack(null);

        fragmentTransaction.replace(R.id.settings_container, fragmnt);

        fragmentTransaction.commit();
    }
}
