/*
 * Process-wide holder of two thread pools, one behind addUploadTask and one behind
 * addUploadTaskSubmit. Each pool is created on first use and resized whenever a call brings
 * another thread count. Both adding methods are synchronized and are the only callers of
 * poolOfSize.
 */
package thirdsource.upload;

import com.zennolia.photographer.service.UploadPhotoTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 上传任务队列：照片与视频各一个线程池，线程数由调用方给出
 */
public class OssAutoUploadWork {

    /**
     * 读卡器重新插入后继续上次的上传
     */
    public static boolean IS_CONTINUE_UPLOAD = false;

    private static OssAutoUploadWork instance;
    private ThreadPoolExecutor mUploadPool;
    private ThreadPoolExecutor mSubmitPool;

    private OssAutoUploadWork() {
    }

    public static synchronized OssAutoUploadWork getInstance() {
        if (instance == null) {
            instance = new OssAutoUploadWork();
        }
        return instance;
    }

    public synchronized void addUploadTask(UploadPhotoTask task, int threadNumber) {
        mUploadPool = poolOfSize(mUploadPool, threadNumber);
        mUploadPool.execute(task);
    }

    public synchronized void addUploadTaskSubmit(UploadPhotoTask task, int threadNumber) {
        mSubmitPool = poolOfSize(mSubmitPool, threadNumber);
        mSubmitPool.execute(task);
    }

    private static ThreadPoolExecutor poolOfSize(ThreadPoolExecutor pool, int threadNumber) {
        // A thread count of 0 or below still gives one thread.
        int size = Math.max(1, threadNumber);
        if (pool == null) {
            // Core equals maximum and the queue is unbounded, so extra tasks wait rather than add
            // threads.
            return new ThreadPoolExecutor(size, size, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        // Core may never exceed maximum, so growing raises the maximum first and shrinking lowers
        // the core first; e.g. from 4 to 2, core 2 then max 2.
        if (size > pool.getMaximumPoolSize()) {
            pool.setMaximumPoolSize(size);
            pool.setCorePoolSize(size);
        } else if (size < pool.getCorePoolSize()) {
            pool.setCorePoolSize(size);
            pool.setMaximumPoolSize(size);
        }
        return pool;
    }
}
