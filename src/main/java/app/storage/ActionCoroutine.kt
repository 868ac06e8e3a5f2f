package app.storage

import app.catalog4.CatalogLoadProgress
import app.catalog4.CatalogRepository
import app.catalog4.EpgLoadMode
import app.catalog4.EpgRefreshProgress
import app.content.genreCleanupRegex
import app.data.CatalogDatabaseHandle
import app.nav.HeaderState
import app.model.ContentItem
import app.model.ContentType
import app.remoteconfig.AppRemoteConfig
import app.remoteconfig.AppRemoteConfigState
import app.remoteconfig.RemoteConfigManager
import java.io.IOException
import okio.blackholeSink
import okio.buffer

internal fun trimDiskCache(cache: DiskLruCache) {
  synchronized(cache) {
    // Holding the cache lock makes the state check and the trim one step, so close cannot happen
    // in between.
    if (!cache.initialized || cache.closed) {
      return // Nothing to do before initialization or after close.
    }

    try {
      cache.trimToSize()
    } catch (e: IOException) {
      cache.mostRecentTrimFailed = true
    }

    try {
      // The journal is rewritten only after 2000 operations since the last rewrite.
      if (cache.operationsSinceRewrite >= 2000) {
        cache.writeJournal()
      }
    } catch (e: IOException) {
      cache.mostRecentRebuildFailed = true

      // Replace the journal writer with a black hole so later writes can no longer fail.
      cache.journalWriter = blackholeSink().buffer()
    }
  }
}

internal fun applyErrorMessage(errorMessage: String) {
  CatalogRepository.uiState.copy(errorMessage = errorMessage).let {
    CatalogRepository.uiState = it
  }
}

internal fun applyRefreshTime(timeMillis: Long) {
  CatalogRepository.uiState.copy(lastCategoriesLoadAtMillis = timeMillis).let {
    CatalogRepository.uiState = it
  }
}

internal fun updateEpgRefreshLabel(progress: EpgRefreshProgress) {
  val currentState = CatalogRepository.uiState
  // Progress outside bootstrapping or a guide refresh leaves the label unchanged.
  if (!currentState.isBootstrapping && !CatalogRepository.guideRefreshing) return
  val refreshStatusLabel =
    if (CatalogRepository.epgLoadMode != EpgLoadMode.FULL_XMLTV) {
      CatalogRepository.refreshStatusLabel
    } else when {
      // Element counts win over channel counts; 250 of 1000 elements gives "25%". The percent is
      // also kept in pendingChannelLimit so later updates without totals reuse it.
      progress.totalElements != null && progress.totalElements!! > 0L -> {
        (((progress.elementsRead * 100L) / progress.totalElements!!).toInt())
          .coerceIn(0, 100)
          .also { CatalogRepository.pendingChannelLimit = it }
          .let { "$it%" }
      }
      // Channel progress is used only when both the limit and the channel count are positive,
      // avoiding a zero divisor and a 0% reading.
      progress.limit != null && progress.limit!! > 0 && progress.channels > 0 -> {
        (((progress.channels * 100L) / progress.limit!!).toInt())
          .coerceIn(0, 100)
          .also { CatalogRepository.pendingChannelLimit = it }
          .let { "$it%" }
      }
      CatalogRepository.pendingChannelLimit != null -> "${CatalogRepository.pendingChannelLimit}%"
      else -> "Refreshing..."
    }
  CatalogRepository.uiState = currentState.copy(refreshStatusLabel = refreshStatusLabel)
}

internal fun updateLoadingProgress(progress: CatalogLoadProgress) {
  CatalogRepository.uiState = CatalogRepository.uiState.copy(loadingProgress = progress)
  // A blank note leaves the current status label in place.
  if (progress.note.isNotBlank()) {
    CatalogRepository.uiState = CatalogRepository.uiState.copy(refreshStatusLabel = progress.note)
  }
}

internal fun applyRemoteConfig(config: AppRemoteConfig) {
  RemoteConfigManager.scope.value = AppRemoteConfigState(
    config = config,
    isLoaded = true,
    isChecking = false,
    cacheAvailable = true,
  )
}

internal fun selectTopTitles(items: List<ContentItem>): List<String> {
  return items
    .filter { it.type == ContentType.MOVIE || it.type == ContentType.TV_SHOW }
    .filterNot(::isAdultItem)
    .sortedWith(compareBy<ContentItem>({ it.rating ?: 0.0 }, { it.numerical ?: 0.0 }).reversed())
    .take(24)
    .map { it.id }
}

private fun isAdultItem(item: ContentItem): Boolean {
  if (item.isAdult == true) return true
  val genres = item.genres.orEmpty()
  // Genres are trimmed, lowercased and stripped by genreCleanupRegex before the match.
  if (genres.any { it.trim().lowercase().replace(genreCleanupRegex, "").contains("foradults") }) return true
  val blob = buildString {
    append(item.title)
    append(' ')
    append(item.description)
    append(' ')
    append(genres.joinToString(" "))
  }.lowercase()
  // The check looks at title, description and genres together, in lower case.
  return "xxx" in blob
}

internal fun clearHeaderTitle(header: HeaderState) {
  if (header.headerTitleText != null) {
    header.headerTitleText = null
  }
}

internal fun closeCatalogHandle(handle: CatalogDatabaseHandle) {
  handle.close()
}
