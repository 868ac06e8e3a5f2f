/*
 * Runs one of several single-argument actions picked by `kind`, casting the captured `first` and
 * `second` values and the runtime `arg` to whatever that action needs. Kind 4 returns a new
 * content list, with favorite flags merged in and override items put in place. Kind 7 forwards a
 * selection and then dismisses. Kind 8 pushes animated values into a graphics layer, and the
 * remaining kinds apply a settings option picked in a dialog. The settings path calls
 * CatalogRepository.ensureLoaded before taking CatalogRepository.lock, writes and saves only when
 * the value really changes, and always clears the dialog state afterwards.
 */
package app.catalog4

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.sqlite.SQLiteConnection
import app.model.ContentItem
import app.model.SettingsItem
import java.util.Locale

// Single-argument callbacks; `kind` selects which one this instance runs.
class ActionDispatcher(
    private val first: Any?,
    private val kind: Int,
    private val second: Any?,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            // Kinds 0-3, 5 and 6 are in ActionDispatcherTakenOutCases.kt (not built).
            0, 1, 2, 3, 5, 6 -> throw UnsupportedOperationException("ActionDispatcher kind $kind is not built")
            4 -> {
                // An override found under an item's id replaces that item exactly as stored, so
                // its favorite flag is not recomputed. Every other item is copied with isFavorite
                // set from favoriteIds. For example, with favorites {"b"}, items a and b become
                // a(false) and b(true), and the list keeps its order and size.
                val overrides = first as LinkedHashMap<String, ContentItem>
                val favoriteIds = second as Set<String>
                val source = arg as List<ContentItem>
                return source.map { item ->
                    overrides[item.id] ?: item.copy(isFavorite = favoriteIds.contains(item.id))
                }
            }
            7 -> {
                val onOptionSelected = first as (Any?) -> Any?
                val onDismiss = second as () -> Any?
                onOptionSelected.invoke(arg)
                // The selection callback runs before the dismiss callback.
                onDismiss.invoke()
            }
            8 -> {
                val scale = first as State<Float>
                val alpha = second as State<Float>
                val layer = arg as GraphicsLayerScope
                // Both axes read the same state, so the layer always scales uniformly.
                layer.scaleX = scale.value
                layer.scaleY = scale.value
                layer.alpha = alpha.value
            }
            else -> {
                val setting = first as SettingsItem
                val dialogState = second as MutableState<Any?>
                val selected = arg as String
                val key = setting.id
                // Only these two setting ids change anything; any other id just falls through to
                // the dialog reset at the end.
                if (key == "play_live_format") {
                    // Dialog labels are mapped to stored values, and any label not listed here,
                    // including an unexpected one, becomes "auto".
                    val format = when (selected) {
                        "HLS (.m3u8)" -> "m3u8"
                        "TS (.ts)" -> "ts"
                        else -> "auto"
                    }
                    CatalogRepository.ensureLoaded()
                    // The stored value is limited to "m3u8", "ts" or "auto".
                    val normalized = when (format.trim().lowercase(Locale.US)) {
                        "m3u8" -> "m3u8"
                        "ts" -> "ts"
                        else -> "auto"
                    }
                    // The compare and write happen under the repository lock. Picking the current
                    // value again leaves the cache and the saved settings alone; a real change
                    // clears liveStreamCache and persists the new format.
                    synchronized(CatalogRepository.lock) {
                        val formatState = CatalogRepository.liveFormatState
                        if (formatState.value != normalized) {
                            formatState.value = normalized
                            CatalogRepository.liveStreamCache = null
                            CatalogRepository.saveSettings()
                        }
                    }
                } else if (key == "epg_mode") {
                    // Labels are matched ignoring case, and no match falls back to
                    // EpgLoadMode.DEFAULT.
                    val mode = EpgLoadMode.entries.firstOrNull { it.label.equals(selected, ignoreCase = true) }
                        ?: EpgLoadMode.DEFAULT
                    CatalogRepository.ensureLoaded()
                    val changed = synchronized(CatalogRepository.lock) {
                        if (CatalogRepository.epgLoadMode == mode) {
                            false
                        } else {
                            CatalogRepository.epgLoadModeState.value = mode
                            // The guide is marked as loading only when a guide is already loaded
                            // and there are channels. In that case the status label is refreshed;
                            // otherwise the old label is kept.
                            val reload = CatalogRepository.isGuideLoaded &&
                                CatalogRepository.state.data.channels.isNotEmpty()
                            CatalogRepository.state = (
                                CatalogRepository.state.copy(
                                    isEpgLoading = reload,
                                    epgErrorMessage = null,
                                    refreshStatusLabel = if (reload) {
                                        CatalogRepository.freshnessStatusLabel()
                                    } else {
                                        CatalogRepository.state.refreshStatusLabel
                                    },
                                    epgLoadMode = mode,
                                )
                            )
                            CatalogRepository.saveSettings()
                            true
                        }
                    }
                    // reloadGuide is called outside the lock whenever the mode changed, even when
                    // `reload` was false.
                    if (changed) {
                        CatalogRepository.reloadGuide()
                    }
                }
                // The dialog is closed in every case, whether or not anything changed.
                dialogState.value = null
            }
        }
        return Unit
    }
}
