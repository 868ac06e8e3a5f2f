/*
 * Suspend lambdas, chosen by variant, that publish refresh progress into the shared
 * CatalogRepository state or a StateDefaults flag. invoke makes a fresh copy through create and
 * runs invokeSuspend on it with Unit, and create keeps forceRefresh and the variant, so the copy
 * runs the same branch. Variants 0 to 3 each read the current CatalogState and store back a copy
 * in which only some of the guide-loading flag, status label, categories load time and
 * bootstrapping flag differ. Variant 4 writes forceRefresh to StateDefaults.defaultState instead.
 */
package app.catalog4;

import app.ui2.StateDefaults;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FreshnessCheckContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The one captured value: the force-refresh request for variants 0 to 3, and the flag value
     * that variant 4 writes out.
     */
    public final boolean $forceRefresh;
    public final int variant;

    public FreshnessCheckContinuation(boolean forceRefresh, Continuation completion, int variant) {
        // Arity 2 matches the scope and completion arguments that invoke takes.
        super(2, completion);
        this.variant = variant;
        this.$forceRefresh = forceRefresh;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Cases 0 to 3 pass their own number and the default passes 4, so a variant outside 0 to 4
        // becomes 4 in the copy, which still runs the same default branch.
        switch(this.variant) {
            case 0: {
                return new FreshnessCheckContinuation(this.$forceRefresh, completion, 0);
            }
            case 1: {
                return new FreshnessCheckContinuation(this.$forceRefresh, completion, 1);
            }
            case 2: {
                return new FreshnessCheckContinuation(this.$forceRefresh, completion, 2);
            }
            case 3: {
                return new FreshnessCheckContinuation(this.$forceRefresh, completion, 3);
            }
            default: {
                return new FreshnessCheckContinuation(this.$forceRefresh, completion, 4);
            }
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Every case does the same thing; a new instance is made for each call so that each run
        // starts with its own state.
        switch(this.variant) {
            case 0: {
                return ((FreshnessCheckContinuation)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(Unit.INSTANCE);
            }
            case 1: {
                return ((FreshnessCheckContinuation)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(Unit.INSTANCE);
            }
            case 2: {
                return ((FreshnessCheckContinuation)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(Unit.INSTANCE);
            }
            case 3: {
                return ((FreshnessCheckContinuation)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(Unit.INSTANCE);
            }
            default: {
                return ((FreshnessCheckContinuation)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(Unit.INSTANCE);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Stays null unless a branch below assigns it, and a null label is what then gets stored.
        String statusLabel = null;
        switch(this.variant) {
            case 0: {
                // Rethrows if the value the lambda was resumed with carries a failure.
                ResultKt.throwOnFailure(result);
                // The guide counts as refreshing when the refresh is forced or when
                // CatalogRepository.guideRefreshing is already set, and this value becomes the new
                // isEpgLoading.
                boolean refreshing = this.$forceRefresh || CatalogRepository.guideRefreshing;
                // The pending limit survives only while a refresh runs with the guide still loading
                if(!refreshing || !CatalogRepository.getState().isEpgLoading) {
                    // The isEpgLoading test reads the state from before the setState below, so it
                    // sees the flag as it was before this update.
                    CatalogRepository.pendingChannelLimit = null;
                }
                CatalogRepository repository = CatalogRepository.INSTANCE;
                CatalogState state = CatalogRepository.getState();
                // While refreshing, the label is the repository's freshness label; otherwise the
                // current label is kept only if categories are still loading, and in every other
                // case it is cleared to null.
                if(refreshing) {
                    statusLabel = CatalogRepository.freshnessStatusLabel();
                }
                else if(CatalogRepository.getState().isCategoriesLoading) {
                    statusLabel = CatalogRepository.getState().refreshStatusLabel;
                }
                CatalogRepository.setState(state.copy(state.data, state.isLoading, state.errorMessage, state.isProviderReachable, state.providerStatusMessage, state.usingFallback, state.isCategoriesLoading, refreshing, state.epgErrorMessage, state.epgNextRetryAtMillis, statusLabel, state.lastCategoriesLoadAtMillis, state.lastEpgLoadAtMillis, state.epgLoadMode, state.isBootstrapping, state.loadingProgress));
                return Unit.INSTANCE;
            }
            case 1: {
                ResultKt.throwOnFailure(result);
                CatalogRepository repository = CatalogRepository.INSTANCE;
                CatalogState state = CatalogRepository.getState();
                // A forced run shows the freshness text; otherwise the current label is kept.
                String label = this.$forceRefresh ? "Checking freshness..." : CatalogRepository.getState().refreshStatusLabel;
                Long loadedAt = CatalogRepository.categoriesLoadedAt;
                // The load time falls back to the stored lastCategoriesLoadAtMillis when
                // categoriesLoadedAt is null, and isBootstrapping is always set to false.
                CatalogRepository.setState(state.copy(state.data, state.isLoading, state.errorMessage, state.isProviderReachable, state.providerStatusMessage, state.usingFallback, state.isCategoriesLoading, state.isEpgLoading, state.epgErrorMessage, state.epgNextRetryAtMillis, label, loadedAt == null ? CatalogRepository.getState().lastCategoriesLoadAtMillis : loadedAt, state.lastEpgLoadAtMillis, state.epgLoadMode, false, state.loadingProgress));
                return Unit.INSTANCE;
            }
            case 2: {
                ResultKt.throwOnFailure(result);
                CatalogRepository repository = CatalogRepository.INSTANCE;
                // Only the status label changes; each field is read through a separate getState
                // call rather than from one snapshot.
                CatalogRepository.setState(CatalogRepository.getState().copy(CatalogRepository.getState().data, CatalogRepository.getState().isLoading, CatalogRepository.getState().errorMessage, CatalogRepository.getState().isProviderReachable, CatalogRepository.getState().providerStatusMessage, CatalogRepository.getState().usingFallback, CatalogRepository.getState().isCategoriesLoading, CatalogRepository.getState().isEpgLoading, CatalogRepository.getState().epgErrorMessage, CatalogRepository.getState().epgNextRetryAtMillis, this.$forceRefresh ? "Checking guide freshness..." : CatalogRepository.getState().refreshStatusLabel, CatalogRepository.getState().lastCategoriesLoadAtMillis, CatalogRepository.getState().lastEpgLoadAtMillis, CatalogRepository.getState().epgLoadMode, CatalogRepository.getState().isBootstrapping, CatalogRepository.getState().loadingProgress));
                return Unit.INSTANCE;
            }
            case 3: {
                ResultKt.throwOnFailure(result);
                CatalogRepository repository = CatalogRepository.INSTANCE;
                CatalogState state = CatalogRepository.getState();
                boolean forceRefresh = this.$forceRefresh;
                // Same label rule as variant 0, but isEpgLoading follows forceRefresh alone and
                // pendingChannelLimit is left unchanged.
                if(forceRefresh) {
                    statusLabel = CatalogRepository.freshnessStatusLabel();
                }
                else if(CatalogRepository.getState().isCategoriesLoading) {
                    statusLabel = CatalogRepository.getState().refreshStatusLabel;
                }
                CatalogRepository.setState(state.copy(state.data, state.isLoading, state.errorMessage, state.isProviderReachable, state.providerStatusMessage, state.usingFallback, state.isCategoriesLoading, forceRefresh, state.epgErrorMessage, state.epgNextRetryAtMillis, statusLabel, state.lastCategoriesLoadAtMillis, state.lastEpgLoadAtMillis, state.epgLoadMode, state.isBootstrapping, state.loadingProgress));
                return Unit.INSTANCE;
            }
            default: {
                ResultKt.throwOnFailure(result);
                // Writes the captured flag and leaves the CatalogRepository state untouched.
                StateDefaults.defaultState.setValue(this.$forceRefresh);
                return Unit.INSTANCE;
            }
        }
    }
}
