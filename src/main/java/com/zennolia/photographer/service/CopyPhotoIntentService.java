/*
 * Runs queued CopyPhotoTask jobs one at a time on the IntentService worker thread. Producers call
 * addCopyPhotoTask, which enqueues into the shared static queue and starts the service only when
 * no pass is marked running. A pass drains the queue until it is empty or isStopCopyPhoto is set,
 * then starts itself again if tasks arrived late. clearCopyPhotoTask sets the stop flag and
 * empties the queue, and new tasks are then dropped until startCopyPhotoTask or another caller
 * clears the flag.
 */
package com.zennolia.photographer.service;

import android.app.IntentService;
import android.content.Intent;

import com.zennolia.photographer.IYDApp;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CopyPhotoIntentService extends IntentService {

    private static final String TAG = "TestIntentService";

    public static String ACTION_KEY_COPY_PHOTO_TASK = "action_key_copy_photo_task";
    public static volatile boolean isStopCopyPhoto = false;
    public static volatile boolean isRunning = false;

    // 拷贝线程和添加任务的线程同时访问
    public static Queue<CopyPhotoTask> copyPhotoTasks=new ConcurrentLinkedQueue<>();

    public CopyPhotoIntentService() {
        super("CopyPhotoIntentService");
    }

    public CopyPhotoIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // isRunning stays true until this pass ends, so addCopyPhotoTask starts the service only
        // when no pass is active.
        isRunning=true;
        String action = intent.getAction();
        if ("action_run_copy_photo_service".equals(action)) {
            if (copyPhotoTasks!=null&&copyPhotoTasks.size()>0) {
                int i = 0;
                CopyPhotoTask task = copyPhotoTasks.poll();
                while (task != null) {
                    // Checked before every task, so a clear stops the pass after the task in
                    // progress finishes, not during it.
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
        // A task added while this pass was ending is run by a new pass.
        isRunning=false;
        if (!isStopCopyPhoto && !copyPhotoTasks.isEmpty()) {
            startCopyPhotoTask();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning=false;
    }

    public static void clearCopyPhotoTask(){
        isStopCopyPhoto=true;
        copyPhotoTasks.clear();

    }

    public static void addCopyPhotoTask(CopyPhotoTask task){
        // While the stop flag is set the task is discarded, not queued.
        if(isStopCopyPhoto){
            return;
        }
        if(copyPhotoTasks==null)
            copyPhotoTasks = new ConcurrentLinkedQueue<>();
        copyPhotoTasks.add(task);
        if(!isRunning){
            startCopyPhotoTask();
        }

    }

    public static void startCopyPhotoTask(){
        // Resets the stop flag, so calling this after clearCopyPhotoTask lets tasks be accepted
        // again.
        isStopCopyPhoto=false;
        Intent intent = new Intent(IYDApp.getContext(), CopyPhotoIntentService.class);
        intent.setAction("action_run_copy_photo_service");
        IYDApp.getContext().startService(intent);

    }
}
