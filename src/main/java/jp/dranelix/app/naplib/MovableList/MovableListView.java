/*
 * Turns a touch on a row's move handle into a drag. onInterceptTouchEvent records the row in the
 * adapter's dragPosition and takes the gesture. onTouchEvent then reorders through the adapter as
 * the finger moves and ends the drag on lift. Touches anywhere else keep normal ListView
 * behaviour.
 */
package jp.dranelix.app.naplib.MovableList;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import jp.dranelix.app.dynawrite.R;

/**
 * A ListView whose rows are dragged by their move handle (the view with id MOVE, when shown). Its
 * adapter must be a MovableAdapter.
 */
public class MovableListView extends ListView {

	public MovableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovableListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * A touch that lands on a row's move handle starts the drag, and this view takes the rest of
	 * the gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// INVALID_POSITION comes back when the touch falls between or below rows; the handle
			// check is then skipped and the list behaves normally.
			if (position != INVALID_POSITION && isOnMoveHandle(position, ev)) {
				((MovableAdapter) getAdapter()).dragPosition = position;
				// Returning true sends the rest of the gesture to onTouchEvent and gives the child
				// row a cancel; dragPosition is set first, so onTouchEvent already sees the drag.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		MovableAdapter adapter = (MovableAdapter) getAdapter();
		if (adapter.dragPosition == -1) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Passing over the dragged row itself or over a gap does nothing; e.g. dragging
				// row 2 onto row 4 calls moveTo(4), which makes 4 the drag position, so further
				// moves within row 4 change nothing.
				if (position != INVALID_POSITION && position != adapter.dragPosition) {
					adapter.moveTo(position);
					adapter.notifyDataSetChanged();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				adapter.onDrop();
				// Reset only after onDrop, so onDrop can still read where the row ended; a cancel
				// ends the drag the same way as a lift.
				adapter.dragPosition = -1;
				break;
			default:
				break;
		}
		// Every event during a drag is consumed, so the list neither scrolls nor clicks rows while
		// a row is dragged.
		return true;
	}

	private boolean isOnMoveHandle(int position, MotionEvent ev) {
		// position counts adapter items while child indexes count visible rows; with first visible
		// position 10, position 12 is child 2.
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row.findViewById(R.id.MOVE);
		if (handle == null || !handle.isShown()) {
			return false;
		}
		Rect rect = new Rect();
		handle.getDrawingRect(rect);
		// getDrawingRect is in the handle's own coordinates; moving it into this list's
		// coordinates lets it be compared with the event's x and y, which are relative to this
		// view.
		offsetDescendantRectToMyCoords(handle, rect);
		return rect.contains((int) ev.getX(), (int) ev.getY());
	}
}
