/*
 * Adapts a two-argument call into a poster card for kind 0 or a wide poster card for any other
 * kind. The captured item, click callback and modifier are passed along with the Composer it
 * receives. invoke always returns Unit.
 */
package app.ui;

import app.model.ContentItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Composable content that shows a poster card (kind 0) or a wide poster card.
 */
public final class DispatchConsumer implements Function2<Object, Object, Object> {
    public final int kind;
    public final ContentItem session;
    public final Function0 callback;
    public final androidx.compose.ui.Modifier state;

    public DispatchConsumer(
        ContentItem session,
        Function0 callback,
        androidx.compose.ui.Modifier state,
        int complete,
        int kind
    ) {
        this.kind = kind;
        this.session = session;
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Object invoke(Object o0, Object o1) {
        // The kind is read once. The second argument must be an Integer, so a null value fails
        // with NullPointerException and another type fails with ClassCastException.
        int kind = this.kind;
        androidx.compose.runtime.Composer p = (androidx.compose.runtime.Composer) o0;
        ((Integer) o1).getClass();
        switch (kind) {
            case 0: {
                // Both branches pass the same updateChangedFlags(1) value; only showPosterCard
                // also takes a trailing 0.
                int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                PosterCardsKt.showPosterCard(session, callback, state, p, flags, 0);
                break;
            }
            default: {
                int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
                UiComponentsKt.showWidePosterCard(session, callback, state, p, flags);
                break;
            }
        }
        return Unit.INSTANCE;
    }

}
