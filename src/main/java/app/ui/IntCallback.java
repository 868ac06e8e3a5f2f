/*
 * Hands an int to k on the stored IntrinsicSize object. For variant 0 that int comes from the
 * packed field a of a q2.l_2 argument; for any other variant it is the argument unboxed from
 * Integer.
 */
package app.ui;

public final class IntCallback implements p9.c_2 {
    public final k0.c1_2 IntrinsicSize;
    public final int invoke;

    public IntCallback(k0.c1_2 intState, int variant) {
        this.invoke = variant;
        this.IntrinsicSize = intState;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.invoke) {
            case 0:
                // upper 32 bits of the packed value
                this.IntrinsicSize.k((int) (((q2.l_2) value).a >> 32));
                break;
            default:
                // A null argument makes the unboxing throw NullPointerException before k is
                // reached.
                this.IntrinsicSize.k((Integer) value);
                break;
        }
        return b9.p_2.a;
    }
}
