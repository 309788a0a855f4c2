package com.dramenex.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.dramenex.R;

/**
 * Progress dialog showing a stepped scale animation.
 */

public class KcsProgressDialog extends Dialog{



	public KcsProgressDialog(Context context, String strMessage, boolean isCancelable) {
		super(context);

		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Set the content of the Dialog from a resource layout
		setContentView(R.layout.kcs_progress_dialog);
		
		setCancelable(isCancelable);
		
		// Get handles on the views in the layout
		ImageView pBar=(ImageView)findViewById(R.id.dialogProgressBar);
		imageAnimation(getContext(),pBar);
	
		// A transparent window background leaves only the animated image visible.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		
	}



	/**
	 * Starts the scale animation on the given image for one second, moving in eight discrete steps
	 * instead of smoothly.
	 */
	public static void imageAnimation(Context context, ImageView pBar)
	{
		Animation myRotation = AnimationUtils.loadAnimation(context, R.anim.scale);
		myRotation.setDuration(1000);
		pBar.startAnimation(myRotation);
		// Quantize the animation into discrete frames
		myRotation.setInterpolator(new Interpolator() {
            private final int frameCount = 8;

            @Override
            public float getInterpolation(float input) {
                // With 8 frames, input 0.3 gives floor(2.4)/8 = 0.25. Progress jumps by 1/8 every
                // 125 ms of the 1000 ms run and reaches 1.0 only at the end.
                return (float)Math.floor(input*frameCount)/frameCount;
            }
            

        });
	}

}
