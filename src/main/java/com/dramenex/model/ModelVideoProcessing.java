/*
 * Holds one video-processing job: command array, input and output names, and edit flag.
 */
package com.dramenex.model;

public class ModelVideoProcessing
{
    public boolean isEditMode=false;
    public String[] ffmpegCommand;
    public String fileName="";
    public String saveFileName="";
}
