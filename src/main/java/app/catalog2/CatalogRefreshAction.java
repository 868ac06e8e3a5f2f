/*
 * Holds every argument of one CatalogImages.imageContent call so Compose can run that call again
 * when its scope recomposes. invoke casts its first argument to the Composer, ignores the second,
 * and returns Unit.
 */
package app.catalog2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CatalogRefreshAction implements Function2 {
    public final Modifier modifier;
    public final ImageState state;
    public final String contentDescription;
    public final Alignment alignment;
    public final ContentScale contentScale;
    public final int changed;

    public CatalogRefreshAction(Modifier modifier, ImageState state, String contentDescription, Alignment alignment, ContentScale contentScale, int changed) {
        this.modifier = modifier;
        this.state = state;
        this.contentDescription = contentDescription;
        this.alignment = alignment;
        this.contentScale = contentScale;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        // Bit 0 of the changed mask is set so the re-run call does not skip, and
        // updateChangedFlags adapts the stored mask before it is handed on.
        CatalogImages.imageContent(this.modifier, this.state, this.contentDescription, this.alignment, this.contentScale, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
