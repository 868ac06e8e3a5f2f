/*
 * Stores a content item, a content type, four p9.a callbacks, a b1.s_2 value and a w0.o_2 value,
 * and on each invoke passes them back to VodComponents.PlaybackPanel in constructor order.
 */
package app.cache;

import app.model.ContentItem;
import app.model.ContentType;

/**
 * Recomposition callback that re-runs VodComponents.PlaybackPanel with the captured arguments.
 */
public final class PlaybackAction implements p9.e_2 {
    public final int mode;
    public final ContentItem repository;
    public final ContentType request;
    public final p9.a onStart;
    public final p9.a onProgress;
    public final p9.a onEnd;
    public final b1.s_2 player;
    public final p9.a onError;
    public final w0.o_2 state;
    public final int flags;

    public PlaybackAction(ContentItem repository,
                      ContentType request,
                      p9.a onStart,
                      p9.a onProgress,
                      p9.a onEnd,
                      b1.s_2 player,
                      p9.a onError,
                      w0.o_2 state,
                      int mode,
                      int flags) {
        this.mode = mode;
        this.repository = repository;
        this.request = request;
        this.onStart = onStart;
        this.onProgress = onProgress;
        this.onEnd = onEnd;
        this.player = player;
        this.onError = onError;
        this.state = state;
        this.flags = flags;
    }

    public Object invoke(Object composer3, Object changed) {
        k0.p_2 composer = (k0.p_2) composer3;
        ((Integer) changed).getClass();
        // Mode is ORed with 1 before k0.d_2.e0, so the lowest bit is always set: mode 6 becomes 7
        // and mode 7 stays 7. flags goes unchanged as the final argument.
        int changedMask = k0.d_2.e0(mode | 1);
        VodComponents.PlaybackPanel(repository, request, onStart, onProgress, onEnd, player, onError, state, composer, changedMask, flags);
        return b9.p_2.a;
    }
}
