/*
 * Task that runs an AsyncTaskLoader's load; run clears dispatched and asks the loader to start its
 * pending task.
 */
package app.room.callable;

import androidx.loader.content.AsyncTaskLoader;

import java.util.concurrent.CountDownLatch;

// Background task that runs the load of an AsyncTaskLoader.
public final class LoaderTask extends BaseAsyncTask implements Runnable {
    /**
     * TaskResultHandler counts this down once the result is delivered or cancelled, even if a
     * callback throws.
     */
    public final CountDownLatch loadLatch = new CountDownLatch(1);
    public final AsyncTaskLoader loader;
    public boolean dispatched;

    public LoaderTask(AsyncTaskLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        this.dispatched = false;
        this.loader.executePendingTask();
    }
}
