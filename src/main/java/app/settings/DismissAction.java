/*
 * Records which row was chosen and then shows the related view: invoke writes index into
 * listState, sets visibleState to true and always returns Unit.
 */
package app.settings;

import java.util.List;

import kotlin.Unit;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class DismissAction implements Function0 {

    public final MutableIntState listState;
    public final int index;
    public final MutableState visibleState;

    public DismissAction(final int index, final MutableState visibleState, final MutableIntState listState) {
        this.index = index;
        this.listState = listState;
        this.visibleState = visibleState;
    }

    @Override
    public final Object invoke() {
        List list = SettingsScreenKt.streamFormats;
        // The index is written first, so it is already set when visibleState turns true.
        this.listState.setIntValue(this.index);
        this.visibleState.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
