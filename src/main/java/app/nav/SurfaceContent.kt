package app.nav

/**
 * Row inside a page surface: optional leading spacer, icon, and an optional one-line label.
 */
class SurfaceContent(
    @JvmField val horizontalPadding: Float,
    @JvmField val startSpacing: Float,
    @JvmField val page: Screen,
    @JvmField val iconSize: Float,
    @JvmField val selected: Boolean,
    @JvmField val focused: Boolean,
    @JvmField val showLabel: Boolean,
    @JvmField val labelSpacing: Float,
    @JvmField val labelBoxSize: Float,
) : (w.s_2, k0.p_2, Int) -> Unit {
    override fun invoke(scope: w.s_2, composer: k0.p_2, changed: Int) {
        val page = this.page
        val label = page.title
        // Recomposition may be skipped only when the scope bit reports no change and the composer
        // allows skipping.
        if ((changed and 0x11) == 16 && composer.B()) {
            composer.P()
        } else {
            val rowModifier = androidx.compose.foundation.layout.a.r(
                androidx.compose.foundation.layout.a.c,
                horizontalPadding,
                0.0f,
                2,
            )
            val verticalAlignment = w0.b_2.t
            val measurePolicy = w.l0_2.a(w.i_2.a, verticalAlignment, composer, 54)
            val keyHash = composer.P
            val localMap = composer.m()
            val modifier = w0.a.c(composer, rowModifier)
            val constructor = v1.f_2.b
            composer.Y()
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.h0()
            }
            val setMeasurePolicy = v1.f_2.e
            k0.d_2.a0(measurePolicy, composer, setMeasurePolicy)
            val setLocals = v1.f_2.d
            k0.d_2.a0(localMap, composer, setLocals)
            val setKeyHash = v1.f_2.f
            if (composer.O || composer.K() != keyHash) {
                a4.f_2.s(keyHash, composer, keyHash, setKeyHash)
            }
            val setModifier = v1.f_2.c
            k0.d_2.a0(modifier, composer, setModifier)
            val spacing = startSpacing
            val base = w0.l_2.a
            // A start spacing of zero or less emits no spacer, so start-aligned strips add no gap
            // before the icon.
            if (spacing.compareTo(0f) > 0) {
                composer.U(-1320672581)
                w.b_2.b(composer, androidx.compose.foundation.layout.a.z(base, spacing))
                composer.p(false)
            } else {
                composer.U(-1320554378)
                composer.p(false)
            }
            val icon = page.icon.invoke() as j1.f_2
            val iconModifier = androidx.compose.foundation.layout.a.v(base, iconSize)
            val selected = this.selected
            val focused = this.focused
            val iconTint: Long
            // Selected and focused pages share the same accent tint, and every other page uses the
            // secondary tint.
            if (selected) {
                composer.U(373055477)
                iconTint = (composer.k(x6.u.a) as x6.s_2).f()
                composer.p(false)
            } else if (focused) {
                composer.U(373058325)
                iconTint = (composer.k(x6.u.a) as x6.s_2).f()
                composer.p(false)
            } else {
                composer.U(373061020)
                iconTint = (composer.k(x6.u.a) as x6.s_2).g()
                composer.p(false)
            }
            x6.a0_2.b(icon, label, iconModifier, iconTint, composer, 384, 0)
            // Labels are optional; when hidden, neither the spacer nor the label box is emitted.
            if (showLabel) {
                composer.U(-1319827304)
                w.b_2.b(composer, androidx.compose.foundation.layout.a.z(base, labelSpacing))
                val labelModifier = android.support.v4.media.session.b_2.i(w.n0_2.a(base, 1.0f), labelBoxSize)
                val boxPolicy = w.o_2.e(w0.b_2.m, false)
                val boxKeyHash = composer.P
                val boxLocalMap = composer.m()
                val boxModifier = w0.a.c(composer, labelModifier)
                composer.Y()
                if (composer.O) {
                    composer.l(constructor)
                } else {
                    composer.h0()
                }
                k0.d_2.a0(boxPolicy, composer, setMeasurePolicy)
                k0.d_2.a0(boxLocalMap, composer, setLocals)
                if (composer.O || composer.K() != boxKeyHash) {
                    a4.f_2.s(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                k0.d_2.a0(boxModifier, composer, setModifier)
                val textStyle = (composer.k(x6.s0_2.a) as x6.r0_2).i
                val labelColor: Long
                if (selected) {
                    composer.U(573171293)
                    labelColor = (composer.k(x6.u.a) as x6.s_2).f()
                    composer.p(false)
                } else if (focused) {
                    composer.U(573174397)
                    labelColor = (composer.k(x6.u.a) as x6.s_2).f()
                    composer.p(false)
                } else {
                    composer.U(573177348)
                    labelColor = (composer.k(x6.u.a) as x6.s_2).g()
                    composer.p(false)
                }
                // The label is clipped to one line (max lines 1, overflow mode 2) inside a box of
                // fixed size.
                x6.q0_2.b(
                    label, null, labelColor, 0L, null, 0L, null, 0L, 2, false, 1, 0, null, textStyle,
                    composer, 0, 3504, 51194,
                )
                // Closes the label box node first, then its group, in the reverse order they were
                // opened.
                composer.p(true)
                composer.p(false)
            } else {
                composer.U(-1318537642)
                composer.p(false)
            }
            composer.p(true)
        }
    }
}
