/*
 * Acts as a single Function1 whose behaviour is picked by kind. Kind 0, and every kind other than
 * 1, fills a LazyListScope with one row per list entry, while kind 1 applies a chosen subtitle
 * track to the player and records the choice. The nine constructor slots are untyped, and each
 * branch casts them to the types it needs, so the same slot means something different for each
 * kind. In the list branches, the key lambda, the content-type object and EpisodeRowContent are
 * built once per invoke and handed to scope.items, which then calls them per index.
 */
package app.ui

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.compose.lambda.ComposeFunction2
import app.model.SeasonInfo
import app.playback.SubtitleTrackOption
import app.playback.persistSubtitleSelection as saveSubtitleSelection
import app.ui2.SwitchLambda as KeyLambda
import app.ui2.SwitchLambda
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.TrackSelectionOverride
import app.model.ContentItem
import app.model.EpisodeInfo

/**
 * A value that doesn't match the cast its kind applies fails with ClassCastException only when
 * invoke runs, not when the object is constructed.
 */
@Suppress("UNCHECKED_CAST")
class MediaScreenLambda(
    val items: Any?,
    val firstState: Any?,
    val secondState: Any?,
    val thirdState: Any?,
    val controller: Any?,
    val callbackHandler: Any?,
    val holder: Any?,
    val onItemSelected: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    override fun invoke(argument: Any?): Any? {
        when (kind) {
            0 -> {
                val rowItems = items as List<*>
                val firstAction = firstState as () -> Unit
                val secondAction = secondState as () -> Unit
                val thirdAction = thirdState as () -> Unit
                val firstHandler = controller as ((Int, ContentItem) -> FocusRequester?)?
                val secondHandler = callbackHandler as ((Int, ContentItem) -> Unit)?
                val itemAction = holder as ImageLayout
                val onSelected = onItemSelected as Function1<*, *>
                val scope = argument as LazyListScope
                // keyFactory and SwitchLambda with selector 21 form the per-index key function,
                // and ItemContentType with 0 forms the content type. Kind 0 passes rowItems into
                // EpisodeRowContent twice, in the first and third positions.
                val keyFactory = ComposeFunction2(5)
                val size = rowItems.size
                val key = SwitchLambda(keyFactory, 21, rowItems)
                val contentType = ItemContentType(0, rowItems)
                val content = EpisodeRowContent(
                    rowItems,
                    firstAction,
                    rowItems,
                    secondAction,
                    thirdAction,
                    firstHandler,
                    secondHandler,
                    itemAction,
                    onSelected,
                )
                // Registers size rows. The lazy list asks key and contentType for an index only
                // when it lays out that row, and content runs with the item scope as receiver and
                // the row index as argument.
                scope.items(size, key as (Int) -> Any, contentType) { content(this, it) }
            }

            1 -> {
                val player = items as ExoPlayer?
                val visible = firstState as MutableState<Boolean>
                val selectedTrackKey = secondState as MutableState<Any?>
                val selectedSubtitleLabel = thirdState as MutableState<Any?>
                val preferences = controller as SharedPreferences
                val trackRegistryHolder = callbackHandler as MutableState<Boolean>
                val cuesBuffer = holder as MutableState<String?>
                val selectedSubtitleGroup = onItemSelected as MutableState<String?>
                val track = argument as SubtitleTrackOption

                // With a null player no override is applied, but the UI state below is still
                // updated and the choice is still saved.
                if (player != null) {
                    val playerImpl = player
                    val parameters = playerImpl.trackSelectionParameters
                    val builder = parameters.buildUpon()
                    // Type 3 is the text track type in Media3. Clearing its overrides first leaves
                    // the new one as the only text override, and re-enabling the type undoes any
                    // earlier disabling that would hide the chosen track.
                    builder.clearOverridesOfType(3)
                    builder.setTrackTypeDisabled(3, false)
                    val trackOverride = TrackSelectionOverride(track.group, track.trackIndex)
                    builder.addOverride(trackOverride)
                    playerImpl.trackSelectionParameters = builder.build()
                }

                // These writes run after the player update: visible becomes true, and the key and
                // label states take the chosen track's values before the selection is persisted.
                visible.value = true
                selectedTrackKey.value = track.key
                selectedSubtitleLabel.value = track.label
                saveSubtitleSelection(
                    preferences,
                    trackRegistryHolder,
                    cuesBuffer,
                    selectedSubtitleGroup,
                    true,
                    track,
                )
            }

            else -> {
                // Any kind other than 0 or 1 lands here. It uses selector 27 and content type 13
                // and passes a different set of EpisodeRowContent arguments, with entries again
                // passed twice.
                val entries = items as List<*>
                val firstSelection = firstState as FocusRequester
                val lookup = secondState as Map<*, *>
                val label = thirdState as String
                val season = controller as SeasonInfo
                val onAction = callbackHandler as (EpisodeInfo, SeasonInfo?) -> Unit
                val expandedState = holder as MutableState<*>
                val secondSelection = onItemSelected as FocusRequester
                val scope = argument as LazyListScope
                val keyFactory = ComposeFunction2(16)
                val size = entries.size
                val key = KeyLambda(keyFactory, 27, entries)
                val contentType = ItemContentType(13, entries)
                val content = EpisodeRowContent(
                    entries,
                    firstSelection,
                    lookup,
                    label,
                    season,
                    entries,
                    onAction,
                    expandedState,
                    secondSelection,
                )
                scope.items(size, key as (Int) -> Any, contentType) { content(this, it) }
            }
        }
        // Each branch works by side effect on the scope, player or states, so the result is always
        // Unit.
        return Unit
    }

}
