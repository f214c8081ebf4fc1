/*
 * Base for background tasks that keep a status, a cancelled flag and an invoked flag, and wrap
 * their worker callable in a kind 0 TaskFuture. When that future finishes, TaskFuture.done calls
 * postResult unless taskInvoked is set. postResult hands the result to one TaskResultHandler on
 * the main looper, which every task shares.
 */
package app.room.callable;

import android.os.Looper;

import androidx.loader.content.ModernAsyncTask$Status;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

// Minimal async task: runs its worker on a background thread and posts the result to the main looper.
public abstract class BaseAsyncTask {

    public static TaskResultHandler mainHandler;
    /**
     * Pool settings: 5 core threads, up to 128 threads, idle extras kept 1 second, and a queue
     * that holds 10 tasks before more threads start.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
        5, 128, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue(10), new NamedThreadFactory()
    );
    /**
     * Starts as PENDING; TaskResultHandler sets it to FINISHED after it handles the posted result.
     */
    public volatile ModernAsyncTask$Status status;
    public final AtomicBoolean cancelled;
    public final AtomicBoolean taskInvoked;
    public final DaoCallable worker;
    public final TaskFuture future;

    public BaseAsyncTask() {
        this.status = ModernAsyncTask$Status.PENDING;
        this.cancelled = new AtomicBoolean();
        this.taskInvoked = new AtomicBoolean();
        this.worker = new DaoCallable(this);
        this.future = new TaskFuture(this, worker, 0);
    }

    public final void postResult(Object result) {
        TaskResultHandler handler;
        // The class lock makes sure concurrent first posts create only one shared handler.
        synchronized (BaseAsyncTask.class) {
            if (mainHandler == null) {
                mainHandler = new TaskResultHandler(Looper.getMainLooper());
            }

            handler = mainHandler;
        }

        // What code 1 is the only case TaskResultHandler handles.
        handler.obtainMessage(1, new TaskMessage(this, result)).sendToTarget();
    }

}
