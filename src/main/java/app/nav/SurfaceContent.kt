/*
 * Draws the inside of one page entry as a horizontal row: an optional leading spacer, the page
 * icon, and optionally the page title in a weighted box. Icon and label colours come from the
 * theme's colour scheme: onSurface when the entry is selected or focused, onSurfaceVariant
 * otherwise. The label uses the titleSmall style. The row and the label box are emitted as layout
 * nodes directly through the composer, so their start and end calls must stay paired and nested.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.nav
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.LocalColorScheme
import androidx.tv.material3.LocalTypography
import androidx.tv.material3.Typography
import app.ui.TvMaterialCalls
import app.ui.render


class SurfaceContent(
    @JvmField val horizontalPadding: Float,
    @JvmField val startSpacing: Float,
    @JvmField val page: Screen,
    @JvmField val iconSize: Float,
    @JvmField val selected: Boolean,
    @JvmField val focused: Boolean,
    @JvmField val showLabel: Boolean,
    @JvmField val labelSpacing: Float,
    @JvmField val labelBoxSize: Float,
) : (BoxScope, Composer, Int) -> Unit {
    @OptIn(InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class) override fun invoke(scope: BoxScope, composer: Composer, changed: Int) {
        val page = this.page
        val label = page.title
        // When changed masked with 0x11 equals 16 and the composer is skipping, the row is not
        // rebuilt; scope is not checked here.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val rowModifier = Modifier.fillMaxSize().padding(
                horizontal = horizontalPadding.dp,
            )
            val verticalAlignment = Alignment.CenterVertically
            // Children are placed one after another from the start and centred vertically.
            val measurePolicy = produce(composer) { rowMeasurePolicy(Arrangement.Start, verticalAlignment) }
            val keyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val modifier = composer.materialize(rowModifier)
            val constructor = ComposeUiNode.Constructor
            // Opens the row node: a new node on first composition, otherwise the existing node is
            // reused.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater<ComposeUiNode>(composer).set(measurePolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(composer).set(localMap, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash reaches the node only when inserting or when it differs from the
            // remembered one.
            if (composer.inserting || composer.rememberedValue() != keyHash) {
                composer.updateRememberedValue(keyHash); composer.apply(keyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(composer).set(modifier, setModifier)
            val spacing = startSpacing
            val base = Modifier
            // A leading spacer is emitted only for a positive startSpacing; zero or negative
            // values skip it.
            if (spacing.compareTo(0f) > 0) {
                composer.startReplaceGroup(-1320672581)
                render(composer) { Spacer(base.width(spacing.dp)) }
                composer.endReplaceGroup()
            } else {
                // This empty group keeps the slot structure parallel to the spacer branch, so
                // toggling between the two replaces a single group.
                composer.startReplaceGroup(-1320554378)
                composer.endReplaceGroup()
            }
            // The page's factory must return an ImageVector, or this cast throws
            // ClassCastException.
            val icon = page.factory.invoke() as ImageVector
            val iconModifier = base.size(iconSize.dp)
            val selected = this.selected
            val focused = this.focused
            val iconTint: androidx.compose.ui.graphics.Color
            // Selected and focused give the same tint. The branches differ only in their group
            // keys, so each reads the colour scheme in its own group.
            if (selected) {
                composer.startReplaceGroup(373055477)
                iconTint = (composer.consume(LocalColorScheme) as ColorScheme).onSurface
                composer.endReplaceGroup()
            } else if (focused) {
                composer.startReplaceGroup(373058325)
                iconTint = (composer.consume(LocalColorScheme) as ColorScheme).onSurface
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(373061020)
                iconTint = (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant
                composer.endReplaceGroup()
            }
            TvMaterialCalls.icon(icon, label, iconModifier, iconTint, composer, 384, 0)
            if (showLabel) {
                composer.startReplaceGroup(-1319827304)
                render(composer) { Spacer(base.width(labelSpacing.dp)) }
                // The label box takes all the row width left after the spacers and icon (weight 1,
                // fill), and labelBoxSize is applied to it as alpha.
                val labelModifier = with(RowScopeInstance) { base.weight(1.0f, true) }.alpha(labelBoxSize)
                // The box places the text at the vertical centre of its start edge.
                val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.CenterStart, false)
                val boxKeyHash = composer.compoundKeyHash
                val boxLocalMap = composer.currentCompositionLocalMap
                val boxModifier = composer.materialize(labelModifier)
                // The label box is a child node of the row and must be closed with its own endNode
                // before the surrounding replace group ends.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(boxLocalMap, setLocals)
                if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                    composer.updateRememberedValue(boxKeyHash); composer.apply(boxKeyHash, setKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(boxModifier, setModifier)
                val textStyle = (composer.consume(LocalTypography) as Typography).titleSmall
                val labelColor: androidx.compose.ui.graphics.Color
                // The label colour follows the same rule as the icon tint, read again inside
                // separate groups.
                if (selected) {
                    composer.startReplaceGroup(573171293)
                    labelColor = (composer.consume(LocalColorScheme) as ColorScheme).onSurface
                    composer.endReplaceGroup()
                } else if (focused) {
                    composer.startReplaceGroup(573174397)
                    labelColor = (composer.consume(LocalColorScheme) as ColorScheme).onSurface
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(573177348)
                    labelColor = (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant
                    composer.endReplaceGroup()
                }
                // Only the label, its colour and the style come from this entry; the remaining
                // arguments are constants.
                TvMaterialCalls.text(
                    label, null, labelColor, 0L, null, 0L, null, 0L, 2, false, 1, 0, null, textStyle,
                    composer, 0, 3504, 51194,
                )
                composer.endNode()
                composer.endReplaceGroup()
            } else {
                // This empty group mirrors the label branch, as with the spacer above.
                composer.startReplaceGroup(-1318537642)
                composer.endReplaceGroup()
            }
            // Closes the row node opened at the top of the body.
            composer.endNode()
        }
    }
}
