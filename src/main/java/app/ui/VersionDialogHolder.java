package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

/**
 * バージョンダイアログの表示のみを行うクラス
 */
public class VersionDialogHolder {
    private VersionDialogFragment dialogFragment;
    private FragmentActivity activity;

    /**
     * コンストラクタ
     */
    public VersionDialogHolder(FragmentActivity activity, String appName, int appImageId, String copyRY, boolean debugFlag, boolean forTester) {
        // Only the fragment exists now; its dialog is built when showDialog runs.
        dialogFragment = VersionDialogFragment.newInstance(activity, appName, appImageId, copyRY, debugFlag, forTester);
        this.activity = activity;
    }

    public void showDialog() {
        dialogFragment.show(activity.getSupportFragmentManager(), "dialog");
    }

    public static class VersionDialogFragment extends DialogFragment {
        private boolean debugMode = false;
        private String appName;
        private String copyright;
        private int imageId;
        private boolean forTester;

        /**
         * The fragment framework needs this constructor to recreate the fragment; values come from
         * the arguments instead.
         */
        public VersionDialogFragment() {
        }

        // newInstance constructor for creating fragment with arguments
        public static VersionDialogFragment newInstance(Activity activity, String appName, int appImageId, String copyRY, boolean debugFlag, boolean forTester) {

            VersionDialogFragment dialogFragment = new VersionDialogFragment();
            Bundle args = new Bundle();
            args.putString("appName", appName);
            args.putInt("appImageId", appImageId);
            args.putString("copyRY", copyRY);
            args.putBoolean("df", debugFlag);
            args.putBoolean("forTester", forTester);
            dialogFragment.setArguments(args);
            return dialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (debugMode) Log.d("VerDialog", "onCreateDialog()");
            appName = getArguments().getString("appName");
            imageId = getArguments().getInt("appImageId");
            copyright = getArguments().getString("copyRY");
            debugMode = getArguments().getBoolean("df");
            forTester = getArguments().getBoolean("forTester");

            final Dialog dialog = new Dialog(getActivity());
            // requestFeature must run before setContentView, because the window rejects new
            // features once content is set.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//ダイアログのタイトル非表示
            // Fullscreen hides the status bar while the dialog is up.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.setContentView(LayoutIds.version_dialog);

            // Transparent, so only the layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            //OK
            dialog.findViewById(IdRes.vd_positive_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger2.logDebug("onClick()");
                    // The OK button only closes the dialog.
                    dismiss();
                }
            });

            TextView appNameView = (TextView) dialog.findViewById(IdRes.vd_textAppName);
            appNameView.setText(appName);
            // The app icon sits left of the name, at its own size.
            appNameView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), imageId), null, null, null);
            TextView versionView = (TextView) dialog.findViewById(IdRes.vd_textViersion);
            // The tester label wins over debug mode; with both flags set it reads 'Version <name>
            // β版(テスター用)'.
            if (forTester) versionView.setText(String.format("Version %s β版(テスター用)", AppInfo.getVersionName(getActivity())));
            else if (debugMode) versionView.setText(String.format("Version %s デバッグ中", AppInfo.getVersionName(getActivity())));
            else versionView.setText(String.format("Version %s", AppInfo.getVersionName(getActivity())));
            // A stored DEBUG1 preference appends (1) to whichever label was chosen.
            if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("DEBUG1", false)) {
                versionView.setText(String.format("%s(1)", versionView.getText()));
            }


            ((TextView) dialog.findViewById(IdRes.vd_textCopyR)).setText("Copyright©" + copyright + " Jane Doe");


            if (debugMode) Log.d("VerDialog", "onCreateDialog()E");
            return dialog;
        }
    }
}
