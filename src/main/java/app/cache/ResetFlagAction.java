package app.cache;

/**
 * Sets the captured flag state to false; both modes do the same.
 */
public final class ResetFlagAction implements p9.a {
    public final int mode;
    public final k0.y0_2 flag;

    public ResetFlagAction(k0.y0_2 flag, int mode) {
        this.mode = mode;
        this.flag = flag;
    }

    /**
     * Always writes FALSE; the mode value never changes the result.
     */
    public Object invoke() {
        switch (mode) {
            case 0:
                flag.setValue(Boolean.FALSE);
                break;
            default:
                flag.setValue(Boolean.FALSE);
                break;
        }
        return b9.p_2.a;
    }
}
