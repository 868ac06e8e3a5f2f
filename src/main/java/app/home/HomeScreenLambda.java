/*
 * Draws one home screen row for a given visibility flag. When the flag is true it shows the full
 * item section; otherwise it shows only the row title with its icon and card type. In the visible
 * case it first fetches or creates the per-row state kept in focusControllers under the row title.
 * It then builds or reuses the callbacks the section needs and passes them, with that state and
 * the three stored floats, to UiComponentsKt.showItemSection.
 */
package app.home;

import app.common.RowLambdas;
import app.nav.RowStateCache;
import app.nav.SimpleHeaderState;
import app.ui.ImageLayout;
import app.ui.UiComponentsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import java.util.List;
import java.util.Map;

public final class HomeScreenLambda implements p9.f_2 {
    public final Map focusControllers;
    public final HomeRowSlot slot;
    public final p9.c_2 onRowSelected;
    public final int firstIndex;
    public final int secondIndex;
    public final Map rowStates;
    public final float first;
    public final float second;
    public final float third;
    public final k0.y0_2 continueWatchingShown;
    public final b1.s_2 rowState;
    public final k0.y0_2 selectedRow;
    public final k0.y0_2 selectedRowState;
    public final SimpleHeaderState focusTracker;
    public final SimpleHeaderState headerState;
    public final SimpleHeaderState continueWatchingSink;

    public HomeScreenLambda(Map focusControllers, HomeRowSlot slot, p9.c_2 onRowSelected, int firstIndex, int secondIndex, Map rowStates, float first, float second, float third, k0.y0_2 continueWatchingShown, b1.s_2 rowState, k0.y0_2 selectedRow, k0.y0_2 selectedRowState, SimpleHeaderState focusTracker, SimpleHeaderState headerState, SimpleHeaderState continueWatchingSink) {
        this.focusControllers = focusControllers;
        this.slot = slot;
        this.onRowSelected = onRowSelected;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.rowStates = rowStates;
        this.first = first;
        this.second = second;
        this.third = third;
        this.continueWatchingShown = continueWatchingShown;
        this.rowState = rowState;
        this.selectedRow = selectedRow;
        this.selectedRowState = selectedRowState;
        this.focusTracker = focusTracker;
        this.headerState = headerState;
        this.continueWatchingSink = continueWatchingSink;
    }

    @Override
    public final Object c(Object visibleArg, Object composerArg, Object changedArg) {
        boolean booleanValue = ((Boolean) visibleArg).booleanValue();
        k0.p_2 composer = (k0.p_2) composerArg;
        int intValue = ((Number) changedArg).intValue();
        // The visibility flag is folded into the mask only when the 2 and 4 bits are both clear,
        // adding 4 or 2 depending on composer.g. Example: a mask of 0 with composer.g false
        // becomes 2, and 2 & 19 = 2, which differs from 18, so the row is drawn. A mask of 18
        // already has the 2 bit set, so it stays 18. Then composer.B() decides: when it returns
        // true, drawing is skipped and composer.P() runs instead.
        if ((((intValue & 6) == 0 ? intValue | (composer.g(booleanValue) ? 4 : 2) : intValue) & 19) != 18 || !composer.B()) {
            HomeRowSlot homeRowSlot = this.slot;
            if (booleanValue) {
                composer.U(1367369692);
                Map map = this.focusControllers;
                Object existing = map.get(homeRowSlot.title);
                // The state object is created only once per title and stored in the shared map, so
                // later calls for the same title get the same object. Example: title Movies with a
                // cached index of 3 and no cached offset gives new x.s_2(3, 0).
                if (existing == null) {
                    // seeded from the values cached for this row, 0 when none are cached
                    RowStateCache cache = SimpleHeaderState.rowCache;
                    Integer savedIndex = (Integer) cache.savedIndices.get(homeRowSlot.title);
                    Integer savedOffset = (Integer) cache.savedOffsets.get(homeRowSlot.title);
                    existing = new x.s_2(savedIndex != null ? savedIndex.intValue() : 0, savedOffset != null ? savedOffset.intValue() : 0);
                    map.put(homeRowSlot.title, existing);
                }
                x.s_2 savedState = (x.s_2) existing;
                String title = homeRowSlot.title;
                List items = homeRowSlot.items;
                j1.f_2 headerIcon = homeRowSlot.headerIcon;
                ImageLayout cardType = homeRowSlot.cardType;
                p9.c_2 onRowSelected = this.onRowSelected;
                boolean f = composer.f(onRowSelected);
                Object remembered = composer.K();
                k0.s0_2 empty = k0.l_2.a;
                // Every cached callback here follows the same rule. The value read from
                // composer.K() is kept unless the check on its inputs returns true or the value
                // equals the k0.l_2.a value held in empty. In either of those cases a new one is
                // built and handed to composer.e0. For this first callback, the only input checked
                // is onRowSelected.
                if (f || remembered == empty) {
                    remembered = new ItemAndKeyHandler(onRowSelected, 0);
                    composer.e0(remembered);
                }
                p9.c_2 onItemSelected = (p9.c_2) remembered;
                boolean slotChanged = composer.h(homeRowSlot);
                Object rememberedSlot = composer.K();
                k0.y0_2 continueWatchingShown = this.continueWatchingShown;
                if (slotChanged || rememberedSlot == empty) {
                    rememberedSlot = new RowLambdas(homeRowSlot, 2, continueWatchingShown);
                    composer.e0(rememberedSlot);
                }
                Function0 slotCallback = (Function0) rememberedSlot;
                int i = this.firstIndex;
                // The checks are joined with | rather than ||, so every check runs on each pass
                // regardless of earlier results. The presence check is rebuilt when the firstIndex
                // check or the slot check is true. It receives rowState and continueWatchingShown
                // as they are at that moment.
                boolean indexChanged = composer.d(i) | composer.h(homeRowSlot);
                Object rememberedPresence = composer.K();
                if (indexChanged || rememberedPresence == empty) {
                    rememberedPresence = new RowPresenceCheck(i, homeRowSlot, this.rowState, continueWatchingShown);
                    composer.e0(rememberedPresence);
                }
                Function0 presenceCheck = (Function0) rememberedPresence;
                boolean indicesChanged = composer.d(i) | composer.d(this.secondIndex);
                Object rememberedEquals = composer.K();
                if (indicesChanged || rememberedEquals == empty) {
                    // Example: firstIndex 2 and secondIndex 2 give a callback that returns true;
                    // with 2 and 5 it returns false until an index check rebuilds it.
                    rememberedEquals = new EqualsLambda(i, this.secondIndex);
                    composer.e0(rememberedEquals);
                }
                Function0 isSameIndex = (Function0) rememberedEquals;
                boolean rowChanged = composer.h(homeRowSlot) | composer.h(this.rowStates) | composer.d(i);
                Object rememberedCreator = composer.K();
                if (rowChanged || rememberedCreator == empty) {
                    // Rebuilt when the check on the slot, the rowStates map or firstIndex returns
                    // true.
                    rememberedCreator = new RowStateCreator(homeRowSlot, this.rowStates, i, this.selectedRow);
                    composer.e0(rememberedCreator);
                }
                Function2 rowStateCreator = (Function2) rememberedCreator;
                SimpleHeaderState continueWatchingSink = this.continueWatchingSink;
                SimpleHeaderState focusTracker = this.focusTracker;
                SimpleHeaderState headerState = this.headerState;
                Map rowStates = this.rowStates;
                k0.y0_2 selectedRowState = this.selectedRowState;

                // Unlike the callbacks above, this updater is not cached. A new one is built on
                // every drawn pass, holding the row state object and the three SimpleHeaderState
                // values.
                RowSelectionUpdater rowSelectionUpdater = new RowSelectionUpdater(
                        homeRowSlot,
                        rowStates,
                        savedState,
                        selectedRowState,
                        focusTracker,
                        headerState,
                        continueWatchingShown,
                        continueWatchingSink
                );

                // Arguments are positional. The row state passed here is the same instance stored
                // in focusControllers, so later calls for this title pass the identical object.
                UiComponentsKt.showItemSection(
                        title,
                        items,
                        onItemSelected,
                        null,
                        headerIcon,
                        cardType,
                        null,
                        slotCallback,
                        presenceCheck,
                        isSameIndex,
                        rowStateCreator,
                        rowSelectionUpdater,
                        savedState,
                        this.first,
                        this.second,
                        this.third,
                        composer,
                        0,
                        1794048,
                        200
                );

                composer.p(false);
            } else {
                composer.U(1371135882);
                // Only the title, header icon and card type are shown here. Neither the items nor
                // focusControllers are touched, so no row state is created for a row that is not
                // visible.
                LiveTvUiKt.showSectionTitle(homeRowSlot.title, homeRowSlot.headerIcon, homeRowSlot.cardType, this.first, this.second, this.third, null, composer, 224256);
                composer.p(false);
            }
        } else {
            composer.P();
        }
        return Unit.INSTANCE;
    }
}
