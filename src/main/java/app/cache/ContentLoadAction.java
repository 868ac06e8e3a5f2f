/*
 * Holds a content id, two callbacks and a w0.o_2 value, and on each invoke renders one of two
 * VodComponents functions with them; mode, fixed at construction, picks the function.
 */
package app.cache;

/**
 * Recomposition callback for VodComponents.ContentLoadEntry (mode 0)
 * or VodComponents.ContentLoadPanel (other modes).
 */
public final class ContentLoadAction implements p9.e_2 {
    public final int mode;
    public final String contentId;
    public final p9.c_2 onLoad;
    public final p9.a onError;
    public final w0.o_2 state;

    /**
     * The modifier argument is kept in the field named state and is passed fourth to whichever
     * function mode selects.
     */
    public ContentLoadAction(String contentId,
                            p9.c_2 onLoad,
                            p9.a onError,
                            w0.o_2 modifier,
                            int unused,
                            int mode) {
        this.mode = mode;
        this.contentId = contentId;
        this.onLoad = onLoad;
        this.onError = onError;
        this.state = modifier;
    }

    public Object invoke(Object composer3, Object changed) {
        // Only mode 0 selects ContentLoadEntry; any other value, negative included, falls through
        // to ContentLoadPanel, and both branches pass the same mask from k0.d_2.e0(3073).
        switch (mode) {
            case 0: {
                k0.p_2 composer = (k0.p_2) composer3;
                ((Integer) changed).getClass();
                int changedMask = k0.d_2.e0(3073);
                VodComponents.ContentLoadEntry(contentId, onLoad, onError, state, composer, changedMask);
                break;
            }
            default: {
                k0.p_2 composer = (k0.p_2) composer3;
                ((Integer) changed).getClass();
                int changedMask = k0.d_2.e0(3073);
                VodComponents.ContentLoadPanel(contentId, onLoad, onError, state, composer, changedMask);
                break;
            }
        }
        return b9.p_2.a;
    }
}
