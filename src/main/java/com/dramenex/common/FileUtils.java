package com.dramenex.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * File helpers for the ffmpeg runs: the status of a run read from its log, and file names.
 */
public class FileUtils {

	private static final String STATUS_FAILED = "Transcoding Status: Failed";
	private static final String STATUS_FINISHED_OK = "Transcoding Status: Finished OK";

	/**
	 * Reads the log of an ffmpeg run (LoadJNI writes ffmpeg's console output to workFolder/vk.log).
	 * ffmpeg ends a successful run with its summary line, the one holding "muxing overhead"; a
	 * failed run ends with "Conversion failed!" or another error instead, also after a summary
	 * line when writing the output failed. So the run finished OK only when that line is there
	 * and "Conversion failed!" is not; a missing or unreadable log is a failure too.
	 */
	public static String getReturnCodeFromLog(String logPath) {
		BufferedReader reader = null;
		boolean summary = false;
		try {
			reader = new BufferedReader(new FileReader(logPath));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.contains("Conversion failed!")) {
					return STATUS_FAILED;
				}
				if (line.contains("muxing overhead")) {
					summary = true;
				}
			}
			if (summary) {
				return STATUS_FINISHED_OK;
			}
		} catch (IOException e) {
			// missing or unreadable log
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return STATUS_FAILED;
	}

	/**
	 * The file's name before its last dot, e.g. "clip.v2.mp4" gives "clip.v2". A name without a
	 * dot is returned whole.
	 */
	public static String getNameWithoutExt(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}
}
