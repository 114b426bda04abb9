/*
 * Base for the adapters of MovableListView, which writes dragPosition directly from the same
 * package. The view sets it on a touch down on a handle and calls moveTo as the finger passes
 * other rows. It calls onDrop on lift or cancel, then resets dragPosition to -1.
 */
package jp.dranelix.app.naplib.MovableList;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Adapter of a MovableListView. While a row is dragged, dragPosition is its index; -1 means no
 * drag.
 */
public abstract class MovableAdapter extends BaseAdapter {

	/**
	 * Starts at -1, so a new adapter is not in a drag.
	 */
	protected int dragPosition = -1;

	public MovableAdapter(Context context) {
	}

	/**
	 * Moves the dragged row (dragPosition) to position and sets dragPosition to it.
	 */
	public abstract void moveTo(int position);

	/**
	 * Called once when the finger is lifted after a drag.
	 */
	public abstract void onDrop();
}
