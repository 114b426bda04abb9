/*
 * Shows a single-line text prompt as a dialog fragment and hands the typed text to a listener when
 * either button is pressed. newInstance packs the title, message, initial text, icon, button
 * labels, theme and listener into the arguments Bundle. onCreateDialog reads them back, builds the
 * AlertDialog around a new EditText, and keeps the listener and the EditText in fields. onResume
 * then opens the soft keyboard on that EditText, and onPause dismisses the dialog, so the dialog
 * never outlives the host going to the background.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import java.io.Serializable;

public class InputDialogFragment extends DialogFragment {
	/**
	 * Extends Serializable so that an instance can travel in the arguments Bundle through
	 * putSerializable; any objects it holds in fields must be serializable as well for the Bundle
	 * to be written.
	 */
	public interface InputDialogListener extends Serializable {
		void onPositive(String text);
		void onNegative(String text);
	};
	
	private static final String kTag = "InpD";
	
	private InputDialogListener listener;
	private EditText editText;
	
	/**
	 * Only logs. Both attach overloads route here, so the pre-API-23 path and the Context path
	 * share one place.
	 */
	private void onAttachContext(Context activity) {
		Logger2.logDebugWithTag(kTag, "onAttachContext():Start");
		Logger2.logDebugWithTag(kTag, "onAttachContext():End");
	}

	@Override
	public void onAttach(Activity activity) {
		Logger2.logDebugWithTag(kTag, "onAttach()");
		super.onAttach(activity);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			// API 23以上では onAttach(Context) 側で処理する
			return;
		}
		
		onAttachContext(activity);
		Logger2.logDebugWithTag(kTag, "onAttach()E");
	}

	@Override
	public void onPause() {
		super.onPause();		
		// Any pause, such as another activity coming on top, closes the dialog.
		dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// editText is created in onCreateDialog, which the framework runs before the fragment
		// resumes, so it is set by the time this runs.
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(editText, 0);
		editText.requestFocus();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Keys written here must match the ones read in onCreateDialog. A theme of 0 selects the
	 * default dialog theme, and an icon of 0 shows no icon.
	 */
	static public Bundle createArguments(String title, String message, 
											String text, int icon, 
											String positive, String negative, int theme, 
											InputDialogListener listener) {
		Bundle args = new Bundle();
		
		args.putString("title", title);
		args.putString("message", message);
		args.putString("text", text);
		args.putString("positive", positive);
		args.putString("negative", negative);
		args.putInt("theme", theme);
		args.putInt("icon", icon);
		args.putSerializable("listener", listener);

		return args;
	}
	
	static public InputDialogFragment newInstance(String title, String message, 
											String text, int icon, 
											String positive, String negative, int theme, 
											InputDialogListener listener) {
		Bundle args = createArguments(title, message, 
						text, icon, positive, negative, theme, listener);
		
		InputDialogFragment fragment = new InputDialogFragment();
		fragment.setArguments(args);

		return fragment;
	}



	@Override
	public void onAttach(Context activity) {
		Logger2.logDebugWithTag(kTag, "onAttach(Context):Start");
		super.onAttach(activity);
		
		onAttachContext(activity);
		Logger2.logDebugWithTag(kTag, "onAttach(Context):End");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		String title = getArguments().getString("title");
		String message = getArguments().getString("message");
		String text = getArguments().getString("text");
		String positive = getArguments().getString("positive");
		String negative = getArguments().getString("negative");
		int theme = getArguments().getInt("theme");
		int icon = getArguments().getInt("icon");

		InputDialogListener listener = (InputDialogListener) getArguments().getSerializable("listener");

		AlertDialog.Builder builder = null;

		if (theme == 0) {
			builder = new AlertDialog.Builder(getActivity());
		}
		else {
			builder = new AlertDialog.Builder(getActivity(), theme);
		}
		
		// Stored in a field because the anonymous button handlers reach it through
		// InputDialogFragment.this.
		this.listener = listener;

        builder.setTitle(title);
        builder.setMessage(message);
        if (icon != 0) {
			builder.setIcon(icon);
		}

        editText = new EditText(getActivity());
        editText.setText(text);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		editText.setMaxLines(1);
		editText.requestFocus();

		builder.setView(editText);

		builder.setPositiveButton(positive,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						InputDialogFragment.this.listener.onPositive(editText.getText().toString());
					}
				});
		
		builder.setNegativeButton(negative,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The cancel button also reports the current text, so the caller can see
						// what was typed before cancelling.
						InputDialogFragment.this.listener.onNegative(editText.getText().toString());
					}
				});

		AlertDialog dialog = builder.create();
		
		if (dialog.getWindow() != null) {
			// Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the dialog window take
			// keyboard input, and SOFT_INPUT_STATE_VISIBLE asks for the keyboard to appear when
			// the window gets focus.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}

		return dialog;
	}

}
