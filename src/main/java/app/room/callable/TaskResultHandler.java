/*
 * Main-thread handler that finishes a loader's background task once its result is posted. Only
 * what code 1 is handled. The task must be a LoaderTask, since it is cast without a check. A
 * cancelled or superseded task reports its result through onCanceled. If it is also the loader's
 * cancelling task, the loader rolls back content changes, records the finish time, reports the
 * cancellation and starts any pending task. An abandoned loader discards the result. Otherwise the
 * loader commits content changes, clears its current task and delivers the result. In every branch
 * the latch is counted down, and the status becomes FINISHED on normal exit.
 */
package app.room.callable;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.ModernAsyncTask$Status;

public final class TaskResultHandler extends Handler {

    public TaskResultHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        TaskMessage message = (TaskMessage) msg.obj;
        switch (msg.what) {
            case 1:
                BaseAsyncTask task = message.task;
                Object result = message.params[0];
                // The cancelled flag is checked first, so a cancelled task never delivers a
                // result, even if it is still the loader's current task.
                if (task.cancelled.get()) {
                    LoaderTask loaderTask = (LoaderTask) task;
                    try {
                        AsyncTaskLoader loader = loaderTask.loader;
                        loader.onCanceled(result);
                        // Only the task the loader recorded as cancelling may clear that record
                        // and start the next pending load.
                        if (loader.mCancellingTask == loaderTask) {
                            loader.rollbackContentChanged();
                            loader.mLastLoadCompleteTime = SystemClock.uptimeMillis();
                            loader.mCancellingTask = null;
                            loader.deliverCancellation();
                            loader.executePendingTask();
                        }
                    } finally {
                        loaderTask.loadLatch.countDown();
                    }
                } else {
                    LoaderTask loaderTask = (LoaderTask) task;
                    try {
                        AsyncTaskLoader loader = loaderTask.loader;
                        // A task that is no longer the loader's current one was replaced, so its
                        // result is handled like a cancellation.
                        if (loader.mTask != loaderTask) {
                            loader.onCanceled(result);
                            if (loader.mCancellingTask == loaderTask) {
                                loader.rollbackContentChanged();
                                loader.mLastLoadCompleteTime = SystemClock.uptimeMillis();
                                loader.mCancellingTask = null;
                                loader.deliverCancellation();
                                loader.executePendingTask();
                            }
                        } else if (loader.isAbandoned()) {
                            loader.onCanceled(result);
                        } else {
                            loader.commitContentChanged();
                            loader.mLastLoadCompleteTime = SystemClock.uptimeMillis();
                            // mTask is cleared before deliverResult, so the loader no longer
                            // treats this task as running while the result is delivered.
                            loader.mTask = null;
                            loader.deliverResult(result);
                        }
                    } finally {
                        loaderTask.loadLatch.countDown();
                    }
                }
                // Reached only if no callback threw, since the finally blocks count down the latch
                // but do not catch.
                task.status = ModernAsyncTask$Status.FINISHED;
                break;
        }
    }
}
