/*
 * Works as a two-argument composable body chosen by variant. Variant 0 emits a PIN unlock panel
 * through direct composer calls, and variants 1 and 2 forward their captured values to
 * SearchResults or OptionPicker, with p1 as the composer. The panel reads and writes the shared
 * pin and error states through cached handlers: PinInputHandler for typing and PinSubmitAction for
 * the unlock button. Each of the three nested nodes goes through the same sequence of policy,
 * locals, materialized modifier, node step and setters, and a single t.h.l call with three true
 * arguments comes after the last child.
 */
package app.ui

import androidx.compose.runtime.MutableState
import search.SearchResults
import settings.OptionPicker
import theme.PanelBackground

/**
 * Variant 0 builds the PIN unlock panel directly on the composer (Box > Column > Row);
 * variants 1 and 2 call the search results and option picker composables again.
 */
class PinScreenContent : (Any?, Any?) -> Any? {
    /**
     * Fixed by the constructor used: 0 for the unlock panel, 2 for the picker constructor and 1
     * for the search constructor. Any value other than 0 or 1 reaches OptionPicker.
     */
    val variant: Int
    val pinFocus: Any?
    val buttonFocus: Any?
    val pinState: Any?
    val errorState: Any?
    val callback: () -> Unit
    /**
     * Holds the unlock callback in variant 0, the selection callback in variant 2 and a w0.o_2
     * value in variant 1. The other fields are reused across variants in the same way.
     */
    val onUnlock: Any?

    constructor(
        pinFocus: b1.s_2,
        pinState: MutableState<String>,
        errorState: MutableState<String?>,
        callback: () -> Unit,
        buttonFocus: b1.s_2,
        onUnlock: () -> Unit,
    ) {
        variant = 0
        this.pinFocus = pinFocus
        this.pinState = pinState
        this.errorState = errorState
        this.callback = callback
        this.buttonFocus = buttonFocus
        this.onUnlock = onUnlock
    }

    /**
     * Maps label, description, options and selected onto pinFocus, buttonFocus, pinState and
     * errorState, which the else branch reads back in that order.
     */
    constructor(
        label: String,
        description: String,
        options: List<*>,
        selected: String,
        callback: () -> Unit,
        onSelect: (String) -> Unit,
        flags: Int,
    ) {
        variant = 2
        pinFocus = label
        buttonFocus = description
        pinState = options
        errorState = selected
        this.callback = callback
        onUnlock = onSelect
    }

    /**
     * Maps items, itemsByKey, onItemClick and onItemAction onto pinFocus, buttonFocus, pinState
     * and errorState, and the w0.o_2 argument onto onUnlock.
     */
    constructor(
        items: List<*>,
        itemsByKey: Map<*, *>,
        onItemClick: (Any?) -> Unit,
        callback: () -> Unit,
        onItemAction: (Any?, Any?) -> Unit,
        modifier: w0.o_2,
        flags: Int,
    ) {
        variant = 1
        pinFocus = items
        buttonFocus = itemsByKey
        pinState = onItemClick
        this.callback = callback
        errorState = onItemAction
        onUnlock = modifier
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                val fieldFocus = pinFocus as b1.s_2
                val pin = pinState as MutableState<String>
                val error = errorState as MutableState<String?>
                val submitFocus = buttonFocus as b1.s_2
                val unlock = onUnlock as () -> Unit
                val composer = p1 as k0.p_2
                // When the low two bits of p2 equal 2 (p2 = 6 gives 6 and 3 = 2) and composer.B()
                // returns true, only composer.P() runs and no panel is emitted. With p2 = 5 the
                // bits give 1, so the panel is built.
                if (((p2 as Int) and 3) == 2 && composer.B()) {
                    composer.P()
                } else {
                    // Both paddings go to the Box modifier, and 20f is passed again when the panel
                    // modifier is built.
                    val horizontalPadding = 20f
                    val verticalPadding = 16f
                    val boxModifier = androidx.compose.foundation.layout.a.q(
                        androidx.compose.foundation.layout.a.c,
                        horizontalPadding,
                        verticalPadding,
                    )
                    val boxPolicy = w.o_2.e(w0.b_2.n, false)
                    val boxHash = composer.P
                    val boxLocals = composer.m()
                    val boxMaterialized = w0.a.c(composer, boxModifier)
                    val factory = v1.f_2.b
                    composer.Y()
                    // When composer.O is true, composer.l receives factory; otherwise
                    // composer.h0() is called.
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.h0()
                    }
                    val setMeasurePolicy = v1.f_2.e
                    k0.d_2.a0(boxPolicy, composer, setMeasurePolicy)
                    val setLocalMap = v1.f_2.d
                    k0.d_2.a0(boxLocals, composer, setLocalMap)
                    val setCompositeKeyHash = v1.f_2.f
                    // The hash setter runs when composer.O is true or when composer.K() differs
                    // from boxHash, which was read before the node step.
                    if (composer.O || composer.K() != boxHash) {
                        a4.f_2.s(boxHash, composer, boxHash, setCompositeKeyHash)
                    }
                    val setModifier = v1.f_2.c
                    k0.d_2.a0(boxMaterialized, composer, setModifier)
                    val companion = w0.l_2.a
                    // translucentBackground wraps a.z(companion, 520f) with 0.72f and
                    // PanelBackground, and the result is then given 20f through a.p.
                    val panelModifier = androidx.compose.foundation.layout.a.p(
                        translucentBackground(androidx.compose.foundation.layout.a.z(companion, 520f), 0.72f, PanelBackground),
                        horizontalPadding,
                    )
                    // The column and the row repeat the Box sequence, reusing factory and the four
                    // setter references taken for the Box.
                    val columnPolicy = w.u.a(w.f_2(12f), w0.b_2.v, composer, 6)
                    val columnHash = composer.P
                    val columnLocals = composer.m()
                    val columnMaterialized = w0.a.c(composer, panelModifier)
                    composer.Y()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.h0()
                    }
                    k0.d_2.a0(columnPolicy, composer, setMeasurePolicy)
                    k0.d_2.a0(columnLocals, composer, setLocalMap)
                    if (composer.O || composer.K() != columnHash) {
                        a4.f_2.s(columnHash, composer, columnHash, setCompositeKeyHash)
                    }
                    k0.d_2.a0(columnMaterialized, composer, setModifier)
                    val typography = x6.s0_2.a
                    val titleStyle = (composer.k(typography) as x6.r0_2).g
                    val colorScheme = x6.u.a
                    x6.q0_2.b(
                        "Enter PIN to Unlock", null, (composer.k(colorScheme) as x6.s_2).f(), 0L, null, 0L, null, 0L, 0,
                        false, 0, 0, null, titleStyle, composer, 6, 0, 65530,
                    )
                    val bodyStyle = (composer.k(typography) as x6.r0_2).k
                    x6.q0_2.b(
                        "Enter your 4-digit PIN to view this category.", null, (composer.k(colorScheme) as x6.s_2).g(), 0L,
                        null, 0L, null, 0L, 0, false, 0, 0, null, bodyStyle, composer, 6, 0, 65530,
                    )
                    val value = pin.value
                    // The text change handler is built only when composer.K() returns k0.l_2.a,
                    // and it is then handed to composer.e0. Otherwise, whatever K() returns is
                    // used as the handler.
                    var onValueChange = composer.K()
                    val empty = k0.l_2.a
                    if (onValueChange === empty) {
                        onValueChange = PinInputHandler(pin, error, 2)
                        composer.e0(onValueChange)
                    }
                    PinTextField(value, onValueChange as (String) -> Unit, "4-digit PIN", fieldFocus, null, composer, 3504, 16)
                    val errorText = error.value
                    // Null or blank text such as "  " shows nothing. Both branches call
                    // composer.U, each with its own key, followed by composer.p(false).
                    if (errorText != null && !errorText.isBlank()) {
                        composer.U(474069669)
                        val message = error.value!!
                        val errorStyle = (composer.k(typography) as x6.r0_2).l
                        x6.q0_2.b(
                            message, null, (composer.k(colorScheme) as x6.s_2).b(), 0L, null, 0L, null, 0L, 0, false, 0, 0,
                            null, errorStyle, composer, 0, 0, 65530,
                        )
                        composer.p(false)
                    } else {
                        composer.U(474278764)
                        composer.p(false)
                    }
                    val rowPolicy = w.l0_2.a(w.f_2(10f), w0.b_2.t, composer, 54)
                    val rowHash = composer.P
                    val rowLocals = composer.m()
                    val rowMaterialized = w0.a.c(composer, companion)
                    composer.Y()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.h0()
                    }
                    k0.d_2.a0(rowPolicy, composer, setMeasurePolicy)
                    k0.d_2.a0(rowLocals, composer, setLocalMap)
                    if (composer.O || composer.K() != rowHash) {
                        a4.f_2.s(rowHash, composer, rowHash, setCompositeKeyHash)
                    }
                    k0.d_2.a0(rowMaterialized, composer, setModifier)
                    // The dismiss button, bound to callback, gets submitFocus attached through the
                    // focus package's a.b and passes false as its third argument.
                    val dismissModifier = androidx.compose.ui.focus.a.b(companion, submitFocus)
                    val dismissContent = dismissButtonContent
                    p4.w_2.a(callback, dismissModifier, false, null, null, null, dismissContent, composer, 0, 384, 4092)
                    // A new PinSubmitAction is built when composer.f(unlock) is true or K()
                    // returned the k0.l_2.a value. In every other case the object returned by K()
                    // is used.
                    val unlockChanged = composer.f(unlock)
                    var submit = composer.K()
                    if (unlockChanged || submit === empty) {
                        submit = PinSubmitAction(unlock, pin, error, 0)
                        composer.e0(submit)
                    }
                    // The third argument is true only for exactly four characters: "123" gives
                    // false and "1234" gives true. Non-digits are not checked here.
                    p4.w_2.a(
                        submit as () -> Unit, null, pin.value.length == 4, null, null, null, unlockButtonContent,
                        composer, 0, 384, 4086,
                    )
                    t.h.l(composer, true, true, true)
                }
            }
            1 -> SearchResults(
                pinFocus as List<Any?>,
                buttonFocus as Map<Any?, Any?>,
                pinState as (Any?) -> Unit,
                callback,
                errorState as (Any?, Any?) -> Unit,
                onUnlock as w0.o_2,
                p1 as k0.p_2,
                k0.d_2.e0(3073),
            )
            else -> OptionPicker(
                pinFocus as String,
                buttonFocus as String,
                pinState as List<Any?>,
                errorState as String,
                callback,
                onUnlock as (String) -> Unit,
                p1 as k0.p_2,
                k0.d_2.e0(24577),
            )
        }
        // Unit is returned for every variant, including the path where composer.P() ran instead of
        // the panel.
        return Unit
    }
}
