/*
 * Tries to move focus to one of several focus requesters held in compose state and reports whether
 * a request went through. The primary requester in firstState is tried first. If it is absent or
 * its request throws, the first non-null requester among the other four states is tried. Nothing
 * is attempted, and the result is false, when sources is empty.
 */
package app.settings;

import java.util.List;

import androidx.compose.ui.focus.FocusRequester;

import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class ErrorStateCheck implements Function0 {

    public final List sources;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;

    public ErrorStateCheck(final List list, final CoroutineScope scope, final MutableState firstState, final MutableState secondState, final MutableState thirdState, final MutableState fourthState, final MutableState fifthState) {
        this.sources = list;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
    }

    @Override
    public final Object invoke() {
        // sources only gates the attempt; its contents are never read.
        if (!this.sources.isEmpty()) {
            FocusRequester focusRequester = (FocusRequester) this.firstState.getValue();
            if (focusRequester != null) {
                Object result;
                try {
                    focusRequester.requestFocus();
                    result = Boolean.TRUE;
                } catch (Throwable error) {
                    // A throwing requestFocus counts as a failed attempt and does not propagate;
                    // the Failure is turned into false below.
                    result = kotlin.ResultKt.createFailure(error);
                }
                if (result instanceof kotlin.Result.Failure) {
                    result = Boolean.FALSE;
                }
                if (((Boolean) result).booleanValue()) {
                    return Boolean.TRUE;
                }
            }
            // Fallback order is second, third, fourth, fifth; only the first non-null one is
            // tried, even if its request fails.
            FocusRequester focusRequester2 = (FocusRequester) this.secondState.getValue();
            if (focusRequester2 == null) {
                focusRequester2 = (FocusRequester) this.thirdState.getValue();
            }
            if (focusRequester2 == null) {
                focusRequester2 = (FocusRequester) this.fourthState.getValue();
            }
            if (focusRequester2 == null) {
                focusRequester2 = (FocusRequester) this.fifthState.getValue();
            }
            FocusRequester focusRequester3 = focusRequester2;
            if (focusRequester3 != null) {
                Object result2;
                try {
                    focusRequester3.requestFocus();
                    result2 = Boolean.TRUE;
                } catch (Throwable error) {
                    result2 = kotlin.ResultKt.createFailure(error);
                }
                if (result2 instanceof kotlin.Result.Failure) {
                    result2 = Boolean.FALSE;
                }
                // True only when the fallback request returned normally; for example, if
                // secondState is null and thirdState's request throws, the result is false.
                return result2;
            }
        }
        return Boolean.FALSE;
    }
}
