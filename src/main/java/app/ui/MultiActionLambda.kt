/*
 * Acts as a two-argument callback whose branch is picked by caseId. Case 1 and the fallback take
 * an optional index and a requestFocus flag, resolve the index from the provider when it is
 * absent, clamp it into the list and try to focus that item's FocusRequester; case 2 does the same
 * with a string id. In these branches a failed focus with the flag set saves the target into the
 * fourth stored state, and the result is true when focus succeeded or the flag was set. Case 4
 * instead renders a UseCaseRow with the Composer passed as p1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.catalog.CatalogChannelRow
import app.model.ChannelCategory
import app.model.ContentItem
import app.channels.ChannelIndexProvider
import app.theme.AppShapes
import app.ui.frostedSurface as dialogSurface
import app.focus.DefaultFocusRequestState
import app.channels.ChannelIndexProvider as FlowActionLambda
import app.nav.FocusRequestState
import app.nav.HeaderState
import app.settings.PinAction
import app.pin.UseCaseRow
import app.playback.PlayerControls

/**
 * Private, so instances come only from the two constructors below, which fix the argument types or
 * the caseId.
 */
class MultiActionLambda private constructor(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val caseId: Int,
) : (Any?, Any?) -> Any? {

    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: MutableState<*>,
        caseId: Int,
    ) : this(first, second, third, fourth as Any?, caseId)

    /**
     * Fixes caseId at 4 and stores the callback passed third as first.
     */
    constructor(
        second: PinAction,
        third: String,
        first: () -> Any?,
        fourth: (Any?, Any?) -> Any?,
        variant: Int,
    ) : this(first, second, third, fourth, 4)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (caseId) {
            1 -> {
                val indexProvider = first as ChannelIndexProvider
                val list = second as List<CatalogChannelRow>
                val mutableMap = third as MutableMap<String, FocusRequester>
                val selectedIndex = fourth as MutableIntState
                var index = p1 as Int?
                val requestFocus = p2 as Boolean
                if (index == null) {
                    // If the provider also yields null, nothing is focused and false is returned.
                    index = indexProvider.invoke() as Int?
                }
                if (index != null) {
                    // The list must be non-empty, since with lastIndex -1 coerceIn throws.
                    // Example: index 12 on five rows becomes 4, and index -3 becomes 0.
                    val coerced = index.coerceIn(0, list.lastIndex)
                    val id = list[coerced].id
                    // Creates and stores a requester on first use, so later calls for the same id
                    // reuse it.
                    val focusRequester = mutableMap.getOrPut(id) { FocusRequester() }
                    // Any exception from requestFocus, such as one from a requester not yet
                    // attached to a focusable node, counts as not focused.
                    val focused = runCatching {
                        focusRequester.requestFocus()
                        true
                    }.getOrDefault(false)
                    // selectedIndex changes only after a failed request; a successful focus leaves
                    // it as it was.
                    if (!focused && requestFocus) {
                        selectedIndex.intValue = coerced
                    }
                    if (focused || requestFocus) {
                        return true
                    }
                }
                return false
            }
            2 -> {
                val map = first as Map<String, FocusRequester>
                val liveState = second as State<List<ContentItem>>
                // third must be a DefaultFocusRequestState at runtime, or the cast throws.
                val liveRequestState: FocusRequestState = third as DefaultFocusRequestState
                val mutableState = fourth as MutableState<String?>
                val requested = p1 as String?
                val requestFocus = p2 as Boolean
                // Prefer the requested id, then the remembered route, then the first item.
                val key = requested?.takeIf { id -> liveState.value.any { it.id == id } }
                    ?: liveRequestState.route()?.takeIf { id -> liveState.value.any { it.id == id } }
                    ?: liveState.value.firstOrNull()?.id
                // Blank ids are rejected, so an empty or whitespace id gives false.
                if (key != null && !key.isBlank()) {
                    // Unlike case 1, no requester is created here: an id missing from the map
                    // counts as not focused.
                    val focusRequester = map[key]
                    val focused = runCatching {
                        focusRequester?.requestFocus()
                        focusRequester != null
                    }.getOrDefault(false)
                    if (!focused && requestFocus) {
                        // Stores the resolved id rather than an index.
                        mutableState.value = key
                    }
                    if (focused || requestFocus) {
                        return true
                    }
                }
                return false
            }
            4 -> {
                val pin = second as PinAction
                val title = third as String
                val onConfirm = first as () -> Any?
                val onCancel = fourth as (Any?, Any?) -> Any?
                val composer = p1 as Composer
                // p1 must be the Composer of the calling composition, so this object can serve as
                // a composable lambda body.
                UseCaseRow(pin, title, onConfirm, onCancel, composer, updateChangedFlags(385))
                return Unit
            }
            else -> {
                // Follows the same steps as case 1 over categories; FlowActionLambda is an import
                // alias of ChannelIndexProvider.
                val indexProvider = first as FlowActionLambda
                val categories = second as List<ChannelCategory>
                val mutableMap2 = third as MutableMap<String, FocusRequester>
                val selectedIndex = fourth as MutableIntState
                var index2 = p1 as Int?
                val requestFocus = p2 as Boolean
                if (index2 == null) {
                    index2 = indexProvider.invoke() as Int?
                }
                if (index2 != null) {
                    // The same non-empty rule as case 1 holds: an empty categories list makes
                    // coerceIn throw.
                    val coerced2 = index2.coerceIn(0, categories.lastIndex)
                    val id2 = categories[coerced2].id
                    val focusRequester = mutableMap2.getOrPut(id2) { FocusRequester() }
                    val focused = runCatching {
                        focusRequester.requestFocus()
                        true
                    }.getOrDefault(false)
                    if (!focused && requestFocus) {
                        selectedIndex.intValue = coerced2
                    }
                    if (focused || requestFocus) {
                        return true
                    }
                }
                // Reached when no index is available, or when focus failed and requestFocus was
                // false.
                return false
            }
        }
    }
}
