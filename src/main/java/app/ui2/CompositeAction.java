/*
 * Five focus and search handlers share this class. The kind field picks the handler, and each
 * handler reads its inputs back from five untyped slots. The list and map constructor sets kind 1,
 * the index constructor sets kind 4 and the HeaderState constructor sets kind 5; the six-argument
 * constructor takes any kind. Kind 3 runs a search and returns b9.p_2.a, and every other kind
 * returns a Boolean. Each b() call is wrapped in a try: a thrown exception goes through n1.d_2.p,
 * and a result that is a b9.j_2 counts as false.
 */
package app.ui2;

import java.util.List;
import java.util.Map;

import app.model.Channel;
import app.model.ChannelCategory;
import app.model.EpgEntry;
import app.search.SearchScope;
import app.nav.HeaderState;
import app.nav.SimpleScreenState;
import app.ui.MultiActionLambda;
import app.util.StateHelpers;
import k0.c1_2;
import k0.k2_2;
import k0.y0_2;

public final class CompositeAction implements p9.a {
    /**
     * Fixed at construction, and read only by the switch in invoke.
     */
    public final int kind;
    /**
     * The meaning of these slots depends on kind. Each branch casts them back, so a value of the
     * wrong type for the kind fails with a ClassCastException only when invoke runs.
     */
    public final Object primary, secondary, stateA;
    /**
     * Typed k2_2 so that kind 2 can call getValue on it without a cast; the other constructors
     * store y0_2 and c1_2 values here.
     */
    public final k2_2 stateB;
    public final Object extra;
    /**
     * Kind 1. The list and the map gate and resolve the pending route of state. mutableState
     * receives the resolved target and mutableState2 receives a route that is only recorded.
     */
    public CompositeAction(List list, SimpleScreenState state, Map map, y0_2 mutableState, y0_2 mutableState2) { kind=1; primary=list; secondary=state; extra=map; stateA=mutableState; stateB=mutableState2; }
    /**
     * The only constructor that accepts an arbitrary kind, so kinds 0, 2 and 3 must be built
     * through it, with each argument placed in the slot of the same name.
     */
    public CompositeAction(Object primary, Object secondary, Object stateA, k2_2 stateB, Object extra, int kind) { this.kind=kind; this.primary=primary; this.secondary=secondary; this.stateA=stateA; this.stateB=stateB; this.extra=extra; }
    /**
     * Kind 4. selectedIndex goes into secondary and focusState into stateA, which is the same
     * layout the kind 4 branch reads back.
     */
    public CompositeAction(List items, y0_2 focusState, c1_2 selectedIndex, c1_2 targetIndex, c1_2 activeIndex) { kind=4; this.primary=items; this.stateA=focusState; this.secondary=selectedIndex; this.stateB=targetIndex; this.extra=activeIndex; }
    /**
     * Kind 5, which the default branch handles: focusState goes into stateA, linkedState into
     * secondary and rowFocus into stateB.
     */
    public CompositeAction(HeaderState state, y0_2 focusState, HeaderState linkedState, Map map, y0_2 rowFocus) { kind=5; this.primary=state; this.stateA=focusState; this.secondary=linkedState; this.extra=map; this.stateB=rowFocus; }

    @Override public Object invoke() {
        switch (kind) {
            // Kind 0 tries the target held in stateA, then the one in stateB. Only when both are
            // null does it derive a target from the shared subtitle and actions state.
            case 0: {
                List channels_ = (List) primary;
                List epgTracks_ = (List) secondary;
                k2_2 focusState = (y0_2) stateA;
                k2_2 selectedFocusState = (y0_2) stateB;
                Map focusRequesters_ = (Map) extra;
                b1.s_2 selectedFocus = (b1.s_2) focusState.getValue();
                if (selectedFocus==null) selectedFocus = (b1.s_2) selectedFocusState.getValue();
                boolean requested = false;
                if (selectedFocus != null) {
                    Object r;
                    try {
                        selectedFocus.b();
                        r = Boolean.TRUE;
                    } catch (Throwable e) {
                        r = n1.d_2.p(e);
                    }
                    requested = (Boolean) (r instanceof b9.j_2 ? Boolean.FALSE : r);
                } else {
                    // With no channels and no EPG tracks there is nothing to look up, so the
                    // handler returns false.
                    if (!channels_.isEmpty() || !epgTracks_.isEmpty()) {
                        Integer selectedTrackIndex = (Integer) SharedState.instance.subtitle.getValue();
                        b1.s_2 trackReq = null;
                        if (selectedTrackIndex != null) {
                            int lastIdx = epgTracks_.size() - 1;
                            // The shared subtitle value serves as an index into the tracks. It is
                            // passed to p2.j_2.p with 0 and the last index, and that bound is
                            // floored at 0. For example, index 7 with 3 tracks is called with
                            // bounds 0 and 2, and an empty list gives bounds 0 and 0.
                            EpgEntry track = (EpgEntry) c9.o_2.w0(p2.j_2.p(selectedTrackIndex, 0, lastIdx < 0 ? 0 : lastIdx), epgTracks_);
                            Channel channel;
                            // The id of the track's channel is the key into the map. A missing
                            // track, channel or id leaves trackReq null.
                            String channelId = track != null && (channel = track.channel) != null ? channel.id : null;
                            if (channelId != null) trackReq = (b1.s_2) focusRequesters_.get(channelId);
                        }
                        b1.s_2 actionReq = null;
                        String selectedAction = (String) SharedState.instance.actions.getValue();
                        if (selectedAction != null) actionReq = (b1.s_2) focusRequesters_.get(selectedAction);
                        // A target found from the track index takes priority over one found from
                        // the shared actions key.
                        b1.s_2 firstVisibleTrackReq = trackReq==null ? actionReq : trackReq;
                        if (firstVisibleTrackReq == null) {
                            // fall back to the first listed channel
                            EpgEntry track2 = (EpgEntry) c9.o_2.v0(epgTracks_);
                            if (track2 != null) {
                                Channel channel2 = track2.channel;
                                if (channel2 != null) {
                                    String id = channel2.id;
                                    if (id != null) firstVisibleTrackReq = (b1.s_2) focusRequesters_.get(id);
                                }
                            }
                        }
                        if (firstVisibleTrackReq == null) firstVisibleTrackReq = (b1.s_2) selectedFocusState.getValue();
                        if (firstVisibleTrackReq != null) {
                            Object r;
                            try {
                                firstVisibleTrackReq.b();
                                r = Boolean.TRUE;
                            } catch (Throwable e) {
                                r = n1.d_2.p(e);
                            }
                            requested = (Boolean) (r instanceof b9.j_2 ? Boolean.FALSE : r);
                        }
                    }
                }
                // False when no target was found or the request did not succeed.
                return requested;
            }
            // Kind 1 first requests the target mapped to the pending route. If that succeeds, it
            // stores the target in stateA and returns true.
            case 1: {
                List focusRequesters = (List) primary;
                SimpleScreenState navState = (SimpleScreenState) secondary;
                Map focusRequesters_ = (Map) extra;
                y0_2 pending = (y0_2) stateA;
                y0_2 snapshot = (y0_2) stateB;
                String route = navState.getPendingRoute();
                if (route != null) {
                    b1.s_2 r = (b1.s_2) focusRequesters_.get(route);
                    if (r!=null) {
                        Object requested;
                        try {
                            r.b();
                            requested = Boolean.TRUE;
                        } catch (Throwable e) {
                            requested = n1.d_2.p(e);
                        }
                        if ((Boolean) (requested instanceof b9.j_2 ? Boolean.FALSE : requested)) {
                            String copy = navState.getPendingRoute();
                            b1.s_2 start = copy!=null ? (b1.s_2) focusRequesters_.get(copy) : null;
                            // The route is read and looked up again after b() has run. A route
                            // with no map entry stores null.
                            pending.setValue(start!=null ? start : null);
                            return true;
                        }
                    }
                }
                String route2 = navState.getPendingRoute();
                boolean consumed = false;
                // Otherwise the route is copied into stateB and counted as handled only when a
                // route exists, x9.g_2.j0 returns false for it, and the list is non-empty.
                if (route2 != null && !x9.g_2.j0(route2) && !focusRequesters.isEmpty()) { snapshot.setValue(navState.getPendingRoute()); consumed = true; }
                return consumed;
            }
            // Kind 2 has three paths. A locked selected category requests the target in stateA.
            // Failing that, a non-empty group list delegates to the callback with null and true.
            // Failing both, the target in extra is requested.
            case 2: {
                MultiActionLambda onGroupFocus = (MultiActionLambda) primary;
                k2_2 lockedState = (k2_2) secondary;
                b1.s_2 firstGroupFocus = (b1.s_2) stateA;
                b1.s_2 lockCategoryFocus = (b1.s_2) extra;
                ChannelCategory selectedCategory = (ChannelCategory) lockedState.getValue();
                if (selectedCategory != null && selectedCategory.isLocked) {
                    Object requested;
                    try {
                        firstGroupFocus.b();
                        requested = Boolean.TRUE;
                    } catch (Throwable e) {
                        requested = n1.d_2.p(e);
                    }
                    Boolean r = (Boolean) (requested instanceof b9.j_2 ? Boolean.FALSE : requested);
                return r;
                }
                List groups = (List) stateB.getValue();
                if (!groups.isEmpty()) {
                    // The callback's result is returned unchanged, so it must be a Boolean or the
                    // cast fails.
                    Boolean r = (Boolean) onGroupFocus.invoke(null, Boolean.TRUE);
                return r;
                }
                Object requestedLockCategory;
                try {
                    lockCategoryFocus.b();
                    requestedLockCategory = Boolean.TRUE;
                } catch (Throwable e) {
                    requestedLockCategory = n1.d_2.p(e);
                }
                Boolean r = (Boolean) (requestedLockCategory instanceof b9.j_2 ? Boolean.FALSE : requestedLockCategory);
                return r;
            }
            // Kind 3 stores the name of the scope when one is given; a null scope keeps the
            // previous value. The search callback then runs before stateB is cleared and extra is
            // set to true.
            case 3: {
                SearchScope selectedScope = (SearchScope) primary;
                p9.a performSearch = (p9.a) secondary;
                y0_2 scopeState = (y0_2) stateA;
                y0_2 query = (y0_2) stateB;
                y0_2 focused = (y0_2) extra;
                if (selectedScope != null) scopeState.setValue(selectedScope.name());
                performSearch.invoke();
                query.setValue(null);
                focused.setValue(true);
                return b9.p_2.a;
            }
            // Kind 4 returns true at once if the stored restore target accepts b(). Otherwise it
            // moves to an index derived from the selected index.
            case 4: {
                List toolbarItems = (List) primary;
                k2_2 restoreFocus = (y0_2) stateA;
                c1_2 selectedIndex = (c1_2) secondary;
                c1_2 targetIndex = (c1_2) stateB;
                c1_2 activeIndex = (c1_2) extra;
                b1.s_2 rowFocus = (b1.s_2) restoreFocus.getValue();
                boolean skipped = false;
                if (rowFocus != null) {
                    Object requested;
                    try {
                        rowFocus.b();
                        requested = Boolean.TRUE;
                    } catch (Throwable e) {
                        requested = n1.d_2.p(e);
                    }
                    skipped = (Boolean) (requested instanceof b9.j_2 ? Boolean.FALSE : requested);
                if (skipped) return true;
                }
                int maxIndex = c9.p_2.G(toolbarItems);
                // The selected index is passed with 0 and the bound from c9.p_2.G, floored at 0.
                // The result is written to both targetIndex and activeIndex only when it lies
                // inside the list, so an empty list makes the handler return false.
                int target = p2.j_2.p(selectedIndex.j(), 0, maxIndex<0 ? 0 : maxIndex);
                if (target >= 0 && target < toolbarItems.size()) {
                    targetIndex.k(target);
                    activeIndex.k(target);
                    skipped = true;
                }
                return skipped;
            }
            // The default branch handles kind 5 and any other kind value. A non-null subtitle sets
            // the title flag through StateHelpers and returns true without requesting focus.
            default: {
                HeaderState state = (HeaderState) primary;
                y0_2 restoreFocus = (y0_2) stateA;
                HeaderState secondaryState = (HeaderState) secondary;
                Map map = (Map) extra;
                y0_2 rowFocus = (y0_2) stateB;
                boolean skipped = true;
                String currentSubtitle = (String) state.subtitleText.getValue();
                if (currentSubtitle != null) StateHelpers.setTitleState(restoreFocus, true);
                else {
                    String linked = (String) secondaryState.actionText.getValue();
                    // When x9.g_2.j0 returns false for the action text, that text is used as the
                    // map key. If there is no target, or b() does not succeed, the text is written
                    // to stateB instead. Every path through this block returns true.
                    if (linked != null && !x9.g_2.j0(linked)) {
                        String target = (String) secondaryState.actionText.getValue();
                        if (target!=null) {
                            b1.s_2 req = (b1.s_2) map.get(target);
                            if (req!=null) {
                                Object r;
                                try {
                                    req.b();
                                    r = Boolean.TRUE;
                                } catch (Throwable e) {
                                    r = n1.d_2.p(e);
                                }
                                boolean result = (Boolean) (r instanceof b9.j_2 ? Boolean.FALSE : r);
                                if (!result) { rowFocus.setValue((String) secondaryState.actionText.getValue()); }
                            } else {
                                rowFocus.setValue((String) secondaryState.actionText.getValue());
                            }
                        } else {
                            rowFocus.setValue((String) secondaryState.actionText.getValue());
                        }
                    } else {
                        // There is neither a subtitle nor usable action text, so the handler
                        // reports that nothing was handled.
                        skipped = false;
                    }
                }
                return skipped;
            }
        }
    }
}
