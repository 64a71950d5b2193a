/*
 * compress numbers each request from a shared counter and runs the work on the shared AsyncTask
 * pool. It posts the outcome back through a main-looper Handler. The success callback is chosen
 * only when a non-empty file exists at the returned path. A task cannot be cancelled, and the
 * listener stays referenced until its result is posted.
 */
package com.dravaria.bizz.helper;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Compresses an image off the main thread with {@link ImageProcessor} and reports the result on
 * the main thread. Each call gets its own task id, so a caller compressing several images can tell
 * the results apart.
 */
public class AsyncImageCompressor {

    /**
     * Shared across all callers. incrementAndGet keeps ids unique across threads, with 1 as the
     * first id; after Integer.MAX_VALUE calls, the ids wrap to negative values.
     */
    private static final AtomicInteger sLastTaskId = new AtomicInteger();

    private AsyncImageCompressor() {
    }

    /**
     * Starts compressing the image. The listener is always called later on the main thread, never
     * from within this call, so the caller can store the returned id first.
     *
     * @param imagePath path of the image to compress
     * @param listener  told when the compressed copy is written, or when it could not be
     * @return the id of this compression task
     */
    public static int compress(String imagePath, ImageCompressionListener listener) {
        final int taskId = sLastTaskId.incrementAndGet();
        // Bound to the main looper, so it can be made on any thread while the callbacks still run
        // on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // THREAD_POOL_EXECUTOR runs tasks in parallel, unlike AsyncTask's default serial executor,
        // so several compressions can run at once.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // Starts empty, so when an exception is thrown, the check below treats the task as
            // failed.
            String compressedPath = "";
            try {
                // The copy is written next to the original, under a name unique to this task.
                compressedPath = new ImageProcessor().compressImage(imagePath,
                        "compressed_" + System.currentTimeMillis() + "_" + taskId);
            } catch (Exception exception) {
                // The exception is logged and not rethrown; the caller learns of it only through
                // onCompressionFailed.
                Logger.logError(exception);
            }
            final String result = compressedPath;
            mainHandler.post(() -> {
                // File.length returns 0 for a missing file. A null path, an empty path, a path to
                // a file that was never written, and a zero-byte file all end in the failure
                // callback.
                if (result != null && !result.isEmpty() && new File(result).length() > 0) {
                    listener.onCompressed(taskId, result);
                } else {
                    listener.onCompressionFailed(taskId);
                }
            });
        });
        return taskId;
    }

    /**
     * Receives the outcome of {@link #compress(String, ImageCompressionListener)} on the main
     * thread.
     */
    public interface ImageCompressionListener {

        /**
         * @param taskId         id returned by compress
         * @param compressedPath path of the compressed JPEG
         */
        void onCompressed(int taskId, @NonNull String compressedPath);

        /**
         * @param taskId id returned by compress
         */
        void onCompressionFailed(int taskId);
    }
}
