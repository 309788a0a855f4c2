/*
 * Plain data holder for one video job: edit flag, file names, command array.
 */
package com.taldadex.dramenex.model;

public class ModelVideoProcessing {	
	
	public boolean isEditMode = false;	
	public String fileName ="";
	public String saveFileName ="";
	public String ffmpegCommand[];

}
