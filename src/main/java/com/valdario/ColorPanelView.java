/*
 * Draws its whole area in one colour, black until setColor is given another.
 */
package com.valdario;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * A panel filled with one colour.
 */
public class ColorPanelView extends View {

	private int mColor = Color.BLACK;

	public ColorPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		mColor = color;
		// Requests a redraw so that onDraw paints the new colour.
		invalidate();
	}

	public int getColor() {
		return mColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mColor);
	}
}
