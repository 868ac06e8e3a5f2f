/*
 * Coroutine body with three variants, selected by kind, that react to catalog data. Kinds 0 and 1
 * ask CatalogRepository to refresh on resume when the state holds no CatalogIndex and the catalog
 * has channels. The remaining kind copies the channel list into the state when the list is not
 * empty. Each invoke builds a fresh copy through create with the same source and state, then runs
 * that copy at once.
 */
package app.ui2;

import java.util.List;

import app.catalog4.CatalogData;
import app.catalog4.CatalogRepository;
import app.channelsearch.CatalogIndex;
import app.channelsearch.LiveTvRenderer;
import androidx.compose.runtime.MutableState;

public final class PageLoadCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int kind;
    public final CatalogData source;
    public final MutableState catalogDataState;
    /**
     * The arity of 2 passed to the superclass matches the two arguments that invoke takes.
     */
    public PageLoadCoroutine(CatalogData catalogData, MutableState catalogDataState, kotlin.coroutines.Continuation continuation, int kind) { super(2, continuation); this.kind=kind; this.source=catalogData; this.catalogDataState=catalogDataState; }

    @Override public Object invoke(Object t1, Object t2) {
        switch (this.kind) {
            case 0: {
                ((PageLoadCoroutine) create(t1, (kotlin.coroutines.Continuation) t2)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                ((PageLoadCoroutine) create(t1, (kotlin.coroutines.Continuation) t2)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                ((PageLoadCoroutine) create(t1, (kotlin.coroutines.Continuation) t2)).invokeSuspend(kotlin.Unit.INSTANCE);
                    return kotlin.Unit.INSTANCE;
            }
        }
    }
    @Override public kotlin.coroutines.Continuation create(Object t1, kotlin.coroutines.Continuation t2) {
        switch (this.kind) {
        case 0: {
            // Each branch of create writes kind as a literal, so any kind outside 0 and 1 becomes
            // 2 in the copy. Behaviour does not change, because both values land in the default
            // branch.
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
                // Rethrows if the coroutine was resumed with a failure result.
                kotlin.ResultKt.throwOnFailure(data);
                CatalogData catalogData2 = this.source;
                MutableState catalogState2 = this.catalogDataState;
                CatalogIndex catalogData3 = (CatalogIndex)catalogState2.getValue();
                // A null state together with a non-empty channel list is the only case that calls
                // refreshOnResume. An empty catalog or a filled state does nothing.
                if (catalogData3 == null && !catalogData2.getChannels().isEmpty()) {
                    CatalogRepository.INSTANCE.refreshOnResume();
                    return kotlin.Unit.INSTANCE;
                }
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                kotlin.ResultKt.throwOnFailure(data);
                CatalogData catalogData2 = this.source;
                kotlin.text.Regex pattern = LiveTvRenderer.WHITESPACE_REGEX;
                MutableState catalogState2 = this.catalogDataState;
                CatalogIndex catalogData3 = (CatalogIndex)catalogState2.getValue();
                // Same test as kind 0; the regex read just above has no effect on the outcome.
                if (catalogData3 == null && !catalogData2.getChannels().isEmpty()) {
                    CatalogRepository.INSTANCE.refreshOnResume();
                    return kotlin.Unit.INSTANCE;
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                kotlin.ResultKt.throwOnFailure(data);
                CatalogData catalogData2 = this.source;
                MutableState catalogState2 = this.catalogDataState;
                // An empty channel list leaves the state as it was. Otherwise the state is set to
                // the list returned by getChannels.
                if (!catalogData2.getChannels().isEmpty()) {
                    List channels = catalogData2.getChannels();
                    kotlin.text.Regex pattern = LiveTvRenderer.WHITESPACE_REGEX;
                    catalogState2.setValue(channels);
                    return kotlin.Unit.INSTANCE;
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
