/*
 * Lays out the bottom-bar screens as a vertical column of clickable page surfaces, sizing every
 * entry from the BoxWithConstraints limits it is invoked in. For each screen it chains a focus
 * lock, an optional focus requester, a focus-change handler and a key handler onto the entry's
 * modifier. It then draws a clickable surface whose content is a SurfaceContent. Both MutableState
 * holders are handed to the focus handlers, and selectedState is read back to flag an entry as
 * focused. Remembered handlers are rebuilt only when the inputs they are compared on change.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.nav

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceColors
import androidx.tv.material3.ClickableSurfaceDefaults
import app.nav.ConditionalNavigation as PageClickHandler
import app.nav.DpadRightHandler as PageKeyHandler
import app.nav.FocusChangeHandler as PageFocusHandler
import app.theme.AppDimens as PageStripDefaults
import app.ui.TvMaterialCalls
import androidx.compose.ui.focus.FocusRequester
import app.theme.AppColors as ColorPalette
import app.compose.lambda.ShapeTokens

class PageStripContent(
    @JvmField val startAligned: Boolean,
    @JvmField val spacing: Float,
    @JvmField val currentPage: Screen,
    @JvmField val focusRequesters: Map<Screen, FocusRequester>,
    @JvmField val focusable: Boolean,
    @JvmField val onFocus: (Boolean) -> Unit,
    @JvmField val onSelect: () -> Boolean,
    @JvmField val onPageSelected: Function1<*, *>,
    @JvmField val selectedState: MutableState<Screen?>,
    @JvmField val focusedState: MutableState<Screen?>,
    @JvmField val contentPadding: Float,
    @JvmField val showLabels: Boolean,
    @JvmField val labelSpacing: Float,
    @JvmField val labelBoxSize: Float,
) : (BoxWithConstraintsScope, Composer, Int) -> Unit {
    @OptIn(InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class) override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // If the caller has not already recorded whether scope changed, it is checked here and the
        // result is folded into dirty.
        val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
        // When dirty masked with 0x13 equals 18 and the composer is skipping, the previous output
        // is kept and the body does not run.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val iconSize = 24f
            val rowPadding = 4f
            val availableWidth = scope.maxWidth.value - rowPadding
            val edgePadding = 2f
            // Width left over beside the icon; half of it is used to center the page content.
            val labelWidth = availableWidth - rowPadding * edgePadding - iconSize
            val zero = 0f
            // Example: maxWidth 200 gives availableWidth 196, labelWidth 196 - 8 - 24 = 164 and
            // centerOffset 82; a negative labelWidth clamps to 0.
            val centerOffset = maxOf(labelWidth, zero) / 2.0f
            // Start-aligned strips put no leading space before the icon; otherwise each entry is
            // offset by half the spare width.
            val startSpacing = if (startAligned) zero else centerOffset
            val screens = Screen.bottomBarScreens
            val count = screens.size
            val totalSpacing = (count - 1) * spacing
            // Every page gets an equal share of the height the spacing leaves.
            val availableHeight = maxOf(scope.maxHeight.value - totalSpacing, zero)
            // With 4 screens and spacing 8 the gaps take 24, so a box 200 high gives itemHeight
            // (200 - 24) / 4 = 44.
            val itemHeight = availableHeight / count.toFloat()
            // Leftover is what the entries and gaps leave unused, clamped at 0. For example,
            // maxHeight 10 with 24 of gaps gives -14, so no extra vertical padding is added.
            val leftoverHeight = scope.maxHeight.value - (count.toFloat() * itemHeight + totalSpacing)
            val verticalPadding = maxOf(leftoverHeight, zero) / 2.0f
            val columnModifier = Modifier.fillMaxSize().padding(
                vertical = verticalPadding.dp,
            )
            val measurePolicy = produce(composer) { columnMeasurePolicy(Arrangement.spacedBy(spacing.dp), Alignment.Start) }
            val keyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val modifier = composer.materialize(columnModifier)
            val constructor = ComposeUiNode.Constructor
            // Emits the column's layout node. A new node is created on first composition;
            // otherwise the existing node is reused and only changed properties are set.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is pushed to the node only when inserting or when it differs from the
            // value remembered last time.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                composer.updateRememberedValue(keyHash); composer.apply(keyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(modifier, ComposeUiNode.SetModifier)
            // One replace group wraps the whole loop. Inside it, slots are matched by position, so
            // every iteration must read its remembered values in the same order.
            composer.startReplaceGroup(1411768504)
            for (screen in screens) {
                val isCurrent = currentPage.route == screen.route
                // An entry's content is marked focused when selectedState holds this screen.
                val focused = selectedState.value == screen
                // A screen without an entry in focusRequesters simply gets no focusRequester
                // modifier.
                val focusRequester = focusRequesters[screen]
                val base: Modifier = Modifier
                val sizedModifier = base.fillMaxWidth(1.0f).height(itemHeight.dp).padding(
                    horizontal = edgePadding.dp,
                )
                val lockChanged = composer.changed(focusable)
                var focusLock = composer.rememberedValue()
                val empty = Composer.Empty
                // FocusLock is recreated only when focusable changes, so the modifier otherwise
                // keeps the same instance across recompositions.
                if (lockChanged || focusLock === empty) {
                    focusLock = FocusLock(focusable)
                    composer.updateRememberedValue(focusLock)
                }
                val lockedModifier = sizedModifier.focusProperties(focusLock as FocusLock)
                val requesterModifier = if (focusRequester != null) {
                    base.focusRequester(focusRequester)
                } else {
                    base
                }
                val pageModifier = lockedModifier.then(requesterModifier)
                // The screen is compared by its ordinal, together with focusable and onFocus. The
                // handler also captures both MutableState holders.
                val focusChanged = composer.changed(focusable) or composer.changed(screen.ordinal) or composer.changed(onFocus)
                var focusHandler = composer.rememberedValue()
                if (focusChanged || focusHandler === empty) {
                    focusHandler = PageFocusHandler(focusable, screen, onFocus, selectedState, focusedState)
                    composer.updateRememberedValue(focusHandler)
                }
                val focusModifier = pageModifier.onFocusChanged(focusHandler as PageFocusHandler)
                // The key handler captures focusable, onSelect and onFocus, and is rebuilt when
                // any of them changes.
                val keysChanged = composer.changed(focusable) or composer.changed(onSelect) or composer.changed(onFocus)
                var keyHandler = composer.rememberedValue()
                if (keysChanged || keyHandler === empty) {
                    keyHandler = PageKeyHandler(focusable, onSelect, onFocus)
                    composer.updateRememberedValue(keyHandler)
                }
                val keyModifier = focusModifier.onKeyEvent(keyHandler as (androidx.compose.ui.input.key.KeyEvent) -> Boolean)
                val pageShape = ShapeTokens.pageShape
                val shape = ClickableSurfaceDefaults.shape(pageShape, pageShape, pageShape, pageShape, pageShape)
                val border = TvMaterialCalls.surfaceBorder(
                    Border(BorderStroke(PageStripDefaults.focusBorderWidth, ColorPalette.focusBorderColor), shape = pageShape),
                    composer,
                    29,
                )
                // A focused scale of 1.0 keeps the focused entry at its normal size.
                val scale = ClickableSurfaceDefaults.scale(focusedScale = 1.0f)
                val colors: ClickableSurfaceColors
                // Each colour branch sits in its own replace group. Switching between the current
                // page and other pages therefore replaces that group's slots instead of misreading
                // them.
                if (isCurrent) {
                    composer.startReplaceGroup(-1167716319)
                    val color = ColorPalette.currentPageColor
                    // The current page uses currentPageColor at 0.88 alpha and at full strength;
                    // other pages use pageColor at 0.42 and 0.96 alpha.
                    colors = TvMaterialCalls.surfaceColors(color.copy(alpha = 0.88f), color, composer, 390, 250)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-1167406257)
                    val color = ColorPalette.pageColor
                    colors = TvMaterialCalls.surfaceColors(color.copy(alpha = 0.42f), color.copy(alpha = 0.96f), composer, 390, 250)
                    composer.endReplaceGroup()
                }
                // The click handler is rebuilt when focusable, isCurrent, onPageSelected or the
                // screen's ordinal changes.
                val clickChanged = composer.changed(focusable) or composer.changed(isCurrent) or
                    composer.changed(onPageSelected) or composer.changed(screen.ordinal)
                var clickHandler = composer.rememberedValue()
                if (clickChanged || clickHandler === empty) {
                    clickHandler = PageClickHandler(focusable, isCurrent, onPageSelected, screen)
                    composer.updateRememberedValue(clickHandler)
                }
                // The surface content receives the layout values computed above plus this entry's
                // current and focused flags.
                clickableSurface(
                    clickHandler as PageClickHandler,
                    keyModifier,
                    false,
                    0.0f,
                    shape,
                    colors,
                    scale,
                    border,
                    null,
                    rememberLambda(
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
            // Groups and nodes close in reverse order of opening: first the loop's replace group,
            // then the column node.
            composer.endReplaceGroup()
            composer.endNode()
        }
    }
}
