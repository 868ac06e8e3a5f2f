/*
 * Shows one row with the current position as text, a seek bar, and the duration as text, all on
 * one node emitted through the Composer. Position and duration are pulled from the two providers
 * each time the body runs. enabledState switches the label alpha, the bar height and the SeekBar
 * integer between a fuller and a dimmer look.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.playback

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.ui.TvMaterialCalls
import app.ui2.rowMeasurePolicy
import app.theme.AppDimens
import app.ui.SeekBar

import androidx.compose.runtime.MutableState

import androidx.tv.material3.LocalTypography

class PlaybackTimeContent(
    val positionProvider: () -> Long,
    val durationProvider: () -> Long,
    val enabledState: MutableState<Boolean>,
) : (BoxScope, Composer, Int) -> Unit {
    override fun invoke(scope: BoxScope, composer: Composer, changed: Int) {
        // When the changed bits masked with 0x11 equal 16 and the composer allows skipping,
        // nothing is emitted and the earlier row is kept. For example, changed 0x10 masks to 16
        // and may skip, while 0x11 masks to 17 and always runs the body.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val posMs = positionProvider.invoke()
            val durationMs = durationProvider.invoke()
            val modifier = Modifier
            val fullWidth = modifier.fillMaxWidth(1.0f)
            val spacing = 8f
            val barHeight = 6f
            // spacing and barHeight also serve as the two values passed to padded, so changing the
            // bar height changes this padding too.
            val paddedModifier = padded(fullWidth, spacing, barHeight)
            val verticalAlignment = Alignment.CenterVertically
            val rowPolicy = rowMeasurePolicy(Arrangement.spacedBy(spacing.dp), verticalAlignment, composer, 54)

            // Row node: time label, seek bar, duration label
            val keyHash = composer.compoundKeyHash
            val locals = composer.currentCompositionLocalMap
            val materialized = composer.materialize(paddedModifier)
            val constructor = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                composer.updateRememberedValue(keyHash); composer.apply(keyHash, setKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)

            val positionText = formatTime(posMs)
            val typographyLocal = LocalTypography
            val positionStyle = composer.consume(typographyLocal).bodySmall
            val white = Color.White
            // Reading enabledState.value during composition makes this lambda recompose when it
            // changes. The label is fully opaque when it is true and at 0.7 alpha when it is
            // false.
            TvMaterialCalls.text(
                positionText, null, white.copy(alpha = if (enabledState.value) 1.0f else 0.7f), 0L, null, 0L, null,
                0L, 0, false, 0, 0, null, positionStyle, composer, 0, 0, 65530
            )
            // The bar fraction is position over duration clamped to 0..1, and 0 when duration is 0
            // or negative, which also avoids dividing by zero. For example, 30000 of 120000 ms
            // gives 0.25, and 130000 of 120000 gives 1.0. The height is 6.dp when enabled and
            // AppDimens.compactBarHeight otherwise.
            SeekBar(
                if (durationMs > 0L) (posMs.toFloat() / durationMs).coerceIn(0.0f, 1.0f) else 0.0f,
                with(RowScopeInstance) { modifier.weight(1.0f, true) },
                if (enabledState.value) barHeight.dp else AppDimens.compactBarHeight,
                true,
                if (enabledState.value) 14 else 12,
                composer,
                3072,
                0
            )
            val durationText = formatTime(durationMs)
            val durationStyle = composer.consume(typographyLocal).bodySmall
            TvMaterialCalls.text(
                durationText, null, white.copy(alpha = if (enabledState.value) 1.0f else 0.7f), 0L, null, 0L,
                null, 0L, 0, false, 0, 0, null, durationStyle, composer, 0, 0, 65530
            )
            // Closes the row, so both labels and the bar are its children.
            composer.endNode()
        }
    }
}
