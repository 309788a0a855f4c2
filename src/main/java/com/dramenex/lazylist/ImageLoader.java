package com.dramenex.lazylist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dramenex.R;
import com.dramenex.common.CommonVariable;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads the thumbnails of the saved videos off the UI thread and keeps them in memory.
 */
public class ImageLoader {

	Activity activity;
	/**
	 * Shared by every loader: the Saved list makes a new adapter, and so a new loader, on each
	 * refresh. Daemon threads, so they never keep the process alive.
	 */
	static final ExecutorService executorService = Executors.newFixedThreadPool(3, new ThreadFactory() {

		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "ImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Keyed by file name and modification time, so a video edited in place gets a new thumbnail.
	 */
	Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public ImageLoader(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the thumbnail of DRAMENEX_VIDEO_FOLDER/name in the image view, or the app icon when
	 * none can be made. The caller sets the view's tag to name; a view that has been given another
	 * tag meanwhile (a reused row) is left alone.
	 */
	public void DisplayImage(final String name, final ImageView imageView) {
		final File file = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + "/" + name);
		final String key = name + ":" + file.lastModified();
		Bitmap cached = memoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				final Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
						MediaStore.Video.Thumbnails.MICRO_KIND);
				if (thumbnail != null) {
					memoryCache.put(key, thumbnail);
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!name.equals(imageView.getTag())) {
							return;
						}
						if (thumbnail != null) {
							imageView.setImageBitmap(thumbnail);
						} else {
							imageView.setImageResource(R.drawable.appicon);
						}
					}
				});
			}
		});
	}
}
