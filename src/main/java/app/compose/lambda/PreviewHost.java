package app.compose.lambda;

import runtime.ComposerState;
import runtime.SqlDatabase;
import runtime.UiComposer;

import material.CatalogDatabaseHandle;
import material.MaterialLocals;
import material.TypographySet;

import unit.ThemeComposables;

import app.io.SchemeDefaults;

/**
 * Reading ColorPalette fields here loads that class first, so every palette value exists before
 * colorScheme is built.
 */
public abstract class PreviewHost {

    public static final CatalogDatabaseHandle colorScheme;

    static {
        SqlDatabase local = MaterialLocals.local;
        // The arguments are positional. Pressed takes the fifth slot and Primary appears twice, so
        // reordering this list moves colours between scheme roles.
        colorScheme = new CatalogDatabaseHandle(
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

    public static final void preview(UiComposer composer, int changed) {
        composer.startRestartGroup(932211524);
        // The body is skipped only when the low two bits of changed equal 2 and the composer
        // reports it may skip.
        if (((changed & 3) == 2) && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            TypographySet typography = Typography.typography;
            ThemeComposables.provideTheme(colorScheme, null, typography, composer, 3462);
        }

        ComposerState lastScheme = composer.endRestartGroup();
        // An updateBlock is attached only when endRestartGroup returns a scope. A null return
        // leaves nothing to re-run.
        if (lastScheme != null) {
            lastScheme.updateBlock = new ComposeFunction2(changed, 0);
        }
    }
}
