/*
 * Writes Boolean.FALSE into a shared Compose MutableState on each invoke and returns Unit, so
 * repeated calls leave it false.
 */
package app.cache;

/**
 * Sets the captured flag state to false; both modes do the same.
 */
public final class ResetFlagAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    /**
     * flag is a raw MutableState, so nothing here checks that it held a Boolean before FALSE is
     * written.
     */
    public final androidx.compose.runtime.MutableState flag;

    public ResetFlagAction(androidx.compose.runtime.MutableState flag, int mode) {
        this.mode = mode;
        this.flag = flag;
    }

    public Object invoke() {
        switch (mode) {
            case 0:
                flag.setValue(Boolean.FALSE);
                break;
            default:
                flag.setValue(Boolean.FALSE);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
