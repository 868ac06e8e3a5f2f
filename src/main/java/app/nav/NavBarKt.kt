/*
 * Builds a full-height bar for choosing a Screen by driving the Composer directly. It remembers a
 * token, one FocusRequester per Screen and two nullable Screen states. It installs an effect built
 * from showRail, the token, the map, selectedScreen and the restore state. It then nests layout
 * nodes: an outer box, a narrow divider holder, and a padded column whose weighted child gets
 * content built from every input and remembered state. A change-flag check can skip the whole
 * body, and a restart scope re-runs it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

@file:JvmName("NavBarKt")

package app.nav

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.LocalColorScheme
import app.nav.FocusTrackingEffect as NavBarFocusEffect
import app.nav.PageStripContent as NavBarItems
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import app.ui.render

@JvmField
val navBarOffset: Float = 2.75f

@OptIn(InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
fun showNavBar(
    selectedScreen: Screen,
    onScreenSelected: (Screen) -> Unit,
    showBar: Boolean,
    showRail: Boolean,
    onSettings: (Boolean) -> Unit,
    onBack: () -> Boolean,
    modifier: Modifier,
    composer: Composer,
    changed: Int
) {
    composer.startRestartGroup(-1210427902)
    // change flags for each parameter, three bits apiece
    val screenDirty = changed or (if (composer.changed(selectedScreen.ordinal)) 4 else 2)
    // Each parameter adds the higher of its two values when the composer reports a change. The
    // lambdas are compared by instance, so a new lambda on every call counts as a change.
    val dirty = screenDirty or
        (if (composer.changedInstance(onScreenSelected)) 32 else 16) or
        (if (composer.changed(showBar)) 256 else 128) or
        (if (composer.changed(showRail)) 2048 else 1024) or
        (if (composer.changedInstance(onSettings)) 16384 else 8192) or
        (if (composer.changedInstance(onBack)) 131072 else 65536)
    // 599186 is 2+16+128+1024+8192+65536+524288, so every computed group must report unchanged and
    // bit 0 must be clear. The 524288 part is never added here, so it can only arrive through
    // changed. The body is skipped only when that holds and the composer is skipping.
    if ((dirty and 0x92493) == 599186 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        val empty = Composer.Empty
        // Remembered slots are read back in call order on every composition. The token, the map
        // and the two states must keep this order, or each would be read back as the wrong object.
        var focusToken = composer.rememberedValue()
        if (focusToken === empty) {
            focusToken = Any()
            composer.updateRememberedValue(focusToken)
        }
        var rememberedRequesters = composer.rememberedValue()
        if (rememberedRequesters === empty) {
            val entries = Screen.entries

            // The map is built once and keeps Screen.entries order, so each screen keeps the same
            // FocusRequester for the life of this composition.
            val map = LinkedHashMap<Screen, FocusRequester>()
            for (screen in entries) {
                map[screen] = FocusRequester()
            }
            composer.updateRememberedValue(map)
            rememberedRequesters = map
        }
        val requesters = rememberedRequesters as Map<Screen, FocusRequester>
        var rememberedRestore = composer.rememberedValue()
        if (rememberedRestore === empty) {
            rememberedRestore = mutableStateOf<Any?>(null)
            composer.updateRememberedValue(rememberedRestore)
        }
        val restoreState = rememberedRestore as MutableState<Screen?>
        var rememberedFocused = composer.rememberedValue()
        if (rememberedFocused === empty) {
            rememberedFocused = mutableStateOf<Any?>(null)
            composer.updateRememberedValue(rememberedFocused)
        }
        val focusedState = rememberedFocused as MutableState<Screen?>
        val barAlpha = if (showBar) 1.0f else 0.0f
        val expandedPadding = if (showBar) 10f else 4f
        val expandedInset = if (showBar) 10f else 0f
        val spacing = 7f
        // 0x1c00 selects the showRail group and 0xe the selectedScreen group, and the values 2048
        // and 4 mean those inputs changed. The effect is therefore rebuilt when either input
        // changes, or when the token or map instance differs.
        val effectChanged = ((dirty and 0x1c00) == 2048) or composer.changedInstance(focusToken) or
            composer.changedInstance(requesters) or ((dirty and 0xe) == 4)
        var effect = composer.rememberedValue()
        if (effectChanged || effect === empty) {
            effect = NavBarFocusEffect(showRail, focusToken!!, requesters, selectedScreen, restoreState)
            composer.updateRememberedValue(effect)
        }
        // The effect is keyed on the token, showRail and selectedScreen. Changing the rail flag or
        // the selected screen disposes it and runs it again.
        render(composer) { DisposableEffect(focusToken, showRail, selectedScreen, effect as NavBarFocusEffect) }

        // outer bar container
        val barModifier = modifier.fillMaxHeight(1.0f)
        val colorsLocal = LocalColorScheme
        // The theme surface color at 92 percent opacity, taken as the Color's packed value
        // converted to Long.
        val barColor = (composer.consume(colorsLocal) as ColorScheme).surface.copy(alpha = 0.92f).value.toLong()
        val shape = RectangleShape
        val barBackground = androidx.compose.foundation.a.b(barModifier, barColor, shape)
        val contentAlignment = Alignment.TopStart
        val barPolicy = maybeCachedBoxMeasurePolicy(contentAlignment, false)
        val barHash = composer.compoundKeyHash
        val barLocals = composer.currentCompositionLocalMap
        val barNodeModifier = composer.materialize(barBackground)
        val nodeFactory = ComposeUiNode.Constructor
        // Each node follows the same steps. It is reused, or created while inserting, and then
        // receives its measure policy, its composition locals, its key hash (set only when
        // inserting or when the remembered hash differs) and its modifier.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        val setPolicy = ComposeUiNode.SetMeasurePolicy
        Updater<ComposeUiNode>(composer).set(barPolicy, setPolicy)
        val setLocals = ComposeUiNode.SetResolvedCompositionLocals
        Updater<ComposeUiNode>(composer).set(barLocals, setLocals)
        val setHash = ComposeUiNode.SetCompositeKeyHash
        if (composer.inserting || composer.rememberedValue() != barHash) {
            composer.updateRememberedValue(barHash); composer.apply(barHash, setHash)
        }
        val setModifier = ComposeUiNode.SetModifier
        Updater<ComposeUiNode>(composer).set(barNodeModifier, setModifier)

        // holder for the thin divider line
        val dividerAlignment = Alignment.CenterEnd
        val boxScope = BoxScopeInstance
        // The holder is aligned to the bar's right edge at full height and is 7 dp wide, the same
        // as the gap between column items.
        val dividerHolder = with(boxScope) { Modifier.align(dividerAlignment) }.fillMaxHeight(1.0f).width(
            spacing.dp
        )
        val holderPolicy = maybeCachedBoxMeasurePolicy(contentAlignment, false)
        val holderHash = composer.compoundKeyHash
        val holderLocals = composer.currentCompositionLocalMap
        val holderNodeModifier = composer.materialize(dividerHolder)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(holderPolicy, setPolicy)
        Updater<ComposeUiNode>(composer).set(holderLocals, setLocals)
        if (composer.inserting || composer.rememberedValue() != holderHash) {
            composer.updateRememberedValue(holderHash); composer.apply(holderHash, setHash)
        }
        Updater<ComposeUiNode>(composer).set(holderNodeModifier, setModifier)
        // Inside the holder sits a 1 dp full-height line at the right edge, in onSurface at 8
        // percent opacity.
        box(
            androidx.compose.foundation.a.b(
                with(boxScope) { Modifier.align(dividerAlignment) }.fillMaxHeight(1.0f).width(
                    1.dp
                ),
                (composer.consume(colorsLocal) as ColorScheme).onSurface.copy(alpha = 0.08f).value.toLong(),
                shape
            ),
            composer,
            0
        )
        // Closes only the holder; the bar node stays open, so the column below becomes its child.
        composer.endNode()

        // column holding the bar items
        val columnModifier = Modifier.fillMaxSize().padding(horizontal = 5.dp, vertical = 8.dp)
        val columnPolicy = produce(composer) { columnMeasurePolicy(Arrangement.spacedBy(spacing.dp), Alignment.Start) }
        val columnHash = composer.compoundKeyHash
        val columnLocals = composer.currentCompositionLocalMap
        val columnNodeModifier = composer.materialize(columnModifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(columnPolicy, setPolicy)
        Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
        if (composer.inserting || composer.rememberedValue() != columnHash) {
            composer.updateRememberedValue(columnHash); composer.apply(columnHash, setHash)
        }
        Updater<ComposeUiNode>(composer).set(columnNodeModifier, setModifier)
        boxWithConstraints(
            with(ColumnScopeInstance) { Modifier.fillMaxWidth(1.0f).weight(1f, true) },
            null,
            rememberLambda(
                -890084368,
                NavBarItems(
                    showBar, spacing, selectedScreen, requesters, showRail, onSettings, onBack,
                    onScreenSelected, focusedState, restoreState, expandedPadding, showBar, expandedInset, barAlpha
                ),
                composer
            ),
            composer,
            3072,
            6
        )
        // These two calls close the column and then the outer bar, matching the two nodes still
        // open.
        composer.endNode()
        composer.endNode()
    }
    // On restart, the scope calls showNavBar with the same arguments and bit 0 added to changed.
    // That makes the skip check fail, so the body runs.
    composer.endRestartGroup()?.updateScope { nextComposer, _ ->
        showNavBar(
            selectedScreen, onScreenSelected, showBar, showRail, onSettings, onBack, modifier,
            nextComposer, changed or 1
        )
    }
}
