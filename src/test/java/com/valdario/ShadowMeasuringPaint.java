package com.valdario;

import android.graphics.Paint;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;

/**
 * The host's text measurement: Robolectric's legacy graphics, the ones that run on every machine
 * here, give text no bounds. Here a character is 0.6 of the text size wide and the text as high
 * as its size; empty text has no bounds.
 */
@Implements(Paint.class)
public class ShadowMeasuringPaint extends ShadowPaint {

	@RealObject
	private Paint paint;

	@Implementation
	protected void getTextBounds(String text, int start, int end, Rect bounds) {
		float size = paint.getTextSize();
		bounds.set(0, end > start ? Math.round(-size) : 0, Math.round((end - start) * size * 0.6f), 0);
	}
}
