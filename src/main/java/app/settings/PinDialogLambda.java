package app.settings;

import app.model.SettingsItem;

import b9.Unit;

import p9.Function0;
import p9.Function2;

public final class PinDialogLambda implements Function2 {

    public final SettingsItem settings;
    public final Function0 onDismiss;
    public final boolean isChangePin;
    public final w0.o_2 modifier;

    /**
     * changed is accepted but not stored; a restart always passes fresh flags.
     */
    public PinDialogLambda(final SettingsItem settingsItem, final Function0 onDismiss, final boolean isChangePin, final w0.o_2 modifier, final int changed) {
        this.settings = settingsItem;
        this.onDismiss = onDismiss;
        this.isChangePin = isChangePin;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int updatedFlags;
        k0.p_2 composer = (k0.p_2) composerArg;
        ((Integer) changedArg).intValue();
        // The incoming flags are ignored and a fixed value is used, so a restart never skips on
        // unchanged inputs.
        updatedFlags = k0.d_2.e0(9);
        PinDialogs.PinDialog(this.settings, this.onDismiss, this.isChangePin, this.modifier, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
