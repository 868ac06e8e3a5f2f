/*
 * Captures the arguments of one VodComponents.SubmitPanel call and replays them on each invoke,
 * with the composer and a mask built from flags | 1 inserted before the last value, retryCount.
 */
package app.cache;

import app.model.ContentItem;

/**
 * Recomposition callback that re-runs VodComponents.SubmitPanel with the captured arguments.
 */
public final class SubmitAction implements p9.e_2 {
    public final ContentItem repository;
    public final p9.h request;
    public final p9.a onSuccess;
    public final p9.a onError;
    public final b1.s_2 pagingState;
    public final p9.a onCancel;
    public final w0.o_2 state;
    public final int flags;
    public final int retryCount;

    /**
     * Constructor and field names differ: contentItem is kept as repository, onDismiss as request
     * and modifier as state. SubmitPanel receives these seven values in the same positions the
     * constructor takes them.
     */
    public SubmitAction(ContentItem contentItem,
                       p9.h onDismiss,
                       p9.a onSuccess,
                       p9.a onError,
                       b1.s_2 pagingState,
                       p9.a onCancel,
                       w0.o_2 modifier,
                       int intFlags,
                       int retryAttempt) {
        this.repository = contentItem;
        this.request = onDismiss;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.pagingState = pagingState;
        this.onCancel = onCancel;
        this.state = modifier;
        this.flags = intFlags;
        this.retryCount = retryAttempt;
    }

    public Object invoke(Object composer3, Object changed) {
        k0.p_2 composer = (k0.p_2) composer3;
        ((Integer) changed).getClass();
        // flags 2 becomes 3 here; retryCount is passed on without being combined with anything.
        int changedMask = k0.d_2.e0(flags | 1);
        VodComponents.SubmitPanel(repository, request, onSuccess, onError,
                pagingState, onCancel, state, composer, changedMask, retryCount);
        return b9.p_2.a;
    }
}
