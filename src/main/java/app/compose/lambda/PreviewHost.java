/*
 * Wraps composable content in a MaterialTheme that uses this app's color scheme and typography.
 * The scheme is built once at class initialization from ColorPalette entries and SchemeDefaults
 * values. preview follows the Compose restart-group protocol, so it can be skipped or run again on
 * recomposition.
 */
package app.compose.lambda;

import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.Composer;

import androidx.tv.material3.ColorScheme;
import androidx.tv.material3.ColorSchemeKt;
import androidx.tv.material3.MaterialThemeKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public abstract class PreviewHost {

    public static final ColorScheme colorScheme;

    static {
        ProvidableCompositionLocal<ColorScheme> local = ColorSchemeKt.getLocalColorScheme();
        // The arguments are positional, so their order must match ThemeFactories.colorScheme;
        // Primary is passed both first and twentieth, and there are 29 arguments in all.
        colorScheme = ThemeFactories.colorScheme(
                ColorPalette.Primary,
                ColorPalette.OnPrimary,
                ColorPalette.PrimaryVariant,
                ColorPalette.OnPrimaryVariant,
                ColorPalette.Pressed,
                ColorPalette.Secondary,
                ColorPalette.OnSecondary,
                ColorPalette.Tertiary,
                ColorPalette.Error,
                ColorPalette.OnError,
                ColorPalette.Outline,
                ColorPalette.Divider,
                ColorPalette.Highlight,
                SchemeDefaults.background,
                SchemeDefaults.onBackground,
                ColorPalette.Shadow,
                ColorPalette.Overlay,
                ColorPalette.Hint,
                ColorPalette.Disabled,
                ColorPalette.Primary,
                ColorPalette.Selected,
                ColorPalette.Hover,
                ColorPalette.Warning,
                ColorPalette.Success,
                ColorPalette.Info,
                ColorPalette.Accent,
                ColorPalette.Link,
                ColorPalette.Placeholder,
                SchemeDefaults.scrim
        );
    }

    public static final void preview(Function2<? super Composer, ? super Integer, Unit> content, Composer composer, int changed) {
        composer.startRestartGroup(932211524);
        // Skipping happens only when the low two bits of changed equal 2 and the composer allows
        // it: changed 2 while skipping skips, while changed 0 always composes.
        if (((changed & 3) == 2) && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            androidx.tv.material3.Typography typography = Typography.typography;
            MaterialThemeKt.MaterialTheme(colorScheme, null, typography, content, composer, 390, 2);
        }

        // When the group can restart, endRestartGroup returns a scope, and the registered lambda
        // calls preview again with the same content and with the lowest bit of changed set.
        ScopeUpdateScope lastScheme = composer.endRestartGroup();
        if (lastScheme != null) {
            lastScheme.updateScope((c, flags) -> { preview(content, c, changed | 1); return Unit.INSTANCE; });
        }
    }
}
