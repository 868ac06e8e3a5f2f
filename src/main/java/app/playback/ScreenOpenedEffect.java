/*
 * Runs one of two small coroutine bodies, chosen by kind, over the same y0_2 holder. Kind 0 logs a
 * player_screen_opened event that carries the holder's value as channelId. Kind 1 writes false
 * into the holder. create rebuilds the same kind, and invoke runs the body at once and returns
 * Unit.
 */
package app.playback;

import android.util.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app.logging.AnalyticsLogger;
import app.search.SearchScreenKt;
import k0.y0_2;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import n1.d_2;
import x9.e_2;

public final class ScreenOpenedEffect extends SuspendLambda implements Function2 {
    public final int kind;
    public final y0_2 $channelId$delegate;

    /**
     * kind is stored as given, but create maps 0 to 0 and any other value to 1.
     */
    public ScreenOpenedEffect(y0_2 channelId, Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        $channelId$delegate = channelId;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        switch (kind) {
            case 0:
                return new ScreenOpenedEffect($channelId$delegate, completion, 0);
            default:
                return new ScreenOpenedEffect($channelId$delegate, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ((ScreenOpenedEffect) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        switch (kind) {
            case 0: {
                d_2.Z(value);
                final AtomicLong sequence = AnalyticsLogger.sequence;
                final List defaults = PlayerScreenKt.defaultList;
                // The holder's value is cast to String and sent as the single channelId pair, for
                // example ("channelId", "news1"); a null value is passed to format as it is.
                Log.i("AppFlow", AnalyticsLogger.format(
                    "playback",
                    "player_screen_opened",
                    new Pair[] { new Pair("channelId", (String) $channelId$delegate.getValue()) }
                ));
                return Unit.INSTANCE;
            }
            default: {
                d_2.Z(value);
                final e_2 state = SearchScreenKt.sharedState;
                // Writes Boolean.FALSE unconditionally, whatever the holder currently contains.
                $channelId$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
        }
    }
}
