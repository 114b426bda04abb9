/*
 * Shows a list of strings in a dialog and reports the chosen entry as an Intent that carries the
 * item text, its index and a request code. When a target fragment is set, the result goes to that
 * fragment's onActivityResult; otherwise it goes to the shared static listener. That listener
 * comes from the newInstance overloads that take one or, on attach, from the host context when
 * none is set yet. onDetach clears it only when it is the host activity.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ItemListDialogFragment extends DialogFragment {
	private static final String kTag = "DiaLogItemList";
	
	/**
	 * Static, so one listener is shared by every instance and outlives the fragment. It is set by
	 * newInstance with a listener, or from the host context on attach; a host that is the listener
	 * is dropped on detach, so a recreated host takes its place.
	 */
	private static ItemSelectedListener listener;

	public interface ItemSelectedListener {
		/*
		 * 選択直後に呼ばれる<br>
		 * data<br>
		 * String item<br>
		 * int which
		 */
		public void onItemResult(Intent data);
	}

	/**
	 * Does nothing when the arguments hold no items array, and in that case the dialog also stays
	 * open. which comes from the list click, so it indexes within items.
	 */
	private void onItemSelected(int which) {
		String[] items = getArguments().getStringArray("items");
		if (items != null) {
			String value = items[which];

			Intent data = new Intent();
			data.putExtra("item", value);
			data.putExtra("which", which);
			// Holds getTargetRequestCode() from setTargetFragment, or without a target fragment the
			// "requestCode" argument stored by newInstance.
			data.putExtra("RequestCode", getTargetFragment() == null ? getArguments().getInt("requestCode") : getTargetRequestCode());

			// Without a target fragment the static listener is called directly, so it must already
			// have been set by newInstance or onAttach.
			if (getTargetFragment() == null) {
				listener.onItemResult(data);
			}
			else {
				// The result code is always RESULT_OK. Cancelling goes through the negative
				// button, which sends nothing.
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
			}
			dismiss();
		}
	}
	
	private void onAttachContext(Context context) {
		Logger2.logDebugWithTag(kTag, "onAttachContext():Start");

		if (getTargetFragment() == null) {
			Logger2.logDebugWithTag(kTag, "onAttach:targetFragment == null");
			// A listener that is already set, such as one passed to newInstance, is kept. The host
			// only has to implement the interface when no listener exists yet.
			if (listener == null) {
				try {
					listener = (ItemSelectedListener) context;
				} catch (ClassCastException e) {
					throw new ClassCastException(context.toString() + " must implement OnItemListDialogListener");
				}
			}
		}
		else {
			Logger2.logDebugWithTag(kTag, "onAttach:targetFragment != null");
		}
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
	public void onDetach() {
		// Only a listener that is the host activity is cleared. A listener given to newInstance
		// stays set after detach and keeps alive any objects it refers to.
		if (listener == getActivity()) {
			listener = null;
		}
		super.onDetach();
	}

	@Override
	public void onPause() {
		Logger2.logInfo(kTag, "onPause()");
		super.onPause();

		Logger2.logInfo(kTag, "onPause()E");
	}

	@Override
	public void onStop() {
		Logger2.logInfo(kTag, "onStop()");
		super.onStop();

		Logger2.logInfo(kTag, "onStop()E");
	}

	public static ItemListDialogFragment newInstance(int requestCode, String title, String[] items, int theme) {

		ItemListDialogFragment fragment = new ItemListDialogFragment();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putStringArray("items", items);
		args.putInt("theme", theme);
		args.putInt("requestCode", requestCode);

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

	public static ItemListDialogFragment newInstance(int requestCode, String title, String[] items, ItemSelectedListener listener) {
		// Passes theme 0, which selects the default dialog theme in onCreateDialog.
		return newInstance(requestCode, title, items, 0, listener);
	}

	public static ItemListDialogFragment newInstance(int requestCode, String title, String[] items, int theme, ItemSelectedListener listener) {
		// Writing the static field replaces the listener for every instance, including one that is
		// already showing.
		ItemListDialogFragment.listener = listener;
		return newInstance(requestCode, title, items, theme);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Use the Builder class for convenient dialog construction
		String title = getArguments().getString("title");
		final String[] items = getArguments().getStringArray("items");
		int theme = getArguments().getInt("theme");
		
		AlertDialog.Builder builder = null;

		if (theme == 0) {
			builder = new AlertDialog.Builder(getActivity());
		}
		else {
			builder = new AlertDialog.Builder(getActivity(), theme);
		}
		
		builder.setTitle(title);

		// リストがクリックされた時の処理
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				onItemSelected(which);
			}
		});

		// With a null click listener, the cancel button just closes the dialog.
		builder.setNegativeButton(getString(StringRes.CANCEL), null);

		// Create the AlertDialog object and return it
		return builder.create();
	}

}
