package app.settings;

import app.compose.lambda.ColorPalette;
import app.compose.lambda.Colors;
import app.home.HomeSelectors;
import app.input.ClickHandler;
import app.model.SettingType;
import app.model.SettingsItem;
import app.ui.UiLambdas;

import d1.w_2;

import k0.n1_2;
import k0.s0_2;

import p9.Function0;
import p9.Function1;

import x6.u;

public abstract class PinDialogs {

    public static final s0.a titleStyle = new s0.a(-1028856877, new UiLambdas(25), false);
    public static final s0.a bodyStyle = new s0.a(1063803663, new UiLambdas(26), false);

    public static final void PinDialog(final SettingsItem settingsItem, final Function0 onDismiss, final boolean isChangePin, final w0.o_2 modifier, k0.p_2 composer, int changed) {
        composer.W(920452648);
        // Each parameter takes two bits: the high bit when it changed and the low bit when it did
        // not. The parameters sit at shifts 1, 4, 7 and 10.
        int dirty = changed | (composer.h(settingsItem) ? 4 : 2) | (composer.h(onDismiss) ? 32 : 16) | (composer.g(isChangePin) ? 256 : 128) | (composer.f(modifier) ? 2048 : 1024);
        // Skip the body when no parameter changed and the composer allows skipping
        if ((dirty & 1171) == 1170 && composer.B()) {
            composer.P();
        } else {
            // INFO items never count as enabled, even when isEnabled is set.
            boolean enabled = settingsItem.isEnabled && settingsItem.type != SettingType.INFO;
            long textColor;
            if (isChangePin) {
                composer.U(2133879275);
                textColor = ((x6.s_2) composer.k(u.a)).b();
                composer.p(false);
            } else {
                composer.U(2133932595);
                // The change-pin and other variants pick different theme colors and alphas, so the
                // two dialogs differ visibly.
                textColor = w_2.c(0.98f, ((x6.s_2) composer.k(u.a)).f());
                composer.p(false);
            }
            long secondaryColor;
            if (isChangePin) {
                composer.U(2134047543);
                secondaryColor = w_2.c(0.85f, ((x6.s_2) composer.k(u.a)).b());
                composer.p(false);
            } else {
                composer.U(2134120300);
                secondaryColor = w_2.c(0.95f, ((x6.s_2) composer.k(u.a)).g());
                composer.p(false);
            }
            // Disabled cards dim both colors to 45% alpha, applied on top of any alpha already
            // chosen.
            long effectiveTextColor = !enabled ? w_2.c(0.45f, textColor) : textColor;
            long effectiveSecondaryColor = !enabled ? w_2.c(0.45f, secondaryColor) : secondaryColor;
            w0.o_2 fillModifier = androidx.compose.foundation.layout.a.h(modifier, 1.0f);
            // The focus callback is created once and cached in the composer slot, so it survives
            // recomposition.
            Object focusCallback = composer.K();
            s0_2 empty = k0.l_2.a;
            if (focusCallback == empty) {
                focusCallback = new HomeSelectors(20);
                composer.e0(focusCallback);
            }
            w0.o_2 focusModifier = androidx.compose.ui.focus.a.a(fillModifier, (Function1) focusCallback);
            b0.e_2 shape = Colors.cardShape;
            x6.r_2 shapes = new x6.r_2(shape, shape, shape, shape, shape);
            Object defaultBorder = x6.c_2.d;
            float borderWidth = 2;
            long borderColor;
            if (enabled) {
                composer.U(-208224681);
                composer.p(false);
                borderColor = ColorPalette.focusedBorder;
            } else {
                composer.U(-208222629);
                borderColor = w_2.c(0.65f, ((x6.s_2) composer.k(u.a)).g());
                composer.p(false);
            }
            r.l_2 borderStroke = p2.j_2.a(borderWidth, borderColor);
            x6.m_2 border = x6.o_2.a(new x6.c_2(borderStroke, shape), composer, 29);
            x6.q_2 scale = x6.o_2.c(29, 1.0f);
            // Container alpha is 0.9 when enabled and 0.55 when disabled; the second color drops
            // to 0.7 when disabled.
            x6.n_2 colors = x6.o_2.b(w_2.c(enabled ? 0.9f : 0.55f, ColorPalette.container), w_2.c(!enabled ? 0.7f : 0.9f, ((x6.s_2) composer.k(u.a)).k()), composer, 0, 250);
            // The click handler is rebuilt only when enabled changes or onDismiss changed (bits
            // 0x70 equal to 32); otherwise the cached one is reused.
            boolean clickChanged = composer.g(enabled) | (dirty & 0x70) == 32;
            Object onClick = composer.K();
            if (clickChanged || onClick == empty) {
                onClick = new ClickHandler(enabled, onDismiss);
                composer.e0(onClick);
            }
            p2.j_2.d((Function0) onClick, focusModifier, false, 0.0f, shapes, colors, scale, border, null, s0.b_2.c(1717184425, new SettingCardContent(settingsItem, effectiveSecondaryColor, effectiveTextColor), composer), composer, 0, 48, 1564);
        }
        n1_2 scope = composer.t();
        if (scope != null) {
            // Registers a restart lambda so this scope can recompose by itself with the same
            // arguments.
            scope.d = new PinDialogLambda(settingsItem, onDismiss, isChangePin, modifier, changed);
        }
    }
}
