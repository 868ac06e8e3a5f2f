/*
 * Two suspend lambdas, chosen by variant, that act on a captured elapsed-millisecond value.
 * Variant 0 records a successful guide load in the shared CatalogRepository state, and variant 1
 * logs a startup event. invoke runs a fresh copy from create with Unit, and the copy keeps both
 * the value and the variant.
 */
package app.catalog4;

import app.logging.AnalyticsLogger;
import android.util.Log;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StartupLogContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final long $elapsedMs;
    public final int variant;

    public StartupLogContinuation(long elapsedMs, Continuation completion, int variant) {
        super(2, completion);
        this.variant = variant;
        this.$elapsedMs = elapsedMs;

    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch(this.variant) {
            case 0: {
                return new StartupLogContinuation(this.$elapsedMs, completion, 0);
            }
            // Any variant other than 0 becomes 1 in the copy.
            default: {
                return new StartupLogContinuation(this.$elapsedMs, completion, 1);
            }
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        switch(this.variant) {
            case 0: {
                return ((StartupLogContinuation)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(Unit.INSTANCE);
            }
            default: {
                return ((StartupLogContinuation)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch(this.variant) {
            case 0: {
                ResultKt.throwOnFailure(result);
                CatalogRepository repository = CatalogRepository.INSTANCE;
                CatalogState state = CatalogRepository.getState();
                // The current label is kept only while categories or the guide are loading;
                // otherwise it is cleared to null.
                String statusLabel = CatalogRepository.getState().isCategoriesLoading || CatalogRepository.getState().isEpgLoading ? CatalogRepository.getState().refreshStatusLabel : null;
                // Marks the provider reachable, clears providerStatusMessage, epgErrorMessage and
                // epgNextRetryAtMillis, and stores the captured value as lastEpgLoadAtMillis.
                CatalogRepository.setState(state.copy(state.data, state.isLoading, state.errorMessage, Boolean.TRUE, null, state.usingFallback, state.isCategoriesLoading, state.isEpgLoading, null, null, statusLabel, state.lastCategoriesLoadAtMillis, new Long(this.$elapsedMs), state.epgLoadMode, state.isBootstrapping, state.loadingProgress));
                return Unit.INSTANCE;
            }
            default: {
                ResultKt.throwOnFailure(result);
                // Logs at info level under the AppFlow tag, with the text built by
                // AnalyticsLogger.formatEvent from the category, the event name and one elapsedMs
                // pair.
                Log.i("AppFlow", AnalyticsLogger.formatEvent("startup", "home_composition_start", new Pair[]{new Pair("elapsedMs", new Long(this.$elapsedMs))}));
                return Unit.INSTANCE;
            }
        }
    }
}
