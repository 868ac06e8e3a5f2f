/*
 * Static helpers for image requests: one decides by the request's precision ordinal, the other
 * turns an optional drawable resource ID into a Drawable.
 */
package app.imageloader.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class RequestUtils {
    public static final coil.request.DefaultRequestOptions DEFAULT_OPTIONS = new coil.request.DefaultRequestOptions();

    public static final boolean canUseHardwareBitmap(coil.request.ImageRequest options) {
        // Ordinal 0 gives false and 1 gives true; 2 gives true only when no size resolver was set
        // explicitly and the effective one is a DisplaySizeResolver; any other ordinal throws.
        switch (options.getPrecision().ordinal()) {
            case 0:
                return false;
            case 1:
                return true;
            case 2:
                if (options.getDefined().getSizeResolver() == null && (options.getSizeResolver() instanceof coil.size.DisplaySizeResolver)) {
                    return true;
                }
                return false;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }

    public static final Drawable resolveDrawable(coil.request.ImageRequest options, Integer resId) {
        // 0 is never a valid Android resource ID, so it is treated like null.
        if (resId == null || resId.intValue() == 0) {
            return null;
        }
        Context context = options.getContext();
        int id = resId.intValue();
        Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, id);
        if (drawable == null) throw new IllegalStateException("Invalid resource ID: " + id);
        return drawable;
    }
}
