/*
 * Keeps a category's guide rows in Compose state and tracks their loading progress. When a reload
 * starts, it shows interim rows taken from the current state or from the live collector. It then
 * replaces them with the catalog search result, or with a fallback window and an error message if
 * the search fails. A separate routine moves focus between the category list, the selected
 * category and the content list, depending on several flags, and writes two of those flags as it
 * goes.
 */
package app.ui2

import app.catalog4.CatalogRepository
import app.catalog4.GuideCollector
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private suspend fun androidx.compose.runtime.ProduceStateScope<CatalogSave>.loadGuideRows(
    categoryGuideKey: String?,
    channelIds: List<String>,
    lastEpgLoadTime: Long?,
    liveGuideCollectorState: androidx.compose.runtime.MutableState<GuideCollector?>
) {
    // With no key or no channels there is nothing to load, so the state holds an empty current
    // window with no key and no loading.
    if (categoryGuideKey == null || channelIds.isEmpty()) {
        value = CatalogSave(
            key = null,
            window = GuideScreens.currentTimeWindow(),
            loading = false,
            error = null
        )
        return
    }
    val existing = value
    val hasMatchingWindow = existing.key == categoryGuideKey && existing.window.entries.isNotEmpty()
    val collector = liveGuideCollectorState.value
    val collectorWindow = collector?.takeIf { it.key == categoryGuideKey }?.window
    val hasCollectorWindow = collectorWindow != null && collectorWindow.entries.isNotEmpty()
    // Rows are fresh only if the last load was under 300000 ms ago and rows exist for this key;
    // for example, rows loaded 120000 ms ago with a matching window count as fresh.
    val isFresh = lastEpgLoadTime != null && (System.currentTimeMillis() - lastEpgLoadTime) < 300000L && (hasMatchingWindow || hasCollectorWindow)

    // Same key keeps the shown rows and shows loading only if they are stale; a new key adopts the
    // collector's window when fresh, otherwise an empty current window. The search below runs in
    // every case.
    val next = if (existing.key == categoryGuideKey) {
        if (isFresh && hasMatchingWindow) existing.copy(loading = false) else existing.copy(loading = true)
    } else if (isFresh && collectorWindow != null) {
        CatalogSave(categoryGuideKey, collectorWindow, loading = false, error = null)
    } else {
        CatalogSave(categoryGuideKey, GuideScreens.currentTimeWindow(), loading = true, error = null)
    }
    value = next
    value = try {
        val window = CatalogRepository.searchCatalog(channelIds, null)
        CatalogSave(categoryGuideKey, window, loading = false, error = null)
    } catch (throwable: CancellationException) {
        throw throwable
    } catch (throwable: Exception) {
        // Keep the rows already shown (or the collector's rows) when the reload fails.
        val state = value
        val window = if (state.key == categoryGuideKey && state.window.entries.isNotEmpty()) {
            state.window
        } else if (collectorWindow != null && collectorWindow.entries.isNotEmpty()) {
            collectorWindow
        } else {
            GuideScreens.currentTimeWindow()
        }
        CatalogSave(
            key = categoryGuideKey,
            window = window,
            loading = false,
            error = throwable.message ?: "Failed to load guide"
        )
    }
}

private suspend fun kotlinx.coroutines.CoroutineScope.pollControls(
    contentListFocusRequester: androidx.compose.ui.focus.FocusRequester,
    focusRequested: androidx.compose.runtime.MutableState<Boolean>,
    scrimsEnabled: androidx.compose.runtime.MutableState<Boolean>,
    hasContent: androidx.compose.runtime.MutableState<Boolean>,
    selectedCategoryFocusProvider: androidx.compose.ui.focus.FocusRequester,
    epgCollectorsMountedState: androidx.compose.runtime.MutableState<Boolean>,
    categoryListFocusProvider: androidx.compose.ui.focus.FocusRequester
) {
    if (focusRequested.value) {
        // While scrims are enabled, focus is left alone.
        if (scrimsEnabled.value) return
        if (!hasContent.value) {
            // With no content, the category list gets focus only on the first call, which then
            // marks the collectors as mounted.
            if (!epgCollectorsMountedState.value) {
                runCatching { categoryListFocusProvider.requestFocus() }
                epgCollectorsMountedState.value = true
                return
            }
            runCatching { selectedCategoryFocusProvider.requestFocus() }
            return
        }
        // Focus is requested three times, about 0, 40 and 140 ms apart, and hasContent is then
        // cleared so later calls take the no-content path.
        runCatching { selectedCategoryFocusProvider.requestFocus() }
        delay(40)
        runCatching { selectedCategoryFocusProvider.requestFocus() }
        delay(100)
        runCatching { selectedCategoryFocusProvider.requestFocus() }
        hasContent.value = false
    } else {
        try {
            // Any exception from the request is swallowed, so a failed focus request does nothing.
            contentListFocusRequester.requestFocus()
        } catch (e: Exception) {
        }
    }
}

/**
 * The guide rows for [categoryGuideKey]: loaded again whenever the key, the channels or the guide's
 * load time change (loadGuideRows), starting from the current window.
 */
@Composable
internal fun rememberGuideRows(
    categoryGuideKey: String?,
    channelIds: List<String>,
    lastEpgLoadTime: Long?,
    liveGuideCollectorState: androidx.compose.runtime.MutableState<GuideCollector?>
): State<CatalogSave> =
    produceState(CatalogSave(null, GuideScreens.currentTimeWindow(), loading = false, error = null), categoryGuideKey, channelIds, lastEpgLoadTime) {
        // The collector state is not a key of produceState, so a change to it alone does not
        // restart this load.
        loadGuideRows(categoryGuideKey, channelIds, lastEpgLoadTime, liveGuideCollectorState)
    }
