package app.catalog4;

import b9.p_2;
import f9.c_2;
import h9.j_2;
import n1.d_2;
import p9.e_2;
import z9.a0_2;

public final class RefreshingStateUpdate extends j_2 implements e_2 {
    public final boolean $isRefreshing;
    public final boolean $showInitialLoading;

    public RefreshingStateUpdate(boolean isRefreshing, boolean showInitialLoading, c_2 continuation) {
        super(2, continuation);
        this.$isRefreshing = isRefreshing;
        this.$showInitialLoading = showInitialLoading;
    }

    @Override
    public final c_2 create(Object obj, c_2 continuation) {
        return new RefreshingStateUpdate(this.$isRefreshing, this.$showInitialLoading, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        RefreshingStateUpdate refreshingStateUpdate = (RefreshingStateUpdate) create((a0_2) obj, (c_2) completion);
        p_2 unit = p_2.a;
        refreshingStateUpdate.invokeSuspend(unit);
        return unit;
    }

    /**
     * Marks a refresh in progress; the full-screen loader shows only when refreshing with no
     * cached content, and the error is cleared whenever it shows.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        d_2.Z(obj);
        CatalogRepository catalogRepository = CatalogRepository.INSTANCE;
        CatalogState uiState = CatalogRepository.getUiState();
        boolean showLoading = this.$isRefreshing && !CatalogRepository.hasContent(CatalogRepository.getUiState().data);
        // EPG loading is forced on only for an initial load that already has channels; otherwise
        // the current flag is kept.
        boolean epgLoading = !this.$showInitialLoading || CatalogRepository.getUiState().data.channels.isEmpty() ? CatalogRepository.getUiState().isEpgLoading : true;
        String statusLabel = this.$isRefreshing ? "Refreshing catalog..." : CatalogRepository.getUiState().refreshStatusLabel;
        // The final mask tells copy$default which arguments to take from uiState rather than from
        // the values passed here.
        CatalogRepository.setUiState(CatalogState.copy$default(uiState, null, showLoading, showLoading ? null : CatalogRepository.getUiState().errorMessage, null, null, false, this.$isRefreshing, epgLoading, null, null, statusLabel, null, null, null, false, null, 47929));
        return p_2.a;
    }
}
