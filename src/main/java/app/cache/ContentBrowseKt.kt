/*
 * Builds the browse screen for one content type: a left column with an optional search field and a
 * list of groups, and a right pane with a header above either a category grid, a lock panel or the
 * item panel for the opened category. Catalog and per-type derived data (groups, categories,
 * search index) come from CatalogRepository, and preparation is requested while the derived data
 * is still null. Selection, query and scroll positions live in the shared MovieBrowseState or
 * SeriesBrowseState object, so they outlast the composable; scroll positions are written back on
 * dispose. Focus moves between the search field, the group list, the grid tiles and the content
 * panel through FocusRequester maps keyed by group index and category id, and through a
 * RemoteKeyHandler registered with RemoteKeyDispatcher. Number and plural helpers for labels sit
 * at the end.
 */
package app.cache

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.catalog4.CatalogRepository
import app.catalog4.ParentalControlsState
import app.components.CategoryItemsPanel
import app.ui.showLoadingSpinner as LoadingSpinner
import app.components.PinEntryDialog
import app.focus.requestFocusWhenPlaced
import app.input.RemoteKeyDispatcher
import app.input.RemoteKeyHandler
import app.model.Category
import app.model.ContentItem
import app.model.ContentType
import app.state.BrowseState
import app.state.MovieBrowseState
import app.state.SeriesBrowseState
import app.theme.PanelColor
import kotlinx.coroutines.launch
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Splits the lowercased search query into words, treating any run of whitespace as one separator.
 */
val whitespaceRegex = Regex("\\s+")

/**
 * Matches, at the very start of a string, one or more pipe-enclosed tags each followed by optional
 * whitespace; for "|A| |B| Title" it matches "|A| |B| ".
 */
val tagPrefixRegex = Regex("^(?:\\|[^|]+\\|\\s*)+")

/**
 * Same pattern as whitespaceRegex; splitting "a  b" on it gives ["a", "b"].
 */
val whitespaceSplitRegex = Regex("\\s+")

/**
 * Centres one line of text over the whole available area; used for the empty-category messages.
 */
@Composable
fun MessageText(text: String) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium
        )
    }
}

/**
 * Full-size translucent surface with a spinner and a fixed label, shown while the derived data for
 * the type is still null but categories of that type exist.
 */
@Composable
fun LoadingCategories() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.92f), RectangleShape),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        LoadingSpinner()
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "Loading categories...",
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleSmall
        )
    }
}

/**
 * Shown in place of the item list when the opened category is locked. The button carries
 * lockFocusRequester, so the screen can move focus onto it when a category is opened from the
 * grid.
 */
@Composable
fun LockedCategory(
    onUnlock: () -> Unit,
    lockFocusRequester: FocusRequester,
    onBack: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Icon(
                Icons.Default.Lock,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurface,
                modifier = Modifier.width(48.dp).height(48.dp)
            )
            Text(
                text = "Category Locked",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurface
            )
            Text(
                text = "Enter your PIN to view this content",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
            )
            Spacer(modifier = Modifier.height(4.dp))
            Button(
                onClick = onUnlock,
                modifier = Modifier
                    .focusRequester(lockFocusRequester)
                    .onKeyEvent { event ->
                        // Back leaves the locked category instead of the whole screen.
                        if (event.type == KeyEventType.KeyUp && event.key == Key.Back) {
                            onBack()
                            // Returning true consumes the key-up so it is not handled again by
                            // parent key handlers.
                            true
                        } else {
                            false
                        }
                    }
            ) {
                Text(text = "Enter PIN")
            }
        }
    }
}

/**
 * Header with a one-line title and subtitle, both ellipsized; the title has weight 1f inside the
 * Row, so it takes the remaining width and truncates instead of growing past it.
 */
@Composable
fun TitleWithSubtitle(
    title: String,
    subtitle: String,
    horizontalPadding: Dp,
    topPadding: Dp,
    bottomPadding: Dp
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = horizontalPadding, top = topPadding, end = horizontalPadding, bottom = bottomPadding)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onBackground,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Spacer(modifier = Modifier.height(3.dp))
        Text(
            text = subtitle,
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Shared body of both category screens; contentType picks both the derived-data flow and the
 * browse-state object, and the two message strings are shown for an empty catalog and for an empty
 * category.
 */
@Composable
internal fun CategoriesScreenContent(
    contentType: ContentType,
    emptyCategoriesMessage: String,
    emptyItemsMessage: String,
    onContentItemSelected: (ContentItem) -> Unit,
    onPlayContent: (ContentItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // Collected as state, so the screen recomposes whenever catalogState emits a new value.
    val catalog = CatalogRepository.catalogState.collectAsState().value.data
    val allCategories = catalog.categories
    // Any type other than MOVIE reads the series flow.
    val derivedDataState = (if (contentType == ContentType.MOVIE) {
        CatalogRepository.movieDerivedData
    } else {
        CatalogRepository.seriesDerivedData
    }).collectAsState()
    // Re-runs when the type, the derived value or the category list changes, but only asks for
    // preparation while the value is null, so a rerun after data has arrived does nothing.
    LaunchedEffect(contentType, derivedDataState.value, allCategories) {
        if (derivedDataState.value == null) {
            CatalogRepository.prepareDerivedData(catalog, contentType)
        }
    }
    // Nothing derived yet and the catalog has no category of this type at all.
    val showEmptyCategories = derivedDataState.value == null &&
        allCategories.none { it.type == contentType }

    // Zero, so the two padding modifiers on the outer box add no space.
    val outerPadding = 0.dp
    val backgroundColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.92f)
    val panelColor = PanelColor.copy(alpha = 0.96f)
    val itemSpacing = 8.dp
    val sectionSpacing = 10.dp
    val chipPadding = 6.dp

    // Category the PIN dialog was opened for; both dialog callbacks clear it.
    val pinDialogCategory = remember { mutableStateOf<Category?>(null) }
    val pinError = remember { mutableStateOf<String?>(null) }
    // Filled lazily as group rows compose and pruned to the current indices when the groups
    // change.
    val groupFocusRequesters = remember { LinkedHashMap<Int, FocusRequester>() }
    // A plain object kept for the life of this composition; it identifies this screen's
    // registration, so unregister removes only this handler.
    val keyHandlerOwner = remember { Any() }
    val derivedData = derivedDataState.value
    val groups = derivedData?.groups ?: emptyList()
    // Remembered per type: MOVIE maps to MovieBrowseState, every other type to SeriesBrowseState.
    val browseState: BrowseState = remember(contentType) {
        if (contentType == ContentType.MOVIE) MovieBrowseState else SeriesBrowseState
    }
    val searchText = remember { mutableStateOf("") }
    val searchFocusRequester = remember { FocusRequester() }
    val isSearchFocused = remember { mutableStateOf(false) }
    val groupSelectionChanged = remember { mutableStateOf(false) }
    val showPinDialog = remember { mutableStateOf(false) }
    val isGroupListFocused = remember { mutableStateOf(false) }
    val groupListFocusRequester = remember { FocusRequester() }
    val selectedGroupIndex = browseState.selectedGroupIndex
    val focusedCategoryId = browseState.focusedCategoryId
    val selectedCategoryId = browseState.selectedCategoryId
    // Starts at the index and offset saved in browseState; the dispose effect below writes them
    // back.
    val groupListState = rememberLazyListState(
        browseState.groupListIndex.intValue,
        browseState.groupListOffset.intValue
    )
    // Saveable per type; a change starts the effect that scrolls the group list and selects that
    // group.
    val focusedGroupIndex = rememberSaveable(contentType) { mutableIntStateOf(0) }
    // Grid position of the focused tile; a change starts the effect that scrolls the grid to it.
    val focusedCategoryIndex = remember { mutableIntStateOf(0) }
    val hasScrolled = remember { mutableStateOf(false) }
    val scrollStopCount = remember { mutableIntStateOf(0) }
    val categoryGridState = rememberLazyGridState(
        browseState.categoryGridIndex.intValue,
        browseState.categoryGridOffset.intValue
    )
    // One requester per category id, created when the tile composes and pruned to the visible ids.
    val categoryFocusRequesters = remember { LinkedHashMap<String, FocusRequester>() }
    // Id of the category that was opened, kept so focus can return to its tile once it is closed.
    val pendingCategoryId = remember { mutableStateOf<String?>(null) }
    // Last grid tile that held focus; used by the key handler, the focus restore and the scroll-to
    // effect.
    val lastFocusedCategoryId = rememberSaveable(contentType) { mutableStateOf<String?>(null) }
    // Set by the grid's focus callback; cleared when a category opens.
    val isGridFocused = rememberSaveable(contentType) { mutableStateOf(false) }
    val isSearchVisible = rememberSaveable(contentType) { mutableStateOf(false) }
    // Counter rather than flag, so every showSearch call changes the key of the effect that shows
    // the field.
    val searchFocusRequests = rememberSaveable(contentType) { mutableIntStateOf(0) }
    val restoreFocusPending = rememberSaveable(contentType) { mutableStateOf(false) }
    val contentFocusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    // Rebuilt on every recomposition from the repository's enabled flag, unlocked flag and whether
    // a PIN is set (non-empty).
    val parentalControls = ParentalControlsState(
        CatalogRepository.parentalControlsEnabled.value,
        CatalogRepository.parentalUnlocked.value,
        CatalogRepository.parentalPin.isNotEmpty()
    )

    // Copies the query held in browseState into the local field text each time that query changes.
    LaunchedEffect(browseState.searchQuery()) {
        searchText.value = browseState.searchQuery()
    }
    // Root locale keeps lowercasing independent of the device language.
    val normalizedQuery = remember(searchText.value) { searchText.value.lowercase(Locale.ROOT) }
    // At most six non-blank words of the query take part in the search.
    val searchTokens = remember(normalizedQuery) {
        // For "  action   drama " the split gives ["", "action", "drama", ""]; blanks are dropped,
        // leaving ["action", "drama"].
        whitespaceRegex.split(normalizedQuery)
            .map { it.trim() }
            .filter { !it.isBlank() }
            .take(6)
    }
    // Both fall back to empty while the derived data is null, so the search lambdas below find
    // nothing.
    val typeCategories = derivedData?.categories ?: emptyList()
    val searchIndex = derivedData?.searchIndex ?: emptyMap()

    // Out-of-range indices such as -1 or a stale index leave the selection unchanged.
    val selectGroupAt: (Int) -> Unit = { index ->
        if (index in groups.indices) {
            browseState.selectedGroupIndex.intValue = index
        }
    }
    // Also updates focusedGroupIndex, which starts the scroll effect; focus is requested only when
    // that row's requester exists, that is, the row has composed.
    val selectGroup: (Int, Boolean) -> Unit = { index, requestFocus ->
        selectGroupAt(index)
        focusedGroupIndex.intValue = index
        if (requestFocus) {
            groupFocusRequesters[index]?.requestFocus()
        }
    }
    // Makes the field visible and bumps the request counter read by the effect further down.
    val showSearch: () -> Unit = {
        isSearchVisible.value = true
        searchFocusRequests.intValue++
    }
    val hideSearch: () -> Unit = {
        isSearchVisible.value = false
    }
    // First callback moves focus into the grid, second moves it back to the selected group, third
    // always returns false.
    val keyHandler = RemoteKeyHandler(
        {
            if (browseState.selectedCategoryId.value == null) {
                isGridFocused.value = true
                // Nothing happens if no tile has held focus yet or its requester is gone.
                lastFocusedCategoryId.value?.let { categoryFocusRequesters[it]?.requestFocus() }
            }
        },
        {
            if (groups.isNotEmpty()) {
                isGridFocused.value = false
                selectGroup(browseState.selectedGroupIndex.intValue, true)
            }
        },
        { false }
    )
    // Re-registers when the groups or the opened category change, so the dispatcher holds a
    // handler built over current values; the old registration's onDispose runs before the new
    // register.
    DisposableEffect(groups, selectedCategoryId.value, keyHandlerOwner) {
        RemoteKeyDispatcher.register(keyHandlerOwner, keyHandler)
        onDispose { RemoteKeyDispatcher.unregister(keyHandlerOwner) }
    }
    // Keep the scroll positions for the next time this screen is shown.
    DisposableEffect(groupListState, categoryGridState) {
        onDispose {
            // Written on dispose so the next composition restores both lists where they were left.
            browseState.groupListIndex.intValue = groupListState.firstVisibleItemIndex
            browseState.groupListOffset.intValue = groupListState.firstVisibleItemScrollOffset
            browseState.categoryGridIndex.intValue = categoryGridState.firstVisibleItemIndex
            browseState.categoryGridOffset.intValue = categoryGridState.firstVisibleItemScrollOffset
        }
    }
    // Prunes requesters of vanished rows and resets a selection that no longer fits, for example
    // index 5 with three groups becomes 0; then mirrors it into focusedGroupIndex.
    LaunchedEffect(groups) {
        groupFocusRequesters.keys.retainAll(groups.indices.toSet())
        if (browseState.selectedGroupIndex.intValue !in groups.indices) {
            browseState.selectedGroupIndex.intValue = 0
        }
        focusedGroupIndex.intValue = browseState.selectedGroupIndex.intValue
    }
    // Scrolls to and selects the focused group without moving focus; out-of-range indices are
    // skipped.
    LaunchedEffect(focusedGroupIndex.intValue, groups) {
        val index = focusedGroupIndex.intValue
        if (index in groups.indices) {
            groupListState.animateScrollToItem(index)
            selectGroup(index, false)
        }
    }
    // Runs each time the scroll flag flips, including once at first composition when no scroll is
    // running, so the counter is already 1 before any scroll.
    LaunchedEffect(categoryGridState.isScrollInProgress) {
        if (!categoryGridState.isScrollInProgress) {
            scrollStopCount.intValue++
            hasScrolled.value = true
        }
    }
    // Only makes the field visible once at least one request has been made.
    LaunchedEffect(searchFocusRequests.intValue) {
        if (searchFocusRequests.intValue > 0 && !isSearchVisible.value) {
            isSearchVisible.value = true
        }
    }
    // Runs on every selected-group change, including the first composition, and raises the flag
    // that the effect on visibleCategories consumes.
    DisposableEffect(selectedGroupIndex.intValue) {
        groupSelectionChanged.value = true
        onDispose { }
    }
    // Null when there are no groups or the stored index is out of range.
    val selectedGroup = groups.getOrNull(selectedGroupIndex.intValue)
    val groupCategories = selectedGroup?.categories ?: emptyList()
    // A category matches only if its search-index entry contains every token; with no entry it
    // never matches.
    val matchesSearch: (Category) -> Boolean = { category ->
        searchTokens.all { token -> searchIndex[category.id]?.contains(token) == true }
    }
    // Counts matching tokens: with tokens ["action", "drama"] and an entry containing only
    // "action" the score is 1.
    val matchScore: (Category) -> Int = { category ->
        searchTokens.count { token -> searchIndex[category.id]?.contains(token) == true }
    }
    // While searching, every category of this type is a candidate; otherwise the selected group's.
    val visibleCategories = remember(groupCategories, typeCategories, searchTokens) {
        if (searchTokens.isNotEmpty()) {
            // Substring match on the lowercased name: tokens ["star", "war"] keep "Star Wars
            // Saga". distinctBy keeps the first category of each id.
            typeCategories.asSequence()
                .filter { category ->
                    val name = category.name.lowercase(Locale.ROOT)
                    searchTokens.all { name.contains(it) }
                }
                .distinctBy { it.id }
                .toList()
        } else {
            groupCategories
        }
    }
    // derivedStateOf makes readers recompose only when the boolean flips, not on every index
    // change.
    val isGridScrolled = remember(categoryGridState) {
        derivedStateOf { categoryGridState.firstVisibleItemIndex > 0 }
    }
    // -1 when nothing is focused or the focused id is filtered out, so no tile is highlighted.
    val focusedCategoryPosition = remember(focusedCategoryId.value, visibleCategories) {
        val id = focusedCategoryId.value
        if (id != null) visibleCategories.indexOfFirst { it.id == id } else -1
    }
    // The focused category if it is still shown, else the first one.
    val currentCategoryId = remember(focusedCategoryId.value, visibleCategories) {
        // With focused id "c7" and visible [c1, c2] this gives c1; with no visible categories it
        // is null.
        focusedCategoryId.value?.takeIf { id -> visibleCategories.any { it.id == id } }
            ?: visibleCategories.firstOrNull()?.id
    }
    // Records the category as last focused even when its requester has not been created yet;
    // out-of-range indices do nothing.
    val focusCategory: (Int) -> Unit = { index ->
        visibleCategories.getOrNull(index)?.let { category ->
            lastFocusedCategoryId.value = category.id
            categoryFocusRequesters[category.id]?.requestFocus()
        }
    }
    // Called on Right from the group list. With no current category it falls back to the group
    // list when a group is selected, otherwise to the search field.
    val focusCategoryGrid: () -> Unit = {
        val index = visibleCategories.indexOfFirst { it.id == currentCategoryId }
        when {
            index >= 0 -> {
                focusedCategoryIndex.intValue = index
                focusCategory(index)
            }
            selectedGroup != null -> groupListFocusRequester.requestFocus()
            else -> searchFocusRequester.requestFocus()
        }
    }
    // After a group change the grid focus index returns to 0 and the flag is lowered so later list
    // changes do not reset it again.
    LaunchedEffect(groupSelectionChanged.value, visibleCategories) {
        if (groupSelectionChanged.value) {
            focusedCategoryIndex.intValue = 0
            groupSelectionChanged.value = false
        }
    }
    // Tile focus also sets this index, so focusing a tile scrolls it into view.
    LaunchedEffect(focusedCategoryIndex.intValue) {
        val index = focusedCategoryIndex.intValue
        if (index in visibleCategories.indices) {
            categoryGridState.animateScrollToItem(index)
        }
    }
    // A new group or query always starts the grid at the top.
    LaunchedEffect(selectedGroupIndex.intValue, normalizedQuery) {
        categoryGridState.scrollToItem(0)
    }
    val hasGroups = groups.isNotEmpty()
    val hasQuery = !normalizedQuery.isBlank()
    // The text is left as is, and the field stays on screen while it is non-blank because of the
    // hasQuery check in the layout.
    val closeSearch: () -> Unit = {
        hideSearch()
        if (groups.isNotEmpty()) {
            selectGroup(0, true)
        }
    }
    // Looked up in the full catalog first, then in the visible list; null when nothing is open or
    // the id is found in neither.
    val selectedCategory = remember(selectedCategoryId.value, allCategories, visibleCategories) {
        val id = selectedCategoryId.value
        if (id != null) {
            allCategories.firstOrNull { it.id == id } ?: visibleCategories.firstOrNull { it.id == id }
        } else {
            null
        }
    }
    // Drops requesters for hidden tiles and forgets a last-focused id that is no longer visible.
    LaunchedEffect(visibleCategories) {
        val ids = visibleCategories.map { it.id }.toSet()
        categoryFocusRequesters.keys.retainAll(ids)
        if (lastFocusedCategoryId.value != null && lastFocusedCategoryId.value !in ids) {
            lastFocusedCategoryId.value = null
        }
    }
    // The null key never changes, so this reruns only with visibleCategories; a saved index of 40
    // with 12 categories resets index and offset to 0.
    LaunchedEffect(null, visibleCategories) {
        if (browseState.categoryGridIndex.intValue >= visibleCategories.size) {
            browseState.categoryGridIndex.intValue = 0
            browseState.categoryGridOffset.intValue = 0
        }
    }
    // Clamps a negative stored selection to 0 on first composition and on each type change.
    LaunchedEffect(contentType) {
        if (browseState.selectedGroupIndex.intValue < 0) {
            browseState.selectedGroupIndex.intValue = 0
        }
    }
    // Focus moves into the item or lock panel only when the grid had focus at the moment a
    // category was opened (this runs before the effect below takes focus off the grid).
    LaunchedEffect(selectedCategoryId.value) {
        if (isGridFocused.value && selectedCategoryId.value != null) {
            requestFocusWhenPlaced(contentFocusRequester)
        }
    }
    // Opening stores the id and clears the grid focus flag. Closing returns focus to the opened
    // tile, else the last focused one; with neither and search visible, search is shown again. It
    // also runs at first composition with no category open.
    LaunchedEffect(selectedCategoryId.value) {
        val categoryId = selectedCategoryId.value
        if (categoryId != null) {
            pendingCategoryId.value = categoryId
            isGridFocused.value = false
        } else {
            val restoreId = pendingCategoryId.value ?: lastFocusedCategoryId.value
            pendingCategoryId.value = null
            if (restoreId != null) {
                restoreFocusPending.value = true
                // Nothing is requested if that tile's requester has not been created.
                categoryFocusRequesters[restoreId]?.let { requestFocusWhenPlaced(it) }
            } else if (isSearchVisible.value) {
                showSearch()
            }
        }
    }
    // Brings the last focused tile into view unless the search field is showing; returns early
    // when no tile has been focused.
    LaunchedEffect(lastFocusedCategoryId.value, visibleCategories) {
        val categoryId = lastFocusedCategoryId.value ?: return@LaunchedEffect
        val index = visibleCategories.indexOfFirst { it.id == categoryId }
        if (index >= 0 && !isSearchVisible.value) {
            categoryGridState.scrollToItem(index)
        }
    }

    // Constraints supply maxWidth, which sizes the group column and the minimum grid cell width.
    BoxWithConstraints(
        modifier = modifier
            .then(Modifier.fillMaxSize())
            .background(backgroundColor, RectangleShape)
            .padding(horizontal = outerPadding)
            .padding(start = outerPadding, top = outerPadding, end = outerPadding, bottom = outerPadding)
    ) {
        // At 1000dp the group column is 280dp wide and grid cells are at least 200dp.
        val maxWidth = maxWidth
        // Order matters: the empty message needs null data and no categories of this type; null
        // data alone shows the loading view.
        when {
            showEmptyCategories -> MessageText(emptyCategoriesMessage)
            derivedData == null -> LoadingCategories()
            else -> Row(modifier = Modifier.fillMaxSize()) {
                Column(
                    modifier = Modifier
                        .width(maxWidth * 0.28f)
                        .fillMaxHeight()
                        .background(panelColor)
                        .padding(itemSpacing),
                    verticalArrangement = Arrangement.spacedBy(itemSpacing)
                ) {
                    // Shown when requested or when the query is non-blank, so a restored query
                    // stays visible.
                    if (isSearchVisible.value || hasQuery) {
                        BasicTextField(
                            value = searchText.value,
                            onValueChange = { searchText.value = it },
                            singleLine = true,
                            textStyle = MaterialTheme.typography.bodyMedium.copy(
                                color = MaterialTheme.colorScheme.onSurface
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(searchFocusRequester)
                                .onFocusChanged { isSearchFocused.value = it.isFocused }
                                .onPreviewKeyEvent { event ->
                                    if (event.type == KeyEventType.KeyUp && event.key == Key.Back) {
                                        closeSearch()
                                        true
                                    } else {
                                        false
                                    }
                                }
                        )
                    }
                    if (hasGroups) {
                        LazyColumn(
                            state = groupListState,
                            verticalArrangement = Arrangement.spacedBy(chipPadding),
                            modifier = Modifier
                                .weight(1f)
                                .focusRequester(groupListFocusRequester)
                                .onFocusChanged { isGroupListFocused.value = it.hasFocus }
                                .onKeyEvent { event ->
                                    if (event.type == KeyEventType.KeyUp && event.key == Key.DirectionRight) {
                                        focusCategoryGrid()
                                        true
                                    } else {
                                        false
                                    }
                                }
                        ) {
                            itemsIndexed(groups) { index, group ->
                                val requester = groupFocusRequesters.getOrPut(index) { FocusRequester() }
                                Text(
                                    text = group.name,
                                    color = if (index == selectedGroupIndex.intValue) {
                                        MaterialTheme.colorScheme.primary
                                    } else {
                                        MaterialTheme.colorScheme.onSurface
                                    },
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .focusRequester(requester)
                                        .clickable {
                                            // A click clears the search and selects the group
                                            // without moving focus; the scroll runs in the
                                            // remembered scope because the click handler is not a
                                            // coroutine.
                                            hideSearch()
                                            searchText.value = ""
                                            selectGroup(index, false)
                                            scope.launch { groupListState.animateScrollToItem(index) }
                                        }
                                        .padding(chipPadding)
                                )
                            }
                        }
                    }
                }
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(start = sectionSpacing)
                ) {
                    // Title is empty when no group is selected; the bottom padding shrinks to
                    // chipPadding once the grid has scrolled past its first item.
                    TitleWithSubtitle(
                        title = selectedGroup?.name ?: "",
                        subtitle = visibleCategories.size.formatCount(),
                        horizontalPadding = itemSpacing,
                        topPadding = sectionSpacing,
                        bottomPadding = if (isGridScrolled.value) chipPadding else itemSpacing
                    )
                    when {
                        // Checked before the item panel, so a locked category never shows its
                        // items.
                        selectedCategory != null && parentalControls.isLocked(selectedCategory.id) -> LockedCategory(
                            onUnlock = {
                                pinDialogCategory.value = selectedCategory
                                showPinDialog.value = true
                            },
                            lockFocusRequester = contentFocusRequester,
                            onBack = { browseState.selectedCategoryId.value = null }
                        )
                        selectedCategory != null -> CategoryItemsPanel(
                            category = selectedCategory,
                            contentType = contentType,
                            emptyMessage = emptyItemsMessage,
                            onContentSelected = onContentItemSelected,
                            onPlayContent = onPlayContent,
                            focusRequester = contentFocusRequester,
                            onBack = { browseState.selectedCategoryId.value = null }
                        )
                        visibleCategories.isEmpty() -> MessageText(emptyCategoriesMessage)
                        else -> LazyVerticalGrid(
                            columns = GridCells.Adaptive(maxWidth / 5),
                            state = categoryGridState,
                            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
                            verticalArrangement = Arrangement.spacedBy(itemSpacing),
                            modifier = Modifier
                                .fillMaxSize()
                                .onFocusChanged { isGridFocused.value = it.hasFocus }
                        ) {
                            itemsIndexed(visibleCategories) { index, category ->
                                val requester = categoryFocusRequesters.getOrPut(category.id) { FocusRequester() }
                                Text(
                                    text = category.name,
                                    color = if (index == focusedCategoryPosition) {
                                        MaterialTheme.colorScheme.primary
                                    } else {
                                        MaterialTheme.colorScheme.onSurface
                                    },
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                    modifier = Modifier
                                        .background(panelColor)
                                        .focusRequester(requester)
                                        .onFocusChanged {
                                            // Focusing a tile updates the grid index (which
                                            // scrolls), the local last-focused id and the shared
                                            // focused id.
                                            if (it.isFocused) {
                                                focusedCategoryIndex.intValue = index
                                                lastFocusedCategoryId.value = category.id
                                                browseState.focusedCategoryId.value = category.id
                                            }
                                        }
                                        .clickable { browseState.selectedCategoryId.value = category.id }
                                        .padding(chipPadding)
                                )
                            }
                        }
                    }
                }
            }
        }
        // Both callbacks reset the same three values, so unlocking and dismissing close the dialog
        // the same way.
        if (showPinDialog.value) {
            PinEntryDialog(
                parentalControls = parentalControls,
                error = pinError.value,
                onError = { pinError.value = it },
                onUnlocked = {
                    showPinDialog.value = false
                    pinDialogCategory.value = null
                    pinError.value = null
                },
                onDismiss = {
                    showPinDialog.value = false
                    pinDialogCategory.value = null
                    pinError.value = null
                }
            )
        }
    }
}

/**
 * Null means no category is open and the grid is showing.
 */
fun selectedCategoryIdOf(state: BrowseState): String? = state.selectedCategoryId.value

/**
 * Movie entry point with fixed empty-state messages.
 */
@Composable
fun MovieCategoriesScreen(
    onContentSelected: (ContentItem) -> Unit,
    onPlayContent: (ContentItem) -> Unit,
    modifier: Modifier = Modifier
) {
    CategoriesScreenContent(
        ContentType.MOVIE,
        "No movie categories found",
        "No movies in this category",
        onContentSelected,
        onPlayContent,
        modifier
    )
}

/**
 * Series entry point; it browses ContentType.TV_SHOW.
 */
@Composable
fun SeriesCategoriesScreen(
    onContentSelected: (ContentItem) -> Unit,
    onPlayContent: (ContentItem) -> Unit,
    modifier: Modifier = Modifier
) {
    CategoriesScreenContent(
        ContentType.TV_SHOW,
        "No series categories found",
        "No series in this category",
        onContentSelected,
        onPlayContent,
        modifier
    )
}

/**
 * 999 gives "999"; 1500 gives "1.5K"; 2000 gives "2.0K", trimmed to "2K". Locale.US keeps the
 * decimal point a dot.
 */
fun Int.formatCount(): String =
    if (this < 1000) toString() else {
        val value = this / 1000.0
        String.format(Locale.US, "%.1fK", value).replace(".0K", "K")
    }

/**
 * "series" never changes; count 1 returns the word as is, and any other count, 0 included, appends
 * "s": (0, "movie") gives "movies".
 */
fun pluralize(count: Int, lower: String): String =
    when {
        lower == "series" -> "series"
        count == 1 -> lower
        else -> lower + "s"
    }

/**
 * Case-sensitive; with no prefixes the result is false.
 */
fun String.startsWithAny(vararg prefixes: String): Boolean =
    prefixes.any { startsWith(it, ignoreCase = false) }
