/*
 * Turns a mostly horizontal drag into a page flip of the activity's flipper. onDown resets the
 * totals, onScroll sums the drag and flips once it reaches half the screen width while the
 * vertical total is at most 50 pixels, and swiping then blocks further flips until the next down.
 */
package com.sytator.scheduler.act;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sytator.scheduler.R;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	final LegacyAct act;
	boolean swiping;
	private final float verticalLimit;
	float scrollX;
	float scrollY;

	SwipeGestureListener(LegacyAct act) {
		super();
		this.act = act;
		verticalLimit = 50F;
		scrollX = 0.0F;
		scrollY = 0.0F;
		swiping = false;
	}

    public final boolean onScroll(MotionEvent e1,
            MotionEvent e2, float distanceX, float distanceY) {
		if (swiping)
			return true;
		// Android reports scroll distance as previous minus current position, so a drag to the
		// right makes scrollX negative and slides pages in from the left.
		scrollX = scrollX + distanceX;
		scrollY = scrollY + distanceY;
		if (Math.abs(scrollY) > verticalLimit)
			return super.onScroll(e1, e2, distanceX,
					distanceY);
		// With a screenWidth of 720, the flip needs a horizontal total of at least 360.
		if (Math.abs(scrollX) < act.screenWidth / 2)
			return super.onScroll(e1, e2, distanceX,
					distanceY);
		swiping = true;
		if (scrollX < 0.0F) {
			act.flipper.setInAnimation(act, R.anim.slidein_left);
			act.flipper.setOutAnimation(act, R.anim.slideout_right);
		} else {
			act.flipper.setInAnimation(act, R.anim.slidein_right);
			act.flipper.setOutAnimation(act, R.anim.slideout_left);
		}
		showNextPage();
		return true;
	}

	public final boolean onDown(MotionEvent e) {
		scrollX = 0.0F;
		scrollY = 0.0F;
		swiping = false;
		return true;
	}

	/**
	 * showNext always moves forward whatever the swipe direction, and child 0 gets the schedule
	 * list title.
	 */
	public final void showNextPage() {
		act.flipper.showNext();
		if (act.flipper.getDisplayedChild() == 0)
			act.setTitle(R.string.title_schedule_list);
		else
			act.setTitle(R.string.title_event_list);
	}
}
