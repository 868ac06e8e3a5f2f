/*
 * Captures the arguments of one CatalogImages.asyncImage call, including the onState callback, so
 * that Compose can replay the call when it restarts the scope. invoke takes the Composer as its
 * first argument, leaves the second one unused and returns Unit after the call.
 */
package app.catalog2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CatalogSyncFunction implements Function2 {
    public final ImageModel model;
    public final String contentDescription;
    public final Modifier modifier;
    /**
     * Passed to asyncImage as given; this class never calls it itself.
     */
    public final Function1 onState;
    public final Alignment alignment;
    public final ContentScale contentScale;
    public final int changed;
    /**
     * Bit mask of the asyncImage parameters left to take their default values, stored together
     * with the changed mask so that every replay sees the same defaults.
     */
    public final int defaults;

    public CatalogSyncFunction(ImageModel model, String contentDescription, Modifier modifier, Function1 onState, Alignment alignment, ContentScale contentScale, int changed, int defaults) {
        this.model = model;
        this.contentDescription = contentDescription;
        this.modifier = modifier;
        this.onState = onState;
        this.alignment = alignment;
        this.contentScale = contentScale;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        // OR-ing 1 into the changed mask marks the call as forced, so the restarted call does not
        // skip. updateChangedFlags then adjusts the changed mask; the defaults mask is passed back as is.
        CatalogImages.asyncImage(this.model, this.contentDescription, this.modifier, this.onState, this.alignment, this.contentScale, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
