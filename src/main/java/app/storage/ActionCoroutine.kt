/*
 * Holds small actions that either replace shared state or compute a result, and a dispatcher that
 * runs one of them by number. Every state change builds a whole new value with copy() and assigns
 * it back to CatalogRepository.state or RemoteConfigManager.state. ActionCoroutine casts its
 * stored argument to the type that the chosen action expects.
 */
package app.storage

import app.catalog4.LoadingProgress
import app.catalog4.CatalogRepository
import app.catalog4.EpgLoadMode
import app.catalog4.EpgRefreshProgress
import app.content.genreCleanupRegex
import com.trextv.iptv.data.catalog.CatalogCacheDatabase as CatalogDatabaseHandle
import app.nav.HeaderState
import app.model.ContentItem
import app.model.ContentType
import app.remoteconfig.AppRemoteConfig
import app.remoteconfig.AppRemoteConfigState
import app.remoteconfig.RemoteConfigManager
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import okio.blackholeSink
import okio.buffer

internal fun applyErrorMessage(errorMessage: String) {
  CatalogRepository.state.copy(errorMessage = errorMessage).let {
    CatalogRepository.state = it
  }
}

internal fun applyRefreshTime(timeMillis: Long) {
  CatalogRepository.state.copy(lastCategoriesLoadAtMillis = timeMillis).let {
    CatalogRepository.state = it
  }
}

internal fun updateEpgRefreshLabel(progress: EpgRefreshProgress) {
  val currentState = CatalogRepository.state
  // Unless a bootstrap or guide refresh is in progress, the label is left as it is.
  if (!currentState.isBootstrapping && !CatalogRepository.guideRefreshing) return
  val refreshStatusLabel =
    if (CatalogRepository.epgLoadMode != EpgLoadMode.FULL_XMLTV) {
      CatalogRepository.refreshStatusLabel
    } else when {
      // The result is a percentage of elements read, for example 250 of 1000 gives "25%". It is
      // also saved in pendingChannelLimit so that later updates without totals can repeat it.
      progress.totalElements != null && progress.totalElements!! > 0L -> {
        (((progress.elementsRead * 100L) / progress.totalElements!!).toInt())
          .coerceIn(0, 100)
          .also { CatalogRepository.pendingChannelLimit = it }
          .let { "$it%" }
      }
      // With no element total, channels are counted against the limit, for example 30 of 200 gives
      // "15%". Multiplying by 100L before dividing keeps the integer result exact.
      progress.limit != null && progress.limit!! > 0 && progress.channels > 0 -> {
        (((progress.channels * 100L) / progress.limit!!).toInt())
          .coerceIn(0, 100)
          .also { CatalogRepository.pendingChannelLimit = it }
          .let { "$it%" }
      }
      // With no usable counts, the last saved percentage is shown again.
      CatalogRepository.pendingChannelLimit != null -> "${CatalogRepository.pendingChannelLimit}%"
      else -> "Refreshing..."
    }
  // The copy starts from the state read on entry, so any change made to the state in between would
  // be overwritten.
  CatalogRepository.state = currentState.copy(refreshStatusLabel = refreshStatusLabel)
}

internal fun updateLoadingProgress(progress: LoadingProgress) {
  CatalogRepository.state = CatalogRepository.state.copy(loadingProgress = progress)
  // A blank note keeps the earlier label. The second copy reads the state just written, so
  // loadingProgress is kept.
  if (progress.note.isNotBlank()) {
    CatalogRepository.state = CatalogRepository.state.copy(refreshStatusLabel = progress.note)
  }
}

internal fun applyRemoteConfig(config: AppRemoteConfig) {
  // Replaces the whole state, with every flag set to true, whatever was there before.
  RemoteConfigManager.state = AppRemoteConfigState(
    config = config,
    initialized = true,
    initialFetchComplete = true,
    lastFetchSuccessful = true,
  )
}

internal fun selectTopTitles(items: List<ContentItem>): List<String> {
  return items
    .filter { it.type == ContentType.MOVIE || it.type == ContentType.TV_SHOW }
    .filterNot(::isAdultItem)
    .sortedWith(compareBy<ContentItem>({ it.rating ?: 0.0 }, { it.imdbScore }).reversed())
    .take(24)
    .map { it.id }
}

private fun isAdultItem(item: ContentItem): Boolean {
  if (item.isAdult == true) return true
  val genres = item.genres.orEmpty()
  // Each genre is trimmed, lowercased and stripped of genreCleanupRegex matches, then checked for
  // the substring.
  if (genres.any { it.trim().lowercase().replace(genreCleanupRegex, "").contains("foradults") }) return true
  val blob = buildString {
    append(item.title)
    append(' ')
    append(item.description)
    append(' ')
    append(genres.joinToString(" "))
  }.lowercase()
  // This is a plain substring test on the lowercased title, description and genres, so it can also
  // match inside longer words.
  return "xxx" in blob
}

internal fun clearHeaderTitle(header: HeaderState) {
  // Writes only when a title is set, so an already-null title is not assigned again.
  if (header.titleText.value != null) {
    header.titleText.value = null
  }
}

internal fun closeCatalogHandle(handle: CatalogDatabaseHandle) {
  handle.close()
}

/**
 * The bodies above as one block, by kind (run with withContext: kinds 1 to 4 on the main thread
 * from ChannelSyncLambda, 6 on the default dispatcher for the home rows). The arity slot of the
 * launcher (the continuation) is unused.
 */
class ActionCoroutine(
  private val arg: Any?,
  completion: Continuation<*>?,
  private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
  /**
   * The cast only holds if arg matches the kind, and a wrong type throws ClassCastException. Any
   * kind outside 1 to 7 closes the handle. Kind 6 returns a list, and the others return Unit.
   */
  @Suppress("UNCHECKED_CAST")
  override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
    1 -> applyErrorMessage(arg as String)
    2 -> applyRefreshTime(arg as Long)
    3 -> updateEpgRefreshLabel(arg as EpgRefreshProgress)
    4 -> updateLoadingProgress(arg as LoadingProgress)
    5 -> applyRemoteConfig(arg as AppRemoteConfig)
    6 -> selectTopTitles(arg as List<ContentItem>)
    7 -> clearHeaderTitle(arg as HeaderState)
    else -> closeCatalogHandle(arg as CatalogDatabaseHandle)
  }
}
