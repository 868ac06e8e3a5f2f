package app.channelsearch

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import app.nav.uncheckedCast
import app.nav.PrimaryContentFocus
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import app.catalog.CatalogViewModel
import app.catalog4.CatalogIndexCoroutine
import app.catalog4.CatalogRepository
import app.catalog4.ParentalControlsState
import app.catalog4.loadProgramsAt
import app.components.PinEntryDialog
import app.model.Channel
import app.model.ChannelCategory
import app.state.ValueHolder
import app.theme.AppColors
import app.ui.SearchEngine
import java.util.Locale
import kotlinx.coroutines.delay

/** What the live TV screen searches and lists: its categories and every channel with its search text. */
data class CatalogIndex(
    val channelCategories: List<ChannelCategory>,
    val channelIndexes: List<IndexedLiveChannel>,
)

/**
 * The live TV screen (the live_tv route): the channel categories next to the channels of the open
 * one, with the search over all channels, as ChannelSearchScreen lays them out; a locked (adult)
 * category asks for the PIN before it shows its channels.
 */
object LiveTvRenderer {
    /** Splits a search into its words. */
    @JvmField
    val WHITESPACE_REGEX = Regex("\\s+")

    /** Most words of a search that are matched; the rest are ignored. */
    private const val MAX_QUERY_TOKENS = 6

    /** How often the programme on now (and its time left) is brought up to date. */
    private const val GUIDE_TICK_MILLIS = 30_000L

    /**
     * The categories the screen lists: Favorites and Recently Watched (when they hold channels),
     * then the catalog's (All Channels first, as the catalog has it).
     */
    fun buildCategoryList(
        channels: List<Channel>,
        channelCategories: List<ChannelCategory>,
        favoriteChannelIds: List<Channel>,
        recentlyWatchedIds: List<String>,
    ): List<ChannelCategory> {
        val byId = channels.associateBy(Channel::id)
        val recent = recentlyWatchedIds.mapNotNull(byId::get).filterNot(Channel::isAdult)
        return buildList {
            if (favoriteChannelIds.isNotEmpty()) add(ChannelCategory("cat_favorites", "Favorites", favoriteChannelIds, false))
            if (recent.isNotEmpty()) add(ChannelCategory("cat_recent", "Recently Watched", recent, false))
            addAll(channelCategories)
        }
    }

    /** What a search matches a channel by: its number and its name, lowercased. */
    fun buildSearchText(channel: Channel): String = "${channel.number} ${channel.name}".lowercase(Locale.ROOT)

    /**
     * The channels a search leaves (StateAction case 6): every word of [query] (at most six) must be
     * in a channel's search text; channels whose name holds the whole query come first, then by
     * name. A blank query leaves [all].
     */
    fun searchChannels(query: String, indexes: List<IndexedLiveChannel>, all: List<Channel>): List<Channel> {
        val tokens = WHITESPACE_REGEX.split(query).map(String::trim).filter(String::isNotBlank).take(MAX_QUERY_TOKENS)
        if (tokens.isEmpty()) return all
        return indexes.asSequence()
            .filter { indexed -> tokens.all { indexed.searchableLower.contains(it) } }
            .sortedWith(compareBy<IndexedLiveChannel>({ !it.titleLower.contains(query) }, { it.titleLower }))
            .map(IndexedLiveChannel::channel)
            .toList()
    }

    /** A category stays locked until the PIN was entered in this run and its entry confirmed. */
    private fun locked(category: ChannelCategory, unlocked: Boolean, confirmed: Set<String>): Boolean =
        category.isLocked && !(unlocked && category.name in confirmed)

    @Composable
    fun LiveTvScreen(onPlay: (Any?) -> Unit, modifier: Modifier = Modifier) {
        val ui by CatalogRepository.uiState.collectAsState()
        val state by CatalogRepository.catalogState.collectAsState()
        val confirmed by CatalogRepository.acknowledgedAdultWarningKeys.collectAsState()
        val unlocked by CatalogRepository.parentalUnlocked.collectAsState()
        val index = remember(ui.catalog) { CatalogIndexCoroutine.buildIndex(ui.catalog) }
        val categories = remember(index, confirmed, unlocked) {
            index.channelCategories.map { if (it.isLocked && !locked(it, unlocked, confirmed)) it.copy(isLocked = false) else it }
        }
        val viewModel = remember { CatalogViewModel() }
        val selectHandler = remember { ValueHolder() }
        val categoryFocusHandler = remember { ValueHolder() }
        val query = remember { ValueHolder() }
        val channelFocusHandler = remember { ValueHolder() }
        val categoryRequesters = remember { LinkedHashMap<String, FocusRequester>() }
        val channelRequesters = remember { LinkedHashMap<String, FocusRequester>() }
        val categoryFocused = remember { mutableStateOf<Any?>(false) }
        val focusChannels = remember { mutableStateOf<Any?>(false) }
        val pinDialog = remember { mutableStateOf(false) }
        val pinError = remember { mutableStateOf<String?>(null) }
        val searchText = remember { mutableStateOf("") }
        val guide = remember { mutableStateOf(LiveTvGuideLoadState()) }
        val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
        val searchFocus = remember { FocusRequester() }
        val confirmFocus = remember { FocusRequester() }
        val channelListState = rememberLazyListState()

        val selectedIndex = categories.indexOfFirst { it.id == ui.selectedLiveCategoryId }
        val selected = rememberUpdatedState(categories.getOrNull(selectedIndex))
        selectHandler.selectedIndex.intValue = selectedIndex
        // The first category opens when none is chosen yet (or the chosen one is gone).
        LaunchedEffect(categories, selectedIndex) {
            if (selectedIndex < 0 && categories.isNotEmpty()) viewModel.selectCategory(categories.first())
        }
        // The search runs 160 ms after the last key (as StateUpdater's stateUpdate1 waits).
        val typed = query.text()
        LaunchedEffect(typed) {
            delay(160L)
            searchText.value = typed.trim()
        }
        val searchActive = searchText.value.isNotBlank()
        val category = selected.value
        val explicitHidden = !searchActive && category != null && category.isLocked
        val visible = rememberUpdatedState(
            when {
                searchActive -> searchChannels(
                    searchText.value.lowercase(Locale.ROOT),
                    index.channelIndexes.filter { unlocked || !it.channel.isAdult },
                    emptyList(),
                )
                category == null || explicitHidden -> emptyList()
                else -> category.channels
            },
        )
        val displayed = remember { derivedStateOf { ChannelSearchAction(visible, guide, 1).invoke() as List<*> } }

        // The programme on now of the channels shown, from the stored guide, again after a guide sync and every 30 s.
        val tick = now.longValue
        LaunchedEffect(visible.value, tick, state.lastEpgLoadAtMillis) {
            val context = CatalogRepository.appContext ?: return@LaunchedEffect
            val channels = visible.value
            val programs = if (channels.isEmpty()) emptyMap() else runCatching {
                loadProgramsAt(channels, context, CatalogRepository.currentConfigKey(), tick)
            }.getOrDefault(emptyMap())
            guide.value = LiveTvGuideLoadState(programs.mapValues { it.value.firstOrNull() }, true)
        }
        LaunchedEffect(Unit) {
            while (true) {
                delay(GUIDE_TICK_MILLIS)
                now.longValue = System.currentTimeMillis()
            }
        }
        // After a category is chosen focus goes to its first channel, or to the PIN button when it is locked.
        LaunchedEffect(focusChannels.value, displayed.value, explicitHidden) {
            if (focusChannels.value != true) return@LaunchedEffect
            delay(80L)
            // The list may be scrolled down from another category: its first row is laid out at the top.
            channelListState.scrollToItem(0)
            val first = displayed.value.firstOrNull() as Channel?
            runCatching { if (explicitHidden) confirmFocus.requestFocus() else first?.let { channelRequesters[it.id]?.requestFocus() } }
            focusChannels.value = false
        }

        // The root asks the screen shown for focus (Back from the player): the channel played last, else the open category.
        PrimaryContentFocus.RestoreFocusHandler {
            val played = CatalogRepository.recentPlaybackIds.value.firstOrNull()
            val target = played?.let { channelRequesters[it] } ?: selected.value?.let { categoryRequesters[it.id] }
            target != null && runCatching { target.requestFocus() }.isSuccess
        }
        val backToCategories = { selected.value?.let { runCatching { categoryRequesters[it.id]?.requestFocus() } }; Unit }
        // Back on a category leaves the screen, as Back does where no row takes it.
        val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        val leaveScreen = { backDispatcher?.onBackPressed(); Unit }
        val play: (Channel) -> Unit = { onPlay(it.id) }
        val playFirst: SearchEngine = { id, _ -> (displayed.value.firstOrNull { (it as Channel).id == id } as Channel?)?.let(play) != null }
        val content = ChannelSearchScreen(
            12f, AppColors.cardBackground.copy(alpha = 0.55f).value.toLong(), AppColors.surface.copy(alpha = 0.35f).value.toLong(),
            category != null, state.isLoading || ui.isLoading, categories, state, 16f, 14f, 8f, 8f,
            rememberLazyListState(), categoryRequesters, categoryFocused, leaveScreen, selectHandler, viewModel, categoryFocusHandler, query,
            focusChannels, backToCategories, visible, playFirst, displayed, searchFocus, searchActive, explicitHidden,
            state.errorMessage ?: ui.liveLoadError, (state.isLoading || ui.isLoading) && categories.isNotEmpty(), confirmFocus,
            selected, pinDialog, searchText, channelListState, channelRequesters, play, !guide.value.hasAttemptedLoad,
            channelFocusHandler, now,
        )
        BoxWithConstraints(modifier.fillMaxSize(), content = uncheckedCast(content))

        if (pinDialog.value) {
            // Unlocking confirms the category (ChannelSearchAction case 0) and closes the dialog.
            PinEntryDialog(
                parentalControls = ParentalControlsState(CatalogRepository.parentalControlsEnabled.value, unlocked, CatalogRepository.parentalPin.isNotEmpty()),
                error = pinError.value,
                onError = { pinError.value = it },
                onUnlocked = {
                    pinError.value = null
                    ChannelSearchAction(selected, pinDialog, 0).invoke()
                },
                onDismiss = {
                    pinError.value = null
                    pinDialog.value = false
                },
            )
        }
    }
}
