/*
 * Focus request wrapped as a no-argument action that reports whether the request went through.
 * invoke calls requestFocus on the stored FocusRequester and returns TRUE when it returns normally
 * and FALSE when it throws anything. Every branch except 2 runs the same try, wrap the failure,
 * replace it with FALSE sequence. Branch 2 also returns FALSE without calling anything when the
 * requester is null. Both constructors store only the requester and the variant.
 */
package app.ui;

public final class TryAction implements kotlin.jvm.functions.Function0 {
    public final androidx.compose.ui.focus.FocusRequester action;
    /**
     * write selects the branch in invoke; values 0 to 7 have their own cases, and any other value
     * takes the default, which behaves like 0.
     */
    public final int write;

    public TryAction(androidx.compose.ui.focus.FocusRequester focusRequester, int variant) {
        this.write = variant;
        this.action = focusRequester;
    }

    public TryAction(androidx.compose.animation.AnimatedVisibilityScope source, androidx.compose.ui.focus.FocusRequester focusRequester, int variant) {
        this.write = variant;
        this.action = focusRequester;
    }

    // Runs the request and reports whether it completed without throwing.
    @Override
    public final Object invoke() {
        // Every requestFocus call sits in a try that catches Throwable, so errors as well as
        // exceptions end as FALSE instead of leaving this method.
        switch (this.write) {
            case 0: {
                Object result;
                try {
                    // A null action here throws NullPointerException inside the try, so it is
                    // caught and reported as FALSE rather than propagating.
                    this.action.requestFocus();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    // The caught throwable is passed to n1.d_2.p; a kotlin.Result.Failure result becomes FALSE
                    // below.
                    result = kotlin.ResultKt.createFailure(e);
                }
                // After this check the result is always Boolean.TRUE or Boolean.FALSE, so the cast
                // below cannot fail.
                if (result instanceof kotlin.Result.Failure) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
            case 1: {
                Object result;
                try {
                    // Same steps as case 0, and cases 3 to 7 repeat them too, so a change to how
                    // failures are reported must be made in each of these branches.
                    this.action.requestFocus();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = kotlin.ResultKt.createFailure(e);
                }
                if (result instanceof kotlin.Result.Failure) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
            case 2: {
                // This is the only branch that tests for null first. A null requester yields FALSE
                // without entering the try; a non-null one takes the same catch-all path as the
                // other branches.
                androidx.compose.ui.focus.FocusRequester focusRequester = this.action;
                boolean succeeded;
                if (focusRequester != null) {
                    Object result;
                    try {
                        focusRequester.requestFocus();
                        result = kotlin.Unit.INSTANCE;
                    } catch (Throwable e) {
                        result = kotlin.ResultKt.createFailure(e);
                    }
                    // The success result here is kotlin.Unit.INSTANCE rather than TRUE, so success is decided
                    // by whether the result is a kotlin.Result.Failure.
                    succeeded = !(result instanceof kotlin.Result.Failure);
                } else {
                    succeeded = false;
                }
                // Boolean.valueOf returns the shared TRUE or FALSE constant, the same objects the
                // other branches return.
                return Boolean.valueOf(succeeded);
            }
            case 3: {
                Object result;
                try {
                    this.action.requestFocus();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = kotlin.ResultKt.createFailure(e);
                }
                if (result instanceof kotlin.Result.Failure) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
            case 4: {
                Object result;
                try {
                    this.action.requestFocus();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = kotlin.ResultKt.createFailure(e);
                }
                if (result instanceof kotlin.Result.Failure) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
            case 5: {
                Object result;
                try {
                    this.action.requestFocus();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = kotlin.ResultKt.createFailure(e);
                }
                if (result instanceof kotlin.Result.Failure) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
            case 6: {
                Object result;
                try {
                    this.action.requestFocus();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = kotlin.ResultKt.createFailure(e);
                }
                if (result instanceof kotlin.Result.Failure) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
            case 7: {
                Object result;
                try {
                    this.action.requestFocus();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = kotlin.ResultKt.createFailure(e);
                }
                if (result instanceof kotlin.Result.Failure) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
            // The default covers negatives and values above 7, such as 8 or -1, with the same
            // sequence as case 0.
            default: {
                Object result;
                try {
                    this.action.requestFocus();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = kotlin.ResultKt.createFailure(e);
                }
                if (result instanceof kotlin.Result.Failure) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
        }
    }
}
