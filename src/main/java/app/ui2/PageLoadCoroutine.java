package app.ui2;

import java.util.List;

import app.catalog4.CatalogData;
import app.catalog.CatalogRepository;
import app.channelsearch.CatalogIndex;
import app.channelsearch.LiveTvRenderer;
import k0.y0_2;

/**
 * Three kinds share one body; create copies the captured data with the same kind so each new run
 * keeps its branch.
 */
public final class PageLoadCoroutine extends h9.j_2 implements p9.e_2 {
    public final int kind;
    public final CatalogData source;
    public final y0_2 catalogDataState;
    public PageLoadCoroutine(CatalogData catalogData, y0_2 catalogDataState, f9.c_2 continuation, int kind) { super(2, continuation); this.kind=kind; this.source=catalogData; this.catalogDataState=catalogDataState; }

    @Override public Object invoke(Object t1, Object t2) {
        switch (this.kind) {
            case 0: {
                ((PageLoadCoroutine) create(t1, (f9.c_2) t2)).invokeSuspend(b9.p_2.a);
                return b9.p_2.a;
            }
            case 1: {
                ((PageLoadCoroutine) create(t1, (f9.c_2) t2)).invokeSuspend(b9.p_2.a);
                return b9.p_2.a;
            }
            default: {
                ((PageLoadCoroutine) create(t1, (f9.c_2) t2)).invokeSuspend(b9.p_2.a);
                    return b9.p_2.a;
            }
        }
    }
    @Override public f9.c_2 create(Object t1, f9.c_2 t2) {
        switch (this.kind) {
        case 0: {
            PageLoadCoroutine pageLoadCoroutine = new PageLoadCoroutine(this.source, this.catalogDataState, t2, 0);
            return pageLoadCoroutine;
        }
        case 1: {
            PageLoadCoroutine pageLoadCoroutine = new PageLoadCoroutine(this.source, this.catalogDataState, t2, 1);
            return pageLoadCoroutine;
        }
        default: {
            PageLoadCoroutine pageLoadCoroutine = new PageLoadCoroutine(this.source, this.catalogDataState, t2, 2);
            return pageLoadCoroutine;
        }
    }
    }
    @Override public Object invokeSuspend(Object data) {
        
        switch (this.kind) {
            case 0: {
                // Rethrows a failure carried by the resumed value before any work is done.
                n1.d_2.Z(data);
                CatalogData catalogData2 = this.source;
                y0_2 catalogState2 = this.catalogDataState;
                CatalogIndex catalogData3 = (CatalogIndex)catalogState2.getValue();
                // A refresh is requested only when no index is loaded yet and the catalog has
                // channels.
                if (catalogData3 == null && !catalogData2.channels.isEmpty()) {
                    CatalogRepository.INSTANCE.refreshOnResume();
                    return b9.p_2.a;
                }
                return b9.p_2.a;
            }
            case 1: {
                n1.d_2.Z(data);
                CatalogData catalogData2 = this.source;
                x9.e_2 pattern = LiveTvRenderer.textPattern;
                y0_2 catalogState2 = this.catalogDataState;
                CatalogIndex catalogData3 = (CatalogIndex)catalogState2.getValue();
                if (catalogData3 == null && !catalogData2.channels.isEmpty()) {
                    CatalogRepository.INSTANCE.refreshOnResume();
                    return b9.p_2.a;
                }
                return b9.p_2.a;
            }
            default: {
                n1.d_2.Z(data);
                CatalogData catalogData2 = this.source;
                y0_2 catalogState2 = this.catalogDataState;
                // Publishes the channel list only when it is non-empty, so an empty load keeps the
                // previous value.
                if (!catalogData2.channels.isEmpty()) {
                    List channels = catalogData2.channels;
                    x9.e_2 pattern = LiveTvRenderer.textPattern;
                    catalogState2.setValue(channels);
                    return b9.p_2.a;
                }
                return b9.p_2.a;
            }
        }
    }
}
