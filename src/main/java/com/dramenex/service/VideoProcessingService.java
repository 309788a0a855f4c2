package com.dramenex.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dramenex.common.CommonMethod;
import com.dramenex.common.CommonVariable;
import com.dramenex.common.FileUtils;
import com.dramenex.common.Prefs;
import com.dramenex.model.ModelVideoProcessing;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ShowToast")
public class VideoProcessingService extends Service
{
    /**
     * Static queue that callers fill. The worker thread removes each job after publishing its
     * result. isRunning is true from onStartCommand until the queue is found empty. The list is
     * synchronized, since screens add to it and read it while the worker thread works through it.
     */
    public static List<ModelVideoProcessing> aryLst=Collections.synchronizedList(new ArrayList<ModelVideoProcessing>());
    public static boolean isRunning=false;
    File file;

    @SuppressLint("ShowToast")
    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.stopSelf();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    public void onStart(Intent intent, int startid)
    {
        super.onStart(intent, startid);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Every start command launches a new worker thread.
        isRunning=true;
        thread = new ProcessingThread();
        thread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    ProcessingThread thread;

    private class ProcessingThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            // The previous log is removed once, before processing starts.
            CommonMethod.deleteFileUtil(CommonVariable.DRAMENEX_FOLDER + "/vk.log");
            vk=new LoadJNI();
            // The outer loop checks the queue again, so jobs added during a pass are processed
            // before the service stops.
            while(aryLst.size()>0)
            {
                for(int i=0;i<aryLst.size();i++)
                {
                    Log.i("Resarch","Start"+aryLst.get(i).fileName);
                    ModelVideoProcessing model=aryLst.get(i);
                    try
                    {
                        vk.run(model.ffmpegCommand, workFolder, getApplicationContext());

                    }
                    catch (Throwable e)
                    {
                        Log.e("ffmpeg4android", "vk run exeption.", e);
                        // A run that throws may leave an earlier job's log behind; without a log
                        // the job is read as failed.
                        CommonMethod.deleteFileUtil(CommonVariable.DRAMENEX_FOLDER + "/vk.log");
                    }
                    Log.i("Resarch","Complete Process "+model.fileName);
                    publishResults(model);
                    aryLst.remove(i);
                }
            }
            isRunning=false;
            stopSelf();
            Log.i("Resarch","Compelete All Video Process "+aryLst.size());
        }
    }

    static final String NOTIFICATION = "com.taldadex.dramenex";
    LoadJNI vk;
    final String workFolder = Prefs.getWorkFolder();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            FileUtils.getReturnCodeFromLog(workFolder + "/vk.log");
        }
    };

    private void publishResults(ModelVideoProcessing model)
    {
        // Only the exact text "Transcoding Status: Failed" counts as a failure. The temporary
        // video is deleted in both branches.
        String status=CommonMethod.getReturnCodeFromLog(CommonVariable.DRAMENEX_FOLDER + "/vk.log");
        // Listeners receive the NOTIFICATION action with the INPUT_FILE_NAME and VIDEO_RESULT
        // extras.
        Intent intent = new Intent(NOTIFICATION);
        intent.putExtra("INPUT_FILE_NAME",model.fileName);
        intent.putExtra("VIDEO_RESULT",status);
        if(!status.equals("Transcoding Status: Failed"))
        {
            setBackgroundProcess(model.isEditMode, new File(model.fileName), new File(model.saveFileName));
            CommonMethod.deleteFileUtil(CommonVariable.DRAMENEX_VIDEO_FOLDER + File.separator + "getnoticedtempvideo.mp4");
        }
        else
        {
            CommonMethod.deleteFileUtil(CommonVariable.DRAMENEX_VIDEO_FOLDER + File.separator + "getnoticedtempvideo.mp4");
        }
        sendBroadcast(intent);
    }

    /**
     * In edit mode the output takes the original's base name in the video folder, for example
     * clip.mov becomes clip.mp4, and the original is deleted only once that rename succeeded (a
     * rename onto the original's own name replaces it). Otherwise Untitled.mp4 is deleted only
     * when the input has that name, compared case-insensitively.
     */
    public void setBackgroundProcess(boolean isEditMode, File recordingFile, File saveSdCardFile)
    {
        if (isEditMode)
        {
            String filenameWithoutExt = FileUtils.getNameWithoutExt(recordingFile);
            File newCreateFile = new File(CommonVariable.DRAMENEX_VIDEO_FOLDER + File.separator + filenameWithoutExt + ".mp4");
            if (saveSdCardFile.renameTo(newCreateFile) && !newCreateFile.getAbsolutePath().equalsIgnoreCase(recordingFile.getAbsolutePath()))
                CommonMethod.deleteFileUtil(recordingFile.getAbsolutePath());
        }
        else
        {
            if (recordingFile.getName().equalsIgnoreCase("Untitled.mp4"))
            {
                CommonMethod.deleteFileUtil(CommonVariable.DRAMENEX_VIDEO_FOLDER + File.separator + "Untitled.mp4");
            }
        }
    }
}
