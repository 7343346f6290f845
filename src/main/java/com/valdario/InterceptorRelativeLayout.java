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
		// run() is called directly, so the 300 ms wait and the callback both happen on the
		// dispatching thread before this method returns.
		new Runnable() {

			@Override
			public void run(){
				if(listener != null){
					try {
						Thread.sleep(300);
					} catch (Exception e) { 
					}
					listener.onUnlockCommand();
				}
			}
		}.run();
		
		// Returning false lets children still receive the touch.
		return false; 
	}
}
