/*
 * Gathers app-wide constants: storage paths under external storage, user-facing prompt and result
 * messages, string keys, date patterns, size constants and link patterns for YouTube addresses.
 * The activity and adapter read these directly, for example the folder path for saved videos and
 * the messages shown through CommonMethod popups.
 */
package com.dramenex.common;

import android.os.Environment;

import java.io.File;

/**
 * Common variable used throughout app is defined here.
 */
public class CommonVariable {

	// Services name ,intent and result code
	public static final String APP_NAME = "Get Noticed";
	/**
	 * Evaluated once when the class is first loaded, so a later change of the external storage
	 * location is not reflected in these paths.
	 */
	public static final String DRAMENEX_FOLDER = Environment.getExternalStorageDirectory() + "/dramenex";
	/**
	 * AdapterFragSaved joins this folder, "/" and a list entry to locate each saved video and its
	 * thumbnail source.
	 */
	public static final String DRAMENEX_VIDEO_FOLDER = DRAMENEX_FOLDER + "/videos";
	/**
	 * Note that IMAGE_DIR_PATH further down uses "Images" with a trailing separator, so these two
	 * constants name different folders.
	 */
	public static final String DRAMENEX_IMAGE_FOLDER = DRAMENEX_FOLDER + "/Image";
	public static final String VIDEO_PATH = "video_path";
	public static final String NOTIFICATION_PROCESS = "com.taldadex.dramenex.PROCESS_SERVICE";
	public final static String SERVICE_RESULT_CODE = "VIDEO_RESULT";
	public static final String SERVICE_RESULT_FILENAME = "INPUT_FILE_NAME";
	public static final String INTENT_SERVICE1 = "com.taldadex.dramenex";
	public static final String IS_TRACKING = "IS_TRACKING";
	// Prompt messege
	public static final String VideoSavingPrompt ="Please enter Video name";
	public static final String videoTitle = "Please provide title for video.";
	public static final String videoDescription = "Please provide description for video.";
	public static final String YouTubeLoginSuccess="You have successfully logged in to YouTube.";
	public static final String YouTubeLoginUnsuccess = "Username or password is incorrect.";
	/**
	 * Shown by YouTubeDownloadActivity when CommonMethod.isInternetAvailable returns false before
	 * any link checks.
	 */
	public static final String Internet_Connection_Dead = "Internet appears to be offline. Please check your internet connection.";
	public static final String Internet_loading_dead = "Internet appears to be offline. Please try again later.";
	public static final String cameraNotFound="Another app is using instance of Camera. Kindly Close that app, to use camera in \"DrameNex\"";
	public static final String YouTubeLogoutSuccess="You have successfully logged out from YouTube.";
	public static final String YouTubePrmoptUserName="Please enter username.";
	public static final String YouTubePrmoptUserPass="Please enter password.";
	public static final String YouTubeLogout="Are you sure you want to logout from YouTube?";
	public static final String cancelVideouploadyoutube="Video uploading cancelled.";
	public static final String YouTubeVideoUploadSuccess = "Video successfully uploaded on YouTube.";
	public static final String YouTubeVideoUploadUnsuccess = "Video was not successfully uploaded on YouTube. Please make sure you have created Channel on the YouTube for uploading the video.";
	public static final String cancelVideouploadFB = "Video uploading cancelled.";
	public static final String FBLoginSuccess = "You have successfully logged in to Facebook.";
	public static final String FBPostVideoSuccess = "Video posted on your wall successfully.";
	public static final String FBPostVideoUnsucess = "Problem while posting video. Please try again later.";
	public static final String FBLoginUnsuccess = "There is some problem while logging in Facebook.";
	public static final String FBLogout = "Are you sure you want to logout from Facebook?";
	public static final String FBLogoutSuccess = "You have successfully logged out from Facebook.";
	public static final String fb_Alreadylogged = "You have already logged in Facebook.";
	public static final String youtube_Alreadylogged = "You have already logged in YouTube.";
	public static final String TwitterLoginSuccess="You have successfully logged in to Twitter.";
	public static final String twitter_Alreadylogged = "You have already logged in Twitter.";
	public static final String TwitterLoginUnSuccess = "There is some problem while logging in Twitter.";
	public static final String TwitterLogout = "Are you sure you want to logout from Twitter?";
	public static final String TwitterLogoutSuccess = "You have successfully logged out from Twitter.";
	public static final String TwitterVideoUploadSuccess = "Video successfully uploaded on Twitter.";
	public static final String TwitterVideoUploadUnsuccess = "Video was not successfully uploaded on Twitter. Please try again later.";
	public static final String ERRTWITTERVIDEOSARESAME="We found you are trying to upload same video for same description. For uploading video change description or upload different video.";
	/**
	 * Same sentence that YouTubeDownloadActivity passes as a literal to its cancel confirmation
	 * dialog.
	 */
	public static final String videoDownloadCancel="Are you sure you want to cancel video downloading?";
	/**
	 * Shown after a confirmed cancel, once the downloader has been cancelled and cleared.
	 */
	public static final String downloadCancelled = "Video downloading cancelled";
	/**
	 * Shown when the trimmed link typed into the download screen is empty.
	 */
	public static final String YouTubeVideoDownload="Please enter video link for downloading video.";
	public static final String videoUploadCancel="Are you sure you want to cancel video uploading?";
	public static final String videoDescriptionTextSize = "The video description must be below 124 characters.";
	public static final String videoNamealreadyexist = "Video name already exists. Please try again.";
	public final static String emailSubject = "Check out Get Noticed";
	public final static String emailDescription = "Check out this great video made on the new Get Noticed Android app, now available on the Google Play Store!";
	public static final String videosavedunsuccess = "There is problem while saving. Please try again.";
	public static final String videodelete = "Are you sure you want to delete video?";
	public static final String MAIL_CANCEL = "Mail cancelled.";
	public static final String MAIL_ERROR = "Error!";
	public static final String MAIL_SAVED_SUCCESS = "Mail saved successfully.";
	public static final String MAIL_SENT_SUCCESS = "Mail sent successfully.";
	public static final String defaultvideoDesctext="Check out this great video made on the new Get Noticed Android app, now available on the Google Play Store!";
	/**
	 * Contains "\n" breaks, so the popup that shows it must allow several lines of text.
	 */
	public static final String  YouTubeVideoDownloadError= "Sorry, We are unable to download video.\n\n - Please check the URL (case sensitive)\n OR\n -Video may be write protected.\n\n Please try again.";
	/**
	 * Ends with File.separator, so callers append only a file name, e.g. IMAGE_DIR_PATH + "a.png".
	 */
	public static final String IMAGE_DIR_PATH = DRAMENEX_FOLDER + File.separator + "Images" + File.separator;
	public static final String INSUFFICIENT_STORAGE = "Insufficient storage";
	public static final String noSdcard="Please insert an external SD Card";
	public static final String FACEBOOKLOGIN="facebooklogin";
	public static final String YOUTUBELOGIN="youtubelogin";
	public static final String TWITTERLASTUPLOADEDVIDEO="TWITTERLASTUPLOADEDVIDEO";
	public static final String YOUTUBEUSERNAME="youtubeusername";
	public static final String YOUTUBEPASSWORD="youtubepassword";
	public static final String YOUTUBELOGINTOKEN="logintoken";
	public static final String PROCESS_VIDEO_MESSAGE = "Your Video is being Processed ...";
	public static final String SAVE_FILE_SAVE_NOT_SUCCESS ="Invalid video format , Delete this video and recapture.";
	public static final String SAVE_FILE_SAVE_SUCCESS ="\"Your video is being edited. You can continue with the app's features while this is processed in the background. It may take a few minutes to complete.\"";
	public static final String PROCESS_VIDEO_MESSAGE_WAIT = "Please Wait, It may take few minute(s).";
	public static final int EXTRACT_FPS_FRAME = 2;
	public static final String TWEET_SHARE_URL = "https://www.twitter.com/share?text=%@";
	public static final String CROP_VIDEO_END_VALIDATION = "Invalid video length.";
	public static final String TEMP_RECORD_FILE_NAME = "Untitled.mp4";
	/**
	 * Paired with DF_ddMMyyyy in AdapterFragSaved: the first pattern is the source layout handed
	 * to converDateFormate for the text of Date.toString, the second the target layout.
	 */
	public static final String DF_SystemDefault="ccc MMM dd hh:mm:ss z yyyy";
	/**
	 * Result has day, month and four-digit year in that order, each part zero-padded to its width,
	 * separated by slashes.
	 */
	public static final String DF_ddMMyyyy = "dd/MM/yyyy";
	public static final String VIDEO_ANOTHER_PROCESS ="The \"Edit\" tool is currently unavailable because one of your saved videos is processing Please return to \"Edit\" once this process is completed.";
	public static final String VALIDATION_FILE_NAME ="Please change file name after play";
	/**
	 * Confirmation text used by the download screen when the device is not on Wi-Fi; OK in that
	 * dialog starts the download.
	 */
	public static final String DOWNLOAD_ON_3G ="Are you sure you would like to download this video over 3G / Mobile data?";
	public static final String SHARE ="isShare";
	public static final String TEMP_FILENAME = "getnoticedtempvideo.mp4";
	public static final int FRMAE_THUMBNAILS_WIDTH = 50;
	public static final int FRMAE_THUMBNAILS_HEIGHT = 50;
	public static final String SKIPINRO ="isSkip";
	public static final String YOUTUBE_DEVID = "YOUR_YOUTUBE_API_KEY";
	public static final String YOUTUBE_CLIENTID = "YOUR_YOUTUBE_CLIENT_ID";

	/**
	 * Patterns are written for String.matches, which must match the whole input, and each one
	 * starts at the host name. For example "youtu.be/abc123" fully matches "youtu.be/([^&]*)" with
	 * group 1 "abc123". The dots and "?" are regex metacharacters, so "." matches any character
	 * and "watch?" makes the "h" optional.
	 */
	public static final String[] arrYouTubeRegex = 
		{
		  "youtube.com/watch?.*v=([^&]*)",
		  "youtube.com/embed/.*v=([^&]*)",
		  "youtube.com/embed/feature=fvwp&NR=1&([^&]*)",
		  "youtube.com/embed/([^&]*)",
		  "youtube.com/embed/.*&([^&]*)",
		  "youtu.be/watch?.*v=([^&]*)",
		  "youtu.be/([^&]*)",
		  "youtu.be/embed/.*v=([^&]*)",
		  "youtu.be/embed/feature=fvwp&NR=1&([^&]*)",
		  "youtu.be/embed/([^&]*)",
		  "youtu.be/embed/.*&([^&]*)"
		};
}
