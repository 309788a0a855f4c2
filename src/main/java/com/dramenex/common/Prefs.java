package com.dramenex.common;

/**
 * Settings of the ffmpeg runs.
 */
public class Prefs {

	/**
	 * Folder that LoadJNI works in and writes vk.log to. VideoProcessingService reads
	 * DRAMENEX_FOLDER + "/vk.log" afterwards, so it is that folder.
	 */
	public static String getWorkFolder() {
		return CommonVariable.DRAMENEX_FOLDER;
	}
}
