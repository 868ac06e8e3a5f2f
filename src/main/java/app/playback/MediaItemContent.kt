/*
 * Builds one row of playback controls for a channel as three nested layout nodes emitted by hand
 * through the Composer: a full-width box, a row inside it and a weighted column inside the row.
 * From left to right the row holds a main button, a spacer, the channel logo, the title column, up
 * to two optional buttons, a label button, a selection button and an optional loading indicator.
 * Nullable handlers and Booleans decide which optional pieces appear, each in its own replace
 * group, and nodes close in reverse order of opening.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.playback

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.ui.render
import app.ui.TvMaterialCalls
import app.ui2.columnMeasurePolicy
import app.ui2.rememberComposableLambda
import app.ui2.rowMeasurePolicy
import app.components.ActionButton
import app.controls.LabelContent
import app.controls.SelectionContent
import app.model.Channel as MediaItem
import app.ui.ChannelLogo
import app.ui.LoadingIndicator

import androidx.tv.material3.LocalTypography

/**
 * The three FocusRequesters are attached to the main, label and selection buttons, in that order,
 * so callers can move focus to any of them.
 */
class MediaItemContent(
    val shape: Brush,
    val focusRequester: FocusRequester,
    val onClick: () -> Unit,
    val item: MediaItem,
    val selected: Boolean,
    val onIconClick: (() -> Unit)?,
    val onPrimaryClick: (() -> Unit)?,
    val secondaryFocusRequester: FocusRequester,
    val primaryAction: () -> Unit,
    val secondaryFocus: FocusRequester,
    val onSecondaryClick: () -> Unit,
    val showProgress: Boolean,
    val title: String,
    val subtitle: String?,
    val label: String,
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {
    override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        val modifier = Modifier
        val background = androidx.compose.foundation.a.a(
            modifier.fillMaxWidth(1.0f),
            shape,
            null,
            6
        )
        val padding = 16f
        val boxModifier = padded(background, padding, padding)
        val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)

        // Outer box node
        val boxKeyHash = composer.compoundKeyHash
        val boxLocals = composer.currentCompositionLocalMap
        val boxMaterialized = composer.materialize(boxModifier)
        val constructor = ComposeUiNode.Constructor
        // The box, row and column nodes share this one Constructor and the same create-or-reuse
        // step, so recomposition reuses the existing nodes instead of building new ones.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
        Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
        val setLocals = ComposeUiNode.SetResolvedCompositionLocals
        Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
        val setKeyHash = ComposeUiNode.SetCompositeKeyHash
        // The key hash reaches the node only on insertion or when it differs from the remembered
        // copy; the row and column repeat this check with their own hashes.
        if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
            composer.updateRememberedValue(boxKeyHash); composer.apply(boxKeyHash, setKeyHash)
        }
        val setModifier = ComposeUiNode.SetModifier
        Updater<ComposeUiNode>(composer).set(boxMaterialized, setModifier)

        // Row node holding the buttons and texts
        val verticalAlignment = Alignment.CenterVertically
        // Children are spaced 8.dp apart and centred vertically. The row gets the bare Modifier,
        // so its size is left to its content and the box's constraints.
        val rowPolicy = rowMeasurePolicy(Arrangement.spacedBy(8.dp), verticalAlignment, composer, 54)
        val rowKeyHash = composer.compoundKeyHash
        val rowLocals = composer.currentCompositionLocalMap
        val rowMaterialized = composer.materialize(modifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
        if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
            composer.updateRememberedValue(rowKeyHash); composer.apply(rowKeyHash, setKeyHash)
        }
        Updater<ComposeUiNode>(composer).set(rowMaterialized, setModifier)

        val mainColors = playerButtonColors(composer)
        val mainModifier = modifier.focusRequester(focusRequester)
        val mainContent = PlaybackComposables.mainActionContent
        ActionButton(onClick, mainModifier, mainColors, mainContent, composer, 0, 892)
        // With the row's 8.dp spacing on both sides, this 4.dp spacer leaves 20.dp between the
        // main button and the logo.
        render(composer) { Spacer(modifier.width(4.dp)) }
        val item = this.item
        val logoUrl = item.logoUrl
        val name = item.name
        val selected = this.selected
        // The logo receives the same selected flag that later drives the SelectionContent of the
        // last button.
        ChannelLogo(logoUrl, name, selected, modifier, 36f, composer, 24576)

        // Column node with title and subtitle
        val columnModifier = with(RowScopeInstance) { modifier.weight(1.0f, true) }
        val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
        val columnKeyHash = composer.compoundKeyHash
        val columnLocals = composer.currentCompositionLocalMap
        val columnMaterialized = composer.materialize(columnModifier)
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
        Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
        if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
            composer.updateRememberedValue(columnKeyHash); composer.apply(columnKeyHash, setKeyHash)
        }
        Updater<ComposeUiNode>(composer).set(columnMaterialized, setModifier)
        val typographyLocal = LocalTypography
        val titleStyle = composer.consume(typographyLocal).titleMedium
        val white = Color.White
        TvMaterialCalls.text(title, null, white, 0L, null, 0L, null, 0L, 2, false, 1, 0, null, titleStyle, composer, 384, 3120, 55290)
        val subtitle = this.subtitle
        if (subtitle != null && !subtitle.isBlank()) {
            // The subtitle appears only when it is non-null and holds a non-whitespace character.
            // For an empty or blank string, the empty else group keeps the following groups in the
            // same slots.
            composer.startReplaceGroup(-312816624)
            val subtitleStyle = composer.consume(typographyLocal).bodySmall
            TvMaterialCalls.text(
                subtitle, null, white.copy(alpha = 0.8f), 0L, null, 0L, null, 0L, 2, false, 1, 0, null, subtitleStyle,
                composer, 384, 3120, 55290
            )
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(-312450638)
            composer.endReplaceGroup()
        }
        // Closes the column, so the buttons below are children of the row again.
        composer.endNode()

        val iconClick = this.onIconClick
        // Each optional button is emitted only when its handler is non-null, and that handler goes
        // into ActionButton's first slot. The empty else groups keep the slot layout stable when a
        // handler appears or disappears.
        if (iconClick != null) {
            composer.startReplaceGroup(-585936421)
            ActionButton(iconClick, null, playerButtonColors(composer), PlaybackComposables.iconActionContent, composer, 0, 894)
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(-585443428)
            composer.endReplaceGroup()
        }
        val primaryClick = onPrimaryClick
        if (primaryClick != null) {
            composer.startReplaceGroup(-585379289)
            ActionButton(primaryClick, null, playerButtonColors(composer), PlaybackComposables.primaryActionContent, composer, 0, 894)
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(-584897828)
            composer.endReplaceGroup()
        }
        val labelColors = playerButtonColors(composer)
        // This button gets primaryAction and secondaryFocusRequester, not onPrimaryClick or
        // secondaryFocus. Its content is the label wrapped by rememberComposableLambda.
        val labelModifier = modifier.focusRequester(secondaryFocusRequester)
        val labelContent = rememberComposableLambda(475798519, LabelContent(label, 1), composer)
        ActionButton(primaryAction, labelModifier, labelColors, labelContent, composer, 0, 892)
        val secondaryColors = playerButtonColors(composer)
        val secondaryModifier = modifier.focusRequester(secondaryFocus)
        // The last button is wired to onSecondaryClick and secondaryFocus.
        val secondaryContent = rememberComposableLambda(810952086, SelectionContent(2, selected), composer)
        ActionButton(this.onSecondaryClick, secondaryModifier, secondaryColors, secondaryContent, composer, 0, 892)
        // While showProgress is true, the loading indicator follows the last button inside the
        // row.
        if (showProgress) {
            composer.startReplaceGroup(-582853471)
            LoadingIndicator(null, composer, 0)
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(-582796772)
            composer.endReplaceGroup()
        }
        // The first endNode closes the row and the second closes the box, matching the two starts
        // still open after the column closed.
        composer.endNode()
        composer.endNode()
    }
}
