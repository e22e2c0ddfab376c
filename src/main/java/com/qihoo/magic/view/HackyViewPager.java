/*
 * A ViewPager whose touch interception drops IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the base class instead of letting them propagate.
 */
package com.qihoo.magic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		}  catch (IllegalArgumentException e) {
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		// After a swallowed exception the event is not intercepted and goes on to the child views.
		return false;
	}

}
