/*
 * Suspendable step that rewrites the repository state's loading, refresh, EPG and status fields
 * from two captured flags. create clones the flags into a new instance, and invoke runs that
 * instance's body immediately and returns Unit.
 */
package app.catalog4;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshingStateUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean $isRefreshing;
    public final boolean $showInitialLoading;

    public RefreshingStateUpdate(boolean isRefreshing, boolean showInitialLoading, Continuation continuation) {
        super(2, continuation);
        this.$isRefreshing = isRefreshing;
        this.$showInitialLoading = showInitialLoading;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshingStateUpdate(this.$isRefreshing, this.$showInitialLoading, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        RefreshingStateUpdate refreshingStateUpdate = (RefreshingStateUpdate) create((CoroutineScope) obj, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        refreshingStateUpdate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the incoming result is a failure, before any state is read.
        ResultKt.throwOnFailure(obj);
        CatalogRepository catalogRepository = CatalogRepository.INSTANCE;
        CatalogState uiState = CatalogRepository.getState();
        // The loading flag is set only while refreshing with no content in the current data; when
        // it is set, the error message below is cleared to null.
        boolean showLoading = this.$isRefreshing && !CatalogRepository.hasContent(CatalogRepository.getState().data);
        // EPG loading is forced true only when initial loading was requested and channels exist;
        // with showInitialLoading false and ten channels, the current flag is kept.
        boolean epgLoading = !this.$showInitialLoading || CatalogRepository.getState().data.getChannels().isEmpty() ? CatalogRepository.getState().isEpgLoading : true;
        String statusLabel = this.$isRefreshing ? "Refreshing catalog..." : CatalogRepository.getState().refreshStatusLabel;
        // Fields that are not recomputed are copied from the uiState snapshot taken above.
        CatalogRepository.setState(uiState.copy(uiState.data, showLoading, showLoading ? null : CatalogRepository.getState().errorMessage, uiState.isProviderReachable, uiState.providerStatusMessage, uiState.usingFallback, this.$isRefreshing, epgLoading, uiState.epgErrorMessage, uiState.epgNextRetryAtMillis, statusLabel, uiState.lastCategoriesLoadAtMillis, uiState.lastEpgLoadAtMillis, uiState.epgLoadMode, false, uiState.loadingProgress));
        return Unit.INSTANCE;
    }
}
