package com.dramenex.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dramenex.R;
import com.dramenex.controller.CtrlHomeScreen;
import com.dramenex.controller.CtrlMediaRecordDialog;
import com.dramenex.controller.CtrlVideoRecorder;
import com.dramenex.fragment.FragSaved;
import com.dramenex.service.Authorizer;
import com.dramenex.service.GlsAuthorizer;
import com.dramenex.view.ViewMediaRecordDialog;
import com.dramenex.view.ViewVideoCrop;
import com.dramenex.view.ViewVideoOverlay;
import com.dramenex.view.ViewVideoPlayer;
import com.dramenex.youtube.YouTubeDownloader;
import com.twitter.utils.TwitterUpload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * Common methods used throughout app: preferences, files, device state, looks and popups.
 */
public class CommonMethod {

	/**
	 * The running download of the YouTube download dialog, null when none runs. The downloader
	 * clears it when it ends or is cancelled.
	 */
	public static YouTubeDownloader downloader;

	private static final String TAG = "CommonMethod";
	private static final int REQUEST_STORAGE_PERMISSION = 1;
	// Request codes that CtrlHomeScreen and CtrlMediaRecordDialog handle in onActivityResult.
	public static final int REQUEST_TRIM_VIDEO = 11;
	public static final int REQUEST_HIGHLIGHT_TRACK_VIDEO = 12;
	private static final int[] HIGHLIGHT_DRAWABLES = { R.drawable.highlight_1, R.drawable.highlight_2,
			R.drawable.highlight_3, R.drawable.highlight_4, R.drawable.highlight_5 };
	private static final int[] TRACKING_DRAWABLES = { R.drawable.tracking_1, R.drawable.tracking_2,
			R.drawable.tracking_3, R.drawable.tracking_4, R.drawable.tracking_5 };

	// ---------------------------------------------------------------- Preferences

	/**
	 * The app's one preferences file, named after the package (TwitterUpload reads its tokens
	 * from the same file).
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static void setBooleanToSharePrefrence(Context context, boolean value, String key) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * False when the key was never set.
	 */
	public static boolean getBooleanFromSharePrefrence(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void setStringToSharePrefrence(Context context, String value, String key) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	// ---------------------------------------------------------------- Files

	/**
	 * Creates the folder and its missing parents.
	 */
	public static void createFolder(String path) {
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static void deleteDirectory(File directory) {
		File[] children = directory.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDirectory(child);
				} else {
					child.delete();
				}
			}
		}
		directory.delete();
	}

	public static void deleteFileUtil(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Keeps the text of the last ffmpeg command in DRAMENEX_FOLDER/ffmpeg_command.txt.
	 */
	public static void SaveFileText(String text) {
		createFolder(CommonVariable.DRAMENEX_FOLDER);
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(CommonVariable.DRAMENEX_FOLDER, "ffmpeg_command.txt"));
			writer.write(text);
		} catch (IOException e) {
			Log.e(TAG, "ffmpeg command not saved", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Copies each file that the app's assets hold at their top level into DRAMENEX_FOLDER, unless
	 * a file of that name is already there. Folders are skipped; with no assets nothing happens.
	 */
	public static void copyLicenseAndDemoFilesFromAssetsToSDIfNeeded(Context context) {
		AssetManager assets = context.getAssets();
		String[] names;
		try {
			names = assets.list("");
		} catch (IOException e) {
			return;
		}
		if (names == null) {
			return;
		}
		for (String name : names) {
			File target = new File(CommonVariable.DRAMENEX_FOLDER, name);
			if (target.exists()) {
				continue;
			}
			InputStream in = null;
			OutputStream out = null;
			try {
				String[] children = assets.list(name);
				if (children != null && children.length > 0) {
					continue; // a folder
				}
				in = assets.open(name);
				createFolder(CommonVariable.DRAMENEX_FOLDER);
				out = new FileOutputStream(target);
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} catch (IOException e) {
				// An empty folder cannot be opened; a half-written copy is removed.
				target.delete();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * File path of a picked video: the path of a file: uri, the MediaStore DATA column of a
	 * content: uri, else the uri's own path.
	 */
	public static String pullPathFromUri(Context context, Uri uri) {
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Video.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					if (path != null) {
						return path;
					}
				}
			} catch (RuntimeException e) {
				// a provider without that column
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return uri.getPath();
	}

	/**
	 * "Transcoding Status: Failed" when the ffmpeg run whose log this is failed.
	 */
	public static String getReturnCodeFromLog(String logPath) {
		return FileUtils.getReturnCodeFromLog(logPath);
	}

	/**
	 * Parses date with the pattern from and formats it with the pattern to, both in English, so
	 * the Date.toString text parses whatever the device language.
	 */
	public static String converDateFormate(String from, String to, String date) throws ParseException {
		// 'c' (stand-alone day name) is known to Android's SimpleDateFormat but not to java.text of
		// a desktop JVM; in English it reads the same text as 'E', which both know.
		SimpleDateFormat parser = new SimpleDateFormat(from.replace('c', 'E'), Locale.US);
		return new SimpleDateFormat(to, Locale.US).format(parser.parse(date));
	}

	// ---------------------------------------------------------------- Device

	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isInternetAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnectedWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * Asks for reading and writing external storage when either is not granted yet (API 23+).
	 */
	public static void requestStoragePermission(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		String[] permissions = { android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				activity.requestPermissions(permissions, REQUEST_STORAGE_PERMISSION);
				return;
			}
		}
	}

	// ---------------------------------------------------------------- Looks

	/**
	 * The app's text font; null views are skipped.
	 */
	public static void SetTypeface(Context context, TextView... views) {
		for (TextView view : views) {
			if (view != null) {
				view.setTypeface(Typeface.SANS_SERIF);
			}
		}
	}

	/**
	 * The app's button font; null buttons are skipped.
	 */
	public static void SetButtonfontTypeface(Context context, Button... buttons) {
		for (Button button : buttons) {
			if (button != null) {
				button.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			}
		}
	}

	/**
	 * Gives target the size of reference once reference is laid out.
	 */
	public static void commonskipButtonSize(final Button reference, final Button target) {
		reference.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed first so the copy runs once; requestLayout would call it again.
				reference.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				target.getLayoutParams().width = reference.getMeasuredWidth();
				target.getLayoutParams().height = reference.getMeasuredHeight();
				target.requestLayout();
			}
		});
	}

	/**
	 * Refuses spaces in the field (a file name), keeping its other filters.
	 */
	public static void editTextSpaceingFilter(EditText editText) {
		InputFilter noSpaces = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder kept = new StringBuilder();
				for (int i = start; i < end; i++) {
					if (!Character.isWhitespace(source.charAt(i))) {
						kept.append(source.charAt(i));
					}
				}
				// null keeps the input as it is
				return kept.length() == end - start ? null : kept.toString();
			}
		};
		InputFilter[] filters = editText.getFilters();
		InputFilter[] all = Arrays.copyOf(filters, filters.length + 1);
		all[filters.length] = noSpaces;
		editText.setFilters(all);
	}

	/**
	 * Drawable of the chosen shape, choice 1 to 5: a tracking shape when tracking, else a
	 * highlight shape.
	 */
	public static int getTrackingDrawable(int choice, boolean isTracking) {
		int index = Math.max(1, Math.min(5, choice)) - 1;
		return isTracking ? TRACKING_DRAWABLES[index] : HIGHLIGHT_DRAWABLES[index];
	}

	// ---------------------------------------------------------------- Popups

	/**
	 * Full-screen popup with a transparent background and no title, as the app's other popups.
	 */
	private static Dialog createPopup(Activity activity, int layout) {
		Dialog dialog = new Dialog(activity, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private static View.OnClickListener dismissListener(final Dialog dialog) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
	}

	/**
	 * Message with an OK button that closes it. Returns the dialog, already shown.
	 */
	public static Dialog showPopupValidation(Activity activity, String message) {
		Dialog dialog = createPopup(activity, R.layout.xml_popup_validation);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.xml_popupvalidation_txtTitle);
		TextView txtMessage = (TextView) dialog.findViewById(R.id.xml_popupvalidation_txtMessage);
		Button btnOk = (Button) dialog.findViewById(R.id.xml_popupvalidation_btnOk);
		txtMessage.setText(message);
		SetTypeface(activity, txtTitle, txtMessage);
		SetButtonfontTypeface(activity, btnOk);
		btnOk.setOnClickListener(dismissListener(dialog));
		dialog.show();
		return dialog;
	}

	/**
	 * Message with OK (xml_popupconfirm_btnOk) and Cancel (xml_popupconfirm_btnCancel), both
	 * closing it. Not shown: the caller sets what OK does and shows it.
	 */
	public static Dialog showPopupConfirm(Activity activity, String message) {
		Dialog dialog = createPopup(activity, R.layout.xml_popup_confirm);
		TextView txtMessage = (TextView) dialog.findViewById(R.id.xml_popupconfirm_txtMessage);
		Button btnOk = (Button) dialog.findViewById(R.id.xml_popupconfirm_btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.xml_popupconfirm_btnCancel);
		txtMessage.setText(message);
		SetTypeface(activity, txtMessage);
		SetButtonfontTypeface(activity, btnOk, btnCancel);
		btnOk.setOnClickListener(dismissListener(dialog));
		btnCancel.setOnClickListener(dismissListener(dialog));
		return dialog;
	}

	/**
	 * Tells that the external storage is not there; its OK closes the screen, which cannot work
	 * without it (callers set the screen's result first).
	 */
	public static void showPopupStorageNotAvailable(final Activity activity) {
		final Dialog dialog = showPopupValidation(activity, CommonVariable.noSdcard);
		dialog.setCancelable(false);
		dialog.findViewById(R.id.xml_popupvalidation_btnOk).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.finish();
			}
		});
	}

	/**
	 * Trim (ViewVideoCrop, request 11), Highlight (ViewVideoOverlay, 12) or Track
	 * (ViewVideoOverlay with IS_TRACKING, 12) the video; the results come back to the activity.
	 * Cancel ends the pending edit: the screens stop reopening this popup, and the capture dialog
	 * offers its options again.
	 */
	public static void showPopupEditVideo(final Activity activity, final File file) {
		final Dialog dialog = createPopup(activity, R.layout.xml_popup_editvideo);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.xml_popupeditvideo_txtTitle);
		Button btnTrim = (Button) dialog.findViewById(R.id.xml_popupeditvideo_btnTrim);
		Button btnHighlight = (Button) dialog.findViewById(R.id.xml_popupeditvideo_btnHighlight);
		Button btnTrack = (Button) dialog.findViewById(R.id.xml_popupeditvideo_btnTrack);
		Button btnCancel = (Button) dialog.findViewById(R.id.xml_popupeditvideo_btnCancel);
		SetTypeface(activity, txtTitle);
		SetButtonfontTypeface(activity, btnTrim, btnHighlight, btnTrack, btnCancel);

		View.OnClickListener editListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				boolean isTrim = v.getId() == R.id.xml_popupeditvideo_btnTrim;
				Intent intent = new Intent(activity, isTrim ? ViewVideoCrop.class : ViewVideoOverlay.class);
				intent.putExtra(CommonVariable.VIDEO_PATH, file.getAbsolutePath());
				if (v.getId() == R.id.xml_popupeditvideo_btnTrack) {
					intent.putExtra(CommonVariable.IS_TRACKING, true);
				}
				activity.startActivityForResult(intent, isTrim ? REQUEST_TRIM_VIDEO : REQUEST_HIGHLIGHT_TRACK_VIDEO);
			}
		};
		btnTrim.setOnClickListener(editListener);
		btnHighlight.setOnClickListener(editListener);
		btnTrack.setOnClickListener(editListener);
		// Back does what Cancel does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				CtrlHomeScreen.isResultCancel = false;
				CtrlHomeScreen.videoFile = null;
				if (activity instanceof ViewMediaRecordDialog) {
					CtrlMediaRecordDialog.isFromEditMode = false;
					CtrlMediaRecordDialog.videoFile = null;
					showPopupCaptureVideoOption(activity, file);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Options after a capture, shown by the capture dialog activity: save the video under a name,
	 * edit it, or discard it. Saving ends the activity with RESULT_OK, discarding with
	 * RESULT_CANCELED.
	 */
	public static void showPopupCaptureVideoOption(final Activity activity, final File file) {
		final Dialog dialog = createPopup(activity, R.layout.xml_popup_capturevideo);
		// Back would leave the dialog activity empty.
		dialog.setCancelable(false);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.xml_popupcapturevideo_txtTitle);
		Button btnSave = (Button) dialog.findViewById(R.id.xml_popupcapturevideo_btnSave);
		Button btnEdit = (Button) dialog.findViewById(R.id.xml_popupcapturevideo_btnEdit);
		Button btnDiscard = (Button) dialog.findViewById(R.id.xml_popupcapturevideo_btnDiscard);
		SetTypeface(activity, txtTitle);
		SetButtonfontTypeface(activity, btnSave, btnEdit, btnDiscard);

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showPopupSaveCapturedVideo(activity, file);
			}
		});
		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showPopupEditVideo(activity, file);
			}
		});
		btnDiscard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteFileUtil(file.getAbsolutePath());
				CtrlVideoRecorder.isMediaCaptureRecordDialog = false;
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
			}
		});
		dialog.show();
	}

	/**
	 * Asks a name and moves the captured video to DRAMENEX_VIDEO_FOLDER/name.mp4; Cancel goes back
	 * to the capture options.
	 */
	private static void showPopupSaveCapturedVideo(final Activity activity, final File file) {
		final Dialog dialogSave = new Dialog(activity);
		dialogSave.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSave.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogSave.setContentView(R.layout.xml_popup_savevideo);
		dialogSave.setCancelable(false);
		dialogSave.setCanceledOnTouchOutside(false);
		Button btnSaveOk = (Button) dialogSave.findViewById(R.id.xml_popupsavevideo_btnOk);
		Button btnSaveCancel = (Button) dialogSave.findViewById(R.id.xml_popupsavevideo_btnCancel);
		TextView txtMessage = (TextView) dialogSave.findViewById(R.id.xml_popupsavevideo_txtMessage);
		txtMessage.setText(CommonVariable.VideoSavingPrompt);
		final EditText editVideoName = (EditText) dialogSave.findViewById(R.id.xml_popupsavevideo_editVideoname);
		SetTypeface(activity, txtMessage, editVideoName);
		SetButtonfontTypeface(activity, btnSaveOk, btnSaveCancel);
		editTextSpaceingFilter(editVideoName);
		commonskipButtonSize(btnSaveCancel, btnSaveOk);

		btnSaveCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogSave.dismiss();
				showPopupCaptureVideoOption(activity, file);
			}
		});
		btnSaveOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = editVideoName.getText().toString().trim();
				if (name.length() <= 0) {
					editVideoName.setText("");
					showPopupValidation(activity, CommonVariable.VideoSavingPrompt);
					return;
				}
				File target = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + "/" + name + ".mp4");
				if (target.exists()) {
					showPopupValidation(activity, CommonVariable.videoNamealreadyexist);
				} else if (!file.renameTo(target)) {
					showPopupValidation(activity, CommonVariable.videosavedunsuccess);
				} else {
					dialogSave.dismiss();
					CtrlVideoRecorder.isMediaCaptureRecordDialog = false;
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			}
		});
		dialogSave.show();
	}

	/**
	 * Options of a saved video: Play, Edit, Twitter, Delete, Cancel. Each choice closes this popup.
	 * Returns the dialog, already shown.
	 */
	public static Dialog showPopupVideoOption(final Activity activity, final File file) {
		final Dialog dialog = createPopup(activity, R.layout.xml_popup_videooption);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.xml_popupvideooption_txtTitle);
		Button btnPlay = (Button) dialog.findViewById(R.id.xml_popupvideooption_btnPlay);
		Button btnEdit = (Button) dialog.findViewById(R.id.xml_popupvideooption_btnEdit);
		Button btnTwitter = (Button) dialog.findViewById(R.id.xml_popupvideooption_btnTwitter);
		Button btnDelete = (Button) dialog.findViewById(R.id.xml_popupvideooption_btnDelete);
		Button btnCancel = (Button) dialog.findViewById(R.id.xml_popupvideooption_btnCancel);
		txtTitle.setText(FileUtils.getNameWithoutExt(file));
		SetTypeface(activity, txtTitle);
		SetButtonfontTypeface(activity, btnPlay, btnEdit, btnTwitter, btnDelete, btnCancel);

		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(activity, ViewVideoPlayer.class);
				intent.putExtra(CommonVariable.VIDEO_PATH, file.getAbsolutePath());
				activity.startActivity(intent);
			}
		});
		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showPopupEditVideo(activity, file);
			}
		});
		btnTwitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showPopupTwitterUpload(activity, file);
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				final Dialog confirmDialog = showPopupConfirm(activity, CommonVariable.videodelete);
				confirmDialog.findViewById(R.id.xml_popupconfirm_btnOk).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						deleteFileUtil(file.getAbsolutePath());
						if (FragSaved.instance != null) {
							FragSaved.instance.refreshListViewData();
						}
					}
				});
				confirmDialog.show();
			}
		});
		btnCancel.setOnClickListener(dismissListener(dialog));
		dialog.show();
		return dialog;
	}

	/**
	 * Title and description of the video, then TwitterUpload posts it; Cancel stops a running
	 * upload and closes the popup.
	 */
	private static void showPopupTwitterUpload(final Activity activity, final File file) {
		final Dialog dialog = createPopup(activity, R.layout.xml_popup_twitterupload);
		final EditText editTitle = (EditText) dialog.findViewById(R.id.xml_popup_twitterupload_editTitle);
		final EditText editDesc = (EditText) dialog.findViewById(R.id.xml_popup_twitterupload_editDesc);
		final Button btnUpload = (Button) dialog.findViewById(R.id.xml_popup_twitterupload_btnUpload);
		Button btnCancel = (Button) dialog.findViewById(R.id.xml_popup_twitterupload_btnCancel);
		SetTypeface(activity, editTitle, editDesc);
		SetButtonfontTypeface(activity, btnUpload, btnCancel);
		final TwitterUpload[] upload = new TwitterUpload[1];

		btnUpload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = editTitle.getText().toString().trim();
				String description = editDesc.getText().toString().trim();
				if (title.length() <= 0) {
					showPopupValidation(activity, CommonVariable.videoTitle);
				} else if (description.length() <= 0) {
					showPopupValidation(activity, CommonVariable.videoDescription);
				} else if (!isInternetAvailable(activity)) {
					showPopupValidation(activity, CommonVariable.Internet_Connection_Dead);
				} else {
					// TwitterUpload enables them again when cancelled.
					btnUpload.setEnabled(false);
					editTitle.setEnabled(false);
					editDesc.setEnabled(false);
					upload[0] = new TwitterUpload(activity, file, description, dialog);
					upload[0].execute();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (upload[0] != null && upload[0].getStatus() != AsyncTask.Status.FINISHED) {
					upload[0].cancel(true);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * The YouTube download popup: Download checks the link and the connection and starts the
	 * download, kept in downloader; Cancel asks before stopping a running download, else closes.
	 */
	public static void showYoutubeDownloadDialog(final Activity activity) {
		final Dialog dialog = createPopup(activity, R.layout.activity_you_tube_download);
		final EditText editLink = (EditText) dialog.findViewById(R.id.xml_popupdownload_editLink);
		final Button btnDownload = (Button) dialog.findViewById(R.id.xml_popupdownload_btnDownload);
		Button btnCancel = (Button) dialog.findViewById(R.id.xml_popupdownload_btnCancel);
		SetTypeface(activity, editLink);
		SetButtonfontTypeface(activity, btnDownload, btnCancel);

		btnDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = editLink.getText().toString().trim();
				if (url.length() <= 0) {
					showPopupValidation(activity, CommonVariable.YouTubeVideoDownload);
				} else if (!isInternetAvailable(activity)) {
					showPopupValidation(activity, CommonVariable.Internet_Connection_Dead);
				} else {
					// The downloader enables them again when the download fails or is cancelled.
					btnDownload.setEnabled(false);
					editLink.setEnabled(false);
					downloader = new YouTubeDownloader(activity, dialog);
					downloader.execute(url);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (downloader == null) {
					dialog.dismiss();
					return;
				}
				final Dialog confirmDialog = showPopupConfirm(activity, CommonVariable.videoDownloadCancel);
				confirmDialog.findViewById(R.id.xml_popupconfirm_btnOk).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						if (downloader != null) {
							downloader.cancel(true);
							downloader = null;
						}
						showPopupValidation(activity, CommonVariable.downloadCancelled);
					}
				});
				confirmDialog.show();
			}
		});
		dialog.show();
	}

	/**
	 * YouTube login popup asking user name and password; OK fetches the account's token through
	 * GlsAuthorizer and keeps it. Returns the dialog, not shown.
	 */
	public static Dialog showYoutubeLoginDialog(final Activity activity) {
		final Dialog dialog = createPopup(activity, R.layout.xml_popup_youtubelogin);
		final EditText editUserName = (EditText) dialog.findViewById(R.id.xml_popup_youtubelogin_editUserName);
		final EditText editPassword = (EditText) dialog.findViewById(R.id.xml_popup_youtubelogin_editPassword);
		Button btnLogin = (Button) dialog.findViewById(R.id.xml_popup_youtubelogin_btnLogin);
		Button btnCancel = (Button) dialog.findViewById(R.id.xml_popup_youtubelogin_btnCancel);
		SetTypeface(activity, editUserName, editPassword);
		SetButtonfontTypeface(activity, btnLogin, btnCancel);

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = editUserName.getText().toString().trim();
				if (userName.length() <= 0) {
					showPopupValidation(activity, CommonVariable.YouTubePrmoptUserName);
				} else if (editPassword.getText().toString().length() <= 0) {
					showPopupValidation(activity, CommonVariable.YouTubePrmoptUserPass);
				} else {
					Authorizer authorizer = new GlsAuthorizer(activity, "youtube", new String[] { "service_youtube" });
					authorizer.fetchAuthToken(userName, activity, new Authorizer.AuthorizationListener<String>() {

						@Override
						public void onSuccess(String authToken) {
							setStringToSharePrefrence(activity, authToken, CommonVariable.YOUTUBELOGINTOKEN);
							setBooleanToSharePrefrence(activity, true, CommonVariable.YOUTUBELOGIN);
							dialog.dismiss();
							showPopupValidation(activity, CommonVariable.YouTubeLoginSuccess);
						}

						@Override
						public void onError(Exception e) {
							showPopupValidation(activity, CommonVariable.YouTubeLoginUnsuccess);
						}

						@Override
						public void onCanceled() {
						}
					});
				}
			}
		});
		btnCancel.setOnClickListener(dismissListener(dialog));
		return dialog;
	}
}
