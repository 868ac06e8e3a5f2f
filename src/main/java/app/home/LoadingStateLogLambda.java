/*
 * Coroutine body that writes one HomeScreenPerf log line describing the home screen's loading
 * state. loading and hasData are captured when the instance is built. The CatalogState flags and
 * phase are read from homeState only when the body runs. create copies all three fields into a
 * fresh instance, and invoke runs it straight through.
 */
package app.home;

import android.util.Log;
import app.catalog4.CatalogState;
import app.catalog4.LoadingProgress;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadingStateLogLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean loading;
    public final boolean hasData;
    public final CatalogState homeState;

    public LoadingStateLogLambda(boolean loading, boolean hasData, CatalogState homeState, Continuation continuation) {
        super(2, continuation);
        this.loading = loading;
        this.hasData = hasData;
        this.homeState = homeState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadingStateLogLambda(this.loading, this.hasData, this.homeState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        LoadingStateLogLambda lambda = (LoadingStateLogLambda) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown here before anything is logged.
        kotlin.ResultKt.throwOnFailure(result);
        CatalogState homeState = this.homeState;
        LoadingProgress progress = homeState.loadingProgress;
        // A missing loadingProgress and a null phase both print as an empty phase. Example line:
        // HOME_LOADING_STATE loading=true hasData=false bootstrapping=true isLoading=true
        // isCategoriesLoading=false phase=
        String phase = progress != null ? progress.getPhase() : null;
        Log.i("HomeScreenPerf", "HOME_LOADING_STATE loading=" + this.loading + " hasData=" + this.hasData + " bootstrapping=" + homeState.isBootstrapping + " isLoading=" + homeState.isLoading + " isCategoriesLoading=" + homeState.isCategoriesLoading + " phase=" + (phase == null ? "" : phase));
        return Unit.INSTANCE;
    }
}
