/*
 * Makes threads named by kind. Kind 0 numbers its threads from a shared counter, and the other
 * kinds give every thread the same fixed name.
 */
package app.room.callable;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final int threadKind;
    public final Object counter;

    public NamedThreadFactory(Object counter, int threadKind) {
        this.threadKind = threadKind;
        this.counter = counter;
    }

    @Override
    public final Thread newThread(Runnable r) {
        return switch (threadKind) {
            // getAndIncrement is atomic, so threads created at the same time get distinct numbers;
            // with the no-argument constructor they are named #1, #2 and so on.
            case 0 -> new Thread(r, "ModernAsyncTask #" + ((AtomicInteger) counter).getAndIncrement());
            case 1 -> new Thread(r, "oss-android-log-thread");
            case 2 -> new Thread(r, "oss-android-multipart-thread");
            // Any kind other than 0, 1 or 2 uses the same name as kind 2.
            default -> new Thread(r, "oss-android-multipart-thread");
        };
    }

    public NamedThreadFactory() {
        this.threadKind = 0;
        this.counter = new AtomicInteger(1);
    }
}
