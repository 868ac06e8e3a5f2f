package app.ui;

/**
 * Calls b() on the stored object and turns the outcome into a Boolean, depending on variant.
 */
public final class TryAction implements p9.a {
    public final b1.s_2 action;
    public final int write;

    public TryAction(b1.s_2 focusRequester, int variant) {
        this.write = variant;
        this.action = focusRequester;
    }

    /**
     * The source argument is not stored; only focusRequester and variant are kept.
     */
    public TryAction(p.t_2 source, b1.s_2 focusRequester, int variant) {
        this.write = variant;
        this.action = focusRequester;
    }

    // Runs the request and reports whether it completed without throwing.
    @Override
    public final Object invoke() {
        switch (this.write) {
            case 0: {
                Object result;
                try {
                    this.action.b();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    // The caught throwable is passed to n1.d_2.p; a b9.j_2 result becomes FALSE
                    // below.
                    result = n1.d_2.p(e);
                }
                if (result instanceof b9.j_2) {
                    result = Boolean.FALSE;
                }
                // Anything else that reaches this cast must be Boolean, or it throws
                // ClassCastException.
                return (Boolean) result;
            }
            case 1: {
                Object result;
                try {
                    this.action.b();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = n1.d_2.p(e);
                }
                if (result instanceof b9.j_2) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
            // Only this variant checks for null. The other variants call b() directly and throw
            // NullPointerException if it is null.
            case 2: {
                b1.s_2 focusRequester = this.action;
                boolean succeeded;
                if (focusRequester != null) {
                    Object result;
                    try {
                        focusRequester.b();
                        result = b9.p_2.a;
                    } catch (Throwable e) {
                        result = n1.d_2.p(e);
                    }
                    // The success result here is b9.p_2.a rather than TRUE, so success is decided
                    // by whether the result is a b9.j_2.
                    succeeded = !(result instanceof b9.j_2);
                } else {
                    // A missing focusRequester counts as failure and b() is not called.
                    succeeded = false;
                }
                return Boolean.valueOf(succeeded);
            }
            // Variants 3 to 7 and the default branch repeat the same steps as variants 0 and 1.
            case 3: {
                Object result;
                try {
                    this.action.b();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = n1.d_2.p(e);
                }
                if (result instanceof b9.j_2) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
            case 4: {
                Object result;
                try {
                    this.action.b();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = n1.d_2.p(e);
                }
                if (result instanceof b9.j_2) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
            case 5: {
                Object result;
                try {
                    this.action.b();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = n1.d_2.p(e);
                }
                if (result instanceof b9.j_2) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
            case 6: {
                Object result;
                try {
                    this.action.b();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = n1.d_2.p(e);
                }
                if (result instanceof b9.j_2) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
            case 7: {
                Object result;
                try {
                    this.action.b();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = n1.d_2.p(e);
                }
                if (result instanceof b9.j_2) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
            default: {
                Object result;
                try {
                    this.action.b();
                    result = Boolean.TRUE;
                } catch (Throwable e) {
                    result = n1.d_2.p(e);
                }
                if (result instanceof b9.j_2) {
                    result = Boolean.FALSE;
                }
                return (Boolean) result;
            }
        }
    }
}
