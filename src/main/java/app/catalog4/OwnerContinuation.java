package app.catalog4;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the resume state of pruneEpgWindow.
 */
public final class OwnerContinuation extends ContinuationImpl {
    public Object result;
    public int stateBits;
    public final EpgPruner this$0;

    public OwnerContinuation(EpgPruner pruner, ContinuationImpl completion) {
        super(completion);
        this.this$0 = pruner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call for the state machine
        this.stateBits |= 0x80000000;
        // The placeholder arguments are ignored on resume.
        return this.this$0.pruneEpgWindow(null, null, 0, this);
    }
}
