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
    public final w0.o_2 state;

    public DispatchConsumer(
        ContentItem session,
        Function0 callback,
        w0.o_2 state,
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
        int kind = this.kind;
        k0.p_2 p = (k0.p_2) o0;
        ((Integer) o1).getClass();
        switch (kind) {
            case 0: {
                int flags = k0.d_2.e0(1);
                PosterCardKt.showPosterCard(session, callback, state, p, flags);
                break;
            }
            default: {
                int flags = k0.d_2.e0(1);
                UiComponentsKt.showWidePosterCard(session, callback, state, p, flags);
                break;
            }
        }
        return Unit.INSTANCE;
    }

}
