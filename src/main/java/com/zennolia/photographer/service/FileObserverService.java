/*
 * IntentService that acts only on ACTION_BEGIN_OBSERVER_FILE; a null intent or any other action
 * returns at once.
 */
package com.zennolia.photographer.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * 文件监听服务
 */

public class FileObserverService extends IntentService {

    public static final String TAG= FileObserverService.class.getSimpleName();

    public FileObserverService() {
        super("FileObserverService");
    }

    public static boolean flag=true;

    /**
     * Callers must set this exact action string on the intent for onHandleIntent to do anything.
     */
    public static final String ACTION_BEGIN_OBSERVER_FILE = "iyd.action.BEGIN_OBSERVER_FILE";

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_BEGIN_OBSERVER_FILE.equals(action)) {
                while (true){

                }
            }
        }
    }
}
