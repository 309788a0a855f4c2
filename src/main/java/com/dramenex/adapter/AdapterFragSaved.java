/*
 * Backs a list of saved video file names from the app's video folder. Each row shows the name
 * without its extension, the file's last-modified date, a thumbnail from ImageLoader and, when the
 * name matches the first queued job in VideoProcessingService.aryLst, an animated processing
 * overlay. The static refreshPosition remembers the row that last got the overlay. changeImageview
 * later takes that row's view, hides the overlay, reloads the thumbnail and resets refreshPosition
 * to -1.
 */
package com.dramenex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramenex.R;
import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.common.KcsProgressDialog;
import com.dramenex.lazylist.ImageLoader;
import com.dramenex.service.VideoProcessingService;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class AdapterFragSaved extends BaseAdapter
{
	Activity activity;
	ArrayList<String> videoList;
    private ImageLoader imageLoader;
    /**
     * Falls back to the app icon when no video thumbnail can be made; stays null if the adapter
     * was built without an activity.
     */
    private Bitmap defaultThumbNail;
	/**
	 * Static, so it is shared by every instance of this adapter; -1 means no row is waiting for
	 * its overlay to be cleared.
	 */
	public static int refreshPosition = -1;
	Animation myRotation;
	public AdapterFragSaved(Activity act,ArrayList<String> videoList)
	{
		activity=act;
		this.videoList= videoList;
		if(activity != null)
			defaultThumbNail = BitmapFactory.decodeResource(activity.getResources(), R.drawable.appicon);
		 imageLoader=new ImageLoader(activity);
	}
	@Override
	public int getCount()
	{
		return videoList.size();
	}
	@Override
	public Object getItem(int pos)
	{
		return videoList.get(pos);
	}
	@Override
	public long getItemId(int pos)
	{
		return pos;
	}
	@Override
	public View getView(final int position, View v, ViewGroup parent)
	{
		LayoutInflater inflater=LayoutInflater.from(activity);
		// A new row is inflated on every call, so each row starts with the layout's own visibility
		// for the overlay views.
		v=inflater.inflate(R.layout.xml_row_fragsaved, parent, false);
		Holder holder=new Holder();
		holder.txtVideoTitle=(TextView) v.findViewById(R.id.xml_row_saved_txtTitle);
		holder.imgThumbnail=(ImageView) v.findViewById(R.id.xml_row_saved_imgThumb);
		holder.txtVideoTime=(TextView) v.findViewById(R.id.xml_row_saved_txtTime);
		holder.txtProcessing = (TextView) v.findViewById(R.id.xml_row_saved_txtprocessing);
		CommonMethod.SetTypeface(activity, holder.txtVideoTitle,holder.txtVideoTime);
		holder.imgProgress = (ImageView)v.findViewById(R.id.xml_row_saved_imgprogress);
		holder.imgProgressAlpha=(ImageView)v.findViewById(R.id.xml_row_saved_imgProgressalpha);
		v.setTag(holder);
		// Only the job at index 0 is compared, so at most that one job's video shows the overlay.
		if(VideoProcessingService.aryLst != null &&VideoProcessingService.aryLst.size()>0)
		{
			// Paths are reduced to bare file names before comparing, e.g. "/x/videos/clip.mp4"
			// becomes "clip.mp4", matching how videoList stores names.
			String filename = new File(VideoProcessingService.aryLst.get(0).fileName).getName();
			String saveFileName = new File(VideoProcessingService.aryLst.get(0).saveFileName).getName();
			String videoFileName = videoList.get(position);
			// In effect, a row whose name equals the job's save name shows the overlay; otherwise
			// the overlay appears only if the row matches the job's source file name.
			if(saveFileName == null && saveFileName.equalsIgnoreCase("") || (!saveFileName.equalsIgnoreCase(videoFileName)))
			{
				if(filename.equalsIgnoreCase(videoFileName))
				{				
					KcsProgressDialog.imageAnimation(activity, holder.imgProgress);
					holder.imgProgress.setVisibility(ImageView.VISIBLE);
					holder.imgProgressAlpha.setVisibility(ImageView.VISIBLE);
					holder.txtProcessing.setVisibility(TextView.VISIBLE);
					// If several rows match while scrolling, the last one rendered is the one
					// remembered.
					refreshPosition = position;
				}else
				{
					holder.imgProgress.clearAnimation();
					holder.imgProgress.setVisibility(ImageView.GONE);
					holder.imgProgressAlpha.setVisibility(ImageView.GONE);
	            	holder.txtProcessing.setVisibility(TextView.GONE);
				}
			}else
			{
				KcsProgressDialog.imageAnimation(activity, holder.imgProgress);
				holder.imgProgress.setVisibility(ImageView.VISIBLE);
				holder.imgProgressAlpha.setVisibility(ImageView.VISIBLE);
				holder.txtProcessing.setVisibility(TextView.VISIBLE);
				refreshPosition = position;
			}
		
		}
		// Names are expected to carry an extension; "clip.mp4" is shown as "clip".
		holder.txtVideoTitle.setText(videoList.get(position).subSequence(0, videoList.get(position).lastIndexOf(".")));

		File file=new File(CommonVariable.DRAMENEX_VIDEO_FOLDER+"/"+videoList.get(position));	
		if(file.exists())
		{
			// Date.toString output is passed on as text, so the source pattern given to
			// converDateFormate must describe that layout.
			Date lastModDate=new Date(file.lastModified());
			try {
				String date=CommonMethod.converDateFormate(CommonVariable.DF_SystemDefault, CommonVariable.DF_ddMMyyyy,lastModDate.toString());
				holder.txtVideoTime.setText(date);
			} catch (ParseException e) {
				// On a parse failure the time view keeps whatever text the layout gives it.
				e.printStackTrace();
			}
		}
		holder.imgThumbnail.setTag(videoList.get(position));
		// Suffixes keep the three tags distinct for one video: "clip.mp4", "clip.mp41",
		// "clip.mp42".
		holder.imgProgress.setTag(videoList.get(position)+"1");
		holder.imgProgressAlpha.setTag(videoList.get(position)+"2");
		imageLoader.DisplayImage(videoList.get(position),holder.imgThumbnail);
		return v;
	}
	public void setVideoThumnail(final String name ,final ImageView image)
	{
		// The Handler binds to the calling thread's looper, so this must be called from a thread
		// that has one, normally the UI thread.
		final Handler handler=new Handler();
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Decoding runs off the calling thread; the result is posted back so the ImageView
				// is only touched on the handler's thread.
				final Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(CommonVariable.DRAMENEX_VIDEO_FOLDER+"/" + name, MediaStore.Video.Thumbnails.MICRO_KIND);		
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						if(thumbnail!=null)
							image.setImageBitmap(thumbnail);
						else
							image.setImageBitmap(defaultThumbNail);
					}
				});
			}
		}).start();
	}
	class Holder
	{
		TextView txtVideoTitle,txtVideoTime,txtProcessing;
		ImageView imgThumbnail,imgProgress,imgProgressAlpha;
	}
	/*
	 * Function to display refreshed Image
	 * */
	public boolean changeImageview(View v)
	{
		// Returns true only when an overlay was actually hidden on the given view.
		boolean isChanged = false;
		if(v != null && refreshPosition != -1)
		{
			Log.d("Resarch", "Adapter fragment refresh positoin called");
			Holder holder = new Holder();
			holder.txtVideoTitle=(TextView) v.findViewById(R.id.xml_row_saved_txtTitle);
			holder.imgThumbnail=(ImageView) v.findViewById(R.id.xml_row_saved_imgThumb);
			holder.txtVideoTime=(TextView) v.findViewById(R.id.xml_row_saved_txtTime);
			holder.txtProcessing = (TextView) v.findViewById(R.id.xml_row_saved_txtprocessing);
			if(activity != null)
				CommonMethod.SetTypeface(activity, holder.txtVideoTitle,holder.txtVideoTime);
			holder.imgThumbnail=(ImageView) v.findViewById(R.id.xml_row_saved_imgThumb);
			holder.imgProgress = (ImageView)v.findViewById(R.id.xml_row_saved_imgprogress);
			holder.imgProgressAlpha=(ImageView)v.findViewById(R.id.xml_row_saved_imgProgressalpha);
			// The animation is stopped whatever the current visibility is.
			holder.imgProgress.clearAnimation();
			if(holder.imgProgress.getVisibility()==ImageView.VISIBLE || holder.txtProcessing.getVisibility() == TextView.VISIBLE)
			{
				holder.imgProgress.setVisibility(ImageView.GONE);
				holder.imgProgressAlpha.setVisibility(ImageView.GONE);
            	holder.txtProcessing.setVisibility(TextView.GONE);
            	// Reloads the thumbnail for refreshPosition, so the caller must pass the view that
            	// belongs to that row.
            	imageLoader.DisplayImage(videoList.get(refreshPosition), holder.imgThumbnail);
            	isChanged = true;
            	refreshPosition = -1;
			}else
			{
				Log.d("tag", "View is Null");
				// The position is reset even when nothing was visible, so a later call does
				// nothing until getView sets it again.
				refreshPosition = -1;
			}
		}
		return isChanged;
	}
}
