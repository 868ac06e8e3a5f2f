/*
 * Suspendable two-argument action that publishes a freshly loaded channel catalog into the
 * repository's UI state. It captures the catalog, a refresh flag and a load timestamp; create
 * clones these into a new instance, and invoke builds that clone and runs its body at once,
 * returning p_2.a. The two kinds differ in only one argument of the state copy: kind 0 asks the
 * repository whether content is ready, and any other kind passes true.
 */
package app.catalog4;

import b9.p_2;
import f9.c_2;
import h9.j_2;
import n1.d_2;
import p9.e_2;
import z9.a0_2;

import java.util.Collection;

public final class EpgLoadAction extends j_2 implements e_2 {
    public final int kind;
    public final CatalogData $channelCatalog;
    public final boolean $isRefresh;
    public final long $loadedAt;

    public EpgLoadAction(boolean isRefresh, CatalogData catalogData, long loadedAt, c_2 continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.$channelCatalog = catalogData;
        this.$loadedAt = loadedAt;
        this.$isRefresh = isRefresh;
    }

    @Override
    public final c_2 create(Object obj, c_2 continuation) {
        // Any non-zero kind is rebuilt as kind 1, which behaves the same, since invokeSuspend
        // treats every non-zero value alike.
        switch (this.kind) {
            case 0:
                return new EpgLoadAction(this.$isRefresh, this.$channelCatalog, this.$loadedAt, continuation, 0);
            default:
                return new EpgLoadAction(this.$isRefresh, this.$channelCatalog, this.$loadedAt, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        int kind = this.kind;
        a0_2 coroutineScope = (a0_2) obj;
        c_2 continuation = (c_2) completion;
        switch (kind) {
            case 0:
                ((EpgLoadAction) create(coroutineScope, continuation)).invokeSuspend(p_2.a);
                return p_2.a;
            default:
                ((EpgLoadAction) create(coroutineScope, continuation)).invokeSuspend(p_2.a);
                return p_2.a;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int kind = this.kind;
        p_2 unit = p_2.a;
        long loadedAt = this.$loadedAt;
        String noLabel = null;
        boolean isRefresh = this.$isRefresh;
        switch (kind) {
            case 0: {
                CatalogData catalogData = this.$channelCatalog;
                Collection channels = catalogData.channels;
                d_2.Z(obj);
                CatalogRepository catalogRepository = CatalogRepository.INSTANCE;
                CatalogState uiState = CatalogRepository.getUiState();
                // EPG loading is flagged only on a refresh with at least one channel; a refresh
                // with an empty channel list sets it false and leaves the status label null.
                boolean epgLoading = isRefresh && !channels.isEmpty();
                String statusLabel = isRefresh && !channels.isEmpty() ? CatalogRepository.epgLoadingLabel() : noLabel;
                boolean contentReady = CatalogRepository.isContentReady();
                // Mask 12288 is 0x3000, bits 12 and 13, which line up with the two null arguments
                // after the boxed loadedAt; the other null and false arguments fall outside the
                // mask.
                CatalogRepository.setUiState(CatalogState.copy$default(uiState, catalogData, false, null, Boolean.TRUE, null, contentReady, false, epgLoading, null, null, statusLabel, new Long(loadedAt), null, null, false, null, 12288));
                return unit;
            }
            default: {
                CatalogData catalogData = this.$channelCatalog;
                Collection channels = catalogData.channels;
                d_2.Z(obj);
                CatalogRepository catalogRepository = CatalogRepository.INSTANCE;
                CatalogState uiState = CatalogRepository.getUiState();
                boolean epgLoading = isRefresh && !channels.isEmpty();
                String statusLabel = isRefresh && !channels.isEmpty() ? CatalogRepository.epgLoadingLabel() : noLabel;
                // Same update as kind 0, except the sixth argument is fixed to true instead of
                // coming from isContentReady.
                CatalogRepository.setUiState(CatalogState.copy$default(uiState, catalogData, false, null, Boolean.TRUE, null, true, false, epgLoading, null, null, statusLabel, new Long(loadedAt), null, null, false, null, 12288));
                return unit;
            }
        }
    }
}
