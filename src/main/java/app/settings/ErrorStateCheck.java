package app.settings;

import java.util.List;

import b1.s_2;

import k0.h0;
import k0.y0_2;

import p9.Function0;

/**
 * Tries to move focus, preferring the first state and then the first non-null of the other four,
 * in order.
 */
public final class ErrorStateCheck implements Function0 {

    public final List sources;
    public final y0_2 firstState;
    public final y0_2 secondState;
    public final y0_2 thirdState;
    public final y0_2 fourthState;
    public final y0_2 fifthState;

    public ErrorStateCheck(final List list, final h0 scope, final y0_2 firstState, final y0_2 secondState, final y0_2 thirdState, final y0_2 fourthState, final y0_2 fifthState) {
        this.sources = list;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
    }

    @Override
    public final Object invoke() {
        // An empty source list means nothing can take focus, so the result is false at once.
        if (!this.sources.isEmpty()) {
            s_2 focusRequester = (s_2) this.firstState.getValue();
            if (focusRequester != null) {
                Object result;
                // A throwing request counts as failure rather than propagating, and the next
                // candidate is tried.
                try {
                    focusRequester.b();
                    result = Boolean.TRUE;
                } catch (Throwable error) {
                    result = n1.d_2.p(error);
                }
                if (result instanceof b9.j_2) {
                    result = Boolean.FALSE;
                }
                // Only the fallback is tried after the first fails; the remaining candidates after
                // the chosen one are never tried.
                if (((Boolean) result).booleanValue()) {
                    return Boolean.TRUE;
                }
            }
            s_2 focusRequester2 = (s_2) this.secondState.getValue();
            if (focusRequester2 == null) {
                focusRequester2 = (s_2) this.thirdState.getValue();
            }
            if (focusRequester2 == null) {
                focusRequester2 = (s_2) this.fourthState.getValue();
            }
            if (focusRequester2 == null) {
                focusRequester2 = (s_2) this.fifthState.getValue();
            }
            s_2 focusRequester3 = focusRequester2;
            if (focusRequester3 != null) {
                Object result2;
                try {
                    focusRequester3.b();
                    result2 = Boolean.TRUE;
                } catch (Throwable error) {
                    result2 = n1.d_2.p(error);
                }
                if (result2 instanceof b9.j_2) {
                    result2 = Boolean.FALSE;
                }
                // Returns the fallback's outcome as is: true on success and false on a throw.
                return result2;
            }
        }
        return Boolean.FALSE;
    }
}
