/*
 * Restart callback that Compose runs to recompose PinDialog with the four arguments captured when
 * the dialog last composed.
 */
package app.settings;

import app.model.SettingsItem;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class PinDialogLambda implements Function2 {

    public final SettingsItem settings;
    public final Function0 onDismiss;
    public final boolean isChangePin;
    public final Modifier modifier;

    /**
     * The changed value passed in is not stored; recomposition uses flags computed in invoke
     * instead.
     */
    public PinDialogLambda(final SettingsItem settingsItem, final Function0 onDismiss, final boolean isChangePin, final Modifier modifier, final int changed) {
        this.settings = settingsItem;
        this.onDismiss = onDismiss;
        this.isChangePin = isChangePin;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int updatedFlags;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Flags come from a fixed value passed through updateChangedFlags, and the incoming
        // changedArg is read but not used.
        updatedFlags = RecomposeScopeImplKt.updateChangedFlags(9);
        PinDialogs.PinDialog(this.settings, this.onDismiss, this.isChangePin, this.modifier, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
