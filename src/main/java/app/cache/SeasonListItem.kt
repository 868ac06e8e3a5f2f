package app.cache

import app.actions.IndexCallback
import app.model.SeasonInfo
import app.theme.AppColors
import app.theme.AppDimens
import kotlin.jvm.internal.Lambda

/**
 * Composes one season chip in a horizontal list. The chip handles selection, focus and D-pad
 * navigation into episodes.
 */
class SeasonListItem(
    val seasons: List<Any>,
    val selectedSeason: Int,
    val focusState: b1.s_2,
    val episodes: List<Any>,
    val itemStates: MutableMap<String, Any>,
    val listState: x.s_2,
    val keys: List<Any>,
    val onSelect: p9.c_2,
    val scrollState: b1.s_2,
    val focusState2: k0.y0_2,
    val focusRequester: k0.y0_2,
    val bringIntoView: b1.s_2,
) : Lambda<Any>(4), p9.g_2 {
    override fun g(
        scopeArg: Any?,
        indexArg: Any?,
        composerArg: Any?,
        changedArg: Any?
    ): Any {
        val itemScope = scopeArg as x.c_2
        val index = (indexArg as Number).toInt()
        val composer = composerArg as k0.p_2
        val changed = (changedArg as Number).toInt()
        var dirty = changed
        if (changed and 0x6 == 0) {
            dirty = (if (composer.f(itemScope)) 0x4 else 0x2) or changed
        }
        if (changed and 0x30 == 0) {
            dirty = dirty or if (composer.d(index)) 0x20 else 0x10
        }
        if (dirty and 0x93 == 0x92 && composer.B()) {
            composer.P()
        } else {
            val season = seasons[index] as SeasonInfo
            composer.U(-930434856)
            val isSelected = selectedSeason == index
            val baseModifier: w0.o_2 =
                if (index == selectedSeason) {
                    // Only the selected season's chip gets the shared focus requester, so focus
                    // can be moved back onto it.
                    androidx.compose.ui.focus.a.b(w0.l_2.a, focusState)
                } else {
                    w0.l_2.a
                }
            val keysChanged = ((dirty and 0xe xor 6) > 4 && composer.f(itemScope) || (dirty and 0x6) == 4) or
                composer.h(episodes) or composer.h(itemStates) or composer.f(listState)
            // The index bits are computed once and shared by the three remember checks below.
            val indexBits = dirty and 0x70 xor 0x30
            val handlerChanged = keysChanged or (indexBits > 32 && composer.d(index) || (dirty and 0x30) == 32) or
                composer.h(keys)
            var keyHandler = composer.K()
            val empty = k0.l_2.a
            // The key handler, focus handler and click callback are each remembered separately, so
            // a change to onSelect alone leaves the key handler untouched.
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
                composer.e0(handler)
                keyHandler = handler
            }
            val keyModifier = androidx.compose.ui.input.key.a.c(baseModifier, keyHandler as p9.c_2)
            val focusChanged = composer.f(onSelect) or (indexBits > 32 && composer.d(index) || (dirty and 0x30) == 32)
            var focusHandler = composer.K()
            if (focusChanged || focusHandler == empty) {
                focusHandler = SeasonFocusHandler(onSelect, index)
                composer.e0(focusHandler)
            }
            val surfaceModifier = androidx.compose.ui.focus.a.c(keyModifier, focusHandler as p9.c_2)
            // A radius of 999 makes the chip fully rounded, a pill shape, at any size it can have.
            val cornerRadius = 999f
            val shape = b0.f_2.a(cornerRadius)
            val surfaceShape = x6.r_2(shape, shape, shape, shape, shape)
            val padding = x6.o_2.a(
              x6.c_2(p2.j_2.a(AppDimens.focusBorderWidth, AppColors.focusBorder), b0.f_2.a(cornerRadius)),
              composer,
              29
            )
            // Focused chips scale to 1.03.
            val blurRadius = x6.o_2.c(29, 1.03f)
            val containerColor: Long
            // The selected chip uses the colour local for both resting and focused states. Other
            // chips use the fixed chip background.
            if (isSelected) {
                composer.U(-1415403965)
                containerColor = (composer.k(x6.u.a) as x6.s_2).h()
                composer.p(false)
            } else {
                composer.U(-1415403536)
                composer.p(false)
                containerColor = AppColors.chipBackground
            }
            val focusedContainerColor: Long
            if (isSelected) {
                composer.U(-1415399581)
                focusedContainerColor = (composer.k(x6.u.a) as x6.s_2).h()
                composer.p(false)
            } else {
                composer.U(-1415399152)
                composer.p(false)
                focusedContainerColor = AppColors.chipBackground
            }
            val colors = x6.o_2.b(containerColor, focusedContainerColor, composer, 0, 250)
            val clickChanged = composer.f(onSelect) or
                !((indexBits <= 32 || !composer.d(index)) && (dirty and 0x30) != 32)
            var onClick = composer.K()
            if (clickChanged || onClick == empty) {
                // The callback passes this chip's index to onSelect.
                onClick = IndexCallback(index, 1, onSelect)
                composer.e0(onClick)
            }
            p2.j_2.d(
              onClick as p9.a,
              surfaceModifier,
              false,
              0.0f,
              surfaceShape,
              colors,
              blurRadius,
              padding,
              null,
              s0.b_2.c(
                -710122917,
                SeasonStatusContent(0, season, isSelected),
                composer
              ),
              composer,
              0,
              0x30,
              0x61c,
            )
            composer.p(false)
        }
        return b9.p_2.a
    }
}
