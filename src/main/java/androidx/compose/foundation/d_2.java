/*
 * Builds focusability modifiers: a appends a FocusableElement that carries the interaction source
 * when enabled, or the empty modifier otherwise, and b is a defaulted form that always enables
 * focus.
 */
package androidx.compose.foundation;

import interaction.FocusSearch;

import modifier.ModifierChain;
import modifier.ModifierCompanion;

public abstract class d_2 {
    static {
        new FocusableKt$FocusableInNonTouchModeElement$1();
    }

    public static final ModifierChain a(ModifierChain modifier, boolean enabled, final FocusSearch interactionSource) {
        return modifier.combine(enabled ? new FocusableElement(interactionSource) : ModifierCompanion.empty);
    }

    public static ModifierChain b(ModifierChain modifier, FocusSearch interactionSource, int mask) {
        FocusSearch focusSearch = interactionSource;
        // Bit 2 of mask drops the given source: mask 2 passes null to a, and mask 0 passes the
        // source through.
        if ((mask & 2) != 0) {
            focusSearch = null;
        }
        return d_2.a(modifier, true, focusSearch);
    }
}
