/*
 * Shows an AlertDialog with a title, message, optional icon and theme, and three buttons whose
 * clicks go to a ButtonListener. newInstance packs every value, listener included, into the
 * arguments Bundle, and onCreateDialog reads them back under the same keys, so both must change
 * together. The dialog is dismissed whenever the fragment pauses.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;

import java.io.Serializable;

/**
 *
 * 汎用ダイアログ・フラグメント
 *
 */

public class AlertDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Filled from the arguments in onCreateDialog; the three button handlers call it.
     */
    private ButtonListener listener;


    public static AlertDialogFragment newInstance(String title, String message, int icon,
                                                  String positive, String negative,
                                                  String neutral, int theme, ButtonListener listener) {

        Bundle bundle = createArguments(title, message, icon, positive, negative, neutral, theme, listener);

        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // 3ボタン共通
    public static Bundle createArguments(String title, String message, int icon,
                                         String positive, String negative,
                                         String neutral, int theme, ButtonListener listener) {
        // These keys must match the ones read in onCreateDialog. The listener goes in as a
        // Serializable, which ButtonListener satisfies by extending Serializable.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", positive);
        args.putString("negative", negative);
        args.putString("neutral", neutral);
        args.putInt("theme", theme);
        args.putInt("icon", icon);
        args.putSerializable("listener", listener);

        return args;
    }


    /**
     * Only logs; both onAttach overloads call it.
     */
    private void onAttachContext(Context context) {
        Logger2.logDebugWithTag("ADF3Btn", "onAttachContext():Start");

        Logger2.logDebugWithTag("ADF3Btn", "onAttachContext():End");
    }


    @Override
    public void onAttach(Activity activity) {
        Logger2.logDebugWithTag("ADF3Btn", "onAttach()");
        super.onAttach(activity);

        // On API 23 and above this overload returns right after super; on 22 and below it also
        // calls onAttachContext.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }

        // 22以下ではこっちが呼ばれる。
        this.onAttachContext(activity);

        Logger2.logDebugWithTag("ADF3Btn", "onAttach()E");
    }


    @Override
    public void onPause() {
        Logger2.logInfo("ADF3Btn", "onPause()");
        super.onPause();

        // Dismissing on each pause removes the fragment, so the dialog does not come back when the
        // app returns to the foreground.
        this.dismiss();

        Logger2.logInfo("ADF3Btn", "onPause()E");

    }

    @Override
    public void onStop() {
        Logger2.logInfo("ADF3Btn", "onStop()");
        super.onStop();

        Logger2.logInfo("ADF3Btn", "onStop()E");

    }

    @Override
    public void onAttach(Context context) {
        Logger2.logDebugWithTag("ADF3Btn", "onAttach(Context):Start");
        super.onAttach(context);

        onAttachContext(context);

        Logger2.logDebugWithTag("ADF3Btn", "onAttach(Context):End");
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String bText1 = getArguments().getString("positive");
        String bText2 = getArguments().getString("negative");
        String bText3 = getArguments().getString("neutral");
        int theme = getArguments().getInt("theme");

        int icon = getArguments().getInt("icon");

        ButtonListener listener = (ButtonListener)
                getArguments().getSerializable("listener");

        AlertDialog.Builder builder;

        // A theme of 0 means none was given and the builder uses the activity's default.
        if (theme == 0) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), theme);


        }
        this.listener = listener;


        builder.setTitle(title);
        builder.setMessage(message);
        // An icon of 0 means none, so setIcon is skipped.
        if (icon != 0) {
            builder.setIcon(icon);
        }

        // Each button forwards to the matching listener method; AlertDialog buttons also close the
        // dialog by default.
        builder.setPositiveButton(bText1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                         Logger2.logDebugWithTag("ADF3Btn", "Positiveボタンが押された！！");
                        AlertDialogFragment.this.listener.onPositive();
                    }
                });

        builder.setNegativeButton(bText2,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger2.logDebugWithTag("ADF3Btn", "Negativeボタンが押された！！");

                        AlertDialogFragment.this.listener.onNegative();
                    }
                });

        builder.setNeutralButton(bText3,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Logger2.logDebugWithTag("ADF3Btn", "Neutralボタンが押された！！");

                        AlertDialogFragment.this.listener.onNeutral();
                    }
                });


        // Dialogを作成する
        return builder.create();
    }


    /**
     * 確認ダイアログにあるボタン押下処理
     */
    public interface ButtonListener extends Serializable {
        /**
         * Implementations travel in the arguments Bundle, so any state they keep must itself be
         * serializable.
         */
        void onPositive();

        void onNegative();

        void onNeutral();
    }


}
