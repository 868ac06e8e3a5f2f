package app.ui

import animation.AnimatedVisibilityScope
import font.FontWeights
import function.Action3
import graphics.ColorValues
import graphics.PaintFactory
import graphics.SolidColor
import icons.ErrorIcon
import icons.StatusIcons
import iconset.BaseIcons
import layout.Arrangements
import layout.BoxLayout
import layout.ColumnLayout
import layout.RowLayout
import layout.SpacedArrangement
import material.ColorScheme
import material.ColorSchemeLocals
import material.MaterialIcon
import material.MaterialText
import material.Typography
import material.TypographyLocals
import modifiers.ModifierUtils
import node.ComposeNode
import path.PathBuilder
import runtime.Composer
import runtime.IntState
import runtime.MutableState
import runtime.State
import runtime.Updater
import shapes.Shapes
import app.remoteconfig.Severity
import app.util.Utils
import text.TextStyle
import theme.Dimens
import theme.Palette
import ui.Alignment
import ui.Alignments
import ui.EmptyModifier
import ui.ModifierMaterializer
import util.Strings
import vector.ImageVector
import vector.ImageVectorBuilder
import vector.VectorDefaults
import widgets.Banners

/**
 * Content of three animated-visibility blocks, chosen by [kind]:
 * 0 – status card, 1 – connection banner, anything else – seek indicator.
 */
class StatusContent(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?
) : Action3<AnimatedVisibilityScope, Composer, Int, Unit> {

    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        val modifier = EmptyModifier.instance
        when (kind) {
            0 -> {
                val severity = first as Severity
                val message = second as String?
                val accent = when (severity.ordinal) {
                    0 -> PaintFactory.color(0xFF4CAF50)
                    1 -> PaintFactory.color(0xFF2196F3)
                    2 -> PaintFactory.color(0xFFFFC107)
                    3 -> PaintFactory.color(0xFFB71C1C)
                    else -> throw NoWhenBranchMatchedException()
                }
                val icon: ImageVector = when (severity.ordinal) {
                    // The first two severities share the same icon and differ only by accent
                    // colour and label.
                    0 -> BaseIcons.defaultStatusIcon()
                    1 -> BaseIcons.defaultStatusIcon()
                    2 -> StatusIcons.warning()
                    3 -> {
                        // Built once and cached
                        var cached = ErrorIcon.cached
                        // The error vector is built on the first use only and then stored in a
                        // shared field, so later compositions reuse the same ImageVector instead
                        // of rebuilding the path.
                        if (cached == null) {
                            val builder = ImageVectorBuilder("Filled.Error", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val fillType = VectorDefaults.defaultFillType
                            val fill = SolidColor(ColorValues.black)
                            val path = PathBuilder(1)
                            // A 24 by 24 viewport: a circle of radius 10 centred at (12, 12), then
                            // a 2 by 2 square from (11, 15) to (13, 17) for the dot.
                            path.moveTo(12.0f, 2.0f)
                            path.curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                            path.reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
                            path.reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
                            path.reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
                            path.close()
                            path.moveTo(13.0f, 17.0f)
                            path.horizontalLineToRelative(-2.0f)
                            path.verticalLineToRelative(-2.0f)
                            path.horizontalLineToRelative(2.0f)
                            path.verticalLineToRelative(2.0f)
                            path.close()
                            // The bar runs from y 7 to y 13 at x 11 to 13, which leaves a gap of 2
                            // above the dot.
                            path.moveTo(13.0f, 13.0f)
                            path.horizontalLineToRelative(-2.0f)
                            path.lineTo(11.0f, 7.0f)
                            path.horizontalLineToRelative(2.0f)
                            path.verticalLineToRelative(6.0f)
                            path.close()
                            // Only the fill colour is passed, so the black fill is replaced by the
                            // tint given to the icon.
                            ImageVectorBuilder.addPath(builder, path.nodes, 0, fill)
                            cached = builder.build()
                            ErrorIcon.cached = cached
                        }
                        cached
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                val label = when (severity.ordinal) {
                    0 -> "Updated"
                    1 -> "Notice"
                    2 -> "Attention"
                    3 -> "Action needed"
                    else -> throw NoWhenBranchMatchedException()
                }
                // The card surface is built from the base modifier with width limits of 360 and
                // 620 and an alpha of 0.92 before it is materialized for the outer row.
                val cardModifier = ModifierEffects.cardSurface(
                    androidx.compose.foundation.layout.a.j(androidx.compose.foundation.layout.a.A(modifier, 360f, 620f)),
                    0.92f,
                    Palette.surface
                )
                val centerVertically: Alignment = Alignments.centerVertically
                val rowPolicy = RowLayout.rowMeasurePolicy(Arrangements.start, centerVertically, composer, 48)
                val rowHash = composer.compositeKeyHash
                val rowLocals = composer.currentCompositionLocalScope()
                val rowModifier = ModifierMaterializer.materialize(composer, cardModifier)
                val factory = ComposeNode.constructor
                composer.startReusableNode()
                // A new node is created only while the composer is inserting; on recomposition the
                // existing node is reused, so the setters below must run in the same order every
                // time to line up with the stored slots.
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = ComposeNode.setMeasurePolicy
                Updater.set(rowPolicy, composer, setMeasurePolicy)
                val setLocalMap = ComposeNode.setLocalMap
                Updater.set(rowLocals, composer, setLocalMap)
                val setCompositeKey = ComposeNode.setCompositeKey
                // The key hash is written only on first insertion or when the slot no longer
                // matches, so a node moved to another position in the tree gets its new key
                // without rewriting it on every recomposition.
                if (composer.inserting || composer.nextSlot() != rowHash) {
                    Utils.updateCompositeKeyHash(rowHash, composer, rowHash, setCompositeKey)
                }
                val setModifier = ComposeNode.setModifier
                Updater.set(rowModifier, composer, setModifier)

                // Accent stripe on the leading edge
                val stripeModifier = androidx.compose.foundation.layout.a.f(
                    androidx.compose.foundation.layout.a.z(modifier, 4f),
                    1.0f
                )
                // The same 12 is used for the stripe corner radius and for the gap between the
                // badge and the text column.
                val spacing = 12f
                val clippedStripe = ModifierUtils.clip(stripeModifier, Shapes.rounded(spacing, spacing))
                val rectangleShape = PaintFactory.rectangleShape
                // The stripe box has a width of 4 and fills the height, so it stretches to the
                // height of the content row beside it.
                BoxLayout.box(androidx.compose.foundation.a.b(clippedStripe, accent, rectangleShape), composer, 0)

                val contentModifier = androidx.compose.foundation.layout.a.q(modifier, 18f, 14f)
                val contentPolicy = RowLayout.rowMeasurePolicy(SpacedArrangement(spacing), centerVertically, composer, 54)
                val contentHash = composer.compositeKeyHash
                val contentLocals = composer.currentCompositionLocalScope()
                val contentMaterialized = ModifierMaterializer.materialize(composer, contentModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updater.set(contentPolicy, composer, setMeasurePolicy)
                Updater.set(contentLocals, composer, setLocalMap)
                if (composer.inserting || composer.nextSlot() != contentHash) {
                    Utils.updateCompositeKeyHash(contentHash, composer, contentHash, setCompositeKey)
                }
                Updater.set(contentMaterialized, composer, setModifier)

                // Round badge holding the status icon
                val badgeModifier = androidx.compose.foundation.a.b(
                    ModifierUtils.clip(androidx.compose.foundation.layout.a.v(modifier, 36f), Shapes.circle),
                    ColorValues.withAlpha(0.16f, accent),
                    rectangleShape
                )
                val boxPolicy = BoxLayout.measurePolicy(Alignments.center, false)
                val boxHash = composer.compositeKeyHash
                val boxLocals = composer.currentCompositionLocalScope()
                val boxMaterialized = ModifierMaterializer.materialize(composer, badgeModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updater.set(boxPolicy, composer, setMeasurePolicy)
                Updater.set(boxLocals, composer, setLocalMap)
                if (composer.inserting || composer.nextSlot() != boxHash) {
                    Utils.updateCompositeKeyHash(boxHash, composer, boxHash, setCompositeKey)
                }
                Updater.set(boxMaterialized, composer, setModifier)
                // The icon is tinted with the accent, so its vector fill colour does not show.
                MaterialIcon.icon(icon, "Status", androidx.compose.foundation.layout.a.v(modifier, 22f), accent, composer, 432, 0)
                // Closes the badge box. Each startReusableNode must be matched by exactly one
                // end(true), or the slot table for every later node in this card goes out of step.
                composer.end(true)

                val columnPolicy = ColumnLayout.columnMeasurePolicy(SpacedArrangement(2f), Alignments.start, composer, 6)
                val columnHash = composer.compositeKeyHash
                val columnLocals = composer.currentCompositionLocalScope()
                val columnMaterialized = ModifierMaterializer.materialize(composer, modifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updater.set(columnPolicy, composer, setMeasurePolicy)
                Updater.set(columnLocals, composer, setLocalMap)
                if (composer.inserting || composer.nextSlot() != columnHash) {
                    Utils.updateCompositeKeyHash(columnHash, composer, columnHash, setCompositeKey)
                }
                Updater.set(columnMaterialized, composer, setModifier)
                val typographyLocal = TypographyLocals.local
                val titleStyle: TextStyle = (composer.consume(typographyLocal) as Typography).titleStyle
                MaterialText.text(
                    label, null, accent, 0L, FontWeights.semiBold, 0L, null, 0L, 0, false, 0, 0, null,
                    titleStyle, composer, 196608, 0, 65498
                )
                // A null message is shown as empty text, so the row still lays out with only the
                // title line.
                val messageText = message ?: ""
                val bodyStyle: TextStyle = (composer.consume(typographyLocal) as Typography).bodyStyle
                MaterialText.text(
                    messageText, null, (composer.consume(ColorSchemeLocals.local) as ColorScheme).subtleText(), 0L, null,
                    0L, null, 0L, 0, false, 0, 0, null, bodyStyle, composer, 0, 0, 65530
                )
                // Closes the content row, the card row and the enclosing group in one call. Adding
                // or removing a nested layout above means changing how many nodes are closed here.
                Strings.finishGroup(composer, true, true, true)
            }
            1 -> {
                // Both states are read inside this lambda, so a change to either recomposes the
                // banner. The countdown reads the same in both modes; only the wording around it
                // changes.
                val offline: State<Boolean> = first as MutableState<Boolean>
                val countdown: State<Int> = second as MutableState<Int>
                val seconds: Int
                val prefix: String
                val suffix: String
                if (offline.value) {
                    seconds = countdown.value
                    prefix = "No internet connection. Retrying in "
                    suffix = "s..."
                } else {
                    seconds = countdown.value
                    prefix = "Connecting to server... ("
                    suffix = "s)"
                }
                // The text is built as prefix, number and suffix. With offline and 5 seconds it
                // reads "No internet connection. Retrying in 5s...".
                Banners.statusText(Strings.concat(prefix, seconds, suffix), PaintFactory.color(0xFFE0B84B), null, composer, 48)
            }
            else -> {
                val seekOffset = first as IntState
                val seekLabel: State<String> = second as MutableState<String>
                // A circle of the seek indicator size with black at half alpha behind the white
                // icon and label.
                val overlayModifier = androidx.compose.foundation.layout.a.v(modifier, Dimens.seekIndicatorSize)
                val black = ColorValues.black
                val backgroundModifier = androidx.compose.foundation.a.b(
                    overlayModifier,
                    ColorValues.withAlpha(0.5f, black),
                    Shapes.circle
                )
                val boxPolicy = BoxLayout.measurePolicy(Alignments.center, false)
                val boxHash = composer.compositeKeyHash
                val boxLocals = composer.currentCompositionLocalScope()
                val boxMaterialized = ModifierMaterializer.materialize(composer, backgroundModifier)
                val factory = ComposeNode.constructor
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = ComposeNode.setMeasurePolicy
                Updater.set(boxPolicy, composer, setMeasurePolicy)
                val setLocalMap = ComposeNode.setLocalMap
                Updater.set(boxLocals, composer, setLocalMap)
                val setCompositeKey = ComposeNode.setCompositeKey
                if (composer.inserting || composer.nextSlot() != boxHash) {
                    Utils.updateCompositeKeyHash(boxHash, composer, boxHash, setCompositeKey)
                }
                val setModifier = ComposeNode.setModifier
                Updater.set(boxMaterialized, composer, setModifier)

                val centerVertically: Alignment = Alignments.centerVertically
                val start = Arrangements.start
                val rowPolicy = RowLayout.rowMeasurePolicy(SpacedArrangement(2f), centerVertically, composer, 54)
                val rowHash = composer.compositeKeyHash
                val rowLocals = composer.currentCompositionLocalScope()
                val rowMaterialized = ModifierMaterializer.materialize(composer, modifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updater.set(rowPolicy, composer, setMeasurePolicy)
                Updater.set(rowLocals, composer, setLocalMap)
                if (composer.inserting || composer.nextSlot() != rowHash) {
                    Utils.updateCompositeKeyHash(rowHash, composer, rowHash, setCompositeKey)
                }
                Updater.set(rowMaterialized, composer, setModifier)

                // Forward or backward icon, built once and cached
                val icon: ImageVector = if (seekOffset.intValue() > 0) {
                    // The forward icon is cached in a shared field on first use, like the error
                    // icon, so it is built at most once.
                    var cached = android.support.v4.media.session.b_2.f
                    if (cached == null) {
                        val builder = ImageVectorBuilder("Filled.FastForward", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = VectorDefaults.defaultFillType
                        val fill = SolidColor(black)
                        val path = PathBuilder(1)
                        // Two triangles: the first goes from (4, 6) to (4, 18) with its tip at
                        // (12.5, 12), and the second has the same shape starting at x 13.
                        path.moveTo(4.0f, 18.0f)
                        path.lineToRelative(8.5f, -6.0f)
                        path.lineTo(4.0f, 6.0f)
                        path.verticalLineToRelative(12.0f)
                        path.close()
                        path.moveTo(13.0f, 6.0f)
                        path.verticalLineToRelative(12.0f)
                        path.lineToRelative(8.5f, -6.0f)
                        path.lineTo(13.0f, 6.0f)
                        path.close()
                        ImageVectorBuilder.addPath(builder, path.nodes, 0, fill)
                        cached = builder.build()
                        android.support.v4.media.session.b_2.f = cached
                    }
                    cached
                } else {
                    // The rewind icon is cached the same way, in its own field, so switching
                    // direction does not rebuild either vector.
                    var cached = ModifierUtils.fastRewindIcon
                    if (cached == null) {
                        val builder = ImageVectorBuilder("Filled.FastRewind", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fillType = VectorDefaults.defaultFillType
                        val fill = SolidColor(black)
                        val path = PathBuilder(1)
                        // These are the forward shapes mirrored: tips at (2.5, 12) and (11.5, 12),
                        // with bases at x 11 and x 20.
                        path.moveTo(11.0f, 18.0f)
                        path.lineTo(11.0f, 6.0f)
                        path.lineToRelative(-8.5f, 6.0f)
                        path.lineToRelative(8.5f, 6.0f)
                        path.close()
                        path.moveTo(11.5f, 12.0f)
                        path.lineToRelative(8.5f, 6.0f)
                        path.lineTo(20.0f, 6.0f)
                        path.lineToRelative(-8.5f, 6.0f)
                        path.close()
                        ImageVectorBuilder.addPath(builder, path.nodes, 0, fill)
                        cached = builder.build()
                        ModifierUtils.fastRewindIcon = cached
                    }
                    cached
                }
                val white = ColorValues.white
                // White is used for both the icon and the label so they stand out on the dark
                // translucent circle.
                MaterialIcon.icon(icon, null, androidx.compose.foundation.layout.a.v(modifier, 20f), white, composer, 3504, 0)
                MaterialText.text(
                    seekLabel.value, null, white, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                    (composer.consume(TypographyLocals.local) as Typography).bodyStyle, composer, 384, 0, 65530
                )
                // Two ends close the inner row and then the outer round box, in reverse order of
                // opening.
                composer.end(true)
                // Without this second end the background box would stay open, and whatever the
                // caller emits next would become its child.
                composer.end(true)
            }
        }
    }
}
