/*
 * Picks a colour held as hue, saturation, value and alpha. onMeasure sizes the view from its
 * width, onSizeChanged places the square, the hue bar and the optional alpha bar, and onDraw
 * paints their gradients and a marker for each current value. On a touch down, onTouchEvent picks
 * the panel under the finger; that down and every following move set that panel's values from the
 * finger position, redraw and call the listener with the new colour.
 */
package com.valdario;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker: a saturation and value square, a hue bar beside it and, while visible, an alpha
 * bar below. A touch or drag on one of them picks the colour and tells the listener.
 */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	private static final int HUE_BAR_WIDTH_DP = 30;
	private static final int ALPHA_BAR_HEIGHT_DP = 20;
	private static final int SPACING_DP = 10;

	private final float mDensity;
	private final float mDrawingOffset;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mSatValRect = new RectF();
	private final RectF mHueRect = new RectF();
	private final RectF mAlphaRect = new RectF();
	/**
	 * The panel picked on the down event; null when the touch started outside every panel, so its
	 * moves are ignored.
	 */
	private RectF mTouchedRect;

	/**
	 * Hue 360 gives the same colour as 0; with saturation and value 0 the start colour is opaque
	 * black.
	 */
	private float mHue = 360f;
	private float mSat = 0f;
	private float mVal = 0f;
	private int mAlpha = 0xff;
	private boolean mShowAlphaPanel = false;
	private OnColorChangedListener mListener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		// Spacing of 10 dp, e.g. 20 px at density 2.
		mDrawingOffset = SPACING_DP * mDensity;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public void setAlphaSliderVisible(boolean visible) {
		mShowAlphaPanel = visible;
		// The height depends on the alpha bar, so the view is measured and laid out again.
		requestLayout();
	}

	/** The space around the drawn panels, so that other views can line up with them. */
	public float getDrawingOffset() {
		return mDrawingOffset;
	}

	private int getColor() {
		return Color.HSVToColor(mAlpha, new float[]{mHue, mSat, mVal});
	}

	/**
	 * With callback false the picker takes the colour without telling the listener. Example: a
	 * grey has hue 0 and saturation 0, so the hue marker moves to the bottom of the bar.
	 */
	public void setColor(int color, boolean callback) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		mHue = hsv[0];
		mSat = hsv[1];
		mVal = hsv[2];
		mAlpha = Color.alpha(color);
		invalidate();
		if (callback && mListener != null) {
			mListener.onColorChanged(getColor());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit the picker asks for 300 dp.
			width = Math.round(300 * mDensity);
		}
		// The square is as high as it is wide.
		float height = width - (HUE_BAR_WIDTH_DP + SPACING_DP) * mDensity;
		// Example at density 1 and width 300: height 300 - 40 = 260, or 290 with the alpha bar; in
		// both cases the square comes out 240 by 240.
		if (mShowAlphaPanel) {
			height += (ALPHA_BAR_HEIGHT_DP + SPACING_DP) * mDensity;
		}
		setMeasuredDimension(width, Math.round(height));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The alpha bar runs along the bottom inside the spacing, the hue bar sits at the right,
		// and the square fills what is left beside it and above the alpha bar.
		float offset = mDrawingOffset;
		float hueWidth = HUE_BAR_WIDTH_DP * mDensity;
		float bottom = h - offset;
		if (mShowAlphaPanel) {
			mAlphaRect.set(offset, h - offset - ALPHA_BAR_HEIGHT_DP * mDensity, w - offset, h - offset);
			bottom = mAlphaRect.top - SPACING_DP * mDensity;
		}
		mHueRect.set(w - offset - hueWidth, offset, w - offset, bottom);
		mSatValRect.set(offset, offset, mHueRect.left - SPACING_DP * mDensity, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int hueColor = Color.HSVToColor(new float[]{mHue, 1f, 1f});
		Shader value = new LinearGradient(0, mSatValRect.top, 0, mSatValRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
		Shader saturation = new LinearGradient(mSatValRect.left, 0, mSatValRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
		// White-to-black from top to bottom multiplied by white-to-hue from left to right: the top
		// right is the pure hue and the whole bottom edge is black.
		mPaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(mSatValRect, mPaint);

		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			// Seven stops from hue 360 down to 0 in steps of 60, so the top and bottom are both
			// red, matching the marker and touch mapping where the top is 360.
			hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
		}
		mPaint.setShader(new LinearGradient(0, mHueRect.top, 0, mHueRect.bottom, hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(mHueRect, mPaint);

		int opaque = Color.HSVToColor(new float[]{mHue, mSat, mVal});
		if (mShowAlphaPanel) {
			// Masking off the alpha byte makes the right end fully transparent, so the bar runs
			// from opaque at the left to clear at the right.
			mPaint.setShader(new LinearGradient(mAlphaRect.left, 0, mAlphaRect.right, 0, opaque, opaque & 0x00ffffff, Shader.TileMode.CLAMP));
			canvas.drawRect(mAlphaRect, mPaint);
		}
		// The shared paint must lose its shader before the markers, or they would be stroked with
		// the last gradient.
		mPaint.setShader(null);

		// Markers: a ring on the chosen saturation and value, a line on the hue and the alpha.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * mDensity);
		// A white ring on the darker lower half and a black one above keep it visible.
		mPaint.setColor(mVal < 0.5f ? Color.WHITE : Color.BLACK);
		// Saturation grows to the right and value grows upwards, so value 1 sits on the top edge.
		canvas.drawCircle(mSatValRect.left + mSat * mSatValRect.width(), mSatValRect.top + (1f - mVal) * mSatValRect.height(),
				6 * mDensity, mPaint);
		mPaint.setColor(Color.BLACK);
		float hueY = mHueRect.top + (1f - mHue / 360f) * mHueRect.height();
		canvas.drawLine(mHueRect.left, hueY, mHueRect.right, hueY, mPaint);
		if (mShowAlphaPanel) {
			float alphaX = mAlphaRect.left + (1f - mAlpha / 255f) * mAlphaRect.width();
			canvas.drawLine(alphaX, mAlphaRect.top, alphaX, mAlphaRect.bottom, mPaint);
		}
		// The style goes back to FILL because the next onDraw fills its gradients with this same
		// paint.
		mPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchedRect = null;
				if (mSatValRect.contains(x, y)) {
					mTouchedRect = mSatValRect;
				} else if (mHueRect.contains(x, y)) {
					mTouchedRect = mHueRect;
				} else if (mShowAlphaPanel && mAlphaRect.contains(x, y)) {
					mTouchedRect = mAlphaRect;
				}
				// fall through: the touch itself picks
			case MotionEvent.ACTION_MOVE:
				if (mTouchedRect == null) {
					// Returning false on a down that hit no panel means the view gets none of the
					// gesture's later events.
					return false;
				}
				// A drag that leaves the panel keeps to its edge.
				float fx = Math.max(0f, Math.min(1f, (x - mTouchedRect.left) / mTouchedRect.width()));
				float fy = Math.max(0f, Math.min(1f, (y - mTouchedRect.top) / mTouchedRect.height()));
				if (mTouchedRect == mSatValRect) {
					// Example: a touch three quarters across the square and one quarter down gives
					// saturation 0.75 and value 0.75.
					mSat = fx;
					mVal = 1f - fy;
				} else if (mTouchedRect == mHueRect) {
					// Example: a quarter of the way down the hue bar gives hue 270.
					mHue = 360f - fy * 360f;
				} else {
					// The left end is opaque: fx 0 gives 255, fx 1 gives 0, and fx 0.5 rounds
					// 127.5 to 128.
					mAlpha = Math.round(255 - fx * 255);
				}
				invalidate();
				if (mListener != null) {
					mListener.onColorChanged(getColor());
				}
				return true;
			case MotionEvent.ACTION_UP:
				// Clearing the panel means later moves are ignored until the next down.
				mTouchedRect = null;
				return true;
		}
		// Other actions, such as a cancel, go to View's own handling.
		return super.onTouchEvent(event);
	}
}
