package app.imageloader.internal;

import androidx.lifecycle.t_2;

/** Resumes the stored continuation when the observer callback fires. */
public final class LifecycleResumeObserver implements androidx.lifecycle.e_2 {
    /**
     * Resumed exactly once per callback with b9.p_2.a.
     */
    public final z9.k_2 continuation;

    public LifecycleResumeObserver(z9.k_2 continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void k(t_2 owner) {
        this.continuation.resumeWith(b9.p_2.a);
    }
}
