package app.nav

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier

@JvmField
val navBarOffset: Float = 2.75f

@OptIn(InternalComposeApi::class)
fun showNavBar(
    selectedScreen: Screen,
    onScreenSelected: (Screen) -> Unit,
    showBar: Boolean,
    showRail: Boolean,
    onSettings: (Any?) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier,
    composer: Composer,
    changed: Int
) {
    // The group key must stay constant so the remembered slots and the restart scope line up
    // across recompositions.
    composer.startRestartGroup(-1210427902)
    // change flags for each parameter, three bits apiece
    val screenDirty = changed or (if (composer.changed(selectedScreen.ordinal)) 4 else 2)
    // Each parameter uses a 3-bit group. The value 4 at the group's scale means changed and 2
    // means the same, giving 4/2, 32/16, 256/128, 2048/1024, 16384/8192 and 131072/65536. The
    // modifier's group gets nothing here.
    val dirty = screenDirty or
        (if (composer.changedInstance(onScreenSelected)) 32 else 16) or
        (if (composer.changed(showBar)) 256 else 128) or
        (if (composer.changed(showRail)) 2048 else 1024) or
        (if (composer.changedInstance(onSettings)) 16384 else 8192) or
        (if (composer.changedInstance(onBack)) 131072 else 65536)
    // 599186 is 0x92492, the sum 2+16+128+1024+8192+65536+524288. That is the "same" bit of all
    // seven groups, with bit 0 clear. The modifier bit 524288 comes only from the caller's
    // changed, so skipping needs the caller to supply it.
    if ((dirty and 0x92493) == 599186 && composer.skipping) {
        composer.skipToGroupEnd()
    } else {
        val empty = Composer.Empty
        // The slots are read in the order token, requesters, restore, focused, effect. Reordering
        // them would hand one value's slot to another. The token is a fresh Any used only by
        // identity.
        var focusToken = composer.rememberedValue()
        if (focusToken === empty) {
            focusToken = Any()
            composer.updateRememberedValue(focusToken)
        }
        var rememberedRequesters = composer.rememberedValue()
        if (rememberedRequesters === empty) {
            // One requester is created per Screen, once per composition slot. LinkedHashMap keeps
            // them in entries order.
            val entries = Screen.entries

            val map = LinkedHashMap<Screen, b1.s_2>()
            for (screen in entries) {
                map[screen] = b1.s_2()
            }
            composer.updateRememberedValue(map)
            rememberedRequesters = map
        }
        val requesters = rememberedRequesters as Map<Screen, b1.s_2>
        var rememberedRestore = composer.rememberedValue()
        if (rememberedRestore === empty) {
            rememberedRestore = mutableStateOf<Any?>(null)
            composer.updateRememberedValue(rememberedRestore)
        }
        val restoreState = rememberedRestore as MutableState<Any?>
        var rememberedFocused = composer.rememberedValue()
        if (rememberedFocused === empty) {
            rememberedFocused = mutableStateOf<Any?>(null)
            composer.updateRememberedValue(rememberedFocused)
        }
        val focusedState = rememberedFocused as MutableState<Any?>
        // A hidden bar gives alpha 0, padding 4 and inset 0. A shown bar gives 1, 10 and 10.
        val barAlpha = if (showBar) 1.0f else 0.0f
        val expandedPadding = if (showBar) 10f else 4f
        val expandedInset = if (showBar) 10f else 0f
        val spacing = 7f
        // 0x1c00 masks showRail's group, where 2048 means changed. 0xe masks selectedScreen's
        // group, where 4 means changed. The effect is rebuilt on either change, on a different
        // token or requesters instance, or on a new slot.
        val effectChanged = ((dirty and 0x1c00) == 2048) or composer.changedInstance(focusToken) or
            composer.changedInstance(requesters) or ((dirty and 0xe) == 4)
        var effect = composer.rememberedValue()
        if (effectChanged || effect === empty) {
            effect = NavBarFocusEffect(showRail, focusToken, requesters, selectedScreen, restoreState)
            composer.updateRememberedValue(effect)
        }
        k0.d_2.c(focusToken, showRail, selectedScreen, effect as (Any?) -> Any?, composer)

        // outer bar container
        val barModifier = androidx.compose.foundation.layout.a.f(modifier, 1.0f)
        val colorsLocal = x6.u.a
        val barColor = d1.w_2.c(0.92f, (composer.consume(colorsLocal) as x6.s_2).j())
        val shape = d1.n0_2.a_2
        val barBackground = androidx.compose.foundation.a.b(barModifier, barColor, shape)
        val contentAlignment = w0.b_2.j
        val barPolicy = w.o_2.e(contentAlignment, false)
        val barHash = composer.compoundKeyHash
        val barLocals = composer.currentCompositionLocalMap
        val barNodeModifier = w0.a.c(composer, barBackground)
        val nodeFactory = v1.f_2.b
        // The node is created while inserting and reused otherwise. The setters then run in the
        // order policy, locals, hash, modifier.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        val setPolicy = v1.f_2.e
        k0.d_2.a0(barPolicy, composer, setPolicy)
        val setLocals = v1.f_2.d
        k0.d_2.a0(barLocals, composer, setLocals)
        val setHash = v1.f_2.f
        // The hash is written only on insert or when the stored value differs.
        if (composer.inserting || composer.rememberedValue() != barHash) {
            a4.f_2.s(barHash, composer, barHash, setHash)
        }
        val setModifier = v1.f_2.c
        k0.d_2.a0(barNodeModifier, composer, setModifier)

        // holder for the thin divider line
        val dividerAlignment = w0.b_2.o
        val boxScope = androidx.compose.foundation.layout.b_2.a
        val dividerHolder = androidx.compose.foundation.layout.a.z(
            androidx.compose.foundation.layout.a.f(boxScope.a(Modifier, dividerAlignment), 1.0f),
            spacing
        )
        val holderPolicy = w.o_2.e(contentAlignment, false)
        val holderHash = composer.compoundKeyHash
        val holderLocals = composer.currentCompositionLocalMap
        val holderNodeModifier = w0.a.c(composer, dividerHolder)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        k0.d_2.a0(holderPolicy, composer, setPolicy)
        k0.d_2.a0(holderLocals, composer, setLocals)
        if (composer.inserting || composer.rememberedValue() != holderHash) {
            a4.f_2.s(holderHash, composer, holderHash, setHash)
        }
        k0.d_2.a0(holderNodeModifier, composer, setModifier)
        w.o_2.a(
            androidx.compose.foundation.a.b(
                androidx.compose.foundation.layout.a.z(
                    androidx.compose.foundation.layout.a.f(boxScope.a(Modifier, dividerAlignment), 1.0f),
                    1f
                ),
                d1.w_2.c(0.08f, (composer.consume(colorsLocal) as x6.s_2).f()),
                shape
            ),
            composer,
            0
        )
        // Closes the divider holder. Every startReusableNode needs exactly one endNode.
        composer.endNode()

        // column holding the bar items
        val columnModifier = androidx.compose.foundation.layout.a.q(androidx.compose.foundation.layout.a.c, 5f, 8f)
        val columnPolicy = w.u.a(w.f_2(spacing), w0.b_2.v, composer, 6)
        val columnHash = composer.compoundKeyHash
        val columnLocals = composer.currentCompositionLocalMap
        val columnNodeModifier = w0.a.c(composer, columnModifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(nodeFactory)
        } else {
            composer.useNode()
        }
        k0.d_2.a0(columnPolicy, composer, setPolicy)
        k0.d_2.a0(columnLocals, composer, setLocals)
        if (composer.inserting || composer.rememberedValue() != columnHash) {
            a4.f_2.s(columnHash, composer, columnHash, setHash)
        }
        k0.d_2.a0(columnNodeModifier, composer, setModifier)
        w.b_2.a(
            w.x_2.a(androidx.compose.foundation.layout.a.h(Modifier, 1.0f)),
            null,
            s0.b_2.c(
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
        // Closes the item column.
        composer.endNode()
        // Closes the outer bar container.
        composer.endNode()
    }
    // changed or 1 sets bit 0. That fails the skip check at the top, so a restarted call always
    // recomposes.
    composer.endRestartGroup()?.updateScope { nextComposer, _ ->
        showNavBar(
            selectedScreen, onScreenSelected, showBar, showRail, onSettings, onBack, modifier,
            nextComposer, changed or 1
        )
    }
}
