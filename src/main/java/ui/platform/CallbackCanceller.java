/*
 * Disposable whose cancel removes the held task from the handler of the given
 * CoroutineContextElement by calling removeCallbacks.
 */
package ui.platform;

import concurrent.Disposable;
import concurrent.PendingTask;

public final class CallbackCanceller
 implements Disposable {
    public final CoroutineContextElement view;
    public final PendingTask task;

    public CallbackCanceller(CoroutineContextElement view, PendingTask task) {
        this.view = view;
        this.task = task;
    }

    @Override
    public final void cancel() {
        this.view.handler.removeCallbacks(this.task);
    }
}
