/*
 * Builds a search index over the catalog's channels, movies and series, and shows the matches for
 * a typed query. The index is rebuilt when the catalog changes. Each query runs through
 * StateAction kind 7; adult matches are then filtered out unless revealed, and the rest are
 * grouped by ContentKind into sections of a four-column grid. ResultClickAction and
 * submitFirstMatch move focus and open results through the route callbacks. Two
 * SearchScreenFocusState instances hold the cards' requesters and the last focused key, which
 * click, keyboard and D-pad handling share.
 */
package app.search

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.catalog4.CatalogData
import app.catalog4.CatalogRepository
import app.catalog4.ParentalControlsState
import app.channelsearch.LiveTvRenderer
import app.components.PinEntryDialog
import app.model.ContentItem
import app.model.ContentType
import app.nav.SearchScreenFocusState
import app.theme.AppColors
import app.theme.AppShapes
import app.ui.KeyboardActionHandler
import app.ui.StateAction
import app.ui.TextSyncCoroutine
import app.ui.rememberKeyboardHider
import java.util.Locale

/** Splits a search into its words (StateAction kind 7). */
@JvmField
val WHITESPACE_REGEX = Regex("\\s+")

/**
 * A result card's click: a result [onKey] holds back (a hidden adult one) is not opened; otherwise
 * [onFocus] records it and [onSelect] opens it.
 */
internal class ResultClickAction(
    private val result: SearchResultItem,
    private val onSelect: (SearchResultItem) -> Unit,
    private val onFocus: (SearchResultItem) -> Unit,
    private val onKey: (SearchResultItem) -> Boolean,
) : () -> Unit {
    override fun invoke() {
        // A held-back result ends the click here, so nothing is recorded or opened.
        if (onKey(result)) return
        // The key is saved before navigating, so the screen's saved focus points at the card that
        // was opened.
        onFocus(result)
        onSelect(result)
    }
}

/**
 * Moves focus to the first of [candidates] laid out in the grid ([indexMap]: search key to grid
 * index); true when it took focus. [resultAction] keeps the cards' requesters and the key focused,
 * [fallbackAction] (the header's state) is marked unfocused.
 */
internal fun submitFirstMatch(
    candidates: List<SearchResultItem>,
    indexMap: Map<String, Int>,
    focusedTarget: MutableState<FocusRequester?>,
    resultAction: SearchScreenFocusState,
    fallbackAction: SearchScreenFocusState,
): Boolean {
    // Skips candidates that are not in the grid's index. For example, with candidates [a, b] and
    // indexMap {b: 0}, b is chosen; if no candidate matches, the result is false.
    val first = candidates.firstOrNull { indexMap.containsKey(it.searchKey) } ?: return false
    // A card whose requester is not registered yet cannot take focus, so the result is false.
    val requester = resultAction.requesters[first.searchKey] ?: return false
    // requestFocus throws when its requester is not attached to a composed node; that failure, or
    // one in the later steps, yields false instead of crashing.
    return runCatching {
        requester.requestFocus()
        // These steps run only after requestFocus returned without throwing, so a failed request
        // leaves the target and the saved key unchanged.
        focusedTarget.value = requester
        resultAction.saveKey(first.searchKey)
        fallbackAction.setHeaderFocused(false)
        true
    }.getOrDefault(false)
}

internal fun setFlagValue(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

/**
 * What a search looks through: every channel (its number and name, as the live TV search has it),
 * movie and series (its title and genres) of [catalog], with lowercased title and search text.
 */
internal fun buildSearchIndex(catalog: CatalogData): List<IndexedContent> =
    catalog.channels.map { channel ->
        val item = ContentItem(
            channel.id, channel.name, "", channel.logoUrl, "", 0, "", duration = "", genres = listOf(channel.category),
            type = ContentType.LIVE_CHANNEL, isAdult = channel.isAdult,
        )
        // The name is kept lowercased for ranking, and the fourth field is the text matched
        // against. Locale.ROOT keeps the lowercasing the same whatever the device language, for
        // example for the Turkish dotted i.
        IndexedContent(item, ContentKind.LIVE_CHANNEL, channel.name.lowercase(Locale.ROOT), LiveTvRenderer.buildSearchText(channel))
    } + catalog.allContent.filter { it.type != ContentType.LIVE_CHANNEL }.map { item ->
        val kind = if (item.type == ContentType.TV_SHOW) ContentKind.SERIES else ContentKind.MOVIE
        // Example: title "Alien" with genres [Horror, Sci-Fi] gives the search text "alien horror
        // sci-fi", so a genre word finds the title too.
        val text = (listOf(item.title) + item.genres).joinToString(" ").lowercase(Locale.ROOT)
        // Live items in allContent were filtered out above, so each channel is indexed once, from
        // catalog.channels; any other non-TV_SHOW type counts as a movie.
        IndexedContent(item, kind, item.title.lowercase(Locale.ROOT), text)
    }

/**
 * The search screen: the query field, the matches by kind (channels, movies, series) in a grid of
 * four columns, adult matches held back behind "Show Adult Results" (and the PIN when one is set).
 * A channel opens in the player through [onPlay], a movie through [onOpenMovie], a series through
 * [onOpenSeries] (each gets the route). [onNavigate] is the root's plain navigation, unused here.
 */
@Composable
internal fun SearchScreenContent(
    onPlay: (String) -> Unit,
    onOpenMovie: (String) -> Unit,
    onOpenSeries: (String) -> Unit,
    onNavigate: (String) -> Unit,
    modifier: Modifier,
) {
    // The screen recomposes whenever the repository's UI state or unlock flag emits.
    val ui by CatalogRepository.uiState.collectAsState()
    val unlocked by CatalogRepository.parentalUnlocked.collectAsState()
    // The index is rebuilt only when the catalog object changes, not on each keystroke.
    val index = remember(ui.catalog) { buildSearchIndex(ui.catalog) }
    // Only the query text is saved across recreation; the field state below is seeded from it, so
    // a restored screen shows the same text.
    val query = rememberSaveable { mutableStateOf("") }
    val field = remember { mutableStateOf(TextFieldValue(query.value)) }
    // Raised on every edit; the keyboard's search action is gated by it.
    val imePending = remember { mutableStateOf(false) }
    // Raised by the keyboard's search action; the effect keyed on it then tries to focus the first
    // match.
    val focusResults = remember { mutableStateOf(false) }
    // Plain remember: revealed adult results go hidden again after recreation.
    val showAdult = remember { mutableStateOf(false) }
    val pinDialog = remember { mutableStateOf(false) }
    val pinError = remember { mutableStateOf<String?>(null) }
    // Result cards and header controls keep separate focus states: requesters and the last key for
    // cards, a focused flag for the header.
    val resultFocus = remember { SearchScreenFocusState() }
    val headerFocus = remember { SearchScreenFocusState() }
    // The requester that last took focus, shared by the field, the adult button and the cards.
    val focusedTarget = remember { mutableStateOf<FocusRequester?>(null) }
    val fieldFocus = remember { FocusRequester() }
    val adultFocus = remember { FocusRequester() }
    val gridState = rememberLazyGridState()
    val hideKeyboard = rememberKeyboardHider()

    // The search covers every kind; its scope only has to be chosen (the scope cards start at Live TV).
    @Suppress("UNCHECKED_CAST")
    val results = remember(index, query.value) {
        // Recomputed only when the index or the query changes, not when adult visibility toggles;
        // the cast to a typed list is unchecked, hence the suppression.
        StateAction(SearchScope.LIVE_TV, query.value.lowercase(Locale.ROOT), index, 7).invoke() as List<SearchResultItem>
    }
    // Adult filtering comes after the search, so the number of hidden matches can still be
    // counted.
    val shown = if (showAdult.value) results else results.filterNot { it.item.isAdult }
    // Example: 10 results, 3 of them adult and hidden, give 7 shown and hiddenAdult 3, which
    // labels the button; once adult results are shown, hiddenAdult is 0.
    val hiddenAdult = results.size - shown.size
    // Sections follow ContentKind's order and empty kinds are dropped, so a query matching only
    // movies gives a single Movies section.
    val sections = ContentKind.entries.map { kind -> kind to shown.filter { it.target == kind } }.filter { it.second.isNotEmpty() }
    val ordered = sections.flatMap { it.second }
    // Maps each search key to its card position across sections, headers excluded. For example, 2
    // channels followed by 3 movies give the first movie index 2. With duplicate keys, associate
    // keeps the last index.
    val indexMap = remember(ordered) { ordered.withIndex().associate { it.value.searchKey to it.index } }

    // Both query effects restart on every query change, cancelling the run in progress.
    LaunchedEffect(query.value) { TextSyncCoroutine(query.value, field).invoke(this) }
    LaunchedEffect(query.value) { scrollToIndexCoroutine(gridState) }
    // Keyed on both values, so it runs again when the flag flips and whenever the card list
    // changes.
    LaunchedEffect(focusResults.value, ordered) {
        triggerSearchCoroutine(ordered, indexMap, focusResults, focusedTarget, resultFocus, headerFocus, query.value, false)
    }

    // Ids are URI-encoded so an id stays one route segment; for example, id "a/b" gives
    // "player/a%2Fb".
    val open: (SearchResultItem) -> Unit = { result ->
        val id = Uri.encode(result.item.id)
        when (result.target) {
            ContentKind.LIVE_CHANNEL -> onPlay("player/$id")
            ContentKind.MOVIE -> onOpenMovie("movie_detail/$id")
            ContentKind.SERIES -> onOpenSeries("series_detail/$id")
        }
    }
    // Records the card by its search key, which the DOWN handling reads to find the card's part
    // and position.
    val recordFocus: (SearchResultItem) -> Unit = { resultFocus.saveKey(it.searchKey) }
    // DOWN from a part's last row goes on to the next part's first card: each part's cards only know their own part.
    val downToNextPart: (KeyEvent) -> Boolean = { event ->
        val key = resultFocus.savedKey()
        val n = sections.indexOfFirst { (_, items) -> items.any { it.searchKey == key } }
        val items = sections.getOrNull(n)?.second.orEmpty()
        val next = sections.getOrNull(n + 1)?.second?.first()
        event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown && next != null &&
            items.indexOfFirst { it.searchKey == key } + 4 >= items.size &&
            runCatching { resultFocus.requesters.getValue(next.searchKey).requestFocus() }.isSuccess
    }
    // showAdult is read at click time, so a card composed before the reveal opens once adult
    // results are shown.
    val heldBack: (SearchResultItem) -> Boolean = { it.item.isAdult && !showAdult.value }
    // The PIN is asked for only when one is set and the session is not unlocked yet; otherwise
    // adult results appear at once.
    val askForAdult = {
        if (CatalogRepository.isPinSet() && !unlocked) pinDialog.value = true else showAdult.value = true
    }

    Column(modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text("Search", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.headlineMedium)
        // Every edit updates both the field value and the query; the query drives the search and
        // the effects above.
        BasicTextField(
            value = field.value,
            onValueChange = {
                field.value = it
                query.value = it.text
                imePending.value = true
            },
            modifier = Modifier.fillMaxWidth().focusRequester(fieldFocus)
                .onFocusChanged { FocusSetter(fieldFocus, focusedTarget, headerFocus)(it.isFocused) }
                .semantics { contentDescription = "Search" },
            singleLine = true,
            textStyle = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface),
            cursorBrush = SolidColor(AppColors.accent),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            // The keyboard's search action hides it and moves focus to the first match, once per change.
            keyboardActions = KeyboardActions(onSearch = KeyboardActionHandler({ hideKeyboard(); focusResults.value = true }, imePending, 0)),
            decorationBox = { inner ->
                Box(Modifier.fillMaxWidth().background(AppColors.surface, AppShapes.item).padding(horizontal = 14.dp, vertical = 10.dp)) {
                    // The placeholder is drawn under the input only while the text is empty.
                    if (field.value.text.isEmpty()) {
                        Text("Channels, movies, series", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.titleMedium)
                    }
                    inner()
                }
            },
        )
        // The button exists only while adult matches are hidden, so it disappears once they are
        // shown.
        if (hiddenAdult > 0) {
            Button(
                onClick = askForAdult,
                modifier = Modifier.focusRequester(adultFocus).onFocusChanged(FocusStateSetter(adultFocus, focusedTarget, headerFocus)),
            ) { ShowAdultResultsButton(hiddenAdult)(this) }
        }
        // Needs at least two characters and no hidden adult matches, since the adult button
        // already shows that something matched; with one character, no message appears.
        if (query.value.length >= 2 && shown.isEmpty() && hiddenAdult == 0) {
            Text("No results for \"${query.value}\"", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        // Key events reach downToNextPart first. It consumes DOWN only when the saved card has no
        // card below it in its part and the next part's first card took focus. For example, with 7
        // cards, index 3 qualifies (3+4 ≥ 7) but index 2 does not. A saved key found in no part
        // gives index −1, so focus goes to the first part's first card.
        LazyVerticalGrid(
            GridCells.Fixed(4),
            Modifier.fillMaxWidth().weight(1f).onPreviewKeyEvent(downToNextPart),
            gridState,
            PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Each non-empty section adds a full-width header (maxLineSpan) followed by its cards;
            // header keys use the kind name, so they stay stable across queries.
            sections.forEachIndexed { n, (kind, items) ->
                item(key = "header:${kind.name}", span = { GridItemSpan(maxLineSpan) }) {
                    // For example, "Movies (3)".
                    Text("${kind.label} (${items.size})", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
                }
                // UP from a part's first row goes to the part above (its first card), from the first part's to the field.
                val above = if (n == 0) fieldFocus else resultFocus.requesters.getOrPut(sections[n - 1].second.first().searchKey) { FocusRequester() }
                // above sends the first section's UP to the field. Later sections send it to the
                // previous section's first card, whose requester getOrPut creates if that section
                // has not registered one yet, so both sides share one requester.
                SearchResultsGrid(
                    items, resultFocus.requesters, open, recordFocus, heldBack, true, focusedTarget, resultFocus, headerFocus,
                    if (n == 0) 0 else 1, above, fieldFocus,
                ).invoke(this)
            }
        }
    }

    // The dialog gets the repository's current parental settings; unlocking reveals adult results,
    // dismissing leaves them hidden, and both clear the error.
    if (pinDialog.value) {
        PinEntryDialog(
            parentalControls = ParentalControlsState(CatalogRepository.parentalControlsEnabled.value, unlocked, CatalogRepository.isPinSet()),
            error = pinError.value,
            onError = { pinError.value = it },
            onUnlocked = {
                pinError.value = null
                pinDialog.value = false
                showAdult.value = true
            },
            onDismiss = {
                pinError.value = null
                pinDialog.value = false
            },
        )
    }
}
