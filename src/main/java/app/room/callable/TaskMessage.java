/*
 * Pairs a task with the values posted for it; params[0] is the result.
 */
package app.room.callable;

public final class TaskMessage {
    public final BaseAsyncTask task;
    public final Object[] params;

    public TaskMessage(BaseAsyncTask task, Object... params) {
        this.task = task;
        this.params = params;
    }
}
