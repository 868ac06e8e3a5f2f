/*
 * Emits a TV detail card directly through the Composer. invoke receives a BoxWithConstraintsScope,
 * a Composer and change flags, and for kind 0 builds a size-capped row that holds a poster column
 * and a scrollable details column. Constructor arguments are held in Any-typed fields and cast
 * back inside invoke. Each layout node is opened with startReusableNode, configured through
 * Updater, filled with children and closed with endNode, so opens and closes must stay balanced.
 * Optional pieces such as the channel number, overlay, badges and description each sit in a keyed
 * replace group, with an empty group for the absent case.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.ui2

import app.nav.produce
import android.content.Context
import app.model.Channel
import app.model.Program
import app.ui.showGenreLabel
import app.ui.showPlaceholderBox
import app.ui.showRatingLabel
import app.theme.AppColors
import app.theme.AppShapes
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import app.ui.render
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.LocalColorScheme
import androidx.tv.material3.LocalTypography
import androidx.tv.material3.Typography
import app.ui.TvMaterialCalls
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * Composable content shared by two screens; [kind] selects which one is emitted:
 * 0 is the channel/program detail card, 1 is the "playback unavailable" panel.
 */
class PlayerContent : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Selects the branch in invoke. The only constructor shown sets it to 0. Any other value makes
     * invoke emit nothing and return Unit.
     */
    @JvmField val kind: Int
    /**
     * Cast back to Channel in invoke. Its logoUrl, number and name feed the poster column.
     */
    @JvmField val chapter: Any
    @JvmField val onPlay: () -> Unit
    /**
     * Attached to the play button only, so a request on this requester moves focus onto play.
     */
    @JvmField val focusRequester: FocusRequester
    /**
     * When true, showPlaceholderBox is emitted inside the time row, after the time range.
     */
    @JvmField val showOverlay: Boolean
    @JvmField val title: Any
    /**
     * Used only as the Context for building the logo ImageRequest.
     */
    @JvmField val context: Any
    @JvmField val info: Any
    /**
     * Cast to SimpleDateFormat and used to format both the program start and the program end.
     */
    @JvmField val dateFormat: Any
    /**
     * Cast back to () -> Unit and used as the click handler of the second button.
     */
    @JvmField val onSelect: Any

    /**
     * Stores each argument in its field unchanged and fixes kind at 0, so this instance always
     * renders the detail card.
     */
    constructor(
        chapter: Channel,
        title: String,
        context: Context,
        info: Program,
        dateFormat: SimpleDateFormat,
        showOverlay: Boolean,
        onPlay: () -> Unit,
        focusRequester: FocusRequester,
        onSelect: () -> Unit
    ) {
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

    /**
     * Casts every stored field and argument to its concrete type and then emits the card. The
     * scope must be a BoxWithConstraintsScope and flags an Int; any other type fails its cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composer: Any?, flags: Any?): Any {
        // Composer.Empty is what rememberedValue returns for a slot never written, so comparing
        // against it detects the first composition of the image request below.
        val emptyValue = Composer.Empty
        val baseModifier = Modifier
        when (kind) {
            0 -> {
                val chapter = chapter as Channel
                val title = title as String
                val context = context as Context
                val info = info as Program
                val dateFormat: DateFormat = dateFormat as SimpleDateFormat
                val onSelect = onSelect as () -> Unit
                val scope = scope as BoxWithConstraintsScope
                val composer = composer as Composer
                val flags = flags as Int
                // Bits 2 and 4 record whether scope is unchanged (2) or changed (4). When neither
                // is set, the composer is asked. For example, flags 16 with an unchanged scope
                // gives 18.
                val changed = if ((flags and 6) == 0) flags or (if (composer.changed(scope)) 4 else 2) else flags
                // The mask 0x13 (19) must yield exactly 18. Changed 18 gives 18 & 19 = 18, so
                // while composer.skipping the whole group is skipped. Changed 20 (scope changed)
                // gives 16, so everything is emitted again.
                if ((changed and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Card size is limited to 900 x 400
                    val maxWidth = scope.maxWidth
                    val widthLimit = Dp(900f)
                    // Takes the smaller of the available width and 900 dp. For example, 1280 dp
                    // gives 900 and 720 dp stays 720.
                    val cardWidth = if (maxWidth.compareTo(widthLimit) > 0) widthLimit else maxWidth
                    val maxHeight = scope.maxHeight
                    val heightLimit = Dp(400f)
                    // Applies the same cap to height. For example, 540 dp gives 400 and 300 dp
                    // stays 300.
                    val cardHeight = if (maxHeight.compareTo(heightLimit) > 0) heightLimit else maxHeight
                    // The scroll state is obtained once here and later handed to verticalScroll on
                    // the details column.
                    val scrollState = produce(composer) { rememberScrollState() }
                    val sizedModifier = (
                        baseModifier.width(cardWidth).height(
                            cardHeight
                        )
                        ).clip(
                        AppShapes.card
                    )
                    val cardBackground = AppColors.cardBackground
                    val rectangleShape = RectangleShape
                    val backgroundModifier = androidx.compose.foundation.a.b(sizedModifier, cardBackground.value.toLong(), rectangleShape)
                    val spacing = 24f
                    // The same 24 dp serves as inner padding and as the gap between poster and
                    // details. A 900 dp card therefore leaves 852 dp across the row.
                    val cardModifier = backgroundModifier.padding(spacing.dp)
                    val rowArrangement = Arrangement.spacedBy(spacing.dp)
                    val alignTop = Alignment.Top
                    val rowPolicy = rowMeasurePolicy(rowArrangement, alignTop, composer, 6)
                    // The key hash, current locals and materialized modifier gathered here are
                    // written into the node right after it is opened.
                    val rowHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowModifier = composer.materialize(cardModifier)
                    val nodeFactory = ComposeUiNode.Constructor
                    // Each layout node follows the same fixed order: start the node, create it on
                    // first insert or reuse it, then set the measure policy, the locals and the
                    // modifier. A later composer.endNode() closes the node, so any start and end
                    // left unmatched breaks the slot table.
                    composer.startReusableNode()
                    // A node is created only while the composer is inserting new content. On
                    // recomposition, the node already at this position is reused.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
                    val setHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on insert or when it differs from the value
                    // remembered in this slot, so an unchanged hash skips the node update.
                    if (composer.inserting || composer.rememberedValue() != rowHash) {
                        composer.updateRememberedValue(rowHash); composer.apply(rowHash, setHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(composer).set(rowModifier, setModifier)

                    // Poster column
                    val posterSize = (
                        baseModifier.width(160.dp)).fillMaxHeight(
                        1.0f
                    )
                    // The poster column is a fixed 160 dp wide and fills the card's inner height.
                    // Its content is centered both ways inside 16 dp padding.
                    val posterShape = AppShapes.poster
                    val posterModifier = (
                        androidx.compose.foundation.a.b(
                            posterSize.clip(posterShape),
                            AppColors.posterBackground.value.toLong(),
                            rectangleShape
                        )).padding(
                        16.dp
                    )
                    val centerHorizontally = Alignment.CenterHorizontally
                    val posterPolicy = columnMeasurePolicy(Arrangement.Center, centerHorizontally, composer, 54)
                    val posterHash = composer.compoundKeyHash
                    val posterLocals = composer.currentCompositionLocalMap
                    val posterNodeModifier = composer.materialize(posterModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(posterPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(posterLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != posterHash) {
                        composer.updateRememberedValue(posterHash); composer.apply(posterHash, setHash)
                    }
                    Updater<ComposeUiNode>(composer).set(posterNodeModifier, setModifier)
                    val logoUrl = chapter.logoUrl
                    val number = chapter.number
                    // composer.changed keeps logoUrl in its own slot and reports whether it
                    // differs from last time. The request is rebuilt on a change or while the next
                    // slot is still Composer.Empty; otherwise the remembered request is reused.
                    val logoChanged = composer.changed(logoUrl)
                    var imageRequest = composer.rememberedValue()
                    if (logoChanged || imageRequest == emptyValue) {
                        val builder = ImageRequest.Builder(context)
                        builder.data(chapter.logoUrl)
                        builder.crossfade(false)
                        imageRequest = builder.build()
                        composer.updateRememberedValue(imageRequest)
                    }
                    // The logo is drawn at 100 dp, clipped with the poster shape and scaled with
                    // ContentScale.Fit. The channel name serves as its content description.
                    render(composer) { AsyncImage(
                        imageRequest as ImageRequest,
                        chapter.name,
                        baseModifier.size(100.dp).clip(posterShape),
                        contentScale = ContentScale.Fit
                    ) }
                    val gap = 12f
                    produce(composer) { Spacer(baseModifier.height(gap.dp)) }
                    // CH number
                    if (number > 0) {
                        composer.startReplaceGroup(-1717431556)
                        val channelLabel = "CH $number"
                        val labelStyle = (composer.consume(LocalTypography) as Typography).labelSmall
                        TvMaterialCalls.text(
                            channelLabel, null, Color.White.copy(alpha = 0.5f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                            labelStyle, composer, 384, 0, 65530
                        )
                        produce(composer) { Spacer(baseModifier.height(4f.dp)) }
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1717101933)
                        composer.endReplaceGroup()
                    }
                    // Title (max 2 lines)
                    val typography = LocalTypography
                    val titleStyle = (composer.consume(typography) as Typography).labelMedium
                    val white = Color.White
                    // The channel title is drawn with labelMedium at 0.88 alpha, directly under
                    // the optional number.
                    TvMaterialCalls.text(
                        title, null, white.copy(alpha = 0.88f), 0L, null, 0L, null, 0L, 2, false, 2, 0, null, titleStyle,
                        composer, 384, 3120, 55290
                    )
                    // Closes the poster column. The outer row stays open for the details column.
                    composer.endNode()

                    // Details column
                    val detailsModifier = with(RowScopeInstance) { baseModifier.weight(1.0f) }.fillMaxHeight(1.0f).verticalScroll(
                        scrollState
                    )
                    // The details column takes the row's remaining width through weight(1f). A 900
                    // dp card leaves 852 dp inside its padding; minus the 160 dp poster and the 24
                    // dp gap, that is 668 dp. The column scrolls vertically with scrollState when
                    // its content is taller than the card.
                    val detailsPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
                    val detailsHash = composer.compoundKeyHash
                    val detailsLocals = composer.currentCompositionLocalMap
                    val detailsNodeModifier = composer.materialize(detailsModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(detailsPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(detailsLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != detailsHash) {
                        composer.updateRememberedValue(detailsHash); composer.apply(detailsHash, setHash)
                    }
                    Updater<ComposeUiNode>(composer).set(detailsNodeModifier, setModifier)
                    // The program fields are read once here. Rating and genre later decide whether
                    // the badge row exists.
                    val programTitle = info.title
                    val rating = info.rating
                    val genre = info.genre
                    // The program title uses headlineMedium in full white and is followed by a 6
                    // dp spacer.
                    TvMaterialCalls.text(
                        programTitle, null, white, 0L, null, 0L, null, 0L, 2, false, 2, 0, null,
                        (composer.consume(typography) as Typography).headlineMedium, composer, 384, 3120, 55290
                    )
                    produce(composer) { Spacer(baseModifier.height(6f.dp)) }

                    // Date / Time
                    val centerVertically = Alignment.CenterVertically
                    val smallGap = 8f
                    // The time row places its children 8 dp apart and centers them vertically.
                    val timeRowPolicy = rowMeasurePolicy(Arrangement.spacedBy(smallGap.dp), centerVertically, composer, 54)
                    val timeRowHash = composer.compoundKeyHash
                    val timeRowLocals = composer.currentCompositionLocalMap
                    val timeRowModifier = composer.materialize(baseModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(timeRowPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(timeRowLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != timeRowHash) {
                        composer.updateRememberedValue(timeRowHash); composer.apply(timeRowHash, setHash)
                    }
                    Updater<ComposeUiNode>(composer).set(timeRowModifier, setModifier)
                    // startTime and endTime go through Date, so they are epoch milliseconds. With
                    // an "HH:mm" pattern, a program from 20:00 to 21:30 reads "20:00 - 21:30".
                    val timeRange = dateFormat.format(Date(info.startTime)) + " - " + dateFormat.format(Date(info.endTime))
                    val timeStyle = (composer.consume(typography) as Typography).bodyMedium
                    TvMaterialCalls.text(
                        timeRange, null, white.copy(alpha = 0.7f), 0L, null, 0L, null, 0L, 0, false, 0, 0, null, timeStyle,
                        composer, 384, 0, 65530
                    )
                    // The placeholder box sits beside the time range only when showOverlay is
                    // true. As above, keyed groups separate the two branches.
                    if (showOverlay) {
                        composer.startReplaceGroup(-2009600917)
                        showPlaceholderBox(null, composer, 0)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-2009536530)
                        composer.endReplaceGroup()
                    }
                    // Closes the time row. The details column is still open.
                    composer.endNode()

                    // Genre / Rating badge
                    if (genre.isBlank() && rating.isBlank()) {
                        composer.startReplaceGroup(1920730026)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(1920234150)
                        produce(composer) { Spacer(baseModifier.height(10f.dp)) }
                        val badgePolicy = rowMeasurePolicy(Arrangement.spacedBy(smallGap.dp), alignTop, composer, 6)
                        val badgeHash = composer.compoundKeyHash
                        val badgeLocals = composer.currentCompositionLocalMap
                        val badgeModifier = composer.materialize(baseModifier)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeFactory)
                        } else {
                            composer.useNode()
                        }
                        Updater<ComposeUiNode>(composer).set(badgePolicy, setMeasurePolicy)
                        Updater<ComposeUiNode>(composer).set(badgeLocals, setLocals)
                        if (composer.inserting || composer.rememberedValue() != badgeHash) {
                            composer.updateRememberedValue(badgeHash); composer.apply(badgeHash, setHash)
                        }
                        Updater<ComposeUiNode>(composer).set(badgeModifier, setModifier)
                        // Each label is emitted independently, so either one can appear alone.
                        if (!genre.isBlank()) {
                            composer.startReplaceGroup(-1989810715)
                            showGenreLabel(genre, null, composer, 0)
                            composer.endReplaceGroup()
                        } else {
                            composer.startReplaceGroup(-1989714615)
                            composer.endReplaceGroup()
                        }
                        if (!rating.isBlank()) {
                            composer.startReplaceGroup(-1989651127)
                            showRatingLabel(rating, null, composer, 0)
                            composer.endReplaceGroup()
                        } else {
                            composer.startReplaceGroup(-1989558871)
                            composer.endReplaceGroup()
                        }
                        // Closes the badge row before its replace group ends, so node nesting and
                        // group nesting stay aligned.
                        composer.endNode()
                        composer.endReplaceGroup()
                    }

                    // Description
                    if (!info.description.isBlank()) {
                        composer.startReplaceGroup(1920803341)
                        produce(composer) { Spacer(baseModifier.height(gap.dp)) }
                        val description = info.description
                        val descriptionStyle = (composer.consume(typography) as Typography).bodyMedium
                        TvMaterialCalls.text(
                            description, null, white.copy(alpha = 0.8f), 0L, null, 0L, null, 0L, 2, false, 5, 0, null,
                            descriptionStyle, composer, 384, 3120, 55290
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(1921230986)
                        composer.endReplaceGroup()
                    }
                    // A 20 dp gap always separates the details from the buttons, whichever
                    // optional parts were shown.
                    produce(composer) { Spacer(baseModifier.height(20f.dp)) }

                    // Button row
                    val buttonRowPolicy = rowMeasurePolicy(Arrangement.spacedBy(gap.dp), alignTop, composer, 6)
                    val buttonRowHash = composer.compoundKeyHash
                    val buttonRowLocals = composer.currentCompositionLocalMap
                    val buttonRowModifier = composer.materialize(baseModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(buttonRowPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(buttonRowLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != buttonRowHash) {
                        composer.updateRememberedValue(buttonRowHash); composer.apply(buttonRowHash, setHash)
                    }
                    Updater<ComposeUiNode>(composer).set(buttonRowModifier, setModifier)
                    // Only the play button carries focusRequester, so requesting focus lands on
                    // play rather than on the second button.
                    val playModifier = baseModifier.focusRequester(focusRequester)
                    TvMaterialCalls.button(
                        onPlay, playModifier, false, null, null, null, PlayerContentLambdas.playButtonContent, composer,
                        0, 384, 4092
                    )
                    // The second button calls onSelect. It passes the color scheme's
                    // surfaceVariant as the first color argument to buttonColors and leaves the
                    // other colors Unspecified.
                    TvMaterialCalls.button(
                        onSelect, null, false, null,
                        TvMaterialCalls.buttonColors((composer.consume(LocalColorScheme) as ColorScheme).surfaceVariant, Color.Unspecified, Color.Unspecified, Color.Unspecified, Color.Unspecified, Color.Unspecified, composer, 254), null,
                        PlayerContentLambdas.selectButtonContent, composer, 0, 384, 3966
                    )
                    // Closes, in order, the button row, the details column and the outer row.
                    // Every node opened in this branch is now closed.
                    composer.endNode(); composer.endNode(); composer.endNode()
                }
            }
            else -> {
            }
        }
        // invoke returns Unit whatever kind holds.
        return Unit
    }

}
