/*
 * Renders one of three animated-visibility bodies, chosen by kind: a status card from a Severity
 * and an optional message, a connection banner from two mutable states, or a seek overlay from an
 * IntState offset and a label state. invoke reads first and second as the types its branch
 * expects, so the caller must pair each kind with matching arguments. The card and seek branches
 * build their layout nodes by hand on the Composer. Each node is opened with startReusableNode and
 * given its measure policy, composition locals, key hash and modifier. Its children are then
 * emitted and the nodes are closed with endNode in reverse order. The banner branch instead passes
 * one Text call to render.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composer
import androidx.compose.runtime.IntState
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.LocalColorScheme
import androidx.tv.material3.LocalTypography
import androidx.tv.material3.Typography
import androidx.tv.material3.Text
import app.theme.Dimens
import app.ui2.Box
import app.ui2.columnMeasurePolicy
import app.ui2.rowMeasurePolicy
import app.theme.AppColors as Palette
import app.ui.TvMaterialCalls as MaterialIcon
import app.ui.TvMaterialCalls as MaterialText
import kotlin.jvm.functions.Function3 as Action3
import app.remoteconfig.Severity

/**
 * Content of three animated-visibility blocks, chosen by [kind]:
 * 0 – status card, 1 – connection banner, anything else – seek indicator.
 */
class StatusContent(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?
) : Action3<AnimatedVisibilityScope, Composer, Int, Unit> {

    /**
     * Called with the visibility scope, the composer and a change mask; scope and changed are
     * never read. Every branch emits straight into composer, so the node opens and closes inside a
     * branch must pair up the same way on every composition.
     */
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        // Plain Modifier is the root of every modifier chain below, so each chain starts empty.
        val modifier = Modifier
        when (kind) {
            0 -> {
                // Kind 0 expects first to be a Severity and second a String or null; any other
                // type makes these casts throw ClassCastException.
                val severity = first as Severity
                val message = second as String?
                val accent = when (severity.ordinal) {
                    // Accent colour is keyed by Severity ordinal 0 to 3 and tints the stripe, the
                    // badge, the icon and the title; any ordinal above 3 throws
                    // NoWhenBranchMatchedException, as in the icon and label lookups below.
                    0 -> Color(0xFF4CAF50)
                    1 -> Color(0xFF2196F3)
                    2 -> Color(0xFFFFC107)
                    3 -> Color(0xFFB71C1C)
                    else -> throw NoWhenBranchMatchedException()
                }
                // Ordinals 0 and 1 share the Info icon, so those two cards differ only in accent
                // and label.
                val icon: ImageVector = when (severity.ordinal) {
                    0 -> Icons.Filled.Info
                    1 -> Icons.Filled.Info
                    2 -> Icons.Filled.Warning
                    3 -> Icons.Filled.Error
                    else -> throw NoWhenBranchMatchedException()
                }
                // Title shown above the message, for example ordinal 2 gives "Attention".
                val label = when (severity.ordinal) {
                    0 -> "Updated"
                    1 -> "Notice"
                    2 -> "Attention"
                    3 -> "Action needed"
                    else -> throw NoWhenBranchMatchedException()
                }
                // The card is 360 to 620 dp wide and as tall as its minimum intrinsic height,
                // which gives the stripe's fillMaxHeight a bounded height to fill. The clip comes
                // before the background, so the translucent surface keeps the rounded corners.
                val cardModifier = modifier.widthIn(360.dp, 620.dp).height(IntrinsicSize.Min).clip(RoundedCornerShape(12.dp)).background(
                    Palette.surface.copy(alpha = 0.92f)
                )
                val centerVertically = Alignment.CenterVertically
                // Outer row: children are laid out from the start and centred vertically; its two
                // children are the stripe and the padded content row.
                val rowPolicy = rowMeasurePolicy(Arrangement.Start, centerVertically, composer, 48)
                // Hash, locals and materialized modifier are read before startReusableNode and
                // applied to the new node; every hand-built node in this file repeats this
                // sequence.
                val rowHash = composer.compoundKeyHash
                val rowLocals = composer.currentCompositionLocalMap
                val rowModifier = composer.materialize(cardModifier)
                val factory = ComposeUiNode.Constructor
                // On first composition a new layout node is created from factory; on later
                // compositions the existing node is reused, so the setters that follow run on both
                // paths.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                // Updater.set applies a value only when inserting or when it differs from the
                // remembered one, so an unchanged policy or locals map causes no node update on
                // recomposition.
                Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                val setLocalMap = ComposeUiNode.SetResolvedCompositionLocals
                Updater<ComposeUiNode>(composer).set(rowLocals, setLocalMap)
                val setCompositeKey = ComposeUiNode.SetCompositeKeyHash
                // The key hash is written by hand with the same check Updater.set makes: it is
                // applied on insert or when the remembered hash differs, and the new hash is
                // remembered.
                if (composer.inserting || composer.rememberedValue() != rowHash) {
                    composer.updateRememberedValue(rowHash); composer.apply(rowHash, setCompositeKey)
                }
                val setModifier = ComposeUiNode.SetModifier
                Updater<ComposeUiNode>(composer).set(rowModifier, setModifier)

                // Accent stripe on the leading edge
                val stripeModifier = modifier.width(4.dp).fillMaxHeight(
                    1.0f
                )
                // The same 12 sets the stripe's corner radius here and the gap between badge and
                // text column below, so changing it moves both.
                val spacing = 12f
                // Only the leading corners are rounded, which matches the card's 12 dp clip on
                // that side.
                val clippedStripe = stripeModifier.clip(RoundedCornerShape(topStart = spacing.dp, bottomStart = spacing.dp))
                val rectangleShape = RectangleShape
                // The stripe is emitted through Box instead of by hand, so this method opens and
                // closes no node for it.
                Box(androidx.compose.foundation.a.b(clippedStripe, accent.value.toLong(), rectangleShape), composer, 0)

                // Inner row padding is 18 dp left and right and 14 dp top and bottom.
                val contentModifier = modifier.padding(18.dp, 14.dp)
                val contentPolicy = rowMeasurePolicy(Arrangement.spacedBy(spacing.dp), centerVertically, composer, 54)
                val contentHash = composer.compoundKeyHash
                val contentLocals = composer.currentCompositionLocalMap
                val contentMaterialized = composer.materialize(contentModifier)
                // Second hand-built node, nested inside the card row; it reuses the card row's
                // factory and setter objects.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(contentPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(contentLocals, setLocalMap)
                if (composer.inserting || composer.rememberedValue() != contentHash) {
                    composer.updateRememberedValue(contentHash); composer.apply(contentHash, setCompositeKey)
                }
                Updater<ComposeUiNode>(composer).set(contentMaterialized, setModifier)

                // Round badge holding the status icon
                val badgeModifier = androidx.compose.foundation.a.b(
                    modifier.size(36.dp).clip(CircleShape),
                    accent.copy(alpha = 0.16f).value.toLong(),
                    rectangleShape
                )
                // The box policy centres its single child, the icon; false means the box's minimum
                // constraints are not passed on to that child.
                val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                val boxHash = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalMap
                val boxMaterialized = composer.materialize(badgeModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(boxLocals, setLocalMap)
                if (composer.inserting || composer.rememberedValue() != boxHash) {
                    composer.updateRememberedValue(boxHash); composer.apply(boxHash, setCompositeKey)
                }
                Updater<ComposeUiNode>(composer).set(boxMaterialized, setModifier)
                // The icon is drawn with the accent tint and the content description "Status", and
                // it is the only child of the badge node.
                MaterialIcon.icon(icon, "Status", modifier.size(22.dp), accent, composer, 432, 0)
                // Closes the badge box. Each startReusableNode must be matched by exactly one
                // endNode(), or the slot table for every later node in this card goes out of step.
                composer.endNode()

                // Text column, the second child of the content row after the badge; the title and
                // message are 2 dp apart and aligned to the start.
                val columnPolicy = columnMeasurePolicy(Arrangement.spacedBy(2.dp), Alignment.Start, composer, 6)
                val columnHash = composer.compoundKeyHash
                val columnLocals = composer.currentCompositionLocalMap
                // The column has no modifier of its own, so it takes only the size its two texts
                // need.
                val columnMaterialized = composer.materialize(modifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(columnLocals, setLocalMap)
                if (composer.inserting || composer.rememberedValue() != columnHash) {
                    composer.updateRememberedValue(columnHash); composer.apply(columnHash, setCompositeKey)
                }
                Updater<ComposeUiNode>(composer).set(columnMaterialized, setModifier)
                val typographyLocal = LocalTypography
                // Both text styles come from the typography in the current composition, so a theme
                // change restyles the title and the message.
                val titleStyle: TextStyle = (composer.consume(typographyLocal) as Typography).titleSmall
                MaterialText.text(
                    label, null, accent, 0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null,
                    titleStyle, composer, 196608, 0, 65498
                )
                // A null message still emits the body Text, using an empty string, so the column
                // always holds two children.
                val messageText = message ?: ""
                val bodyStyle: TextStyle = (composer.consume(typographyLocal) as Typography).bodyMedium
                // The message is tinted with the colour scheme's onSurfaceVariant, while the title
                // uses the accent.
                MaterialText.text(
                    messageText, null, (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null,
                    0L, null, 0L, 0, false, 0, 0, null, bodyStyle, composer, 0, 0, 65530
                )
                // Closes the column, the content row and the card row. Adding
                // or removing a nested layout above means changing how many nodes are closed here.
                composer.endNode(); composer.endNode(); composer.endNode()
            }
            1 -> {
                // Kind 1 expects first to hold the offline flag and second a seconds count; both
                // are read through State, so a change to either recomposes this block.
                val offline: State<Boolean> = first as MutableState<Boolean>
                val countdown: State<Int> = second as MutableState<Int>
                val seconds: Int
                val prefix: String
                val suffix: String
                // Both cases read the same countdown and differ only in wording: offline true with
                // 5 gives "No internet connection. Retrying in 5s...", and false with 3 gives
                // "Connecting to server... (3s)".
                if (offline.value) {
                    seconds = countdown.value
                    prefix = "No internet connection. Retrying in "
                    suffix = "s..."
                } else {
                    seconds = countdown.value
                    prefix = "Connecting to server... ("
                    suffix = "s)"
                }
                // The banner is a single Text in a fixed colour passed to render, instead of the
                // hand-built nodes used by the other branches.
                render(composer) { Text(prefix + seconds + suffix, color = Color(0xFFE0B84B)) }
            }
            else -> {
                // Any kind other than 0 or 1 lands here and expects an IntState offset and a
                // String state label.
                val seekOffset = first as IntState
                val seekLabel: State<String> = second as MutableState<String>
                // The overlay size comes from Dimens.seekIndicatorSize; the chain also receives
                // black at half alpha together with CircleShape.
                val overlayModifier = modifier.size(Dimens.seekIndicatorSize)
                val black = Color.Black
                val backgroundModifier = androidx.compose.foundation.a.b(
                    overlayModifier,
                    black.copy(alpha = 0.5f).value.toLong(),
                    CircleShape
                )
                // The outer box centres the icon-and-label row inside the overlay.
                val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                val boxHash = composer.compoundKeyHash
                val boxLocals = composer.currentCompositionLocalMap
                val boxMaterialized = composer.materialize(backgroundModifier)
                val factory = ComposeUiNode.Constructor
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                val setLocalMap = ComposeUiNode.SetResolvedCompositionLocals
                Updater<ComposeUiNode>(composer).set(boxLocals, setLocalMap)
                val setCompositeKey = ComposeUiNode.SetCompositeKeyHash
                if (composer.inserting || composer.rememberedValue() != boxHash) {
                    composer.updateRememberedValue(boxHash); composer.apply(boxHash, setCompositeKey)
                }
                val setModifier = ComposeUiNode.SetModifier
                Updater<ComposeUiNode>(composer).set(boxMaterialized, setModifier)

                val centerVertically = Alignment.CenterVertically
                val start = Arrangement.Start
                // The row holds the icon and then the label, 2 dp apart and centred vertically.
                val rowPolicy = rowMeasurePolicy(Arrangement.spacedBy(2.dp), centerVertically, composer, 54)
                val rowHash = composer.compoundKeyHash
                val rowLocals = composer.currentCompositionLocalMap
                val rowMaterialized = composer.materialize(modifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(rowLocals, setLocalMap)
                if (composer.inserting || composer.rememberedValue() != rowHash) {
                    composer.updateRememberedValue(rowHash); composer.apply(rowHash, setCompositeKey)
                }
                Updater<ComposeUiNode>(composer).set(rowMaterialized, setModifier)

                // Forward or backward icon, built once and cached
                val icon: ImageVector = if (seekOffset.intValue > 0) Icons.Filled.FastForward else Icons.Filled.FastRewind
                val white = Color.White
                // Direction follows the sign of the offset: a positive offset picks FastForward,
                // while zero or a negative offset picks FastRewind (for example, -10 shows the
                // rewind icon). The icon has no content description because the label carries the
                // text.
                MaterialIcon.icon(icon, null, modifier.size(20.dp), white, composer, 3504, 0)
                // The label shows seekLabel as given, in white body text; reading value here makes
                // a label change recompose this block.
                MaterialText.text(
                    seekLabel.value, null, white, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                    (composer.consume(LocalTypography) as Typography).bodyMedium, composer, 384, 0, 65530
                )
                // Closes the row first and then the outer box, the reverse of the order in which
                // they were opened.
                composer.endNode()
                composer.endNode()
            }
        }
    }
}
