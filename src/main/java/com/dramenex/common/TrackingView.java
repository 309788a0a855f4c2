/*
 * Lets the user mark moving points on a playing video by touch, storing each as a CircleArea with
 * a position, a random radius and playback times in a static list that all instances share.
 * Touches are handled only while CtrlVideoOverlay.instance.isonTouchEvent is true: ACTION_DOWN
 * opens a region, ACTION_MOVE in tracking mode closes it and opens a new one each time the finger
 * travels more than MAX_DISTANCE pixels, and ACTION_UP closes the last one. onDraw draws a bitmap
 * centred on the open region while a gesture is in progress. In non-tracking mode each touch makes
 * one fixed 500 ms region instead.
 */
package com.dramenex.common;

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

import com.dramenex.controller.CtrlVideoOverlay;

import java.util.ArrayList;
import java.util.Random;

public class TrackingView extends View implements CtrlVideoOverlay.MediaUpdateInterface {
	private static final String TAG = "TrackingNew";
	Context ctx;

	private static final int CIRCLES_LIMIT = 1;
	private static final int RADIUS_LIMIT = 100;

	public static final long DEFAULT_LENGTH = 10 ;

	private int seekbarProgress;

	//View
	private static Bitmap mBitmap;
	private Paint mCirclePaint;
	private int mWidth;
	private int mHeight;
	/**
	 * Gives each region a radius of nextInt(100) + 100, so from 100 to 199.
	 */
	private final Random mRadiusGenerator = new Random();
	private int drawableID;
	// List
	public static ArrayList<CircleArea> vectorTrackRegionList = new ArrayList<CircleArea>();
	/**
	 * The region the current gesture is extending; null between gestures.
	 */
	CircleArea activeRegion;
	public static long startTime = 0L;
	public static long endTime = 0L;
	public static long mediaDuration = 0L;

	Canvas canvas;
	private boolean drawing = false;

	/**
	 * Static and set only by the three-argument constructor, so views built with the other
	 * constructors inherit whatever mode was last set, or false if none was.
	 */
	private static boolean isTrackingView;

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(mWidth, mHeight);

		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	public TrackingView(Context ct) {
		super(ct);
		init(ct);
	}

	public TrackingView(Context ct,int seekbarProgress, boolean isTracking) {
		super(ct);
		isTrackingView = isTracking;
		this.seekbarProgress = seekbarProgress;
		init(ct);
	}

	public TrackingView(Context ct, AttributeSet attrs) {
		super(ct, attrs);
		init(ct);
	}

	public TrackingView(Context ct, AttributeSet attrs, int defStyle) {
		super(ct, attrs, defStyle);
		init(ct);
	}

	/**
	 * Decodes the marker bitmap for the current seekbar image progress and mode into the static
	 * mBitmap, so every instance draws whichever bitmap was decoded last.
	 */
	private void init(Context ct) {
		ctx = ct;
		mCirclePaint = new Paint();
		int drawableID = CommonMethod.getTrackingDrawable(CtrlVideoOverlay.seekbarImageProgrss, isTrackingView);
		mBitmap = BitmapFactory.decodeResource(ct.getResources(), drawableID);
		mCirclePaint.setColor(Color.BLUE);
		mCirclePaint.setStrokeWidth(40);
		mCirclePaint.setStyle(Paint.Style.FILL);
	}


	/**
	 * Pixel distance the finger must exceed during a move before a new region starts.
	 */
	double MAX_DISTANCE = 10;
	double distance = 0;

	int cx,cy;

	@Override
	public void onDraw(Canvas canv) {
		canvas = canv;

		if(CtrlVideoOverlay.instance.isonTouchEvent){
			if(drawing){
				// Decodes the bitmap again if the static field has been cleared.
				if(mBitmap == null){
					int drawableID = CommonMethod.getTrackingDrawable(CtrlVideoOverlay.seekbarImageProgrss, isTrackingView);
					mBitmap = BitmapFactory.decodeResource(ctx.getResources(), drawableID);
				}
				if(activeRegion != null){
					// Offsets by half the bitmap size so it is centred on the touch; a centre x of
					// 300 with an 80-pixel-wide bitmap draws from x 260.
					cx = activeRegion.centerX - mBitmap.getWidth()/2;
					cy	= activeRegion.centerY - mBitmap.getHeight()/2;
					canv.drawBitmap(mBitmap, cx, cy, null);
				}
			}
		}
	}

	/**
	 * Returns true only for the branches that acted; returning false on ACTION_DOWN while touch is
	 * disabled means Android sends no further events of that gesture to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean handled = false;
		// Get touch event type
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;

		event.getActionIndex();
		Log.d("tag","GetActionIndex" +event.getActionIndex());

		Log.d("tag","GetActionIndex" +event.getActionIndex());

		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
			if(CtrlVideoOverlay.instance.isonTouchEvent){
				drawing = true;
				int xTouch = (int) event.getX(0);
				int yTouch= (int) event.getY(0);

				activeRegion = new CircleArea(xTouch, yTouch,mRadiusGenerator.nextInt(RADIUS_LIMIT) + 100,CtrlVideoOverlay.instance.getDuration(),CtrlVideoOverlay.instance.mediaPlayer.getCurrentPosition(),CtrlVideoOverlay.instance.getDuration());
				// Outside tracking mode a region lasts a fixed 500 ms after its start; in tracking
				// mode endTime is set later, on release or on a long enough move.
				if(!isTrackingView){
					activeRegion.endTime = activeRegion.startTime + 500;
				}
			
			Log.d("Tracking", "X=>"+activeRegion.centerX+" Y Touch =>"+activeRegion.centerY+" Duration =>"+activeRegion.mediaDuration+ " startTime =>"+activeRegion.startTime+ " endtime =>"+activeRegion.endTime);
				vectorTrackRegionList.add(activeRegion);

				invalidate();
				handled = true;
			} 
			break;
		case MotionEvent.ACTION_UP:
			if(CtrlVideoOverlay.instance.isonTouchEvent){
				if(isTrackingView){
					// Closes the tracking region at the current playback position.
					activeRegion.endTime = CtrlVideoOverlay.instance.mediaPlayer.getCurrentPosition();
					activeRegion = null;	
				} else{
					activeRegion = null;
				}
				invalidate();
				handled = true;
				drawing = false;
			} 
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:

			if(CtrlVideoOverlay.instance.isonTouchEvent && activeRegion != null){
				if(isTrackingView){
					Log.w(TAG, "Move");
				
					float previousX = activeRegion.centerX;
					float previousY = activeRegion.centerY;

					int xTouch = (int) event.getX(0);
					int yTouch= (int) event.getY(0);

					// Euclidean distance from the region centre: from (100,100), a touch at
					// (106,108) gives exactly 10 and keeps the region, while (107,108) gives about
					// 10.6 and starts a new one.
					distance = Math.sqrt(((xTouch-previousX)*(xTouch-previousX)) + ((yTouch-previousY)*(yTouch-previousY)));

					// Start a new region once the finger has moved far enough
					if(distance > MAX_DISTANCE){
						// Saved before the next line overwrites endTime, because it is passed on
						// to the new region.
						long previousEndTime = activeRegion.endTime;

						activeRegion.endTime = CtrlVideoOverlay.instance.mediaPlayer.getCurrentPosition();
						activeRegion = null;
						activeRegion = new CircleArea(xTouch, yTouch,mRadiusGenerator.nextInt(RADIUS_LIMIT) + 100, CtrlVideoOverlay.instance.getDuration(),CtrlVideoOverlay.instance.getCurrentPosition(), previousEndTime);

						vectorTrackRegionList.add(activeRegion);
					}
				}
				// Redraws on every move, even when no new region was made.
				invalidate();
				drawing = true;
				handled = true;
			} 
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			handled = true;
			break;
		default :
			break;
		} // end switch

		return handled;
	}

	public ArrayList<CircleArea> getTrackingAreaList() {
		return vectorTrackRegionList;
	}

	@Override
	public void setMediaValue(long _duration, long _startTime, long _endTime) {
	
		// endTime is derived from startTime plus DEFAULT_LENGTH, so a start of 2000 gives 2010.
		mediaDuration = _duration;
		startTime =  _startTime;
		endTime  =  startTime + DEFAULT_LENGTH;
		Log.d("media", "Media Duration"+_duration+"\nStartTime"+_startTime+"\nEndTime"+endTime+"\n\n");
	}

}
