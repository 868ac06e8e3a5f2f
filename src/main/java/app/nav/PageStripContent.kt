package app.nav

import androidx.compose.foundation.layout.c_2
import androidx.compose.ui.focus.FocusRequester
import app.compose.lambda.ColorPalette
import app.compose.lambda.ShapeTokens
import k0.p_2
import k0.y0_2

/**
 * Column content for the page strip: one focusable, clickable surface per bottom-bar screen,
 * stacked vertically with equal heights.
 */
class PageStripContent(
    @JvmField val startAligned: Boolean,
    @JvmField val spacing: Float,
    @JvmField val currentPage: Screen,
    @JvmField val focusRequesters: Map<Screen, FocusRequester>,
    @JvmField val focusable: Boolean,
    @JvmField val onFocus: Function1<*, *>,
    @JvmField val onSelect: Function0<*>,
    @JvmField val onPageSelected: Function1<*, *>,
    @JvmField val selectedState: y0_2,
    @JvmField val focusedState: y0_2,
    @JvmField val contentPadding: Float,
    @JvmField val showLabels: Boolean,
    @JvmField val labelSpacing: Float,
    @JvmField val labelBoxSize: Float,
) : (c_2, p_2, Int) -> Unit {
    override fun invoke(scope: c_2, composer: p_2, changed: Int) {
        // The low bits of changed record whether scope is already known stable; when they are 0
        // the composer is asked, and 4 or 2 marks scope as changed or unchanged.
        val dirty = if ((changed and 6) == 0) changed or (if (composer.f(scope)) 4 else 2) else changed
        // Skipping is allowed only when no tracked parameter changed and the composer reports it
        // may skip; otherwise the whole body is emitted again.
        if ((dirty and 0x13) == 18 && composer.B()) {
            composer.P()
        } else {
            val iconSize = 24f
            val rowPadding = 4f
            val availableWidth = scope.c() - rowPadding
            val edgePadding = 2f
            // Width left over beside the icon; half of it is used to center the page content.
            val labelWidth = q2.g_2(availableWidth - rowPadding * edgePadding - iconSize)
            val zero = 0f
            // The leftover width is clamped at zero before halving, so a very narrow strip never
            // yields a negative centering offset.
            val centerOffset = (p2.j_2.m(labelWidth, q2.g_2(zero)) as q2.g_2).j / 2.0f
            // Start-aligned strips put the icon at the edge; otherwise the offset roughly centers
            // the icon-plus-label block.
            val startSpacing = if (startAligned) zero else centerOffset
            val screens = Screen.bottomBarScreens
            val count = screens.size
            // Gaps sit only between items, so n screens need n - 1 gaps; for example 4 screens
            // with spacing 8 use 24.
            val totalSpacing = (count - 1) * spacing
            // Every page gets an equal share of the height the spacing leaves.
            val availableHeight = (p2.j_2.m(q2.g_2(scope.b() - totalSpacing), q2.g_2(zero)) as q2.g_2).j
            // Example: height 424 with 4 screens and spacing 8 gives (424 - 24) / 4 = 100 per
            // item.
            val itemHeight = availableHeight / count.toFloat()
            // This is usually zero; it only grows when the height was clamped, and then it is
            // split evenly above and below.
            val leftoverHeight = scope.b() - (count.toFloat() * itemHeight + totalSpacing)
            val verticalPadding = (p2.j_2.m(q2.g_2(leftoverHeight), q2.g_2(zero)) as q2.g_2).j / 2.0f
            val columnModifier = androidx.compose.foundation.layout.a.r(
                androidx.compose.foundation.layout.a.c,
                0.0f,
                verticalPadding,
                1,
            )
            val measurePolicy = w.u.a(w.f_2(spacing), w0.b_2.v, composer, 6)
            val keyHash = composer.P
            val localMap = composer.m()
            val modifier = w0.a.c(composer, columnModifier)
            val constructor = v1.f_2.b
            composer.Y()
            // A node is created on first composition; on recomposition the existing node is reused
            // and only updated.
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.h0()
            }
            k0.d_2.a0(measurePolicy, composer, v1.f_2.e)
            k0.d_2.a0(localMap, composer, v1.f_2.d)
            val setKeyHash = v1.f_2.f
            // The composite key hash is written again only when it is inserted or differs from the
            // stored one.
            if (composer.O || composer.K() != keyHash) {
                a4.f_2.s(keyHash, composer, keyHash, setKeyHash)
            }
            k0.d_2.a0(modifier, composer, v1.f_2.c)
            composer.U(1411768504)
            for (screen in screens) {
                // Pages are compared by route, not identity, so a screen instance that differs but
                // shares a route still counts as current.
                val isCurrent = currentPage.route == screen.route
                // The focus highlight comes from selectedState, which can differ from the current
                // page while the user moves focus.
                val focused = selectedState.getValue() as Screen == screen
                val focusRequester = focusRequesters[screen]
                val base: w0.o_2 = w0.l_2.a
                val sizedModifier = androidx.compose.foundation.layout.a.r(
                    androidx.compose.foundation.layout.a.k(androidx.compose.foundation.layout.a.h(base, 1.0f), itemHeight),
                    edgePadding,
                    0.0f,
                    2,
                )
                val lockChanged = composer.g(focusable)
                var focusLock = composer.K()
                val empty = k0.l_2.a
                // Remembered lambdas are rebuilt only when one of their captured inputs changed or
                // the slot is still empty; otherwise the stored instance is reused so the
                // modifiers stay equal.
                if (lockChanged || focusLock === empty) {
                    focusLock = FocusLock(focusable)
                    composer.e0(focusLock)
                }
                // When focusable is false, canFocus is cleared so the whole strip is skipped by
                // focus traversal.
                val lockedModifier = androidx.compose.ui.focus.a.a(sizedModifier, focusLock as (Any?) -> Unit)
                // A screen without a requester in the map still renders; it just cannot be focused
                // programmatically.
                val requesterModifier = if (focusRequester != null) {
                    androidx.compose.ui.focus.a.b(base, focusRequester)
                } else {
                    base
                }
                val pageModifier = lockedModifier.j(requesterModifier)
                val focusChanged = composer.g(focusable) or composer.d(screen.ordinal) or composer.f(onFocus)
                var focusHandler = composer.K()
                if (focusChanged || focusHandler === empty) {
                    focusHandler = PageFocusHandler(focusable, screen, onFocus, selectedState, focusedState)
                    composer.e0(focusHandler)
                }
                val focusModifier = androidx.compose.ui.focus.a.c(pageModifier, focusHandler as (Any?) -> Unit)
                val keysChanged = composer.g(focusable) or composer.f(onSelect) or composer.f(onFocus)
                var keyHandler = composer.K()
                if (keysChanged || keyHandler === empty) {
                    keyHandler = PageKeyHandler(focusable, onSelect, onFocus)
                    composer.e0(keyHandler)
                }
                val keyModifier = androidx.compose.ui.input.key.a.c(focusModifier, keyHandler as (Any?) -> Boolean)
                val pageShape = ShapeTokens.pageShape
                val shape = x6.r_2(pageShape, pageShape, pageShape, pageShape, pageShape)
                val border = x6.o_2.a(
                    x6.c_2(p2.j_2.a(PageStripDefaults.focusBorderWidth, ColorPalette.focusBorderColor), pageShape),
                    composer,
                    29,
                )
                val scale = x6.o_2.c(29, 1.0f)
                val colors: x6.n_2
                if (isCurrent) {
                    composer.U(-1167716319)
                    val color = ColorPalette.currentPageColor
                    // The current page uses a stronger tint (0.88 alpha) than other pages (0.42)
                    // so it stands out even when it is not focused.
                    colors = x6.o_2.b(d1.w_2.c(0.88f, color), color, composer, 390, 250)
                    composer.p(false)
                } else {
                    composer.U(-1167406257)
                    val color = ColorPalette.pageColor
                    colors = x6.o_2.b(d1.w_2.c(0.42f, color), d1.w_2.c(0.96f, color), composer, 390, 250)
                    composer.p(false)
                }
                val clickChanged = composer.g(focusable) or composer.g(isCurrent) or
                    composer.f(onPageSelected) or composer.d(screen.ordinal)
                var clickHandler = composer.K()
                if (clickChanged || clickHandler === empty) {
                    clickHandler = PageClickHandler(focusable, isCurrent, onPageSelected, screen)
                    composer.e0(clickHandler)
                }
                p2.j_2.d(
                    clickHandler as () -> Unit,
                    keyModifier,
                    false,
                    0.0f,
                    shape,
                    colors,
                    scale,
                    border,
                    null,
                    s0.b_2.c(
                        1717816240,
                        SurfaceContent(
                            contentPadding,
                            startSpacing,
                            screen,
                            iconSize,
                            isCurrent,
                            focused,
                            showLabels,
                            labelSpacing,
                            labelBoxSize,
                        ),
                        composer,
                    ),
                    composer,
                    0,
                    48,
                    1564,
                )
            }
            composer.p(false)
            composer.p(true)
        }
    }
}
