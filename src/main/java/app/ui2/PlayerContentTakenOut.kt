/*
 * Builds a panel for when playback cannot start: a column with an icon, a message box and a row of
 * two focusable buttons, all fed by states and callbacks that the constructor stores in fields and
 * the body casts back. Each of the three nodes follows the same order: Y, then l with nodeFactory
 * when O is set or h0 otherwise, then the measure-policy, locals, hash and modifier setters,
 * closed later by p(true). The two focus callbacks and the second click action are built only when
 * K gives emptyValue, or when a key changed for the action, and are handed to e0.
 */
import app.util.Utils
import app.ui.actions.DispatchAction
import app.ui.screens.ScreenLambdas
import k0.c1_2
import k0.y0_2

// Taken out of PlayerContent (left out of the build): the "playback unavailable" panel (kind 1) and
// the constructor that makes it. It calls names defined nowhere in the tree whose meaning the tree
// does not give: app.ui.actions.DispatchAction(2, ...), Utils.isNetworkAvailable(), the c9 icons and
// ScreenLambdas.primaryButtonContent/secondaryButtonContent. Moved unchanged.

    constructor(
        chapter: y0_2<*>,
        onPlay: () -> Unit,
        focusRequester: b1.s_2,
        showOverlay: Boolean,
        title: Function1<*, *>,
        context: c1_2,
        info: b1.s_2,
        dateFormat: y0_2<*>,
        onSelect: y0_2<*>
    ) {
        // kind 1 selects the playback-unavailable panel; the fields hold states and callbacks that
        // invoke casts back to their real types.
        kind = 1
        // The body reads chapter, title, context, info, dateFormat and onSelect back through
        // casts, so the types stored here and the casts below must stay in step.
        this.chapter = chapter
        this.onPlay = onPlay
        this.focusRequester = focusRequester
        this.showOverlay = showOverlay
        this.title = title
        this.context = context
        this.info = info
        this.dateFormat = dateFormat
        this.onSelect = onSelect
    }

    // the body of the kind-1 (else) branch of PlayerContent.invoke:
                val state = chapter as y0_2<*>
                /**
                 * The local names do not follow the fields: title becomes the second button's
                 * callback, context its counter and info its focus requester.
                 */
                val callback = title as Function1<*, *>
                val counter = context as c1_2
                val secondRequester = info as b1.s_2
                val composer = composer as p_2
                /**
                 * centerHorizontally is passed only to the column's policy, so it affects the
                 * outer column and not the message box or the button row.
                 */
                val centerHorizontally = w0.b_2.w
                // The panel is 88% of the available width, with no minimum and a maximum of 980;
                // for example, 1280 available gives 980 and 800 available gives 704.
                val panelSize = androidx.compose.foundation.layout.a.A(
                    androidx.compose.foundation.layout.a.h(baseModifier, 0.88f),
                    Float.NaN,
                    980f
                )
                /**
                 * black is reused for the panel background and as the fourth color in both
                 * buttons' color sets.
                 */
                val black = d1.w_2.b
                /**
                 * panelModifier is built on panelSize, so the 88% and 980 limits apply before the
                 * d1.w_2.c(0.82f, black) color, the 18f value and the 28f and 22f values.
                 */
                val panelModifier = androidx.compose.foundation.layout.a.q(
                    androidx.compose.foundation.a.b(panelSize, d1.w_2.c(0.82f, black), b0.f_2.a(18f)),
                    28f,
                    22f
                )
                val columnPolicy = w.u.a(w.i_2.b, centerHorizontally, composer, 48)
                /**
                 * The hash is read before the node is set up because it is compared with K() after
                 * the locals are set.
                 */
                val columnHash = composer.P
                val columnLocals = composer.m()
                val columnModifier = w0.a.c(composer, panelModifier)
                /**
                 * The same nodeFactory and the four setter objects read here and below serve the
                 * column, the message box and the button row.
                 */
                val nodeFactory = v1.f_2.b
                composer.Y()
                /**
                 * When O is set, l gets nodeFactory; otherwise h0 runs. The measure-policy, locals
                 * and modifier setters that follow run in both cases.
                 */
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.h0()
                }
                val setMeasurePolicy = v1.f_2.e
                k0.d_2.a0(columnPolicy, composer, setMeasurePolicy)
                val setLocals = v1.f_2.d
                k0.d_2.a0(columnLocals, composer, setLocals)
                val setHash = v1.f_2.f
                /**
                 * a4.f_2.s runs only when O is set or K() differs from the hash read before the
                 * node; otherwise the call is skipped.
                 */
                if (composer.O || composer.K() != columnHash) {
                    a4.f_2.s(columnHash, composer, columnHash, setHash)
                }
                val setModifier = v1.f_2.c
                k0.d_2.a0(columnModifier, composer, setModifier)
                // The icon depends on network availability, which is read at every composition and
                // is not observed as state.
                val icon = if (!Utils.isNetworkAvailable()) c9.d0_2.A() else c9.p_2.J()
                val white = d1.w_2.c
                val iconTint = d1.w_2.c(0.7f, white)
                /**
                 * Only the icon choice can change from one composition to the next; the 48f value
                 * and the iconTint color stay fixed.
                 */
                x6.a0_2.b(icon, null, androidx.compose.foundation.layout.a.v(baseModifier, 48f), iconTint, composer, 3504, 0)
                /**
                 * gap is shared by the spacer under the icon, the message box's b0.f_2.a value and
                 * its second a.q value, and the button row's w.f_2 spacing, so changing it moves
                 * all of them together.
                 */
                val gap = 12f
                w.b_2.b(composer, androidx.compose.foundation.layout.a.k(baseModifier, gap))

                // Message box
                val messageModifier = androidx.compose.foundation.layout.a.q(
                    androidx.compose.foundation.a.b(
                        androidx.compose.foundation.layout.a.h(baseModifier, 1.0f),
                        d1.w_2.c(0.08f, white),
                        b0.f_2.a(gap)
                    ),
                    16f,
                    gap
                )
                /**
                 * The message box reuses nodeFactory and the setters from the column and gets the
                 * w0.b_2.j value with false, not the column's centerHorizontally.
                 */
                val boxPolicy = w.o_2.e(w0.b_2.j, false)
                val boxHash = composer.P
                val boxLocals = composer.m()
                val boxModifier = w0.a.c(composer, messageModifier)
                composer.Y()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.h0()
                }
                k0.d_2.a0(boxPolicy, composer, setMeasurePolicy)
                k0.d_2.a0(boxLocals, composer, setLocals)
                if (composer.O || composer.K() != boxHash) {
                    a4.f_2.s(boxHash, composer, boxHash, setHash)
                }
                k0.d_2.a0(boxModifier, composer, setModifier)
                /**
                 * A null state value shows the fallback text below; a value that is not a String
                 * makes this cast throw.
                 */
                val message = state.value as String?
                val text = message ?: "Playback unavailable."
                /**
                 * messageStyle is the j field of the value that k gives for x6.s0_2.a, so the text
                 * style follows that value rather than being fixed here.
                 */
                val messageStyle = (composer.k(x6.s0_2.a) as x6.r0_2).j
                val messageColor = d1.w_2.c(0.95f, white)
                /**
                 * The text is given the same full-width fraction, 1.0, as the box around it.
                 */
                x6.q0_2.b(
                    text, androidx.compose.foundation.layout.a.h(baseModifier, 1.0f), messageColor, 0L, null, 0L,
                    p2.g_2(3), 0L, 2, false, 4, 0, null, messageStyle, composer, 432, 3120, 54776
                )
                /**
                 * This p(true) pairs with the message box's Y, so the spacer and the button row
                 * that follow are placed in the column and not in the box.
                 */
                composer.p(true)
                w.b_2.b(composer, androidx.compose.foundation.layout.a.k(baseModifier, 20f))

                // Button row
                val buttonRowPolicy = w.l0_2.a(w.f_2(gap), w0.b_2.s, composer, 6)
                val buttonRowHash = composer.P
                val buttonRowLocals = composer.m()
                val buttonRowModifier = w0.a.c(composer, baseModifier)
                composer.Y()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.h0()
                }
                k0.d_2.a0(buttonRowPolicy, composer, setMeasurePolicy)
                k0.d_2.a0(buttonRowLocals, composer, setLocals)
                if (composer.O || composer.K() != buttonRowHash) {
                    a4.f_2.s(buttonRowHash, composer, buttonRowHash, setHash)
                }
                k0.d_2.a0(buttonRowModifier, composer, setModifier)
                /**
                 * The first button takes focusRequester and the second takes secondRequester,
                 * which came from info, so each can be focused on its own.
                 */
                val firstRequesterModifier = androidx.compose.ui.focus.a.b(baseModifier, focusRequester)
                var firstFocusCallback = composer.K()
                // The focus callback is remembered once with no keys, so a later change of the
                // dateFormat state object is not picked up.
                if (firstFocusCallback == emptyValue) {
                    // The first button's focus changes go into dateFormat through StateUpdater
                    // variant 7, while the second button uses onSelect with variant 8.
                    firstFocusCallback = StateUpdater(dateFormat as y0_2<Any?>, 7)
                    composer.e0(firstFocusCallback)
                }
                val firstButtonModifier = androidx.compose.ui.focus.a.c(
                    firstRequesterModifier,
                    firstFocusCallback as (b1.v_2) -> Unit
                )
                /**
                 * Both buttons get color sets built from the same four colors; the second builds
                 * its own copy inline with the same values.
                 */
                val firstButtonColors = x6.f_2.a(d1.w_2.c(0.12f, white), white, white, black, 0L, 0L, composer, 240)
                val firstButtonContent = ScreenLambdas.primaryButtonContent
                /**
                 * onPlay is passed directly as the first button's click handler, with no
                 * remembered wrapper and no keys.
                 */
                p4.w_2.a(
                    onPlay, firstButtonModifier, false, null, firstButtonColors, null, firstButtonContent, composer, 0,
                    384, 3964
                )
                // The second button's action is rebuilt when showOverlay, callback or counter
                // changes; using or rather than || makes every composer check run, so each key
                // slot is recorded.
                val actionChanged = composer.g(showOverlay) or composer.f(callback) or composer.f(counter)
                /**
                 * When any key changed, a new DispatchAction replaces the stored one even if K
                 * gave a value. For example, showOverlay going from false to true builds
                 * DispatchAction(2, callback, counter, true); with no change, the stored action is
                 * reused.
                 */
                var secondAction = composer.K()
                if (actionChanged || secondAction == emptyValue) {
                    secondAction = DispatchAction(2, callback, counter, showOverlay)
                    composer.e0(secondAction)
                }
                val onSecondClick = secondAction as () -> Unit
                /**
                 * secondRequester is attached before the focus callback, as it is on the first
                 * button.
                 */
                val secondRequesterModifier = androidx.compose.ui.focus.a.b(baseModifier, secondRequester)
                var secondFocusCallback = composer.K()
                // This callback is remembered once, like the first one, and writes focus changes
                // of the second button into the onSelect state.
                if (secondFocusCallback == emptyValue) {
                    secondFocusCallback = StateUpdater(onSelect as y0_2<Any?>, 8)
                    composer.e0(secondFocusCallback)
                }
                /**
                 * Unlike the first button, this one clicks through the action kept by the composer
                 * rather than a handler passed in directly.
                 */
                p4.w_2.a(
                    onSecondClick,
                    androidx.compose.ui.focus.a.c(secondRequesterModifier, secondFocusCallback as (b1.v_2) -> Unit),
                    false, null,
                    x6.f_2.a(d1.w_2.c(0.12f, white), white, white, black, 0L, 0L, composer, 240), null,
                    ScreenLambdas.secondaryButtonContent, composer, 0, 384, 3964
                )
                // The first call closes the button row and the second closes the outer panel
                // column.
                composer.p(true)
                composer.p(true)
