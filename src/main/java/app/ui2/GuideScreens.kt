/*
 * Draws the TV guide: a panel with the focused channel's running programme, a half-hour time
 * ruler, and one row per channel with programme cells along a horizontal timeline. Guide reads the
 * catalog state, picks the first channel category, gets rows for that category's key through
 * rememberGuideRows, and stores a finished load in liveGuideCollector. A ticker keeps the current
 * time in a long state that the panel and cells read. Focus comes back up through callbacks that
 * set selectedIndex and focusedEntry, and selecting a channel passes its id to onNavigate. The
 * free functions below are Composer-taking adapters the row content calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui2

import app.nav.uncheckedCast
import app.nav.produce
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.catalog4.CatalogRepository
import app.catalog4.EpgWindowData
import app.catalog4.GuideCollector
import app.model.Channel
import app.model.EpgEntry
import app.model.Program
import app.theme.AppColors
import app.theme.Dimens
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * The guide screen: channels down, time across (the window of CatalogRepository.searchCatalog),
 * the running programme's detail for the focused channel, and the channel played on select.
 */
object GuideScreens {
    /** The width of one hour of the timeline, in dp. */
    const val HOUR_WIDTH = 240f

    /** The width of the line between the channel column and the timeline, in dp. */
    const val DIVIDER_WIDTH = 1f

    /** The gap before the first programme of a row, in dp. */
    const val TRACK_GAP = 8f

    /** The times of the detail panel, e.g. "20:00 - 21:30". */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /** The window shown before any rows are loaded: no rows, from the current window start. */
    @JvmStatic
    fun currentTimeWindow(): EpgWindowData =
        EpgWindowData(emptyList<EpgEntry>(), CatalogRepository.guideWindowStart(System.currentTimeMillis()), CatalogRepository.GUIDE_WINDOW_HOURS)

    /**
     * The guide route (compiled form: flags, composer, the navigation callback and an optional
     * modifier). onNavigate receives the id of the channel to play.
     */
    @JvmStatic
    fun GuideScreen(changed: Int, composer: Composer, onNavigate: Function1<*, *>?, modifier: Modifier?) =
        produce(composer) { Guide(onNavigate as ((Any?) -> Any?)?, modifier ?: Modifier) }

    /**
     * The time ruler above the rows: half-hour labels from startTime across the window, scrolled
     * with the rows' scroll state, after a leading space of labelWidth dp.
     */
    @JvmStatic
    fun TimeHeader(startTime: Long, scrollState: ScrollState, currentTime: Long, labelWidth: Float, enabled: Boolean, modifier: Modifier?, composer: Composer, changed: Int) =
        produce(composer) {
            // A fixed 28 dp strip, so the rows below start at the same height whatever the labels
            // hold.
            Row((modifier ?: Modifier).fillMaxWidth().height(28.dp), verticalAlignment = Alignment.CenterVertically) {
                // Skips the width of the channel column, the divider and the track gap, so each
                // label sits above its time on the rows.
                Spacer(Modifier.width(labelWidth.dp))
                // Shares the rows' scroll state, so the ruler moves in step with the timeline.
                Row(Modifier.horizontalScroll(scrollState)) {
                    // Two labels per hour; the count follows GUIDE_WINDOW_HOURS, for example 3
                    // hours gives 6 labels.
                    for (slot in 0 until CatalogRepository.GUIDE_WINDOW_HOURS * 2) {
                        // Each slot is 30 minutes (1,800,000 ms) after the last and HOUR_WIDTH / 2
                        // = 120 dp wide, so labels line up with the 240 dp hours of the rows. From
                        // 20:00, slot 3 reads 21:30.
                        Text(
                            timeFormat.format(Date(startTime + slot * 1_800_000L)),
                            Modifier.width((HOUR_WIDTH / 2).dp).padding(start = 4.dp),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
        }

    /** The running programme of the focused channel: channel, title, time range and description. */
    @Composable
    private fun ProgramPanel(channel: Channel?, program: Program?) {
        // The fixed 120 dp height keeps the rows from moving as the panel's text changes.
        Column(Modifier.fillMaxWidth().height(120.dp).padding(horizontal = 16.dp, vertical = 8.dp)) {
            // With no focused channel the panel stays blank but still takes its height.
            if (channel == null) return@Column
            Text(channel.name, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f), style = MaterialTheme.typography.labelMedium)
            // A channel with nothing found for the current time still shows its name, with a note
            // under it.
            if (program == null) {
                Text("No programme information", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
                return@Column
            }
            Text(program.title, maxLines = 1, overflow = TextOverflow.Ellipsis, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.titleMedium)
            // Both times use the shared HH:mm format in the device's default locale.
            Text(
                timeFormat.format(Date(program.startTime)) + " - " + timeFormat.format(Date(program.endTime)),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodySmall,
            )
            // A blank description is left out; a long one is cut to two lines.
            if (program.description.isNotBlank()) {
                Text(
                    program.description, maxLines = 2, overflow = TextOverflow.Ellipsis,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f), style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }

    /** The programme of entry running at time (else the next, else the last), as SegmentLookupAction finds it. */
    private fun programAt(entry: EpgEntry, time: Long): Program? {
        var found: Program? = null
        // found is read right after invoke returns, so only a programme reported through the
        // callback during invoke is returned; otherwise the result is null.
        SegmentLookupAction(entry, { _: Any?, program: Any? -> found = program as Program? }, time).invoke()
        return found
    }

    /**
     * Owns all of the guide's screen state and hands it to SectionContent along with callbacks
     * that write it back.
     */
    @Composable
    private fun Guide(onNavigate: ((Any?) -> Any?)?, modifier: Modifier) {
        // collectAsState recomposes the guide whenever the catalog state changes.
        val catalog by CatalogRepository.catalogState.collectAsState()
        // The guide shows the first channel category ("All Channels", no adult channels).
        val category = catalog.data.channelCategories.firstOrNull()
        // The id list is rebuilt only when the category object changes; no category gives an empty
        // list.
        val channelIds = remember(category) { category?.channels?.map(Channel::id).orEmpty() }
        // The key joins the config key and the category id with "|": config key "k" and category
        // "7" give "k|7". With no category the key is null.
        val guideKey = category?.let { CatalogRepository.currentConfigKey() + "|" + it.id }
        // The last load time and the collector are passed as well, so the rows can come from a
        // kept result or a new load.
        val rows by rememberGuideRows(guideKey, channelIds, catalog.lastEpgLoadAtMillis, CatalogRepository.liveGuideCollector)
        // The rows of a finished load are kept, so a return within the freshness limit shows them at once.
        LaunchedEffect(rows) {
            // Takes one snapshot so every check below sees the same value.
            val shown = rows
            // Only a keyed, finished, error-free and non-empty result is kept; a failed or empty
            // load leaves the previous collector in place.
            if (shown.key != null && !shown.loading && shown.error == null && shown.window.entries.isNotEmpty()) {
                // A new collector is assigned rather than the old one being changed, so readers of
                // the state see a new value.
                CatalogRepository.liveGuideCollector.value = GuideCollector().apply { key = shown.key; window = shown.window }
            }
        }
        // Starts at the time of first composition; the ticker then updates it.
        val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
        // Keyed on Unit, the ticker launches once and stops only when the guide leaves the
        // composition.
        LaunchedEffect(Unit) { TickerCoroutine(now, 0).invoke(this) }

        // The cast assumes the window's entries are EpgEntry values.
        val entries = rows.window.entries as List<EpgEntry>
        // One horizontal scroll state, passed to SectionContent for the rows.
        val scrollState = rememberScrollState()
        val listState = rememberLazyListState()
        // Null until a row reports focus.
        var selectedIndex by remember { mutableStateOf<Int?>(null) }
        var focusedEntry by remember { mutableStateOf<EpgEntry?>(null) }
        // Requesters keyed by channel id, created on demand by the requester callback below and
        // kept across recompositions.
        val requesters = remember { HashMap<String, FocusRequester>() }
        // The first row takes the focus once the rows are there, so its programme shows; its
        // requester is attached once the list has laid the row out.
        val firstId = entries.firstOrNull()?.channel?.id
        // Keyed on the first channel's id, so a new first row starts the attempt again.
        LaunchedEffect(firstId) {
            // Does nothing with no rows, or once a row has been focused, so it never takes focus
            // away from the user.
            if (firstId == null || focusedEntry != null) return@LaunchedEffect
            // Up to ten tries 50 ms apart, about half a second in all, stopping at the first
            // request that succeeds.
            for (attempt in 0 until 10) {
                delay(50L)
                if (requesters[firstId]?.let { runCatching { it.requestFocus() }.isSuccess } == true) break
            }
        }
        // An error wins over loading; while loading, the freshness label is shown; a finished load
        // without error gives no status.
        val status = rows.error ?: if (rows.loading) CatalogRepository.freshnessStatusLabel() else null
        // For example, a 200 dp row header gives 200 + 1 + 8 = 209 dp before the timeline starts.
        val labelWidth = Dimens.rowHeaderWidth.value + DIVIDER_WIDTH + TRACK_GAP
        // Looked up again by channel id in the current entries, so a reload shows that channel's
        // new programmes; if the channel is gone, the panel goes blank.
        val current = focusedEntry?.let { entry -> entries.firstOrNull { it.channel.id == entry.channel.id } }

        Column(modifier.fillMaxSize()) {
            // The programme is looked up at the ticking time, so the panel moves on when a
            // programme ends.
            ProgramPanel(current?.channel, current?.let { programAt(it, now.longValue) })
            // Weight gives the rows all the height left below the panel.
            BoxWithConstraints(Modifier.fillMaxWidth().weight(1f)) {
                // The timeline width is GUIDE_WINDOW_HOURS × 240 dp (3 hours give 720 dp), and
                // status == null is passed as a flag. The callbacks store the selected index,
                // navigate with the channel's id, hand out a requester per channel, return false
                // twice, and record the focused entry.
                SectionContent(
                    scrollState, now.longValue, rows.window.windowStartTime, CatalogRepository.GUIDE_WINDOW_HOURS * HOUR_WIDTH,
                    labelWidth, true, status == null, status, true, entries, listState, selectedIndex,
                    { index: Any? -> selectedIndex = index as Int? },
                    { channel: Any?, _: Any? -> onNavigate?.invoke((channel as Channel).id) },
                    { _: Any?, entry: Any? -> requesters.getOrPut((entry as EpgEntry).channel.id) { FocusRequester() } },
                    { false },
                    { false },
                    { _: Any?, entry: Any?, _: Any? -> focusedEntry = entry as EpgEntry },
                    HOUR_WIDTH,
                    TRACK_GAP,
                ).invoke(this, currentComposer, 0)
            }
        }
    }
}

/** Focus on a guide row: its index and then its entry (with its focus requester) are reported. */
class RowFocusHandler(
    val onRowFocused: (Any?) -> Any?,
    val index: Int,
    val onProgramFocused: (Any?, Any?, Any?) -> Any?,
    val channel: EpgEntry,
    val requester: FocusRequester?,
) : (FocusState) -> Unit {
    /**
     * hasFocus is true while the row or anything inside it holds focus, so moving between a row's
     * cells doesn't report a loss.
     */
    override fun invoke(state: FocusState) {
        // Losing focus reports nothing; the last focused row stays current.
        if (!state.hasFocus) return
        onRowFocused(index)
        // The index is reported first and then the entry with its requester, so the selected index
        // is set before the focused entry changes.
        onProgramFocused(index, channel, requester)
    }
}

/** The guide's header above the time ruler. */
internal fun SectionHeader(modifier: Modifier?, composer: Composer, changed: Int) =
    produce(composer) { app.ui.SectionHeader("TV Guide", (modifier ?: Modifier).padding(horizontal = 8.dp)) }

/** The guide's status line (loading, or the last error). */
internal fun SectionTitle(title: String, small: Boolean, modifier: Modifier, composer: Composer, changed: Int) =
    produce(composer) {
        // The small form uses labelMedium and the normal form titleMedium.
        Text(title, modifier, color = MaterialTheme.colorScheme.onSurface, style = if (small) MaterialTheme.typography.labelMedium else MaterialTheme.typography.titleMedium)
    }

/** The rest of the column's height (the weight of the column's last child). */
internal fun fillRemainingHeight(modifier: Modifier): Modifier = with(ColumnScopeInstance) { modifier.weight(1f) }

/**
 * The rows of the guide inside the room left below the ruler: TimelineSegmentsContent with the
 * window end, the current time for the cells, and itemHeight as the width of an hour.
 */
internal fun TimelineGrid(
    items: List<*>, startTime: Long, scrollState: ScrollState, currentTime: Long, listState: LazyListState, selectedIndex: Int?,
    onItemSelected: Function1<*, *>, onItemMoved: Function2<*, *, *>, onDragStart: Function2<*, *, *>, onCancel: Function0<*>,
    onConfirm: Function0<*>, itemContent: Function3<*, *, *, *>, itemHeight: Float, itemSpacing: Float, showMarker: Boolean,
    modifier: Modifier, composer: Composer, changed: Int,
) = produce(composer) {
    // The window end is its start plus GUIDE_WINDOW_HOURS × 3,600,000 ms: a 3-hour window from
    // 20:00 ends at 23:00.
    val windowEnd = startTime + CatalogRepository.GUIDE_WINDOW_HOURS * 3_600_000L
    // itemHeight serves as the width of one hour here, so the whole timeline is GUIDE_WINDOW_HOURS
    // × itemHeight; currentTime is passed in two positions.
    BoxWithConstraints(
        modifier,
        content = uncheckedCast(
            TimelineSegmentsContent(
                GuideScreens.DIVIDER_WIDTH, itemSpacing, startTime, items, currentTime, scrollState, listState, onDragStart,
                selectedIndex, windowEnd, onItemSelected, itemContent, onCancel, onConfirm, onItemMoved, currentTime,
                CatalogRepository.GUIDE_WINDOW_HOURS * itemHeight, showMarker, itemHeight,
            )
        ),
    )
}

/** LazyColumn(modifier, state) with the rows of content (the other arguments at their defaults). */
internal fun TimelineList(
    modifier: Modifier, state: LazyListState, contentPadding: Any?, reverseLayout: Any?, verticalArrangement: Any?,
    horizontalAlignment: Any?, userScrollEnabled: Boolean, content: Function1<*, *>, composer: Composer, changed: Int, defaults: Int,
) = produce(composer) { LazyColumn(modifier, state) { (content as (LazyListScope) -> Unit)(this) } }

/** The channel column of a row: number and name on the row's background. */
internal fun ChannelCard(channel: Channel, focused: Boolean, backgroundColor: Long, modifier: Modifier, composer: Composer, changed: Int) =
    produce(composer) {
        // backgroundColor carries a packed Color value in a Long, reinterpreted unsigned to
        // rebuild the Color.
        Row(
            modifier.background(Color(backgroundColor.toULong())).padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A number of zero or less is not shown, leaving only the name.
            if (channel.number > 0) {
                Text("${channel.number}", color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f), style = MaterialTheme.typography.labelMedium)
            }
            // The name is kept to one ellipsized line, so the row height holds.
            Text(channel.name, maxLines = 1, overflow = TextOverflow.Ellipsis, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
        }
    }

/** A stretch of a row with no programme. */
internal fun GuideTimeline(width: Float, focused: Boolean, hiddenStart: Float, hiddenEnd: Float, modifier: Modifier?, composer: Composer, changed: Int) =
    produce(composer) {
        // An empty stretch in the faded past-programme colour, width dp wide and one guide row
        // high.
        Box((modifier ?: Modifier).width(width.dp).height(Dimens.GuideRowHeight).background(AppColors.PastProgram.copy(alpha = 0.35f)))
    }

/** One programme of a row (drawTimeRow). */
internal fun ProgramCell(program: Program, width: Float, now: Long, focused: Boolean, hiddenStart: Float, hiddenEnd: Float, modifier: Modifier?, composer: Composer, changed: Int) =
    produce(composer) { drawTimeRow(program, width, now, focused, hiddenStart, hiddenEnd, modifier ?: Modifier) }

/** A row without any guide: one cell across the window, its note kept in the visible part. */
internal fun GuidePlaceholder(width: Float, focused: Boolean, hiddenStart: Float, hiddenEnd: Float, modifier: Modifier?, composer: Composer, changed: Int) =
    produce(composer) {
        // Same size and colour as an empty stretch, with a note laid over it.
        Box((modifier ?: Modifier).width(width.dp).height(Dimens.GuideRowHeight).background(AppColors.PastProgram.copy(alpha = 0.35f))) {
            // hiddenStart is in pixels and becomes dp here: at density 2, 300 px give 150 dp.
            val start = with(LocalDensity.current) { hiddenStart.toDp() }
            // Offsetting the note by the hidden start keeps it in the visible part of the cell as
            // the timeline scrolls.
            Text(
                "No programme information",
                Modifier.align(Alignment.CenterStart).offset(x = start).padding(horizontal = 8.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
