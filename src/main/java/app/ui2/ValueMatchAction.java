/*
 * Two small actions selected by kind. Kind 0 reports whether payload is an Integer equal to
 * expected, and gives false for null. Any other kind passes expected to the payload callback and
 * returns Unit.
 */
package app.ui2;

public final class ValueMatchAction implements kotlin.jvm.functions.Function0<Object> {
    public final int kind, expected;
    public final Object payload;
    public ValueMatchAction(int expected, int kind, Object payload) { this.kind=kind; this.expected=expected; this.payload=payload; }
    @Override public Object invoke() {
        switch (kind) {
            case 0: {
                Integer source = (Integer) payload;
                return source!=null && source.intValue()==expected;
            }
            default: {
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) payload;
                callback.invoke(expected);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
