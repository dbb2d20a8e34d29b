package com.zennolia.photographer.service;

import android.app.IntentService;
import android.content.Intent;

import com.zennolia.photographer.IYDApp;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Drains the static copyPhotoTasks queue in one worker pass, running tasks one at a time in queue
 * order.
 */
public class CopyPhotoIntentService extends IntentService {

    private static final String TAG = "TestIntentService";

    public static String ACTION_KEY_COPY_PHOTO_TASK = "action_key_copy_photo_task";
    public static boolean isStopCopyPhoto = false;
    public static boolean isRunning = false;

    public static Queue<CopyPhotoTask> copyPhotoTasks=new ArrayDeque<>();

    public CopyPhotoIntentService() {
        super("CopyPhotoIntentService");
    }

    public CopyPhotoIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // isRunning stays true until onDestroy, so addCopyPhotoTask starts the service only when
        // no pass is active.
        isRunning=true;
        String action = intent.getAction();
        if ("action_run_copy_photo_service".equals(action)) {
            if (copyPhotoTasks!=null&&copyPhotoTasks.size()>0) {
                int i = 0;
                CopyPhotoTask task = copyPhotoTasks.poll();
                while (task != null) {
                    // The flag is checked between tasks, so clearCopyPhotoTask stops the pass only
                    // after the current copy finishes.
                    if(isStopCopyPhoto){
                        break;
                    }
                    i++;
                    System.out.println("onHandleIntent :" + i);
                    task.run();
                    task = copyPhotoTasks.poll();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning=false;
    }

    public static void clearCopyPhotoTask(){
        // The flag is set before clearing, so addCopyPhotoTask rejects new tasks until
        // startCopyPhotoTask resets it.
        isStopCopyPhoto=true;
        copyPhotoTasks.clear();

    }

    public static void addCopyPhotoTask(CopyPhotoTask task){
        if(isStopCopyPhoto){
            return;
        }
        if(copyPhotoTasks==null)
            copyPhotoTasks = new ArrayDeque<>();
        copyPhotoTasks.add(task);
        if(!isRunning){
            startCopyPhotoTask();
        }

    }

    public static void startCopyPhotoTask(){
        // Resetting the flag here re-enables queuing after a clear.
        isStopCopyPhoto=false;
        Intent intent = new Intent(IYDApp.getContext(), CopyPhotoIntentService.class);
        intent.setAction("action_run_copy_photo_service");
        IYDApp.getContext().startService(intent);

    }
}
