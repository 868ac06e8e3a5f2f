/*
 * Renders the content of a chip in one of two forms chosen by variant. Variant 0 draws a padded
 * "Season N" label from a SeasonInfo: white when selected, and the on-surface-variant colour
 * otherwise. Any other variant treats item as a Category and emits a row node directly. The row
 * holds an optional lock icon with a spacer, the name taking the remaining width, a spacer, and
 * the item count when the category is unlocked. The icon, name and count colours all switch on
 * selected.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.cache

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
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
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.LocalColorScheme
import androidx.tv.material3.LocalTypography
import androidx.tv.material3.Typography
import app.ui.render
import app.ui.TvMaterialCalls
import app.ui2.rowMeasurePolicy

import app.model.Category
import app.model.SeasonInfo

/**
 * variant picks the layout and item must match it: SeasonInfo for 0 and Category for any other
 * value, or the cast throws. scopeArg is never read.
 */
class SeasonStatusContent(val variant: Int, val item: Any, val selected: Boolean) : (Any?, Any?, Any?) -> Any {
    override fun invoke(
        scopeArg: Any?,
        composerArg: Any?,
        changedArg: Any?
    ): Any {
        // Both branches share one skip rule: they skip only when the change bits masked with 0x11
        // equal 16 and the composer allows skipping, so changed = 0 never skips.
        when (variant) {
            0 -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if (changed and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val season = item as SeasonInfo
                    // A seasonNumber of 2 yields "Season 2".
                    val title = "Season " + season.seasonNumber
                    val typography = composer.consume(LocalTypography) as Typography
                    val titleStyle = typography.labelLarge
                    val titleColor: Color
                    // A selected chip sits on the primary container colour, so its label switches
                    // to plain white; unselected chips use the theme's onSurfaceVariant.
                    if (selected) {
                        composer.startReplaceGroup(471687488)
                        composer.endReplaceGroup()
                        titleColor = Color.White
                    } else {
                        composer.startReplaceGroup(471688683)
                        titleColor = (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant
                        composer.endReplaceGroup()
                    }
                    // labelLarge supplies the base style, while the colour and semi-bold weight
                    // are passed explicitly. The text gets 18 dp horizontal and 10 dp vertical
                    // padding.
                    TvMaterialCalls.text(
                      title,
                      Modifier.padding(
                        horizontal = 18.dp,
                        vertical = 10.dp,
                      ),
                      titleColor,
                      0L,
                      FontWeight.SemiBold,
                      0L,
                      null,
                      0L,
                      0,
                      false,
                      0,
                      0,
                      null,
                      titleStyle,
                      composer,
                      196656,
                      0,
                      65496
                    )
                }
            }
            else -> {
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if (changed and 0x11 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // baseModifier is the empty Modifier, reused as a fresh start for the icon,
                    // the spacers and the name.
                    val baseModifier = Modifier
                    val fillWidth = baseModifier.fillMaxWidth(1.0f)
                    val spacing = 10f
                    // The row fills the width with 10 dp side and 8 dp vertical padding. spacing
                    // is also reused for the gap after the name.
                    val padded = fillWidth.padding(horizontal = spacing.dp, vertical = 8.dp)
                    val arrangement = Arrangement.SpaceBetween
                    val alignment = Alignment.CenterVertically
                    val category = item as Category
                    val locked = category.isLocked
                    // SpaceBetween with vertical centring; the name's weight later takes up the
                    // free width.
                    val measurePolicy = rowMeasurePolicy(arrangement, alignment, composer, 54)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    // materialize resolves composed modifier elements against this composer before
                    // the modifier is set on the node.
                    val materialized = composer.materialize(padded)
                    val nodeFactory = ComposeUiNode.Constructor
                    // Emits the row layout node and applies its policy, locals and modifier.
                    composer.startReusableNode()
                    // A new node is created only while inserting. On recomposition the existing
                    // node is reused in place.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written only on insertion or when it differs from the
                    // remembered copy, so an unchanged hash causes no node update.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash); composer.apply(compositeKeyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // Locked categories show the lock icon before the name and drop the count;
                    // unlocked ones show the count instead. Each branch opens its own group.
                    if (locked) {
                        composer.startReplaceGroup(19007199)
                        val lockIcon = Icons.Filled.Lock
                        val iconTint: Color
                        if (selected) {
                            composer.startReplaceGroup(19278201)
                            // A selected row tints the icon onSecondary at 70 percent opacity.
                            iconTint = (composer.consume(LocalColorScheme) as ColorScheme).onSecondary.copy(alpha = 0.7f)
                            composer.endReplaceGroup()
                        } else {
                            composer.startReplaceGroup(19457102)
                            iconTint = (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant
                            composer.endReplaceGroup()
                        }
                        val iconSize = 18f
                        // The icon is 18 by 18 dp and carries "Locked" as its content description.
                        TvMaterialCalls.icon(
                          lockIcon,
                          "Locked",
                          baseModifier.width(iconSize.dp).height(
                            iconSize.dp
                          ),
                          iconTint,
                          composer,
                          432,
                          0
                        )
                        // A 6 dp gap separates the icon from the name.
                        render(composer) { Spacer(baseModifier.width(6.dp)) }
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(19999912)
                        composer.endReplaceGroup()
                    }
                    val name = category.name
                    val nameColor: Color
                    if (selected) {
                        composer.startReplaceGroup(20195677)
                        nameColor = (composer.consume(LocalColorScheme) as ColorScheme).onSurface
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(20339734)
                        nameColor = (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant
                        composer.endReplaceGroup()
                    }
                    TvMaterialCalls.text(
                      name,
                      with(RowScopeInstance) { baseModifier.weight(1.0f, true) },
                      nameColor,
                      0L,
                      null,
                      0L,
                      null,
                      0L,
                      2,
                      false,
                      1,
                      0,
                      null,
                      null,
                      composer,
                      0,
                      3120,
                      120824
                    )
                    // This 10 dp spacer is emitted for locked rows too, which leaves a trailing
                    // gap where the count would sit.
                    render(composer) { Spacer(baseModifier.width(spacing.dp)) }
                    if (!locked) {
                        composer.startReplaceGroup(20970336)
                        // The count is the size of category.items as plain digits; for example, 12
                        // items show "12".
                        val count = category.items.size.toString()
                        val countStyle = (composer.consume(LocalTypography) as Typography).labelMedium
                        val countColor: Color
                        if (selected) {
                            composer.startReplaceGroup(21224257)
                            // Selected rows draw the count in onSurface at 86 percent opacity,
                            // slightly dimmer than the name.
                            countColor = (composer.consume(LocalColorScheme) as ColorScheme).onSurface.copy(alpha = 0.86f)
                            composer.endReplaceGroup()
                        } else {
                            composer.startReplaceGroup(21395470)
                            countColor = (composer.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant
                            composer.endReplaceGroup()
                        }
                        TvMaterialCalls.text(
                          count,
                          null,
                          countColor,
                          0L,
                          null,
                          0L,
                          null,
                          0L,
                          0,
                          false,
                          0,
                          0,
                          null,
                          countStyle,
                          composer,
                          0,
                          0,
                          65530
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(21638696)
                        composer.endReplaceGroup()
                    }
                    // Closes the node opened by startReusableNode; every child emitted above is
                    // placed inside it.
                    composer.endNode()
                }
            }
        }
        return Unit
    }
}
