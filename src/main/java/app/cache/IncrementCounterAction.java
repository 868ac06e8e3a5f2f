package app.cache;

/**
 * Increments the captured counter state by one; both modes do the same.
 */
public final class IncrementCounterAction implements p9.a {
    public final int mode;
    public final k0.c1_2 counter;

    public IncrementCounterAction(k0.c1_2 counter, int mode) {
        this.mode = mode;
        this.counter = counter;
    }

    /**
     * Reads then writes the counter, so two increments racing between j and k can lose one.
     */
    public Object invoke() {
        switch (mode) {
            case 0: {
                k0.c1_2 is = this.counter;
                is.k(is.j() + 1);
                break;
            }
            default: {
                k0.c1_2 is = this.counter;
                is.k(is.j() + 1);
                break;
            }
        }
        return b9.p_2.a;
    }
}
