/*
 * Holds several suspend bodies behind one function type, and kind chooses which one invoke runs.
 * Each body casts the constructor fields to the types it needs, so callers must put values in
 * exactly those positions or a ClassCastException follows. Kind 21 fills a produce-state scope
 * with the program now airing on each channel, using loadActiveEntries. The other kinds clear or
 * toggle Compose state, scroll a lazy list to its top, or request focus after a short delay.
 */
package app.catalog

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.ProduceStateScope
import app.catalog4.CatalogRepository
import app.model.Program
import app.channelsearch.LiveTvGuideLoadState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Several coroutine bodies sharing one class; [kind] selects the body and
 * [receiver], [firstArg] and [secondArg] hold the values it captured.
 */
@Suppress("UNCHECKED_CAST")
class CatalogSyncTask(
    private val receiver: Any?,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val kind: Int
) : suspend (Any?) -> Any? {

    /**
     * Leaves receiver and firstArg null, which is enough for kind 21 because it reads only
     * secondArg.
     */
    constructor(secondArg: Any?, kind: Int) : this(null, null, secondArg, kind)

    /**
     * Leaves receiver null, which fits kinds 22, 25 and 27 because they cast only firstArg and
     * secondArg.
     */
    constructor(firstArg: Any?, secondArg: Any?, kind: Int) : this(null, firstArg, secondArg, kind)

    /**
     * Only kind 21 uses arg. Any kind not matched below runs the else body.
     */
    override suspend fun invoke(arg: Any?): Any? {
        return when (kind) {
            21 -> {
                val ids = secondArg as List<String>
                val state = arg as ProduceStateScope<LiveTvGuideLoadState>
                // An empty id list publishes a default state and skips the repository call.
                if (ids.isEmpty()) {
                    state.value = LiveTvGuideLoadState()
                    return Unit
                }
                val programs = loadActiveEntries(state, ids)
                state.value = LiveTvGuideLoadState(programs, true)
                Unit
            }
            22 -> {
                // When the flag is false, the body returns at once without waiting.
                if (!(firstArg as MutableState<Boolean>).value) {
                    return Unit
                }
                delay(40L)
                val focusTarget = secondArg as FocusRequester
                // Any exception from requestFocus is discarded.
                runCatching { focusTarget.requestFocus() }
                Unit
            }
            24 -> {
                val items = secondArg as MutableState<List<*>>
                val isActive = receiver as MutableState<Boolean>
                val isPending = firstArg as MutableState<Boolean>
                // isPending is cleared both when the flag is inactive and when items already
                // exist.
                if (!isActive.value) {
                    isPending.value = false
                    return Unit
                }
                if (items.value.isNotEmpty()) {
                    isPending.value = false
                    return Unit
                }
                isPending.value = true
                delay(850L)
                // After the 850 ms wait, isPending is cleared only if the flag is still active and
                // the list is still empty.
                if (isActive.value && items.value.isEmpty()) {
                    isPending.value = false
                }
                Unit
            }
            25 -> {
                val listState = firstArg as LazyListState
                // A failed scroll is ignored, and focus is still requested 40 ms later.
                runCatching { listState.scrollToItem(0) }
                delay(40L)
                val focusTarget = secondArg as FocusRequester
                runCatching { focusTarget.requestFocus() }
                Unit
            }
            26 -> {
                (firstArg as MutableState<Any?>).value = null
                (secondArg as MutableState<Any?>).value = null
                (receiver as LazyListState).scrollToItem(0)
                Unit
            }
            27 -> {
                if ((firstArg as List<*>).isNotEmpty()) {
                    val listState = secondArg as LazyListState
                    runCatching { listState.scrollToItem(0) }
                }
                Unit
            }
            else -> {
                val counter = secondArg as MutableIntState
                val isShown = firstArg as MutableState<Boolean>
                // When shown and the list has items, the body hides it, waits 220 ms and then
                // bumps the counter, for example from 3 to 4.
                if (isShown.value && (receiver as List<*>).isNotEmpty()) {
                    isShown.value = false
                    delay(220L)
                    counter.intValue = counter.intValue + 1
                }
                Unit
            }
        }
    }

    companion object {
        @JvmStatic
        suspend fun loadActiveEntries(
            state: ProduceStateScope<LiveTvGuideLoadState>,
            ids: List<String>
        ): Map<String, Program?> {
            // The time is read once, so every channel is checked against the same instant.
            val now = System.currentTimeMillis()
            val window = runCatching {
                CatalogRepository.searchCatalog(ids, null)
            }.getOrNull()
            // A failed or null search keeps the map that was published before.
            if (window == null) {
                return state.value.currentProgramsByChannelId
            }
            val entries = window.entries as List<app.model.EpgEntry>
            val grouped = LinkedHashMap<String, Program?>()
            for (entry in entries) {
                // The match window is start-inclusive and end-exclusive, so a program ending
                // exactly at now is not current.
                val program = entry.programs.firstOrNull { program ->
                    program.startTime <= now && program.endTime > now
                }
                // If a channel id appears twice, the later entry overwrites the earlier one.
                grouped[entry.channel.id] = program
            }
            // Channels with no current program are dropped, and the result keeps the repository's
            // channel order.
            val nonNull = grouped.filterValues { it != null }
            val resultMap = LinkedHashMap<String, Program>()
            for ((channelId, program) in nonNull) {
                resultMap[channelId] = program!!
            }
            return resultMap
        }
    }
}
