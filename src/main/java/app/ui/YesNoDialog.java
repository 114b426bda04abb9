/*
 * Shows a modal yes/no alert as a DialogFragment and reports the button choice to a listener.
 * newInstance() packs the title, message, icon, button labels, theme and listener into an
 * arguments Bundle through createArguments(). onCreateDialog() reads the same keys back, builds an
 * AlertDialog and wires its buttons to the listener. The listener travels as a Serializable inside
 * the arguments, so it and everything it references must be serializable. The user cannot cancel
 * the dialog, and it is dismissed whenever the fragment pauses.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.io.Serializable;

/**
 *  Yes/Noボタンを持つダイアログ
 */
public class YesNoDialog extends DialogFragment {

    /**
     * onPositive runs for the positive button. onNegative runs for the negative button, which
     * exists only when a negative label was given. Extending Serializable is what lets
     * createArguments() store the listener with putSerializable.
     */
    public interface YesNoListener extends Serializable {
        public void onPositive();
        public void onNegative();
    }

    /**
     * Filled from the arguments in onCreateDialog() and read by the button handlers. When it is
     * null, clicks only log.
     */
    private YesNoListener listener;

    /**
     * Only logs its start and end. Both onAttach overloads route here.
     */
    private void onAttachContext(Context context) {
        Logger2.logDebugWithTag("ADFYesNo", "onAttachContext():Start");
        Logger2.logDebugWithTag("ADFYesNo", "onAttachContext():End");
    }


    /**
     * Dialogのcreate
     */
    public static YesNoDialog newInstance(String title, String message, int icon, String ok_button, String cancel_button,
                                          int theme, YesNoListener listener) {

        YesNoDialog dialog;
        Bundle args;

        /*
         * Bundle の作成
         */
        args = createArguments(title, message, icon, ok_button, cancel_button, theme, listener);
        // onCreateDialog() reads every value through getArguments(), so an instance created
        // without setArguments() would fail there.
        dialog = new YesNoDialog();
        dialog.setArguments(args);
        return dialog;
    }

    //------------------------------------------
    // onAttach()
    //------------------------------------------
    /**
     * API22以下の場合のみ、Activity経由でonAttachContext()を呼び出す
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {


        Logger2.logDebugWithTag("ADFYesNo", "onAttach()");
        super.onAttach(activity);

        // The early return stops onAttachContext() from running in this overload on API 23 and
        // above, where onAttach(Context) calls it instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) return;//Marshmallow以上の場合は、activity経由には処理させない
        onAttachContext(activity);

        Logger2.logDebugWithTag("ADFYesNo", "onAttach()E" );
    }

    //------------------------------------------
    // onPause()
    //------------------------------------------
    @Override
    public void onPause() {

        Logger2.logInfo("ADFYesNo", "onPause()");
        super.onPause();
        // The dialog closes whenever the host goes to the background. When that happens, the
        // listener gets neither callback.
        dismiss();
        Logger2.logInfo("ADFYesNo", "onPause()E");
    }

    //------------------------------------------
    // onStop()
    //------------------------------------------
    @Override
    public void onStop() {

        Logger2.logInfo("ADFYesNo", "onStop()");
        super.onStop();
        Logger2.logInfo("ADFYesNo", "onStop()E");
    }

    /**
     * These keys must match the ones onCreateDialog() reads. A theme of 0 means the activity's own
     * theme, an icon of 0 means no icon, and a null cancel_button means no negative button.
     */
    public static Bundle createArguments(String title, String message, int icon, String ok_button, String cancel_button,
                                         int theme, YesNoListener listener) {

        Bundle args;

        args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", ok_button);
        args.putString("negative", cancel_button);
        args.putInt("theme", theme);
        args.putInt("icon", icon);
        args.putSerializable("listener", listener);
        return args;
    }

    //------------------------------------------
    // onAttach()
    //------------------------------------------
    @Override
    public void onAttach(Context context) {

        Logger2.logDebugWithTag("ADFYesNo", "onAttach(Context):Start");

        super.onAttach(context);
        // Runs on every API level, unlike the guarded call in onAttach(Activity).
        onAttachContext(context);

        Logger2.logDebugWithTag("ADFYesNo", "onAttach(Context):End");
    }


    //------------------------------------------
    // onCreateDialog()
    //------------------------------------------
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog;
        String title, message, posButton, negButton;
        int theme, icon;
        YesNoListener listener;
        AlertDialog.Builder builder;

        /*
         * Bundle から必要な情報を取り出す
         */
        title = getArguments().getString("title");
        message = getArguments().getString("message");
        posButton = getArguments().getString("positive");
        negButton = getArguments().getString("negative");
        theme = getArguments().getInt("theme");
        icon = getArguments().getInt("icon");
        listener = (YesNoListener)getArguments().getSerializable("listener");
        
        /*
         * Builderの作成
         */
        if(theme == 0) {
            // - 設定が空の場合Activityに従う
            builder = new AlertDialog.Builder(getActivity());
        } else {
            // - テーマを指定する
            builder = new AlertDialog.Builder(getActivity(), theme);
        }
        
        /*
         * 引数から各項目を設定
         */
        this.listener      = listener;

        builder.setTitle(title);
        builder.setMessage(message);

        // An icon of 0 skips setIcon, so the dialog shows no icon.
        if(icon != 0) {
            builder.setIcon(icon);
        }

        /*
         * positiveボタンの設定(必須)
         */
        builder.setPositiveButton(posButton, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger2.logDebugWithTag("ADFYesNo", "Positiveボタンが押された！！");
                // Clicking with no listener only logs. The dialog still closes, because
                // AlertDialog dismisses after a button click.
                if(YesNoDialog.this.listener != null) {
                    YesNoDialog.this.listener.onPositive();
                }
            }
        });

        /*
         * negativeボタンの設定(任意)
         */
        if(negButton != null) {
            // A null negButton leaves only the positive button, so onNegative can never fire.
            builder.setNegativeButton(negButton, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger2.logDebugWithTag("ADFYesNo", "Negativeボタンが押された！！");
                    if(YesNoDialog.this.listener != null) {
                        YesNoDialog.this.listener.onNegative();
                    }
                }
            });
        }

        /*
         * 生成して返却
         */
        setCancelable(false);
        // Cancelling was turned off on the fragment just above. Back presses and outside touches
        // therefore do not close the dialog; only a button press or onPause() does.
        dialog = builder.create();


        return dialog;
    }
}
