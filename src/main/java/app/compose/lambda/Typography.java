/*
 * Builds one androidx.tv.material3.Typography at class initialization from fifteen TextStyles made
 * by ThemeFactories.textStyle. Each style gets a font weight, two sp sizes and a fractional sp
 * value. Display styles use the normal weight, headline styles medium, title and label styles
 * semi-bold, and body styles bold.
 */
package app.compose.lambda;

import androidx.compose.ui.text.TextStyle;

import androidx.compose.ui.text.font.FontWeight;


import androidx.compose.ui.unit.TextUnitKt;

public abstract class Typography {

    public static final androidx.tv.material3.Typography typography;

    static {
        // The four weights come from FontWeight.Companion and are shared by all fifteen styles.
        FontWeight regular = FontWeight.Companion.getNormal();
        FontWeight medium = FontWeight.Companion.getMedium();
        FontWeight semiBold = FontWeight.Companion.getSemiBold();
        FontWeight bold = FontWeight.Companion.getBold();

        // displayLarge passes 48 sp, regular weight, -0.25 sp and 56 sp; in every style the last
        // sp value is larger than the first, for example 12 and 16 for labelSmall.
        TextStyle displayLarge = ThemeFactories.textStyle(0L, TextUnitKt.getSp(48), regular, TextUnitKt.getSp(-0.25), 0, TextUnitKt.getSp(56), 16645977);
        TextStyle displayMedium = ThemeFactories.textStyle(0L, TextUnitKt.getSp(40), regular, TextUnitKt.getSp(0), 0, TextUnitKt.getSp(48), 16645977);
        TextStyle displaySmall = ThemeFactories.textStyle(0L, TextUnitKt.getSp(34), regular, TextUnitKt.getSp(0), 0, TextUnitKt.getSp(40), 16645977);
        TextStyle headlineLarge = ThemeFactories.textStyle(0L, TextUnitKt.getSp(32), medium, TextUnitKt.getSp(0), 0, TextUnitKt.getSp(40), 16645977);
        TextStyle headlineMedium = ThemeFactories.textStyle(0L, TextUnitKt.getSp(28), medium, TextUnitKt.getSp(0), 0, TextUnitKt.getSp(36), 16645977);
        TextStyle headlineSmall = ThemeFactories.textStyle(0L, TextUnitKt.getSp(24), medium, TextUnitKt.getSp(0), 0, TextUnitKt.getSp(32), 16645977);
        TextStyle titleLarge = ThemeFactories.textStyle(0L, TextUnitKt.getSp(22), semiBold, TextUnitKt.getSp(0), 0, TextUnitKt.getSp(28), 16645977);
        TextStyle titleMedium = ThemeFactories.textStyle(0L, TextUnitKt.getSp(18), semiBold, TextUnitKt.getSp(0.15), 0, TextUnitKt.getSp(24), 16645977);
        TextStyle titleSmall = ThemeFactories.textStyle(0L, TextUnitKt.getSp(16), semiBold, TextUnitKt.getSp(0.1), 0, TextUnitKt.getSp(22), 16645977);
        // Body styles use bold, unlike the title and label styles around them, and bodyLarge at 18
        // sp is larger than titleSmall at 16.
        TextStyle bodyLarge = ThemeFactories.textStyle(0L, TextUnitKt.getSp(18), bold, TextUnitKt.getSp(0.5), 0, TextUnitKt.getSp(26), 16645977);
        TextStyle bodyMedium = ThemeFactories.textStyle(0L, TextUnitKt.getSp(16), bold, TextUnitKt.getSp(0.25), 0, TextUnitKt.getSp(22), 16645977);
        TextStyle bodySmall = ThemeFactories.textStyle(0L, TextUnitKt.getSp(14), bold, TextUnitKt.getSp(0.4), 0, TextUnitKt.getSp(20), 16645977);
        TextStyle labelLarge = ThemeFactories.textStyle(0L, TextUnitKt.getSp(16), semiBold, TextUnitKt.getSp(0.1), 0, TextUnitKt.getSp(22), 16645977);
        TextStyle labelMedium = ThemeFactories.textStyle(0L, TextUnitKt.getSp(14), semiBold, TextUnitKt.getSp(0.5), 0, TextUnitKt.getSp(18), 16645977);
        TextStyle labelSmall = ThemeFactories.textStyle(0L, TextUnitKt.getSp(12), semiBold, TextUnitKt.getSp(0.5), 0, TextUnitKt.getSp(16), 16645977);

        // All fifteen styles are positional, so their order must match the constructor's order,
        // displayLarge through labelSmall.
        typography = new androidx.tv.material3.Typography(
                displayLarge,
                displayMedium,
                displaySmall,
                headlineLarge,
                headlineMedium,
                headlineSmall,
                titleLarge,
                titleMedium,
                titleSmall,
                bodyLarge,
                bodyMedium,
                bodySmall,
                labelLarge,
                labelMedium,
                labelSmall
        );
    }
}
