package app.ui2

import android.content.Context
import app.model.Channel
import app.model.Program
import app.ui.actions.DispatchAction
import app.ui.screens.ScreenLambdas
import app.ui.showGenreLabel
import app.ui.showPlaceholderBox
import app.ui.showRatingLabel
import app.theme.AppColors
import app.theme.AppShapes
import app.util.Utils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import k0.c1_2
import k0.p_2
import k0.y0_2

/**
 * Composable content shared by two screens; [kind] selects which one is emitted:
 * 0 is the channel/program detail card, 1 is the "playback unavailable" panel.
 */
class PlayerContent : Function3<Any?, Any?, Any?, Any?> {

    @JvmField val kind: Int
    @JvmField val chapter: Any
    @JvmField val onPlay: () -> Unit
    @JvmField val focusRequester: b1.s_2
    @JvmField val showOverlay: Boolean
    @JvmField val title: Any
    @JvmField val context: Any
    @JvmField val info: Any
    @JvmField val dateFormat: Any
    @JvmField val onSelect: Any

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

    constructor(
        chapter: Channel,
        title: String,
        context: Context,
        info: Program,
        dateFormat: SimpleDateFormat,
        showOverlay: Boolean,
        onPlay: () -> Unit,
        focusRequester: b1.s_2,
        onSelect: () -> Unit
    ) {
        // kind 0 selects the detail card; invoke casts each field back to the type this
        // constructor takes, so the two constructors must keep their field-to-type mapping.
        kind = 0
        this.chapter = chapter
        this.title = title
        this.context = context
        this.info = info
        this.dateFormat = dateFormat
        this.showOverlay = showOverlay
        this.onPlay = onPlay
        this.focusRequester = focusRequester
        this.onSelect = onSelect
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composer: Any?, flags: Any?): Any {
        val emptyValue = k0.l_2.a
        val baseModifier = w0.l_2.a
        when (kind) {
            0 -> {
                val chapter = chapter as Channel
                val title = title as String
                val context = context as Context
                val info = info as Program
                val dateFormat: DateFormat = dateFormat as SimpleDateFormat
                val onSelect = onSelect as () -> Unit
                val scope = scope as androidx.compose.foundation.layout.c_2
                val composer = composer as p_2
                val flags = flags as Int
                // When the low bits of flags are 0, the caller has not said whether scope changed,
                // so it is asked; 4 marks changed and 2 marks unchanged.
                val changed = if ((flags and 6) == 0) flags or (if (composer.f(scope)) 4 else 2) else flags
                // Flags 18 means nothing this lambda reads has changed, so if the composer allows
                // skipping, the whole card is skipped.
                if ((changed and 0x13) == 18 && composer.B()) {
                    composer.P()
                } else {
                    // Card size is limited to 900 x 400
                    val maxWidth = q2.g_2(scope.c())
                    val widthLimit = q2.g_2(900f)
                    // The width is the smaller of the available width and 900; for example, 1280
                    // available gives 900 and 700 available gives 700.
                    val cardWidth = if (maxWidth.compareTo(widthLimit) > 0) widthLimit else maxWidth
                    val maxHeight = q2.g_2(scope.b())
                    val heightLimit = q2.g_2(400f)
                    // The height is the smaller of the available height and 400 in the same way,
                    // so a 1080 tall area still gets a 400 tall card.
                    val cardHeight = if (maxHeight.compareTo(heightLimit) > 0) heightLimit else maxHeight
                    // The scroll state is remembered here, outside the details column, so the
                    // scroll position survives recomposition of that column.
                    val scrollState = q2.a.B(composer)
                    val sizedModifier = j6.w_2.p(
                        androidx.compose.foundation.layout.a.k(
                            androidx.compose.foundation.layout.a.z(baseModifier, cardWidth.j),
                            cardHeight.j
                        ),
                        AppShapes.card
                    )
                    val cardBackground = AppColors.cardBackground
                    val rectangleShape = d1.n0_2.a_2
                    val backgroundModifier = androidx.compose.foundation.a.b(sizedModifier, cardBackground, rectangleShape)
                    val spacing = 24f
                    val cardModifier = androidx.compose.foundation.layout.a.p(backgroundModifier, spacing)
                    val rowArrangement = w.f_2(spacing)
                    val alignTop = w0.b_2.s
                    val rowPolicy = w.l0_2.a(rowArrangement, alignTop, composer, 6)
                    val rowHash = composer.P
                    val rowLocals = composer.m()
                    val rowModifier = w0.a.c(composer, cardModifier)
                    val nodeFactory = v1.f_2.b
                    // Each layout node follows the same fixed order: start the node, create it on
                    // first insert or reuse it, then set the measure policy, the locals and the
                    // modifier. A later composer.p(true) closes the node, so any start and end
                    // left unmatched breaks the slot table.
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    val setMeasurePolicy = v1.f_2.e
                    k0.d_2.a0(rowPolicy, composer, setMeasurePolicy)
                    val setLocals = v1.f_2.d
                    k0.d_2.a0(rowLocals, composer, setLocals)
                    val setHash = v1.f_2.f
                    // The compound hash is written only on first insert or when the stored hash
                    // differs, which avoids a redundant write on every recomposition.
                    if (composer.O || composer.K() != rowHash) {
                        a4.f_2.s(rowHash, composer, rowHash, setHash)
                    }
                    val setModifier = v1.f_2.c
                    k0.d_2.a0(rowModifier, composer, setModifier)

                    // Poster column
                    val posterSize = androidx.compose.foundation.layout.a.f(
                        androidx.compose.foundation.layout.a.z(baseModifier, 160f),
                        1.0f
                    )
                    val posterShape = AppShapes.poster
                    val posterModifier = androidx.compose.foundation.layout.a.p(
                        androidx.compose.foundation.a.b(
                            j6.w_2.p(posterSize, posterShape),
                            AppColors.posterBackground,
                            rectangleShape
                        ),
                        16f
                    )
                    val centerHorizontally = w0.b_2.w
                    val posterPolicy = w.u.a(w.i_2.c, centerHorizontally, composer, 54)
                    val posterHash = composer.P
                    val posterLocals = composer.m()
                    val posterNodeModifier = w0.a.c(composer, posterModifier)
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    k0.d_2.a0(posterPolicy, composer, setMeasurePolicy)
                    k0.d_2.a0(posterLocals, composer, setLocals)
                    if (composer.O || composer.K() != posterHash) {
                        a4.f_2.s(posterHash, composer, posterHash, setHash)
                    }
                    k0.d_2.a0(posterNodeModifier, composer, setModifier)
                    val logoUrl = chapter.logoUrl
                    val number = chapter.number
                    val logoChanged = composer.f(logoUrl)
                    var imageRequest = composer.K()
                    // The image request is rebuilt only when logoUrl changes or nothing is cached
                    // yet. The cached request is otherwise reused, so a change to only the context
                    // or the name does not rebuild it.
                    if (logoChanged || imageRequest == emptyValue) {
                        val builder = m7.h(context)
                        builder.c = chapter.logoUrl
                        builder.b(false)
                        builder.d()
                        builder.c()
                        imageRequest = builder.a()
                        composer.e0(imageRequest)
                    }
                    c7.s_2.b(
                        imageRequest as m7.i_2,
                        chapter.name,
                        j6.w_2.p(androidx.compose.foundation.layout.a.v(baseModifier, 100f), posterShape),
                        t1.h.b,
                        composer,
                        1573248
                    )
                    val gap = 12f
                    w.b_2.b(composer, androidx.compose.foundation.layout.a.k(baseModifier, gap))
                    // CH number
                    if (number > 0) {
                        // Every branch opens a group with its own key and closes it even when it
                        // is empty, which keeps the slot positions stable whichever branch runs.
                        composer.U(-1717431556)
                        val channelLabel = "CH $number"
                        val labelStyle = (composer.k(x6.s0_2.a) as x6.r0_2).o
                        x6.q0_2.b(
                            channelLabel, null, d1.w_2.c(0.5f, d1.w_2.c), 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                            labelStyle, composer, 384, 0, 65530
                        )
                        w.b_2.b(composer, androidx.compose.foundation.layout.a.k(baseModifier, 4f))
                        composer.p(false)
                    } else {
                        composer.U(-1717101933)
                        composer.p(false)
                    }
                    // Title (max 2 lines)
                    val typography = x6.s0_2.a
                    val titleStyle = (composer.k(typography) as x6.r0_2).n
                    val white = d1.w_2.c
                    x6.q0_2.b(
                        title, null, d1.w_2.c(0.88f, white), 0L, null, 0L, null, 0L, 2, false, 2, 0, null, titleStyle,
                        composer, 384, 3120, 55290
                    )
                    // This closes the poster column that was opened above.
                    composer.p(true)

                    // Details column
                    val detailsModifier = q2.a.G(
                        androidx.compose.foundation.layout.a.f(w.n0_2.a(baseModifier, 1.0f), 1.0f),
                        scrollState
                    )
                    val detailsPolicy = w.u.a(w.i_2.b, w0.b_2.v, composer, 0)
                    val detailsHash = composer.P
                    val detailsLocals = composer.m()
                    val detailsNodeModifier = w0.a.c(composer, detailsModifier)
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    k0.d_2.a0(detailsPolicy, composer, setMeasurePolicy)
                    k0.d_2.a0(detailsLocals, composer, setLocals)
                    if (composer.O || composer.K() != detailsHash) {
                        a4.f_2.s(detailsHash, composer, detailsHash, setHash)
                    }
                    k0.d_2.a0(detailsNodeModifier, composer, setModifier)
                    val programTitle = info.title
                    val rating = info.rating
                    val genre = info.genre
                    x6.q0_2.b(
                        programTitle, null, white, 0L, null, 0L, null, 0L, 2, false, 2, 0, null,
                        (composer.k(typography) as x6.r0_2).e, composer, 384, 3120, 55290
                    )
                    w.b_2.b(composer, androidx.compose.foundation.layout.a.k(baseModifier, 6f))

                    // Date / Time
                    val centerVertically = w0.b_2.t
                    val smallGap = 8f
                    val timeRowPolicy = w.l0_2.a(w.f_2(smallGap), centerVertically, composer, 54)
                    val timeRowHash = composer.P
                    val timeRowLocals = composer.m()
                    val timeRowModifier = w0.a.c(composer, baseModifier)
                    composer.Y()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.h0()
                    }
                    k0.d_2.a0(timeRowPolicy, composer, setMeasurePolicy)
                    k0.d_2.a0(timeRowLocals, composer, setLocals)
                    if (composer.O || composer.K() != timeRowHash) {
                        a4.f_2.s(timeRowHash, composer, timeRowHash, setHash)
                    }
                    k0.d_2.a0(timeRowModifier, composer, setModifier)
                    // The start and end times are formatted with the same dateFormat, for example
                    // "20:00 - 21:30" for a pattern of HH:mm.
                    val timeRange = dateFormat.format(Date(info.startTime)) + " - " + dateFormat.format(Date(info.endTime))
                    val timeStyle = (composer.k(typography) as x6.r0_2).k
                    x6.q0_2.b(
                        timeRange, null, d1.w_2.c(0.7f, white), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, timeStyle,
                        composer, 384, 0, 65530
                    )
                    if (showOverlay) {
                        composer.U(-2009600917)
                        showPlaceholderBox(null, composer, 0)
                        composer.p(false)
                    } else {
                        composer.U(-2009536530)
                        composer.p(false)
                    }
                    // This closes the date/time row; the placeholder box, when shown, sits inside
                    // that row after the time text.
                    composer.p(true)

                    // Genre / Rating badge
                    if (genre.isBlank() && rating.isBlank()) {
                        composer.U(1920730026)
                        composer.p(false)
                    } else {
                        composer.U(1920234150)
                        w.b_2.b(composer, androidx.compose.foundation.layout.a.k(baseModifier, 10f))
                        val badgePolicy = w.l0_2.a(w.f_2(smallGap), alignTop, composer, 6)
                        val badgeHash = composer.P
                        val badgeLocals = composer.m()
                        val badgeModifier = w0.a.c(composer, baseModifier)
                        composer.Y()
                        if (composer.O) {
                            composer.l(nodeFactory)
                        } else {
                            composer.h0()
                        }
                        k0.d_2.a0(badgePolicy, composer, setMeasurePolicy)
                        k0.d_2.a0(badgeLocals, composer, setLocals)
                        if (composer.O || composer.K() != badgeHash) {
                            a4.f_2.s(badgeHash, composer, badgeHash, setHash)
                        }
                        k0.d_2.a0(badgeModifier, composer, setModifier)
                        if (!genre.isBlank()) {
                            composer.U(-1989810715)
                            showGenreLabel(genre, null, composer, 0)
                            composer.p(false)
                        } else {
                            composer.U(-1989714615)
                            composer.p(false)
                        }
                        if (!rating.isBlank()) {
                            composer.U(-1989651127)
                            showRatingLabel(rating, null, composer, 0)
                            composer.p(false)
                        } else {
                            composer.U(-1989558871)
                            composer.p(false)
                        }
                        // The first call closes the badge row node and the second closes the group
                        // of the non-blank branch.
                        composer.p(true)
                        composer.p(false)
                    }

                    // Description
                    if (!info.description.isBlank()) {
                        composer.U(1920803341)
                        w.b_2.b(composer, androidx.compose.foundation.layout.a.k(baseModifier, gap))
                        val description = info.description
                        val descriptionStyle = (composer.k(typography) as x6.r0_2).k
                        x6.q0_2.b(
                            description, null, d1.w_2.c(0.8f, white), 0L, null, 0L, null, 0L, 2, false, 5, 0, null,
                            descriptionStyle, composer, 384, 3120, 55290
                        )
                        composer.p(false)
                    } else {
                        composer.U(1921230986)
                        composer.p(false)
                    }
                    w.b_2.b(composer, androidx.compose.foundation.layout.a.k(baseModifier, 20f))

                    // Button row
                    val buttonRowPolicy = w.l0_2.a(w.f_2(gap), alignTop, composer, 6)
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
                    // The play button carries focusRequester so that the caller can move focus to
                    // it.
                    val playModifier = androidx.compose.ui.focus.a.b(baseModifier, focusRequester)
                    p4.w_2.a(
                        onPlay, playModifier, false, null, null, null, PlayerContentLambdas.playButtonContent, composer,
                        0, 384, 4092
                    )
                    p4.w_2.a(
                        onSelect, null, false, null,
                        x6.f_2.a((composer.k(x6.u.a) as x6.s_2).k(), 0L, 0L, 0L, 0L, 0L, composer, 254), null,
                        PlayerContentLambdas.selectButtonContent, composer, 0, 384, 3966
                    )
                    // This closes the button row, the details column and the outer card row.
                    t.h.l(composer, true, true, true)
                }
            }
            else -> {
                val state = chapter as y0_2<*>
                val callback = title as Function1<*, *>
                val counter = context as c1_2
                val secondRequester = info as b1.s_2
                val composer = composer as p_2
                val centerHorizontally = w0.b_2.w
                // The panel is 88% of the available width, with no minimum and a maximum of 980;
                // for example, 1280 available gives 980 and 800 available gives 704.
                val panelSize = androidx.compose.foundation.layout.a.A(
                    androidx.compose.foundation.layout.a.h(baseModifier, 0.88f),
                    Float.NaN,
                    980f
                )
                val black = d1.w_2.b
                val panelModifier = androidx.compose.foundation.layout.a.q(
                    androidx.compose.foundation.a.b(panelSize, d1.w_2.c(0.82f, black), b0.f_2.a(18f)),
                    28f,
                    22f
                )
                val columnPolicy = w.u.a(w.i_2.b, centerHorizontally, composer, 48)
                val columnHash = composer.P
                val columnLocals = composer.m()
                val columnModifier = w0.a.c(composer, panelModifier)
                val nodeFactory = v1.f_2.b
                composer.Y()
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
                x6.a0_2.b(icon, null, androidx.compose.foundation.layout.a.v(baseModifier, 48f), iconTint, composer, 3504, 0)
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
                val message = state.value as String?
                val text = message ?: "Playback unavailable."
                val messageStyle = (composer.k(x6.s0_2.a) as x6.r0_2).j
                val messageColor = d1.w_2.c(0.95f, white)
                x6.q0_2.b(
                    text, androidx.compose.foundation.layout.a.h(baseModifier, 1.0f), messageColor, 0L, null, 0L,
                    p2.g_2(3), 0L, 2, false, 4, 0, null, messageStyle, composer, 432, 3120, 54776
                )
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
                val firstRequesterModifier = androidx.compose.ui.focus.a.b(baseModifier, focusRequester)
                var firstFocusCallback = composer.K()
                // The focus callback is remembered once with no keys, so a later change of the
                // dateFormat state object is not picked up.
                if (firstFocusCallback == emptyValue) {
                    firstFocusCallback = StateUpdater(dateFormat as y0_2<Any?>, 7)
                    composer.e0(firstFocusCallback)
                }
                val firstButtonModifier = androidx.compose.ui.focus.a.c(
                    firstRequesterModifier,
                    firstFocusCallback as (b1.v_2) -> Unit
                )
                val firstButtonColors = x6.f_2.a(d1.w_2.c(0.12f, white), white, white, black, 0L, 0L, composer, 240)
                val firstButtonContent = ScreenLambdas.primaryButtonContent
                p4.w_2.a(
                    onPlay, firstButtonModifier, false, null, firstButtonColors, null, firstButtonContent, composer, 0,
                    384, 3964
                )
                // The second button's action is rebuilt when showOverlay, callback or counter
                // changes; using or rather than || makes every composer check run, so each key
                // slot is recorded.
                val actionChanged = composer.g(showOverlay) or composer.f(callback) or composer.f(counter)
                var secondAction = composer.K()
                if (actionChanged || secondAction == emptyValue) {
                    secondAction = DispatchAction(2, callback, counter, showOverlay)
                    composer.e0(secondAction)
                }
                val onSecondClick = secondAction as () -> Unit
                val secondRequesterModifier = androidx.compose.ui.focus.a.b(baseModifier, secondRequester)
                var secondFocusCallback = composer.K()
                // This callback is remembered once, like the first one, and writes focus changes
                // of the second button into the onSelect state.
                if (secondFocusCallback == emptyValue) {
                    secondFocusCallback = StateUpdater(onSelect as y0_2<Any?>, 8)
                    composer.e0(secondFocusCallback)
                }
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
            }
        }
        return Unit
    }

}
