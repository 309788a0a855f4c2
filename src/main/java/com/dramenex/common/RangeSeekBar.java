package com.dramenex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dramenex.R;

/**
 * Two-thumb seek bar selecting a range between an absolute minimum and maximum. The values run
 * along the bar from thumbImage width + padding to the same distance before its right end; the
 * min thumb is drawn just left of its value and the max thumb just right of its value, so the
 * thumbs bracket the selection. The listener gets the selected values when a thumb is released.
 */
public class RangeSeekBar<T extends Number> extends ImageView {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * Width the bar spans: the screen width until the bar is laid out, then its own width.
	 */
	public int wholeDistance;
	public Bitmap thumbImage;
	/**
	 * Gap between each end of the bar and the outer edge of a thumb at its extreme value.
	 */
	public float padding;

	private static final int NONE = 0, MIN = 1, MAX = 2;
	private final T absoluteMinValue;
	private final double absMin, absMax;
	private double normalizedMin = 0d, normalizedMax = 1d;
	private int pressedThumb = NONE;
	private float touchOffset;
	private OnRangeSeekBarChangeListener<T> listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		absMin = absoluteMinValue.doubleValue();
		absMax = absoluteMaxValue.doubleValue();
		float density = getResources().getDisplayMetrics().density;
		int thumbHeight = (int) (48 * density);
		Bitmap tick = BitmapFactory.decodeResource(getResources(), R.drawable.tickmark);
		if (tick != null && tick.getHeight() > 0) {
			thumbImage = Bitmap.createScaledBitmap(tick,
					Math.max(1, tick.getWidth() * thumbHeight / tick.getHeight()), thumbHeight, true);
		} else {
			thumbImage = Bitmap.createBitmap((int) (16 * density), thumbHeight, Bitmap.Config.ARGB_8888);
			thumbImage.eraseColor(Color.WHITE);
		}
		padding = 8 * density;
		wholeDistance = getResources().getDisplayMetrics().widthPixels;
		setFocusable(true);
	}

	public void setSelectedMinValue(T value) {
		normalizedMin = Math.min(normalize(value), normalizedMax);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMax = Math.max(normalize(value), normalizedMin);
		invalidate();
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	private double normalize(T value) {
		if (absMax == absMin) {
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (value.doubleValue() - absMin) / (absMax - absMin)));
	}

	/**
	 * The value at a normalized position: an Integer, rounded, when the bar runs over Integers.
	 */
	@SuppressWarnings("unchecked")
	private T valueOf(double normalized) {
		double v = absMin + normalized * (absMax - absMin);
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		}
		return (T) Double.valueOf(v);
	}

	private float lineStart() {
		return thumbImage.getWidth() + padding;
	}

	private float lineLength() {
		return Math.max(0f, getWidth() - 2 * lineStart());
	}

	private float toScreen(double normalized) {
		return (float) (lineStart() + normalized * lineLength());
	}

	private double toNormalized(float x) {
		float length = lineLength();
		if (length <= 0f) {
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (x - lineStart()) / length));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? wholeDistance : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(thumbImage.getHeight(), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		wholeDistance = w;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float minX = toScreen(normalizedMin);
		float maxX = toScreen(normalizedMax);
		float centerY = getHeight() / 2f;
		float lineHalf = Math.max(2f, getHeight() / 16f);
		paint.setColor(Color.GRAY);
		rect.set(lineStart(), centerY - lineHalf, lineStart() + lineLength(), centerY + lineHalf);
		canvas.drawRect(rect, paint);
		paint.setColor(Color.rgb(51, 181, 229));
		rect.set(minX, centerY - lineHalf, maxX, centerY + lineHalf);
		canvas.drawRect(rect, paint);
		float top = centerY - thumbImage.getHeight() / 2f;
		canvas.drawBitmap(thumbImage, minX - thumbImage.getWidth(), top, paint);
		canvas.drawBitmap(thumbImage, maxX, top, paint);
	}

	/**
	 * Down picks the thumb whose image is nearer, move drags it (the min never passes the max),
	 * up tells the listener the selected values.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float half = thumbImage.getWidth() / 2f;
			float minX = toScreen(normalizedMin);
			float maxX = toScreen(normalizedMax);
			pressedThumb = Math.abs(x - (minX - half)) <= Math.abs(x - (maxX + half)) ? MIN : MAX;
			// Keeps the distance between finger and value, so the thumb does not jump.
			touchOffset = (pressedThumb == MIN ? minX : maxX) - x;
			// Only when the finger is on the thumb image; elsewhere the value goes to the finger.
			if (Math.abs(touchOffset) > thumbImage.getWidth()) {
				touchOffset = 0f;
			}
			setPressed(true);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			trackTouch(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			trackTouch(x);
			return true;
		case MotionEvent.ACTION_UP:
			trackTouch(x);
			pressedThumb = NONE;
			setPressed(false);
			invalidate();
			if (listener != null) {
				listener.onRangeSeekBarValuesChanged(this, valueOf(normalizedMin), valueOf(normalizedMax));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			pressedThumb = NONE;
			setPressed(false);
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void trackTouch(float x) {
		double normalized = toNormalized(x + touchOffset);
		if (pressedThumb == MIN) {
			normalizedMin = Math.min(normalized, normalizedMax);
		} else if (pressedThumb == MAX) {
			normalizedMax = Math.max(normalized, normalizedMin);
		}
		invalidate();
	}
}
