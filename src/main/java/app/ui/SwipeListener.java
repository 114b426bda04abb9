/*
 * Detects swipes on a view by recording the touch-down and touch-up points and comparing the
 * distance between them with a threshold for each axis. Subclasses must handle left and right
 * swipes, while up, down and the general direction callback return false by default. The value
 * returned by handleSwipe becomes the touch listener's consumed flag.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeListener {

	private float touchDownX;
	private float touchUpX;

	private float touchDownY;
	private float touchUpY;

	private float horizontalThreshold = 150;
	private float verticalThreshold = 150;

	public SwipeListener(View view, float horizontalThreshold, float verticalThreshold) {
		this.horizontalThreshold = horizontalThreshold;
		this.verticalThreshold = verticalThreshold;
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownX = event.getX();
						touchDownY = event.getY();
						// A view that doesn't take the touch itself gets the ACTION_UP event only if
						// the ACTION_DOWN event is consumed here.
						return !v.isClickable() && !v.isLongClickable();
					case MotionEvent.ACTION_UP:
						touchUpX = event.getX();
						touchUpY = event.getY();
						return handleSwipe(v);
				}
				return false;
			}
		});
	}
	// direction: 0 = left, 1 = right, 2 = up, 3 = down
	private boolean handleSwipe(View view) {
		// Horizontal movement is tested before vertical, and each test needs strictly more than
		// its threshold. With thresholds of 150, a touch down at (300,400) and up at (100,200)
		// counts as a left swipe even though it also moved 200 upward.
		if (touchDownX > touchUpX && touchDownX - touchUpX > horizontalThreshold) {
			// If onSwipeDirection returns true, the matching specific handler is not called.
			return onSwipeDirection(0) || onSwipeLeft(view);
		} else if (touchUpX > touchDownX && touchUpX-touchDownX > horizontalThreshold) {
			return onSwipeDirection(1) || onSwipeRight(view);
		} else if (touchDownY > touchUpY && touchDownY - touchUpY > verticalThreshold) {
			return onSwipeDirection(2) || onSwipeUp(view);
		} else if (touchUpY > touchDownY && touchUpY - touchDownY > verticalThreshold) {
			return onSwipeDirection(3) || onSwipeDown(view);
		}
		return false;
	}
	public abstract boolean onSwipeRight(View view);

	public abstract boolean onSwipeLeft(View view);

	public boolean onSwipeUp(View view) {
		return false;
	}
	public boolean onSwipeDown(View view) {
		return false;
	}
	public boolean onSwipeDirection(int direction) {
		return false;
	}
} // end Swipe Listener
