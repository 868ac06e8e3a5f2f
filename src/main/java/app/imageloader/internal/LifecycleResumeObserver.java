/*
 * Lifecycle observer that lets a suspended coroutine continue once its owner reaches the started
 * state.
 */
package app.imageloader.internal;

import androidx.lifecycle.LifecycleOwner;

/** Resumes the stored continuation when the observer callback fires. */
public final class LifecycleResumeObserver implements androidx.lifecycle.DefaultLifecycleObserver {
    public final kotlinx.coroutines.CancellableContinuation continuation;

    public LifecycleResumeObserver(kotlinx.coroutines.CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        // Resumes with Unit; other lifecycle events fall back to DefaultLifecycleObserver's empty
        // defaults.
        this.continuation.resumeWith(kotlin.Unit.INSTANCE);
    }
}
