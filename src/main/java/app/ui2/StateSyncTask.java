/*
 * Copies current scroll positions and selections from live objects into header and title states;
 * kind selects the variant. Each branch reads target, first, second and third and writes into one
 * destination. Kind 0 writes into SharedState, kind 1 into SimpleHeaderState, kind 2 into
 * HiddenToolbarState, and any other kind into the HeaderState passed as first. The copy reflects
 * values at the moment a() runs.
 */
package app.ui2;

import java.util.List;
import java.util.Map;
import java.util.Set;

import app.model.Channel;
import app.model.EpgEntry;
import app.nav.HeaderState;
import app.nav.HiddenToolbarState;
import app.nav.ScreenTitleState;
import app.state.SharedHeaderState;
import app.nav.SimpleHeaderState;
import k0.k2_2;
import k0.y0_2;

import r.b1_2;

import t.a1_2;

public final class StateSyncTask implements k0.g0_2 {
    public final int kind;
    public final Object first;
    public final a1_2 target;
    public final Object second, third;
    /**
     * The general form. Kinds 0, 1 and 2 need it, because the other constructor always sets kind
     * 3.
     */
    public StateSyncTask(a1_2 target, Object first, Object second, Object third, int kind) { this.kind=kind; this.target=target; this.first=first; this.second=second; this.third=third; }
    /**
     * scrollController fills target and supplies the list index and offset. focusSyncState
     * supplies the scroll index and offset, and the route is taken from the action text of
     * searchScopesList.
     */
    public StateSyncTask(HeaderState headerState, x.s_2 scrollController, y.s_2 focusSyncState, HeaderState searchScopesList) { kind=3; this.first = headerState; this.target = scrollController; second = focusSyncState; this.third = searchScopesList; }
    @Override public void a() {
        switch (kind) {
            case 0: {
                ScreenTitleState instance = SharedState.instance;
                x.s_2 viewModel = (x.s_2) target;
                int tabIndex = viewModel.d.b.j();
                instance.index.k(tabIndex);
    
                viewModel = (x.s_2) target;
                int cellIndex = viewModel.d.c.j();
                instance.count.k(cellIndex);
    
                b1_2 sharedState = (b1_2) first;
                int trackIndex = sharedState.a_2.j();
                instance.position.k(trackIndex);
    
                k2_2 reloadCount = (y0_2) second;
                // The value in second is stored as the subtitle and also used as an index into the
                // list in third. The channel id of that entry becomes the actions value. A null
                // value, a missing entry or an entry without a channel stores null. Kind 0 of
                // CompositeAction reads both values back.
                Integer secondsCount = (Integer) reloadCount.getValue();
                instance.subtitle.setValue(secondsCount);
    
                Number number = (Integer) reloadCount.getValue();
                String channelId = null;
                if (number != null) {
                    int entryIndex = number.intValue();
                    EpgEntry epgEntry = (EpgEntry) c9.o_2.w0(entryIndex, (List) third);
                    if (epgEntry != null) {
                        Channel channel = epgEntry.channel;
                        if (channel != null) {
                            channelId = channel.id;
                        }
                    }
                }
    
                instance.actions.setValue(channelId);
                return;
            }
            // The default branch sits before cases 2 and 1 in the source, but Java still matches
            // those labels first. Default takes kind 3 and any other value.
            default: {
                HeaderState instance = (HeaderState) first;
                x.s_2 viewModel = (x.s_2) target;
                int tabIndex = viewModel.d.b.j();
                instance.listIndex.k(tabIndex);
    
                viewModel = (x.s_2) target;
                int cellIndex = viewModel.d.c.j();
                instance.listOffset.k(cellIndex);
    
                y.s_2 syncState = (y.s_2) second;
                int trackIndex = syncState.b.b.j();
                instance.setScrollIndex(trackIndex);
    
                int secondsCount = syncState.b.c.j();
                instance.setScrollOffset(secondsCount);
    
                String searchScopesList = (String) ((HeaderState) third).actionText.getValue();
                // The pending route becomes the current action text of third, even when that text
                // is null, replacing any earlier route.
                instance.setPendingRoute(searchScopesList);
                return;
            }
            case 2: {
                HiddenToolbarState instance = HiddenToolbarState.instance;
                // Kind 2 casts first, second and third to HiddenToolbarState and target to y.s_2,
                // so the general constructor must be given those types.
                instance.setTitle(((HiddenToolbarState) first).getTitle());
    
                instance.position(((HiddenToolbarState) second).getPosition());
    
                y.s_2 grid = (y.s_2) target;
                int trackIndex = grid.b.b.j();
                instance.row(trackIndex);
    
                trackIndex = grid.b.c.j();
                instance.column(trackIndex);
    
                Boolean visibleValue = (Boolean) ((HiddenToolbarState) third).visible.getValue();
                instance.visible.setValue(visibleValue);
                return;
            }
            case 1: {
                SimpleHeaderState instance = SimpleHeaderState.instance;
                x.s_2 viewModel = (x.s_2) target;
                int tabIndex = viewModel.d.b.j();
                instance.index(tabIndex);
    
                viewModel = (x.s_2) target;
                int cellIndex = viewModel.d.c.j();
                instance.count(cellIndex);
    
                instance.position(((SimpleHeaderState) second).getPosition());
    
                String async = (String) ((SimpleHeaderState) third).titleText.getValue();
                instance.titleText.setValue(async);
    
                // Here first is a Map from string keys to x.s_2. For each entry, its d.b and d.c
                // values go into entriesByToken and entriesByKey under the same key. This
                // overwrites earlier values and never removes keys that are absent from the map.
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) first).entrySet()) {
                    String object = (String) entry.getKey();
                    viewModel = (x.s_2) entry.getValue();
                    SharedHeaderState holder = SimpleHeaderState.instance;
                    int key = viewModel.d.b.j();
                    holder.entriesByToken.put(object, key);
    
                    int position = viewModel.d.c.j();
                    holder.entriesByKey.put(object, position);
                }
                return;
            }
        }
    }
}
