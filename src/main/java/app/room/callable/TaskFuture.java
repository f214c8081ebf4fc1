/*
 * FutureTask whose completion hook sends the outcome to its owner, chosen by kind. Kind 0 treats
 * the owner as a BaseAsyncTask and posts the result, or null on cancellation, through postResult
 * unless taskInvoked is set. A failure inside the callable is rethrown as a RuntimeException.
 * Every other kind treats the owner as a LottieTask and gives it a LottieResult holding either the
 * value or the exception. For those kinds a cancelled future delivers nothing.
 */
package app.room.callable;

import android.util.Log;

import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieTask;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class TaskFuture extends FutureTask {

    public final Object owner;

    public final int kind;

    public TaskFuture(Object owner, Callable callable, int kind) {
        super(callable);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void done() {
        switch (kind) {
            case 0:
                try {
                    // done runs only after completion, so get returns at once or throws the stored
                    // outcome.
                    Object result = this.get();
                    BaseAsyncTask task = (BaseAsyncTask) owner;
                    if (!task.taskInvoked.get()) {
                        task.postResult(result);
                    }
                } catch (InterruptedException e) {
                    Log.w("AsyncTask", e);
                } catch (ExecutionException e) {
                    // The callable's own exception is unwrapped and rethrown as the cause, so the
                    // failure is not posted.
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    // A cancelled future's get throws, so the task receives null as its result.
                    BaseAsyncTask task = (BaseAsyncTask) owner;
                    if (!task.taskInvoked.get()) {
                        task.postResult(null);
                    }
                } catch (Throwable e) {
                    throw new RuntimeException("An error occurred while executing doInBackground()", e);
                }
                return;

            default:
                // Cancellation is checked first because get would throw CancellationException,
                // which the catch below does not handle.
                if (!this.isCancelled()) {
                    try {
                        LottieTask task = (LottieTask) owner;
                        LottieResult result = (LottieResult) this.get();
                        task.setResult(result);
                    } catch (InterruptedException | ExecutionException e) {
                        LottieTask task = (LottieTask) owner;
                        LottieResult result = new LottieResult(e);
                        task.setResult(result);
                    }
                }
        }
    }
}
