/*
 * Moves focus to the first FocusRequester and, only if that request throws, to the second one. It
 * returns true when either request completed without throwing. Every kind runs this same sequence,
 * so the kind does not change the result. Exceptions are captured as kotlin.Result failures and
 * read back as false instead of escaping to the caller.
 */
package app.ui;

import kotlin.Result;
import kotlin.jvm.functions.Function0;

/**
 * Requests focus on the first requester and falls back to the second one;
 * returns whether either request succeeded.
 */
public final class ResultPairCheck implements Function0<Object> {
    public final int kind;
    /**
     * Always tried first; the second requester is left untouched when this request does not throw.
     */
    public final androidx.compose.ui.focus.FocusRequester first;
    public final androidx.compose.ui.focus.FocusRequester second;

    public ResultPairCheck(androidx.compose.ui.focus.FocusRequester first, androidx.compose.ui.focus.FocusRequester second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                Object firstResult;
                // requestFocus reports nothing back here, so success means only that the call
                // returned. firstResult is TRUE in that case, or a Result failure wrapping the
                // thrown error.
                try {
                    first.requestFocus();
                    firstResult = Boolean.TRUE;
                } catch (Throwable error) {
                    firstResult = kotlin.ResultKt.createFailure(error);
                }
                boolean requested;
                // A failure reads as false. Worked cases: if the first request succeeds, the
                // result is true and second is never touched; if the first throws and the second
                // succeeds, it is true; if both throw, it is false.
                if (!(Boolean) (firstResult instanceof Result.Failure ? Boolean.FALSE : firstResult)) {
                    Object secondResult;
                    try {
                        second.requestFocus();
                        secondResult = Boolean.TRUE;
                    } catch (Throwable error) {
                        secondResult = kotlin.ResultKt.createFailure(error);
                    }
                    // Once the first request has failed, the second outcome alone decides the
                    // result.
                    requested = (Boolean) (secondResult instanceof Result.Failure ? Boolean.FALSE : secondResult);
                } else {
                    requested = true;
                }
                return requested;
            }
            case 1: {
                Object firstResult;
                try {
                    first.requestFocus();
                    firstResult = Boolean.TRUE;
                } catch (Throwable error) {
                    firstResult = kotlin.ResultKt.createFailure(error);
                }
                boolean requested;
                if (!(Boolean) (firstResult instanceof Result.Failure ? Boolean.FALSE : firstResult)) {
                    Object secondResult;
                    try {
                        second.requestFocus();
                        secondResult = Boolean.TRUE;
                    } catch (Throwable error) {
                        secondResult = kotlin.ResultKt.createFailure(error);
                    }
                    requested = (Boolean) (secondResult instanceof Result.Failure ? Boolean.FALSE : secondResult);
                } else {
                    requested = true;
                }
                return requested;
            }
            case 2: {
                Object firstResult;
                try {
                    first.requestFocus();
                    firstResult = Boolean.TRUE;
                } catch (Throwable error) {
                    firstResult = kotlin.ResultKt.createFailure(error);
                }
                boolean requested;
                if (!(Boolean) (firstResult instanceof Result.Failure ? Boolean.FALSE : firstResult)) {
                    Object secondResult;
                    try {
                        second.requestFocus();
                        secondResult = Boolean.TRUE;
                    } catch (Throwable error) {
                        secondResult = kotlin.ResultKt.createFailure(error);
                    }
                    requested = (Boolean) (secondResult instanceof Result.Failure ? Boolean.FALSE : secondResult);
                } else {
                    requested = true;
                }
                return requested;
            }
            // Any kind other than 0, 1 or 2 lands here and behaves identically.
            default: {
                Object firstResult;
                try {
                    first.requestFocus();
                    firstResult = Boolean.TRUE;
                } catch (Throwable error) {
                    firstResult = kotlin.ResultKt.createFailure(error);
                }
                boolean requested;
                if (!(Boolean) (firstResult instanceof Result.Failure ? Boolean.FALSE : firstResult)) {
                    Object secondResult;
                    try {
                        second.requestFocus();
                        secondResult = Boolean.TRUE;
                    } catch (Throwable error) {
                        secondResult = kotlin.ResultKt.createFailure(error);
                    }
                    requested = (Boolean) (secondResult instanceof Result.Failure ? Boolean.FALSE : secondResult);
                } else {
                    requested = true;
                }
                return requested;
            }
        }
    }

}
