package app.catalog4

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.sqlite.SQLiteConnection
import app.effects.DisposeCallbacks
import app.model.ContentItem
import app.model.SettingsItem
import app.screens.RowItemContent
import java.util.Locale

// Single-argument callbacks; `kind` selects which one this instance runs.
class ActionDispatcher(
    private val first: Any?,
    private val kind: Int,
    private val second: Any?,
) : (Any?) -> Any? {

    /**
     * Each kind casts first, second and arg to fixed types; a mismatched pairing throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // Kinds 0 to 3 insert the entity held in second through the DAO's adapter on the
                // connection passed as arg.
                val dao = first as CatalogDao_Impl
                dao.insertAdapterOfStagingProgramEntity.insert(arg as SQLiteConnection, second as StagingProgramEntity)
            }
            1 -> {
                val dao = first as CatalogDao_Impl
                dao.insertAdapterOfStagingMetadataEntity.insert(arg as SQLiteConnection, second as StagingMetadataEntity)
            }
            2 -> {
                val dao = first as CatalogDao_Impl
                dao.insertAdapterOfCatalogSeriesDetailEntity.insert(arg as SQLiteConnection, second as CatalogSeriesDetailEntity)
            }
            3 -> {
                val dao = first as CatalogDao_Impl
                dao.insertAdapterOfCatalogMovieDetailEntity.insert(arg as SQLiteConnection, second as CatalogMovieDetailEntity)
            }
            4 -> {
                val overrides = first as LinkedHashMap<String, ContentItem>
                val favoriteIds = second as Set<String>
                val source = arg as List<ContentItem>
                // An override replaces the item wholesale, favorite flag included; otherwise only
                // isFavorite is recomputed. Order and size of source are kept.
                return source.map { item ->
                    overrides[item.id] ?: item.copy(isFavorite = favoriteIds.contains(item.id))
                }
            }
            5 -> {
                // DisposableEffect body: hands back the dispose callback
                return DisposeCallbacks(first, 6, second)
            }
            6 -> {
                // Always emits exactly four row items, whatever data is behind them.
                val content = composableLambdaInstance(1199232745, true, RowItemContent(first, 3, second))
                (arg as LazyListScope).items(
                    count = 4,
                    itemContent = content as @Composable LazyItemScope.(Int) -> Unit,
                )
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
                // One scale value drives both axes, so the layer keeps its aspect ratio.
                layer.scaleX = scale.value
                layer.scaleY = scale.value
                layer.alpha = alpha.value
            }
            else -> {
                val setting = first as SettingsItem
                val dialogState = second as MutableState<Any?>
                val selected = arg as String
                val key = setting.key
                if (key == "play_live_format") {
                    // Unrecognized labels fall back to "auto".
                    val format = when (selected) {
                        "HLS (.m3u8)" -> "m3u8"
                        "TS (.ts)" -> "ts"
                        else -> "auto"
                    }
                    CatalogRepository.ensureLoaded()
                    // The normalization guarantees the stored value is only "m3u8", "ts" or
                    // "auto".
                    val normalized = when (format.trim().lowercase(Locale.US)) {
                        "m3u8" -> "m3u8"
                        "ts" -> "ts"
                        else -> "auto"
                    }
                    synchronized(CatalogRepository.lock) {
                        val formatState = CatalogRepository.liveFormatState
                        // The stream cache is cleared and settings are saved only on a real
                        // change, under the repository lock.
                        if (formatState.value != normalized) {
                            formatState.value = normalized
                            CatalogRepository.liveStreamCache = null
                            CatalogRepository.saveSettings()
                        }
                    }
                } else if (key == "epg_mode") {
                    // Matching ignores case; an unknown label selects EpgLoadMode.DEFAULT.
                    val mode = EpgLoadMode.entries.firstOrNull { it.label.equals(selected, ignoreCase = true) }
                        ?: EpgLoadMode.DEFAULT
                    CatalogRepository.ensureLoaded()
                    val changed = synchronized(CatalogRepository.lock) {
                        if (CatalogRepository.currentEpgLoadMode() == mode) {
                            false
                        } else {
                            CatalogRepository.epgLoadModeState.value = mode
                            // A reload is flagged only when the guide is loaded and there are
                            // channels to fetch for.
                            val reload = CatalogRepository.isGuideLoaded &&
                                CatalogRepository.currentState().catalog.channels.isNotEmpty()
                            CatalogRepository.updateState(
                                CatalogRepository.currentState().copy(
                                    isEpgLoading = reload,
                                    epgError = null,
                                    epgProgress = null,
                                    epgStatus = if (reload) {
                                        CatalogRepository.epgLoadingStatus()
                                    } else {
                                        CatalogRepository.currentState().epgStatus
                                    },
                                    epgNotice = null,
                                    epgLoadMode = mode,
                                )
                            )
                            CatalogRepository.saveSettings()
                            true
                        }
                    }
                    if (changed) {
                        // The reload runs after the lock is released and only when the mode
                        // actually changed.
                        CatalogRepository.reloadGuide()
                    }
                }
                // The dialog is closed for every key, including ones handled by neither branch.
                dialogState.value = null
            }
        }
        // Every kind except 4 and 5 returns Unit.
        return Unit
    }
}
