package app.imageloader.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Shared helpers for image requests: whether a hardware bitmap may be used, and resolving a
 * resource ID to a drawable.
 */
public abstract class RequestUtils {
    public static final m7.c_2 DEFAULT_OPTIONS = new m7.c_2();

    /**
     * Mode ordinal 0 never allows hardware bitmaps and 1 always does; 2 allows them only when
     * options.A.a is null and options.v is an n7.c_2. Any other ordinal throws.
     */
    public static final boolean canUseHardwareBitmap(m7.i_2 options) {
        switch (options.e.ordinal()) {
            case 0:
                return false;
            case 1:
                return true;
            case 2:
                if (options.A.a == null && (options.v instanceof n7.c_2)) {
                    return true;
                }
                return false;
            default:
                throw new a2.e_2(0);
        }
    }

    public static final Drawable resolveDrawable(m7.i_2 options, Integer resId) {
        // A null ID or an ID of 0 means no drawable and returns null instead of failing.
        if (resId == null || resId.intValue() == 0) {
            return null;
        }
        Context context = options.a;
        int id = resId.intValue();
        Drawable drawable = c9.p_2.D(context, id);
        // Any other ID that does not resolve is treated as a caller error and throws, with the ID
        // in the message.
        if (drawable == null) throw new IllegalStateException(a4.f_2.h(id, "Invalid resource ID: ").toString());
        return drawable;
    }
}
