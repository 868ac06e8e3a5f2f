/*
 * Adds one to a shared Compose MutableIntState on every invoke, whatever mode it was built with,
 * and returns Unit.
 */
package app.cache;

/**
 * Increments the captured counter state by one; both modes do the same.
 */
public final class IncrementCounterAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final androidx.compose.runtime.MutableIntState counter;

    public IncrementCounterAction(androidx.compose.runtime.MutableIntState counter, int mode) {
        this.mode = mode;
        this.counter = counter;
    }

    public Object invoke() {
        switch (mode) {
            case 0: {
                androidx.compose.runtime.MutableIntState is = this.counter;
                // The state is read and then written; at Integer.MAX_VALUE the addition wraps to
                // Integer.MIN_VALUE under Java int arithmetic.
                is.setIntValue(is.getIntValue() + 1);
                break;
            }
            default: {
                androidx.compose.runtime.MutableIntState is = this.counter;
                is.setIntValue(is.getIntValue() + 1);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
