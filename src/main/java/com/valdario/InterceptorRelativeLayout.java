package com.valdario;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that calls the unlock listener whenever a touch passes through it.
 */
public class InterceptorRelativeLayout extends RelativeLayout {

	/*
	 * runnable/listener to call when we want to unlockScreeen/dismiss this activity
	 */
	public LockScreenUtils.UnlockListener listener;
	

	public InterceptorRelativeLayout(Context context) {
		super(context);
	}
	public InterceptorRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public InterceptorRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		// Only the gesture's first event unlocks, 300 ms later, so the touch reaches the children
		// first and the UI thread never waits.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) postDelayed(new Runnable() {

			@Override
			public void run(){
				if(listener != null){
					listener.onUnlockCommand();
				}
			}
		}, 300);
		
		// Returning false lets children still receive the touch.
		return false; 
	}
}
