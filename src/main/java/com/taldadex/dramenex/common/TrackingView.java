/*
 * Records touches over a playing video as timed circle regions and draws a tracking bitmap centred
 * on the current one. A touch-down creates a CircleArea at the finger, with a random radius and
 * the player's position as its start, and appends it to the static vectorTrackRegionList. In
 * tracking mode, moving the finger more than MAX_DISTANCE pixels closes the current region at the
 * current position and opens a new one there; lifting closes the last. Otherwise each region ends
 * 500 after its start. Touch handling and drawing both depend on
 * CtrlVideoOverlay.instance.isonTouchEvent, and the list is static, so every instance shares it.
 */
package com.taldadex.dramenex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dramenex.common.CircleArea;
import com.dramenex.common.CommonMethod;
import com.taldadex.dramenex.controller.CtrlVideoOverlay;

import java.util.ArrayList;
import java.util.Random;

public class TrackingView extends View implements CtrlVideoOverlay.MediaUpdateInterface {
	private static final int CIRCLES_LIMIT = 1;
	private Paint mCirclePaint;

	// array that holds the circles

	public static ArrayList<CircleArea> vectorTrackRegionList = new ArrayList<>();
	/**
	 * nextInt(100) + 100 gives radii from 100 to 199.
	 */
	private final Random mRadiusGenerator = new Random();

	private int mWidth;
	private int mHeight;
	/**
	 * Static: each init decodes a fresh bitmap and replaces it for every instance.
	 */
	private static Bitmap mBitmap;
	private int seekbarProgress;
	private int drawableID;
	/**
	 * Static and set only by the three-argument constructor; the other constructors keep whatever
	 * value the last one stored.
	 */
	private static boolean isTrackingView;
	Context ctx;
	/**
	 * True from a down or move until an up or cancel; onDraw paints the bitmap only while it is
	 * set.
	 */
	private boolean drawing = false;
	/**
	 * Strict threshold: from a centre at (100,100), a finger at (106,108) is exactly 10 away and
	 * starts nothing; (107,108) is about 10.6 away and starts a new region.
	 */
	double MAX_DISTANCE = 10;// Pixels;

	Canvas canvas;

	public static long startTime = 0;
	public static long endTime = 0;

	public static long mediaDuration = 0;

	// constructor
	public TrackingView(final Context context) {
		// call super to ensure proper initialization of internal state
		super(context);
		init(context);
	}

	public TrackingView(final Context context, final int progress, boolean isTracking) {
		// call super to ensure proper initialization of internal state

		super(context);
		// Assigned before init, because init reads it to choose the drawable.
		isTrackingView = isTracking;
		seekbarProgress = progress;
		init(context);
	}

	public TrackingView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TrackingView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/*
	 * initializes the paint and the tracking bitmap
	 */
	private void init(final Context context) {
		ctx = context;
		mCirclePaint = new Paint();
		int drawableID = CommonMethod.getTrackingDrawable(CtrlVideoOverlay.seekbarImageProgrss,
				isTrackingView);
		mBitmap = BitmapFactory.decodeResource(context.getResources(),
				drawableID);
		mCirclePaint.setColor(Color.BLUE);
		mCirclePaint.setStrokeWidth(40f);
		mCirclePaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void onDraw(final Canvas canvas) {

		this.canvas = canvas;

		if (CtrlVideoOverlay.instance.isonTouchEvent) {

			if (drawing) {
				// Decoded again here if no bitmap has been set yet.
				if (mBitmap == null) {
					int drawableID = CommonMethod.getTrackingDrawable(
							CtrlVideoOverlay.seekbarImageProgrss, isTrackingView);
					mBitmap = BitmapFactory.decodeResource(
							ctx.getResources(), drawableID);
				}

				if (activeRegion != null) {
					// center the bitmap on the touched point
					cx = activeRegion.centerX - mBitmap.getWidth() / 2;
					cy = activeRegion.centerY - mBitmap.getHeight() / 2;
					canvas.drawBitmap(mBitmap, cx, cy, null);
				}
			}
		}

	}

	CircleArea activeRegion;
	int cx;
	int cy;

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		int idx = event.getActionIndex();

		Log.d("tag", "GetActionIndex" + event.getActionIndex());
		Log.d("tag", "GetActionIndex" + idx);
		boolean handled = false;

		switch (event.getAction() & event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE: {
			if (CtrlVideoOverlay.instance.isonTouchEvent) {
				// A move with no region from an earlier down is ignored.
				if (activeRegion == null)
					break;

				if (isTrackingView) {
					Log.w("TrackingNew", "Move");

					float x1 = activeRegion.centerX;
					float y1 = activeRegion.centerY;

					int x2 = (int) event.getX(0);
					int y2 = (int) event.getY(0);

					distance = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1)
							* (y2 - y1));

					// start a new region once the finger moved far enough
					if (distance > MAX_DISTANCE) {

						// The old region's end value is saved before it is overwritten and passed
						// on as the new region's end.
						long endTime = activeRegion.endTime;

						activeRegion.endTime = CtrlVideoOverlay.instance.mediaPlayer
								.getCurrentPosition();

						activeRegion = null;

						activeRegion = new CircleArea(x2, y2,
								mRadiusGenerator.nextInt(100) + 100,
								CtrlVideoOverlay.instance.getDuration(),
								CtrlVideoOverlay.instance.getCurrentPosition(),
								endTime);

						vectorTrackRegionList.add(activeRegion);
					}

				}
				// Redraws on every move, but the bitmap follows the region centre, so it jumps
				// only when a new region starts.
				invalidate();
				drawing = true;
				handled = true;
			}
			break;
		}

		case MotionEvent.ACTION_DOWN: {
			if (CtrlVideoOverlay.instance.isonTouchEvent) {
				drawing = true;
				int x = (int) event.getX(0);
				int y = (int) event.getY(0);
				// The region starts at the player's current position, and the media duration is
				// passed as its end.
				activeRegion = new CircleArea(x, y, mRadiusGenerator
						.nextInt(100) + 100,
						CtrlVideoOverlay.instance.getDuration(),
						CtrlVideoOverlay.instance.mediaPlayer
								.getCurrentPosition(), CtrlVideoOverlay.instance
								.getDuration());
				if (!isTrackingView) {
					// Outside tracking mode each tap becomes a fixed window from startTime to
					// startTime + 500.
					activeRegion.endTime = activeRegion.startTime + 500;
				}
				Log.d("Tracking", "X=>" + activeRegion.centerX + " Y Touch =>"
						+ activeRegion.centerY + " Duration =>"
						+ activeRegion.mediaDuration + " startTime =>"
						+ activeRegion.startTime + " endtime =>"
						+ activeRegion.endTime);

				vectorTrackRegionList.add(activeRegion);

				invalidate();
				handled = true;
			}
			break;
		}

		// Cancel only stops drawing; activeRegion and its end time are left as they are.
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			handled = true;
			break;

		case MotionEvent.ACTION_UP:
			if (CtrlVideoOverlay.instance.isonTouchEvent) {
				if (isTrackingView) {
					// In tracking mode the last region ends at the current playback position.
					activeRegion.endTime = CtrlVideoOverlay.instance.mediaPlayer
							.getCurrentPosition();
					activeRegion = null;
				} else {

					activeRegion = null;

				}

				invalidate();
				handled = true;
				drawing = false;
			}
			break;
		}

		// Returning false for a down while touch is disabled means Android sends this view no
		// further events from that gesture.
		return handled;
	}

	public ArrayList<CircleArea> getTrackingAreaList() {
		// Returns the shared static list itself, so callers see and change the same regions.
		return vectorTrackRegionList;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// get the measured width and height
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
		// set the measured dimension
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	double distance = 0;

	private static final String TAG = "TrackingNew";

	@Override
	public void setMediaValue(long _duration, long _startTime, long _endTime) {
		mediaDuration = _duration;
		startTime = _startTime;
		// The end is always startTime + DEFAULT_LENGTH, e.g. 4000 becomes 4010; these static
		// fields are shared across instances.
		endTime = startTime + DEFAULT_LENGTH;

		Log.d("media", "Media Duration" + _duration + "\n" + "StartTime"
				+ _startTime + "\n" + "EndTime" + endTime + "\n\n");
	}

	public static final long DEFAULT_LENGTH = 10;
}
