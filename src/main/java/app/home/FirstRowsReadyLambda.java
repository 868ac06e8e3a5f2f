/*
 * Coroutine body that writes a single startup timing log line once the home screen's first rows
 * are ready. The constructor captures the enabled flag, start time, row lists and a shared loaded
 * holder. create copies these into a fresh instance, and invoke runs that copy's invokeSuspend at
 * once. The shared loaded holder is what limits the log to one line across repeated launches.
 */
package app.home;

import android.os.SystemClock;
import android.util.Log;
import app.logging.AnalyticsLogger;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class FirstRowsReadyLambda extends SuspendLambda implements Function2 {
    public final boolean enabled;
    public final long startTime;
    public final List rows;
    public final List visibleRowSlots;
    public final k0.y0_2 loaded;

    public FirstRowsReadyLambda(boolean enabled, long startTime, List rows, List visibleRowSlots, k0.y0_2 loaded, Continuation continuation) {
        super(2, continuation);
        this.enabled = enabled;
        this.startTime = startTime;
        this.rows = rows;
        this.visibleRowSlots = visibleRowSlots;
        this.loaded = loaded;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new FirstRowsReadyLambda(this.enabled, this.startTime, this.rows, this.visibleRowSlots, this.loaded, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // invokeSuspend never suspends, so the direct call finishes the work and Unit can be
        // returned right away.
        FirstRowsReadyLambda lambda = (FirstRowsReadyLambda) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        n1.d_2.Z(result);
        x9.e_2 registry = LiveTvUiKt.registry;
        // logs only once, the first time the rows are ready
        if (!((Boolean) this.loaded.getValue()).booleanValue()) {
            if (this.enabled) {
                // The flag is set before logging, so a later run of any instance sharing this
                // holder skips the block. When enabled is false nothing is set, and a later
                // enabled run can still log.
                this.loaded.setValue(Boolean.TRUE);
                AtomicLong counter = AnalyticsLogger.sequence;
                // Example: startTime 10000 and elapsedRealtime 10450 give elapsedMs 450. Both
                // values come from the same monotonic clock, so wall-clock changes do not affect
                // the difference.
                long elapsed = SystemClock.elapsedRealtime() - this.startTime;
                Pair[] fields = new Pair[]{new Pair("elapsedMs", Long.valueOf(elapsed)), new Pair("rows", Integer.valueOf(this.rows.size())), new Pair("visibleRowSlots", Integer.valueOf(this.visibleRowSlots.size()))};
                Log.i("AppFlow", AnalyticsLogger.format("startup", "home_first_rows_ready", fields));
            }
        }
        return Unit.INSTANCE;
    }
}
