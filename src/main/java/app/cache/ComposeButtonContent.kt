/*
 * Renders the content of small buttons through a Compose composable lambda that takes a scope, the
 * Composer and change flags. The construction index picks one content: a text label, a close icon,
 * or a row holding an icon and a label. Two of the indices build that row's layout node by hand on
 * the Composer. They set its measure policy, locals, key hash and modifier, then emit the icon and
 * text as its children before closing the node.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.cache

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.material3.LocalTypography
import androidx.tv.material3.Typography
import app.ui.TvMaterialCalls
import app.ui2.rowMeasurePolicy

/**
 * Index mapping: 0 and 2 show Retry, 1 and 8 a Close icon in a BoxScope, 3 shows Back, 4 an
 * arrow-and-Back row, 5 a play-and-Watch Now row, 6 and 7 Read More, and every other index shows
 * Unlock.
 */
class ComposeButtonContent(val index: Int) : (Any?, Any?, Any?) -> Any {
    // Each index renders the content of one button; (changed and 0x11) == 16 means nothing changed.
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any {
        // The empty Modifier; only indices 4 and 5 use it, as the base of the row's modifier
        // chain.
        val modifier = Modifier
        when (index) {
            0 -> {
                // The cast throws ClassCastException when this index receives the other kind of
                // scope; only indices 1 and 8 expect a BoxScope.
                val scope = o as RowScope
                val composer = o1 as Composer
                // The flags must arrive as a boxed Int, or this cast throws.
                val changed = o2 as Int
                // Skipping needs both the flag test and composer.skipping, and the composer is not
                // skipping while inserting. So the first composition always emits the label.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Every plain-label branch passes this same argument list and differs only in
                    // the string.
                    text(
                        "Retry", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                }
                // Each branch returns Unit to satisfy the Any return type of the three-argument
                // function.
                return Unit
            }
            1 -> {
                val scope = o as BoxScope
                val composer = o1 as Composer
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The close icon carries the content description Close. The row icons in
                    // indices 4 and 5 pass null and sit beside a text label.
                    TvMaterialCalls.icon(Icons.Filled.Close, "Close", null, Color.Unspecified, composer, 48, 12)
                }
                return Unit
            }
            2 -> {
                val scope = o as RowScope
                val composer = o1 as Composer
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    text(
                        "Retry", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                }
                return Unit
            }
            3 -> {
                val scope = o as RowScope
                val composer = o1 as Composer
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    text(
                        "Back", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                }
                return Unit
            }
            4 -> {
                val scope = o as RowScope
                val composer = o1 as Composer
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Row of an icon and a label
                    val alignment = Alignment.CenterVertically
                    val arrangement = Arrangement.Start
                    // Row measure policy: children centred vertically and spaced 8 dp apart,
                    // obtained before the node starts so it can be set on the node below.
                    val measurePolicy = rowMeasurePolicy(Arrangement.spacedBy(8.dp), alignment, composer, 54)
                    // The key hash and composition locals are read here, before the node group
                    // opens, and written onto the node further down.
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    // materialize resolves the modifier chain against this composer before the
                    // chain is set on the node.
                    val materialized = composer.materialize(modifier)
                    val nodeFactory = ComposeUiNode.Constructor
                    // Begins the row node; it must be ended by composer.endNode() after its
                    // children, or the group nesting breaks.
                    composer.startReusableNode()
                    // On first composition a new layout node is created; on recomposition useNode
                    // takes up the node already in place.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    // Updater.set writes a value only when inserting or when it differs from the
                    // stored one, so an unchanged policy or locals map is not reapplied.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The same compare-then-apply pattern as Updater.set, written out for the key
                    // hash. The hash is remembered and pushed to the node only when inserting or
                    // when it changed.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash); composer.apply(keyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // The icon and text are emitted while the node is open, so they become the
                    // row's children in this order.
                    TvMaterialCalls.icon(Icons.AutoMirrored.Filled.ArrowBack, null, null, Color.Unspecified, composer, 48, 12)
                    text(
                        "Back", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                    composer.endNode()
                }
                return Unit
            }
            5 -> {
                val scope = o as RowScope
                val composer = o1 as Composer
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Padded row of an icon and a label
                    val alignment = Alignment.CenterVertically
                    val arrangement = Arrangement.Start
                    val spacing = 8f
                    val spacedBy = Arrangement.spacedBy(spacing.dp)
                    // With spacing 8, the icon and label sit 8 dp apart, and the row is inset 8 dp
                    // left and right and 2 dp top and bottom.
                    val padded = modifier.padding(horizontal = spacing.dp, vertical = 2.dp)
                    val measurePolicy = rowMeasurePolicy(spacedBy, alignment, composer, 54)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(padded)
                    val nodeFactory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        composer.updateRememberedValue(keyHash); composer.apply(keyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    TvMaterialCalls.icon(Icons.Filled.PlayArrow, null, null, Color.Unspecified, composer, 48, 12)
                    // Reads the current typography from the composition and takes its titleMedium
                    // style for the label.
                    val style = (composer.consume(LocalTypography) as Typography).titleMedium
                    // Unlike the plain labels, this call passes SemiBold weight and the style,
                    // with its own trailing integers.
                    text(
                        "Watch Now", null, 0L, 0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, style, composer,
                        196614, 0, 65502)
                    composer.endNode()
                }
                return Unit
            }
            6 -> {
                val scope = o as RowScope
                val composer = o1 as Composer
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    text(
                        "Read More", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0,
                        131070)
                }
                return Unit
            }
            7 -> {
                val scope = o as RowScope
                val composer = o1 as Composer
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    text(
                        "Read More", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0,
                        131070)
                }
                return Unit
            }
            8 -> {
                val scope = o as BoxScope
                val composer = o1 as Composer
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    TvMaterialCalls.icon(Icons.Filled.Close, "Close", null, Color.Unspecified, composer, 48, 12)
                }
                return Unit
            }
            else -> {
                val scope = o as RowScope
                val composer = o1 as Composer
                val changed = o2 as Int
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Any index outside 0 to 8, negative ones included, renders this label.
                    text(
                        "Unlock", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0,
                        131070)
                }
                return Unit
            }
        }
    }
}
