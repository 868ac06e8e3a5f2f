package app.ui2;

/**
 * Kind 0 tests whether an Integer payload equals expected; any other kind passes expected to a
 * callback.
 */
public final class ValueMatchAction implements p9.a {
    public final int kind, expected;
    public final Object payload;
    public ValueMatchAction(int expected, int kind, Object payload) { this.kind=kind; this.expected=expected; this.payload=payload; }
    @Override public Object invoke() {
        switch (kind) {
            case 0: {
                Integer source = (Integer) payload;
                // A null payload never matches.
                return source!=null && source.intValue()==expected;
            }
            default: {
                p9.c_2 callback = (p9.c_2) payload;
                callback.invoke(expected);
                return b9.p_2.a;
            }
        }
    }
}
