/*
 * Draws a settings entry as a clickable TV material surface whose colors reflect whether the item
 * is usable and whether it is the change-PIN entry. PinDialog computes an enabled flag and picks
 * text, border and container colors from it. It remembers a focus-properties object and a click
 * handler, and hands SettingCardContent to the surface as its content. When skipping is possible
 * and nothing changed, the body is skipped. The restart scope is given a PinDialogLambda so
 * Compose can rerun the function with the same arguments.
 */
package app.settings;

import app.compose.lambda.ColorPalette;
import app.compose.lambda.Colors;
import app.channelsearch.CategoryFocusProperties;
import app.input.ClickHandler;
import app.model.SettingsItemType;
import app.model.SettingsItem;

import androidx.compose.foundation.layout.SizeKt;

import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import androidx.tv.material3.Border;
import androidx.compose.foundation.BorderStroke;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusPropertiesKt;
import androidx.compose.ui.graphics.Shape;
import androidx.tv.material3.ClickableSurfaceBorder;
import androidx.tv.material3.ClickableSurfaceColors;
import androidx.tv.material3.ClickableSurfaceDefaults;
import androidx.tv.material3.ClickableSurfaceScale;
import androidx.tv.material3.ClickableSurfaceShape;
import app.theme.AppShapes;
import app.ui.TvMaterialCalls;

public abstract class PinDialogs {


    public static final void PinDialog(final SettingsItem settingsItem, final Function0 onDismiss, final boolean isChangePin, final Modifier modifier, Composer composer, int changed) {
        composer.startRestartGroup(920452648);
        // Each parameter gets a bit pair in dirty: a changed value sets the upper bit (4, 32, 256,
        // 2048) and an unchanged one sets the lower bit (2, 16, 128, 1024). With all four
        // unchanged and no masked bits coming from changed, dirty masked by 1171 is 2+16+128+1024
        // = 1170.
        int dirty = changed | (composer.changed(settingsItem) ? 4 : 2) | (composer.changed(onDismiss) ? 32 : 16) | (composer.changed(isChangePin) ? 256 : 128) | (composer.changed(modifier) ? 2048 : 1024);
        // Skip the body when no parameter changed and the composer allows skipping
        if ((dirty & 1171) == 1170 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // An INFO item counts as disabled even when its enabled flag is true.
            boolean enabled = settingsItem.getEnabled() && settingsItem.getType() != SettingsItemType.INFO;
            long textColor;
            if (isChangePin) {
                // Each branch opens its own replace group with a distinct key, so the composer
                // keeps the two color lookups apart.
                composer.startReplaceGroup(2133879275);
                textColor = SettingCardCalls.error(composer);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(2133932595);
                textColor = SettingCardCalls.withAlpha(0.98f, SettingCardCalls.onSurface(composer));
                composer.endReplaceGroup();
            }
            long secondaryColor;
            if (isChangePin) {
                composer.startReplaceGroup(2134047543);
                secondaryColor = SettingCardCalls.withAlpha(0.85f, SettingCardCalls.error(composer));
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(2134120300);
                secondaryColor = SettingCardCalls.withAlpha(0.95f, SettingCardCalls.onSurfaceVariant(composer));
                composer.endReplaceGroup();
            }
            // Disabled items re-apply withAlpha 0.45 to both chosen colors; enabled items use them
            // unchanged.
            long effectiveTextColor = !enabled ? SettingCardCalls.withAlpha(0.45f, textColor) : textColor;
            long effectiveSecondaryColor = !enabled ? SettingCardCalls.withAlpha(0.45f, secondaryColor) : secondaryColor;
            Modifier fillModifier = SizeKt.fillMaxWidth(modifier, 1.0f);
            Object focusCallback = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // The focus-properties object is stored on first composition and reused afterwards,
            // since it has no inputs.
            if (focusCallback == empty) {
                focusCallback = CategoryFocusProperties.INSTANCE;
                composer.updateRememberedValue(focusCallback);
            }
            Modifier focusModifier = FocusPropertiesKt.focusProperties(fillModifier, (Function1) focusCallback);
            Shape shape = AppShapes.INSTANCE.getCard();
            // The same card shape is passed for all five interaction states.
            ClickableSurfaceShape shapes = ClickableSurfaceDefaults.INSTANCE.shape(shape, shape, shape, shape, shape);
            Object defaultBorder = Border.Companion.getNone();
            float borderWidth = 2;
            long borderColor;
            if (enabled) {
                // The enabled branch closes its group before reading the border color, which needs
                // no composer.
                composer.startReplaceGroup(-208224681);
                composer.endReplaceGroup();
                borderColor = SettingCardCalls.focusedBorder();
            } else {
                composer.startReplaceGroup(-208222629);
                borderColor = SettingCardCalls.withAlpha(0.65f, SettingCardCalls.onSurfaceVariant(composer));
                composer.endReplaceGroup();
            }
            BorderStroke borderStroke = SettingCardCalls.borderStroke(borderWidth, borderColor);
            ClickableSurfaceBorder border = TvMaterialCalls.surfaceBorder(TvMaterialCalls.border(borderStroke, shape), composer, 29);
            // Scale stays 1.0 in every state, so focus does not resize the card.
            ClickableSurfaceScale scale = ClickableSurfaceDefaults.INSTANCE.scale(1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
            // Container alpha is 0.9 when enabled and 0.55 when not; the second color uses 0.9 and
            // 0.7.
            ClickableSurfaceColors colors = SettingCardCalls.surfaceColors(SettingCardCalls.withAlpha(enabled ? 0.9f : 0.55f, SettingCardCalls.container()), SettingCardCalls.withAlpha(!enabled ? 0.7f : 0.9f, SettingCardCalls.surfaceVariant(composer)), composer, 0, 250);
            // 0x70 covers the bits for onDismiss, and 32 means it changed; the handler is rebuilt
            // when enabled or onDismiss changes, or when nothing is remembered yet.
            boolean clickChanged = composer.changed(enabled) | (dirty & 0x70) == 32;
            Object onClick = composer.rememberedValue();
            if (clickChanged || onClick == empty) {
                onClick = new ClickHandler(enabled, onDismiss);
                composer.updateRememberedValue(onClick);
            }
            SettingCardCalls.surface((Function0) onClick, focusModifier, false, 0.0f, shapes, colors, scale, border, null, ComposableLambdaKt.composableLambda(composer, 1717184425, true, new SettingCardContent(settingsItem, effectiveSecondaryColor, effectiveTextColor)), composer, 0, 48, 1564);
        }
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            // The original changed value is passed along with the same four arguments.
            scope.updateScope(new PinDialogLambda(settingsItem, onDismiss, isChangePin, modifier, changed));
        }
    }
}
