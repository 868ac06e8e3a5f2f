package app.compose.lambda;

import text.TextAppearance;

import font.Weight;

import material.TypographySet;

import unit.NodeUtils;

public abstract class Typography {

    public static final TypographySet typography;

    static {
        Weight regular = Weight.regular;
        Weight medium = Weight.medium;
        Weight semiBold = Weight.semiBold;
        Weight bold = Weight.bold;

        // The second and sixth arguments fall together from 48/56 down to 12/16. The sixth always
        // exceeds the second, by between 4 and 8; for displayLarge, 56 - 48 = 8. Only displayLarge
        // has a negative fourth argument. Whole values use sp, fractions use spFraction.
        TextAppearance displayLarge = new TextAppearance(0L, NodeUtils.sp(48), regular, NodeUtils.spFraction(-0.25), 0, NodeUtils.sp(56), 16645977);
        TextAppearance displayMedium = new TextAppearance(0L, NodeUtils.sp(40), regular, NodeUtils.sp(0), 0, NodeUtils.sp(48), 16645977);
        TextAppearance displaySmall = new TextAppearance(0L, NodeUtils.sp(34), regular, NodeUtils.sp(0), 0, NodeUtils.sp(40), 16645977);
        TextAppearance headlineLarge = new TextAppearance(0L, NodeUtils.sp(32), medium, NodeUtils.sp(0), 0, NodeUtils.sp(40), 16645977);
        TextAppearance headlineMedium = new TextAppearance(0L, NodeUtils.sp(28), medium, NodeUtils.sp(0), 0, NodeUtils.sp(36), 16645977);
        TextAppearance headlineSmall = new TextAppearance(0L, NodeUtils.sp(24), medium, NodeUtils.sp(0), 0, NodeUtils.sp(32), 16645977);
        // Titles and labels use semiBold and body styles use bold. titleSmall and labelLarge take
        // identical arguments.
        TextAppearance titleLarge = new TextAppearance(0L, NodeUtils.sp(22), semiBold, NodeUtils.sp(0), 0, NodeUtils.sp(28), 16645977);
        TextAppearance titleMedium = new TextAppearance(0L, NodeUtils.sp(18), semiBold, NodeUtils.spFraction(0.15), 0, NodeUtils.sp(24), 16645977);
        TextAppearance titleSmall = new TextAppearance(0L, NodeUtils.sp(16), semiBold, NodeUtils.spFraction(0.1), 0, NodeUtils.sp(22), 16645977);
        TextAppearance bodyLarge = new TextAppearance(0L, NodeUtils.sp(18), bold, NodeUtils.spFraction(0.5), 0, NodeUtils.sp(26), 16645977);
        TextAppearance bodyMedium = new TextAppearance(0L, NodeUtils.sp(16), bold, NodeUtils.spFraction(0.25), 0, NodeUtils.sp(22), 16645977);
        TextAppearance bodySmall = new TextAppearance(0L, NodeUtils.sp(14), bold, NodeUtils.spFraction(0.4), 0, NodeUtils.sp(20), 16645977);
        TextAppearance labelLarge = new TextAppearance(0L, NodeUtils.sp(16), semiBold, NodeUtils.spFraction(0.1), 0, NodeUtils.sp(22), 16645977);
        TextAppearance labelMedium = new TextAppearance(0L, NodeUtils.sp(14), semiBold, NodeUtils.spFraction(0.5), 0, NodeUtils.sp(18), 16645977);
        TextAppearance labelSmall = new TextAppearance(0L, NodeUtils.sp(12), semiBold, NodeUtils.spFraction(0.5), 0, NodeUtils.sp(16), 16645977);

        // The TypographySet arguments are positional, so they must stay in display, headline,
        // title, body, label order, large to small.
        typography = new TypographySet(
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
