/*
 * Captures the arguments of one VodComponents.SeriesPanel call and, each time it is invoked with a
 * composer and an Integer, calls SeriesPanel again with the same values, the composer cast to
 * k0.p_2 and a mask from k0.d_2.e0(1).
 */
package app.cache;

import app.model.SeriesInfo;

/**
 * Recomposition callback that re-runs VodComponents.SeriesPanel with the captured arguments.
 */
public final class ComposeCallbackAction implements p9.e_2 {
    public final String name;
    public final SeriesInfo source;
    public final int pageSize;
    public final p9.c_2 onLoad;
    public final p9.h onRetry;
    public final p9.a onClick;
    public final p9.a onDismiss;
    public final boolean isEnabled;
    public final boolean isVisible;
    public final String title;

    /**
     * Parameter and field names differ: title goes to name, rating to pageSize and tracking to
     * title, and SeriesPanel receives name first and title last, so reordering these assignments
     * changes which string lands where.
     */
    public ComposeCallbackAction(String title,
                                SeriesInfo series,
                                int rating,
                                p9.c_2 onSuccess,
                                p9.h onError,
                                p9.a onClick,
                                p9.a onDismiss,
                                boolean enabled,
                                boolean highlighted,
                                String tracking,
                                int intFlags) {
        this.name = title;
        this.source = series;
        this.pageSize = rating;
        this.onLoad = onSuccess;
        this.onRetry = onError;
        this.onClick = onClick;
        this.onDismiss = onDismiss;
        this.isEnabled = enabled;
        this.isVisible = highlighted;
        this.title = tracking;
    }

    /**
     * Both arguments are cast before use, so a composer that is not a k0.p_2 or a change value
     * that is not an Integer fails with ClassCastException.
     */
    public Object invoke(Object composer3, Object changed) {
        k0.p_2 composer = (k0.p_2) composer3;
        ((Integer) changed).getClass();
        int changedMask = k0.d_2.e0(1);
        VodComponents.SeriesPanel(name, source, pageSize, onLoad, onRetry, onClick, onDismiss, isEnabled, isVisible, title, composer, changedMask);
        return b9.p_2.a;
    }
}
