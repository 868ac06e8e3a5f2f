/*
 * Composes one season chip in a lazy list of seasons, and gives the selected chip the shared
 * focusState requester. Three remembered callbacks are attached to each chip: a DpadKeyListener
 * for key events, an IndexedFocusCallback for focus changes and an IndexCallback for clicks. Each
 * callback is rebuilt only when something it captures changes. The chip is a pill-shaped clickable
 * surface whose colours depend on selection. Its content is the variant 0 SeasonStatusContent
 * label.
 */
@file:OptIn(InternalComposeApi::class)
@file:Suppress("UNCHECKED_CAST")

package app.cache

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.ColorScheme
import androidx.tv.material3.LocalColorScheme
import app.model.EpisodeInfo
import app.nav.clickableSurface
import app.nav.rememberLambda
import app.ui.TvMaterialCalls
import app.cache.DpadKeyListener as SeasonKeyHandler
import app.cache.IndexedFocusCallback as SeasonFocusHandler

import app.actions.IndexCallback
import app.model.SeasonInfo
import app.theme.AppColors
import app.theme.AppDimens
import kotlin.jvm.internal.Lambda

/**
 * seasons must hold SeasonInfo values. selectedSeason is compared with the list index, so a value
 * outside the list leaves every chip unselected.
 */
class SeasonListItem(
    val seasons: List<Any>,
    val selectedSeason: Int,
    val focusState: FocusRequester,
    val episodes: List<EpisodeInfo>,
    val itemStates: MutableMap<String, FocusRequester>,
    val listState: LazyListState,
    val keys: List<EpisodeInfo>,
    val onSelect: (Int) -> Unit,
    val scrollState: FocusRequester,
    val focusState2: MutableState<String?>,
    val focusRequester: MutableState<String?>,
    val bringIntoView: FocusRequester,
) : Lambda<Any>(4), (Any?, Any?, Any?, Any?) -> Any {
    override fun invoke(
        scopeArg: Any?,
        indexArg: Any?,
        composerArg: Any?,
        changedArg: Any?
    ): Any {
        val itemScope = scopeArg as LazyItemScope
        val index = (indexArg as Number).toInt()
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        var dirty = changed
        // The scope uses bits 0x6 and the index bits 0x30, and each is filled in from the composer
        // only when the caller left it clear.
        if (changed and 0x6 == 0) {
            dirty = (if (composer.changed(itemScope)) 0x4 else 0x2) or changed
        }
        if (changed and 0x30 == 0) {
            dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
        }
        if (dirty and 0x93 == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val season = seasons[index] as SeasonInfo
            composer.startReplaceGroup(-930434856)
            val isSelected = selectedSeason == index
            // Only the selected chip carries focusState, so requesting focus on that requester
            // lands on the current season.
            val baseModifier: Modifier =
                if (index == selectedSeason) {
                    Modifier.focusRequester(focusState)
                } else {
                    Modifier
                }
            // Changes to the scope, episodes, itemStates or listState all force a new key handler,
            // and the plain or keeps every check running each pass.
            val keysChanged = ((dirty and 0xe xor 6) > 4 && composer.changed(itemScope) || (dirty and 0x6) == 4) or
                composer.changedInstance(episodes) or composer.changedInstance(itemStates) or composer.changed(listState)
            // indexBits exceeds 32 only while the index bits are still open: 0x00 gives 0x30 = 48,
            // 0x10 gives 32 and 0x20 gives 16.
            val indexBits = dirty and 0x70 xor 0x30
            val handlerChanged = keysChanged or (indexBits > 32 && composer.changed(index) || (dirty and 0x30) == 32) or
                composer.changedInstance(keys)
            // Three remembered values are read in turn: the key handler, the focus handler and the
            // click handler. Each is taken from its own slot in call order.
            var keyHandler = composer.rememberedValue()
            val empty = Composer.Empty
            if (handlerChanged || keyHandler == empty) {
                val handler = SeasonKeyHandler(
                  itemScope,
                  episodes,
                  index,
                  keys,
                  scrollState,
                  itemStates,
                  listState,
                  focusState2,
                  focusRequester,
                  bringIntoView
                )
                composer.updateRememberedValue(handler)
                keyHandler = handler
            }
            val keyModifier = baseModifier.onKeyEvent(keyHandler as (KeyEvent) -> Boolean)
            val focusChanged = composer.changed(onSelect) or (indexBits > 32 && composer.changed(index) || (dirty and 0x30) == 32)
            var focusHandler = composer.rememberedValue()
            // Rebuilt when onSelect or the index changes, since the focus callback captures only
            // those two.
            if (focusChanged || focusHandler == empty) {
                focusHandler = SeasonFocusHandler(onSelect, index)
                composer.updateRememberedValue(focusHandler)
            }
            val surfaceModifier = keyModifier.onFocusChanged(focusHandler as (FocusState) -> Unit)
            // A 999 dp radius is clamped to half the chip's height, which gives the chip fully
            // rounded ends.
            val cornerRadius = 999f
            val shape = RoundedCornerShape(cornerRadius.dp)
            // The same pill shape applies to every interaction state.
            val surfaceShape = ClickableSurfaceDefaults.shape(shape, shape, shape, shape, shape)
            val padding = TvMaterialCalls.surfaceBorder(
              Border(BorderStroke(AppDimens.focusBorderWidth, AppColors.focusBorder), shape = RoundedCornerShape(cornerRadius.dp)),
              composer,
              29
            )
            // Focus scales the chip to 103 percent.
            val blurRadius = ClickableSurfaceDefaults.scale(focusedScale = 1.03f)
            val containerColor: Color
            // Each branch opens its own group key, so selected and unselected paths keep separate
            // slots; only the selected path reads LocalColorScheme.
            if (isSelected) {
                composer.startReplaceGroup(-1415403965)
                containerColor = (composer.consume(LocalColorScheme) as ColorScheme).primary
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1415403536)
                composer.endReplaceGroup()
                containerColor = AppColors.chipBackground
            }
            // The focused colour follows the same rule, so a selected chip stays primary when
            // focused and the others stay chipBackground.
            val focusedContainerColor: Color
            if (isSelected) {
                composer.startReplaceGroup(-1415399581)
                focusedContainerColor = (composer.consume(LocalColorScheme) as ColorScheme).primary
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1415399152)
                composer.endReplaceGroup()
                focusedContainerColor = AppColors.chipBackground
            }
            val colors = TvMaterialCalls.surfaceColors(containerColor, focusedContainerColor, composer, 0, 250)
            val clickChanged = composer.changed(onSelect) or
                // This is the same index test as in handlerChanged, written in negated form.
                !((indexBits <= 32 || !composer.changed(index)) && (dirty and 0x30) != 32)
            var onClick = composer.rememberedValue()
            if (clickChanged || onClick == empty) {
                onClick = IndexCallback(index, 1, onSelect)
                composer.updateRememberedValue(onClick)
            }
            // The label lambda is remembered under a fixed key and gets the season and isSelected,
            // so the text colour follows selection.
            clickableSurface(
              onClick as IndexCallback,
              surfaceModifier,
              false,
              0.0f,
              surfaceShape,
              colors,
              blurRadius,
              padding,
              null,
              rememberLambda(
                -710122917,
                SeasonStatusContent(0, season, isSelected),
                composer
              ),
              composer,
              0,
              0x30,
              0x61c,
            )
            // Closes the group opened after the item cast; the colour groups inside it are
            // balanced on both branches.
            composer.endReplaceGroup()
        }
        return Unit
    }
}
