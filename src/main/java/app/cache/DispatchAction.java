/*
 * Keeps two p9.c_2 callbacks and a w0.o_2 value, and renders one categories screen with them each
 * time it is invoked.
 */
package app.cache;

/**
 * Recomposition callback for the movie (mode 0) or series (other modes) categories screen.
 */
public final class DispatchAction implements p9.e_2 {
    public final int mode;
    public final p9.c_2 first;
    public final p9.c_2 second;
    public final w0.o_2 state;

    public DispatchAction(int unused, int mode, p9.c_2 onOpenRowsPager,
                      p9.c_2 onBack, w0.o_2 modifier) {
        this.mode = mode;
        this.first = onOpenRowsPager;
        this.second = onBack;
        this.state = modifier;
    }

    public Object invoke(Object composer3, Object changed) {
        k0.p_2 composer = (k0.p_2) composer3;
        ((Integer) changed).getClass();
        // Mode 0 renders MovieCategoriesScreen and anything else SeriesCategoriesScreen; both take
        // the mask first and the composer second, unlike the VodComponents callbacks, where the
        // composer follows the content arguments.
        switch (mode) {
            case 0:
                ContentBrowseKt.MovieCategoriesScreen(k0.d_2.e0(1), composer, first, second, state);
                break;
            default:
                ContentBrowseKt.SeriesCategoriesScreen(k0.d_2.e0(1), composer, first, second, state);
                break;
        }
        return b9.p_2.a;
    }
}
