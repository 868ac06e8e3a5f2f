package app.settings;

import java.util.List;

import b9.Unit;

import k0.c1_2;
import k0.y0_2;

import p9.Function0;

/**
 * Scrolls the list to the stored index and then marks the target as visible.
 */
public final class DismissAction implements Function0 {

    public final c1_2 listState;
    public final int index;
    public final y0_2 visibleState;

    public DismissAction(final int index, final y0_2 visibleState, final c1_2 listState) {
        this.index = index;
        this.listState = listState;
        this.visibleState = visibleState;
    }

    @Override
    public final Object invoke() {
        List list = SettingsScreenKt.streamFormats;
        // Scrolling comes first, so the visible flag is set only after the position request.
        this.listState.k(this.index);
        this.visibleState.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
