/*
 * Renders the home Live TV screen as one vertical list: an account and status header, then rows
 * for Live Now, Recently Added, Continue Watching and Favorites, all derived from
 * CatalogRepository's catalog state flow. LiveTvScreen builds each row from the catalog and merges
 * in the programs airing now from GuideRepository, which are recomputed on a 30-second clock.
 * Channels become cards through channelToMediaItem and withGuideTimeline. The Recently Added list
 * is cached in the file-level sharedState as a signature plus item ids, so a recreated screen can
 * rebuild the row by id. Scroll position, the focused item key and the Continue Watching snapshot
 * live in LiveTvScreenState and PrimaryContentFocus, so returning to the screen can restore scroll
 * and focus through keys built by rowItemKey and read back by rowTitleOf.
 */
package app.home

import android.os.SystemClock
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.catalog4.CatalogRepository
import app.catalog4.CatalogState
import app.catalog.GuideRepository
import app.catalog4.ContentNameUtils.normalizeCountryPrefix as cleanChannelName
import app.focus.FocusRestoreHandler
import app.home.HomeRowModel as HomeRow
import app.home.HomeRowSlot as HomeRowState
import app.home.RecentlyAddedCache as CatalogSnapshot
import app.home.RecentlyAddedCacheKey as CatalogSignature
import app.icons.ContinueWatchingIcon
import app.icons.FavoritesIcon
import app.icons.LiveNowIcon
import app.icons.RecentlyAddedIcon
import app.icons.rememberLogoPainter
import app.model.Channel
import app.model.ExpiryWarning
import app.model.MediaItem
import app.model.ContentType as MediaType
import app.model.Program
import app.auth.AuthState as NetworkStatus
import app.nav.PrimaryContentFocus
import app.state.LiveTvScreenState
import app.theme.AppColors
import app.theme.Dimens
import app.ui.ImageLayout
import app.ui.MediaRow
import app.ui.SectionHeader
import app.ui.ShimmerBlock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.math.ceil
import kotlinx.coroutines.delay

private val WHITESPACE_REGEX = Regex("\\s+")

/**
 * Process-wide cache of the last Recently Added list, holding its signature and the ordered item
 * ids. It outlives any one LiveTvScreen. It is written only by the rebuild effect in LiveTvScreen
 * and read when a new screen seeds recentSignature and restores items.
 */
private var sharedState: CatalogSnapshot? = null

/**
 * A null timestamp means the data has not loaded yet. Otherwise the age is bucketed. For example,
 * an age of 125,000 ms gives "2 min ago", 7,200,000 ms gives "2 hr ago", and an age of a day or
 * more gives an absolute date in the system zone. Any exception during formatting yields
 * "Unknown".
 */
private fun formatRelativeTime(timestamp: Long?, now: Long): String {
    if (timestamp == null) return "Preparing..."
    return runCatching {
        // Values below this threshold are epoch seconds rather than milliseconds.
        val normalized = if (timestamp < 10_000_000_000L) timestamp * 1000 else timestamp
        // Timestamps in the future are clamped to an age of zero, so they read "Just now" instead
        // of producing a negative count.
        val diff = (now - normalized).coerceAtLeast(0L)
        when {
            diff < 60_000L -> "Just now"
            diff < 3_600_000L -> "${diff / 60_000L} min ago"
            diff < 86_400_000L -> "${diff / 3_600_000L} hr ago"
            else -> Instant.ofEpochMilli(normalized)
                .atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("MMM d, h:mm a"))
        }
    }.getOrElse { "Unknown" }
}

@Composable
fun NextGuideCheckBanner(message: String, nextCheckAtMillis: Long?, modifier: Modifier) {
    // Ticks once a second so the countdown text stays current. The loop is cancelled when the
    // banner leaves composition.
    val now by produceState(System.currentTimeMillis()) {
        while (true) {
            delay(1_000L)
            value = System.currentTimeMillis()
        }
    }
    val countdown = if (nextCheckAtMillis == null) {
        ""
    } else {
        // Uses integer minutes. For example, 150,000 ms left gives "in 2 min" and 45,000 ms gives
        // "in under 1 min". A check time already in the past has a negative remainder and lands in
        // "very soon". Times an hour or more away show the local clock time instead.
        val remaining = nextCheckAtMillis - now
        when {
            remaining <= 30_000L -> "very soon"
            remaining < 60_000L -> "in under 1 min"
            remaining < 3_600_000L -> "in ${remaining / 60_000L} min"
            else -> "at " + Instant.ofEpochMilli(nextCheckAtMillis)
                .atZone(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("h:mm a"))
        }
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.18f), RoundedCornerShape(8.dp))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Outlined.Schedule,
                contentDescription = null,
                tint = Color.White
            )
            // With no scheduled check the countdown is blank, and only the caller's message is
            // shown.
            val text = if (countdown.isBlank()) message else "$message Next guide check $countdown."
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Skeleton card sized like a real tile: wide tiles use 16:9 and portrait tiles use 2:3. Two
 * shimmer bars at fractional widths stand in for the title and subtitle lines at the bottom of the
 * card.
 */
@Composable
fun LoadingTilePlaceholder(
    imageLayout: ImageLayout,
    placeholderBrush: Brush,
    modifier: Modifier = Modifier,
) {
    val tileWidth = if (imageLayout == ImageLayout.WIDE) Dimens.wideTileWidth else Dimens.portraitTileWidth
    val aspectRatio = if (imageLayout == ImageLayout.WIDE) 1.7777778f else 0.6666667f
    val lineOneRatio = if (imageLayout == ImageLayout.WIDE) 0.46f else 0.74f
    val lineTwoRatio = if (imageLayout == ImageLayout.WIDE) 0.62f else 0.82f

    Box(modifier = modifier.width(tileWidth).padding(vertical = 4.dp)) {
        ShimmerBlock(
            modifier = Modifier.fillMaxWidth().aspectRatio(aspectRatio),
            brush = placeholderBrush
        )
        // Overlays a bottom-weighted gradient in the same rounded shape, so the caption bars sit
        // on a darker band as they do on loaded cards.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(aspectRatio)
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.32f to Color.Transparent,
                        0.68f to MaterialTheme.colorScheme.background.copy(alpha = 0.12f),
                        1f to MaterialTheme.colorScheme.background.copy(alpha = 0.34f)
                    ),
                    RoundedCornerShape(16.dp)
                )
        )
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            ShimmerBlock(
                modifier = Modifier.fillMaxWidth(lineOneRatio).height(18.dp),
                brush = placeholderBrush,
                shape = RoundedCornerShape(6.dp)
            )
            ShimmerBlock(
                modifier = Modifier.fillMaxWidth(lineTwoRatio).height(12.dp),
                brush = placeholderBrush,
                shape = RoundedCornerShape(6.dp)
            )
        }
    }
}

/**
 * Shown when loading has finished with no rows. The Retry button just invokes the caller's
 * callback.
 */
@Composable
fun EmptyCatalogMessage(
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.screenHorizontalPadding, vertical = 64.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = message,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(Modifier.height(12.dp))
            Button(onClick = onRetry) {
                Text(text = "Retry")
            }
        }
    }
}

/**
 * Header row with the logo, subscription expiry, catalog and guide freshness, and a refresh
 * button. When focusRequester is given, the button is also the screen's top focus target and
 * forwards D-pad Down to onNavigateDown.
 */
@Composable
fun AccountHeader(
    catalogState: CatalogState,
    isOnline: Boolean,
    showStatus: Boolean,
    focusRequester: FocusRequester?,
    onNavigateDown: () -> Unit,
    horizontalPadding: Dp,
    topPadding: Dp,
    bottomPadding: Dp,
    modifier: Modifier = Modifier,
) {
    val serverReachable = catalogState.isProviderReachable
    val guideUpdatedAt = catalogState.lastEpgLoadAtMillis
    val isRefreshingGuide = catalogState.isEpgLoading
    val isRefreshingCatalog = catalogState.isCategoriesLoading
    val statusMessage = catalogState.refreshStatusLabel
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = horizontalPadding, top = topPadding, end = horizontalPadding, bottom = bottomPadding)
    ) {
        // Ticks every 30 seconds so the relative "Catalog …" and "Guide …" labels age without new
        // catalog state.
        val now by produceState(System.currentTimeMillis()) {
            while (true) {
                delay(30_000L)
                value = System.currentTimeMillis()
            }
        }
        // A non-blank status message counts as refreshing. It therefore disables the refresh
        // button just like an active catalog or guide load.
        val isRefreshing = isRefreshingCatalog || isRefreshingGuide || !statusMessage.isNullOrBlank()
        val subscription = catalogState.data.accountStatus
        val expiresAt = subscription.expDate
        // expDate is read as epoch seconds and turned into a local date, and the day difference is
        // floored at 0. It is remembered per expiresAt, so it is recomputed only when that value
        // changes.
        val daysLeft = remember(expiresAt) {
            val between = ChronoUnit.DAYS.between(
                LocalDate.now(),
                Instant.ofEpochSecond(expiresAt).atZone(ZoneId.systemDefault()).toLocalDate()
            )
            if (between < 0L) 0L else between
        }
        // The literal status "Unknown" is treated as "not yet checked". The expiry line then shows
        // a neutral checking message instead of a day count.
        val isCheckingSubscription = subscription.status == "Unknown"
        // Same day difference, recomputed on every recomposition to pick the warning tier.
        var warningDays = ChronoUnit.DAYS.between(
            LocalDate.now(),
            Instant.ofEpochSecond(expiresAt).atZone(ZoneId.systemDefault()).toLocalDate()
        )
        if (warningDays < 0L) {
            warningDays = 0L
        }
        // The thresholds are inclusive and checked from the smallest. For example, 5 days left
        // gives the 7-day tier, and 0 days (today or already past) gives the 3-day tier.
        val warning = when {
            warningDays <= 3L -> ExpiryWarning.WARNING_3_DAYS
            warningDays <= 7L -> ExpiryWarning.WARNING_7_DAYS
            warningDays <= 14L -> ExpiryWarning.WARNING_14_DAYS
            else -> ExpiryWarning.NONE
        }
        val warningColor = when (warning) {
            ExpiryWarning.NONE -> MaterialTheme.colorScheme.onSurface
            ExpiryWarning.WARNING_14_DAYS -> AppColors.warning14Days
            ExpiryWarning.WARNING_7_DAYS -> AppColors.warning7Days
            ExpiryWarning.WARNING_3_DAYS -> AppColors.warning3Days
        }
        val catalogLabel = formatRelativeTime(catalogState.lastCategoriesLoadAtMillis, now)
        // "Unavailable" appears only when the guide has never loaded and an EPG error message
        // exists. Otherwise the usual relative time or "Preparing..." is shown.
        val guideLabel = if (guideUpdatedAt == null && !catalogState.epgErrorMessage.isNullOrBlank()) {
            "Unavailable"
        } else {
            formatRelativeTime(guideUpdatedAt, now)
        }
        // The first matching case wins, so being offline hides every other state. Only an explicit
        // false from isProviderReachable counts as unreachable; null does not. The chosen label
        // doubles as the refresh button's text.
        val statusLabel = when {
            !isOnline -> "Offline"
            serverReachable == false -> "Server Unreachable"
            !statusMessage.isNullOrBlank() -> statusMessage
            catalogState.isBootstrapping -> "Starting..."
            isRefreshingCatalog ->
                catalogState.loadingProgress?.note?.takeUnless { it.isBlank() } ?: "Refreshing catalog..."
            isRefreshingGuide -> "Refreshing guide..."
            else -> "Refresh guide & catalog"
        }
        val buttonColors = ButtonDefaults.colors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.92f),
            contentColor = if (isOnline && serverReachable != false) {
                MaterialTheme.colorScheme.onSurface
            } else {
                MaterialTheme.colorScheme.onSurface
            },
            focusedContainerColor = Color.White,
            focusedContentColor = Color.Black,
            pressedContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f),
            pressedContentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.92f),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = rememberLogoPainter(),
                contentDescription = "Vistaplay logo",
                modifier = Modifier.width(160.dp).height(40.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(Modifier.weight(1f))
            if (showStatus) {
                Column(horizontalAlignment = Alignment.End) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(horizontalAlignment = Alignment.End) {
                            // While the subscription is still being checked, a neutral message
                            // replaces the day count and the warning color.
                            val expiryText = if (!isCheckingSubscription) {
                                when {
                                    daysLeft < 0L -> "Expired"
                                    daysLeft == 0L -> "Expires today"
                                    daysLeft == 1L -> "Expires in 1 day"
                                    else -> "Expires in $daysLeft days"
                                }
                            } else {
                                "Checking subscription..."
                            }
                            Text(
                                text = expiryText,
                                color = if (!isCheckingSubscription) {
                                    warningColor
                                } else {
                                    MaterialTheme.colorScheme.onSurfaceVariant
                                },
                                style = MaterialTheme.typography.titleSmall
                            )
                            Spacer(Modifier.height(1.dp))
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = "Catalog $catalogLabel",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall
                                )
                                Text(
                                    text = "|",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f),
                                    style = MaterialTheme.typography.bodySmall
                                )
                                Text(
                                    text = "Guide $guideLabel",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall
                                )
                            }
                        }
                        // Refreshing needs connectivity and no load already running. Server
                        // reachability is not part of this condition.
                        val canRefresh = isOnline && !isRefreshing
                        // The key handler consumes only key-down Direction Down and calls
                        // onNavigateDown; every other key passes through. Without a focusRequester
                        // the button gets no focus or key handling.
                        val buttonModifier = if (focusRequester != null) {
                            Modifier
                                .focusRequester(focusRequester)
                                .onPreviewKeyEvent { event ->
                                    if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown) {
                                        onNavigateDown()
                                        true
                                    } else {
                                        false
                                    }
                                }
                        } else {
                            Modifier
                        }
                        // The button triggers CatalogRepository.refresh() directly instead of
                        // reporting the click to the caller.
                        Button(
                            onClick = { CatalogRepository.refresh() },
                            modifier = buttonModifier,
                            enabled = canRefresh,
                            scale = ButtonDefaults.scale(focusedScale = 1.03f, pressedScale = 1.01f),
                            colors = buttonColors,
                            contentPadding = ButtonDefaults.ContentPadding
                        ) {
                            Text(text = statusLabel)
                        }
                    }
                    // A catalog error is shown under the status block, and only when the block
                    // itself is shown.
                    val errorMessage = catalogState.errorMessage
                    if (!errorMessage.isNullOrBlank()) {
                        Spacer(Modifier.height(2.dp))
                        Text(
                            text = errorMessage,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // One-pixel divider separating the header from the rows below.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f), RectangleShape)
        )
    }
}

/**
 * Row shown while a visible row has no items yet: the section header plus six skeleton tiles in
 * the row's image layout.
 */
@Composable
fun LoadingContentRow(
    title: String,
    icon: ImageVector,
    imageLayout: ImageLayout,
    horizontalPadding: Dp,
    titleVerticalPadding: Dp,
    rowVerticalPadding: Dp,
    modifier: Modifier = Modifier,
) {
    val placeholderColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.34f)
    // Both gradient stops use the same color, so the brush is a flat fill. It is remembered per
    // color so a new Brush is not built on each recomposition.
    val brush = remember(placeholderColor) {
        Brush.linearGradient(listOf(placeholderColor, placeholderColor))
    }
    Column(modifier = modifier.fillMaxWidth()) {
        SectionHeader(
            title = title,
            modifier = Modifier.padding(horizontal = horizontalPadding, vertical = titleVerticalPadding),
            icon = icon
        )
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = horizontalPadding, vertical = rowVerticalPadding),
            horizontalArrangement = Arrangement.spacedBy(Dimens.rowItemSpacing)
        ) {
            items(6) {
                LoadingTilePlaceholder(imageLayout, brush)
            }
        }
    }
}

/**
 * Composes the home list and owns every derived row list, the guide refresh loop, the Recently
 * Added cache and the focus and scroll restoration wiring. Rows appear only when they have items
 * or a placeholder flag. Focus restoration goes through pendingFocusKey and the row focus
 * requesters.
 */
@Composable
fun LiveTvScreen(
    onContentSelected: (MediaItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Monotonic start time; all timing logs below measure from it.
    val screenStartedAt = remember { SystemClock.elapsedRealtime() }
    val catalogState = CatalogRepository.catalogState.collectAsState().value
    val isOnline = NetworkStatus.isOnline()
    // HomeCatalog is rebuilt only when the catalog data object changes, so the remember blocks
    // below that key on its lists stay stable between ticks.
    val catalog = remember(catalogState.data) { HomeCatalog(catalogState.data) }
    val errorMessage = catalogState.errorMessage
    val isSyncing = catalogState.isLoading
    val isStarting = catalogState.isBootstrapping
    val categories = catalog.categories
    val movies = catalog.movies
    val favoriteChannels = catalog.favoriteChannels
    val favorites = catalog.favorites
    val watchHistory = catalog.watchHistory
    val continueWatching = catalog.continueWatching

    val focusedRowTitle = remember { mutableStateOf<String?>(null) }
    val lastFocusedItemKey = remember { mutableStateOf<String?>(null) }
    val headerFocusRequester = remember { FocusRequester() }
    // Keyed by row title. Requesters are created lazily when a row with items is composed, and are
    // pruned when a row disappears.
    val rowFocusRequesters = remember { LinkedHashMap<String, FocusRequester>() }
    // Shared with every MediaRow for per-item focus. The map is cleared when the list state is
    // disposed.
    val itemFocusRequesters = remember { LinkedHashMap<String, FocusRequester>() }
    // Identity token for this screen's focus registrations. Dispose removes only entries made with
    // this exact object.
    val focusHandlerToken = remember { Any() }
    val tinySpacing = 2.dp
    val listPadding = 6.dp
    val rowSpacing = 8.dp
    val smallSpacing = 4.dp
    val headerPadding = 12.dp
    val sectionPadding = 16.dp
    // guideNow is the shared clock for program lookups and progress. guideLoadedAt is bumped after
    // each program load so currentPrograms recomputes.
    val guideNow = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val guideLoadedAt = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Set by restoreFocus and consumed by the pending-focus effect once a row actually takes
    // focus.
    val pendingFocusKey = remember { mutableStateOf<String?>(null) }
    val rowsShown = remember { mutableStateOf(false) }
    val recentShown = remember { mutableStateOf(false) }
    val firstRowsAt = remember { mutableStateOf<Long?>(null) }
    // Starts true when the saved focused key belongs to Continue Watching and a snapshot exists.
    // While true, that row shows the stored snapshot instead of freshly built items, so the
    // focused card keeps its position.
    var useContinueSnapshot by remember {
        mutableStateOf(
            rowTitleOf(LiveTvScreenState.focusedItemKey) == "Continue Watching" &&
                LiveTvScreenState.continueWatchingSnapshot.value.isNotEmpty()
        )
    }

    // Starts the list at the saved index and offset, so returning to the screen lands where it was
    // left.
    val listState = rememberLazyListState(
        LiveTvScreenState.scrollIndex.intValue,
        LiveTvScreenState.scrollOffset.intValue
    )
    // Re-scrolls to the saved position each time the scrollRestoreRequest counter changes.
    LaunchedEffect(LiveTvScreenState.scrollRestoreRequest.intValue) {
        listState.scrollToItem(
            LiveTvScreenState.scrollIndex.intValue,
            LiveTvScreenState.scrollOffset.intValue
        )
    }

    // Prefers the continue-watching list. If that is empty, it falls back to history entries with
    // some progress. Either source is capped at 24.
    val recentWatch = remember(continueWatching, watchHistory) {
        if (continueWatching.isNotEmpty()) {
            continueWatching.take(24)
        } else {
            watchHistory.filter { it.progress > 0f }.take(24)
        }
    }
    val channelsById = remember(catalog.channels) { catalog.channels.associateBy { it.id } }
    // Watch entries whose id matches a channel, deduplicated by id. These channels need guide data
    // for the Continue Watching cards.
    val continueChannels = remember(recentWatch, channelsById) {
        recentWatch
            .mapNotNull { channelsById[it.id] }
            .distinctBy { it.id }
            .take(48)
    }
    // Joined id strings act as cheap, stable effect keys instead of whole channel lists.
    val continueChannelIds = remember(continueChannels) { continueChannels.joinToString("|") { it.id } }
    val liveChannels = remember(catalog.channels) {
        // Only channels with guide data are used for Live Now, capped at 24; adult channels stay
        // behind their locked category, as everywhere else.
        catalog.channels.asSequence().filter { it.hasEpgMapping && !it.isAdult }.take(24).toList()
    }
    val liveChannelIds = remember(liveChannels) { liveChannels.joinToString("|") { it.id } }
    // Union of continue and live channels, deduplicated, so one program load covers both rows.
    val guideChannels = remember(continueChannels, liveChannels) {
        (continueChannels + liveChannels).distinctBy { it.id }
    }
    val guideChannelIds = remember(guideChannels) { guideChannels.joinToString("|") { it.id } }
    // Restarts when either channel set changes. The first write happens immediately, then every 30
    // seconds, and each write also re-triggers the program load below.
    LaunchedEffect(continueChannelIds, liveChannelIds) {
        while (true) {
            guideNow.longValue = System.currentTimeMillis()
            delay(30_000L)
        }
    }
    // Programs are reloaded when the guide channel set changes, a guide sync stores new ones, or the
    // clock moves on. The load time is then bumped so currentPrograms recomputes from the new data.
    LaunchedEffect(guideChannelIds, catalogState.lastEpgLoadAtMillis, guideNow.longValue) {
        GuideRepository.loadPrograms(guideChannels)
        guideLoadedAt.longValue = System.currentTimeMillis()
    }
    // The initial value is computed synchronously from whatever GuideRepository already holds, so
    // cards can show programs on the first frame. It is recomputed when the channel set, the load
    // bump or the EPG load time changes.
    val currentPrograms = produceState(
        initialValue = currentProgramsFor(
            guideChannels,
            System.currentTimeMillis(),
            GuideRepository.programsByChannel
        ),
        guideChannelIds,
        guideLoadedAt.longValue,
        catalogState.lastEpgLoadAtMillis
    ) {
        value = currentProgramsFor(guideChannels, System.currentTimeMillis(), GuideRepository.programsByChannel)
    }

    val continueItems = remember(
        recentWatch,
        channelsById,
        currentPrograms.value,
        guideNow.longValue,
        catalogState.isEpgLoading
    ) {
        // Entries that match no channel pass through unchanged. Channel entries get the program
        // airing now, if any, and the live badge, progress and backdrop from withGuideTimeline.
        recentWatch.map { item ->
            var channel = channelsById[item.id]
            if (channel != null) {
                val program = currentPrograms.value[channel.id]
                if (program != null) {
                    channel = channel.copy(currentProgram = program)
                }
                withGuideTimeline(item, channel, guideNow.longValue, catalogState.isEpgLoading)
            } else {
                item
            }
        }
    }
    // The shared snapshot follows the live list only while the row is not frozen. Once frozen, the
    // last unfrozen list is kept for restoring focus.
    LaunchedEffect(continueItems, useContinueSnapshot) {
        if (!useContinueSnapshot) {
            LiveTvScreenState.continueWatchingSnapshot.value = continueItems
        }
    }
    // Shows the snapshot only while frozen and non-empty; an empty snapshot falls back to the live
    // items.
    val continueDisplay = remember(
        continueItems,
        LiveTvScreenState.continueWatchingSnapshot.value,
        useContinueSnapshot
    ) {
        if (useContinueSnapshot && LiveTvScreenState.continueWatchingSnapshot.value.isNotEmpty()) {
            LiveTvScreenState.continueWatchingSnapshot.value
        } else {
            continueItems
        }
    }
    // Favorite titles come first, then favorite channels as cards. Deduplication keeps the first
    // entry per id. For example, 20 titles and 12 channels give 24 items: all 20 titles and the
    // first 4 channels.
    val favoriteItems = remember(favorites, favoriteChannels) {
        (favorites.take(24) + favoriteChannels.take(12).map { channelToMediaItem(it) })
            .distinctBy { it.id }
            .take(24)
    }
    // Each live channel is turned into a card carrying the program airing now and its remaining
    // time and progress.
    val liveItems = remember(
        liveChannels,
        currentPrograms.value,
        guideNow.longValue,
        catalogState.isEpgLoading
    ) {
        liveChannels.map { channel ->
            val program = currentPrograms.value[channel.id]
            val updated = if (program != null) channel.copy(currentProgram = program) else channel
            withGuideTimeline(channelToMediaItem(updated), updated, guideNow.longValue, catalogState.isEpgLoading)
        }
    }
    // Used only as a key for the Recently Added effect, so that effect re-runs when personal rows
    // appear or vanish.
    val hasPersonalRows = remember(liveItems, continueDisplay, favoriteItems) {
        liveItems.isNotEmpty() || continueDisplay.isNotEmpty() || favoriteItems.isNotEmpty()
    }
    // Recently Added is built only when the catalog has both movies and items.
    val recentlyAddedEnabled = remember(movies, catalog.allItems) {
        movies.isNotEmpty() && catalog.allItems.isNotEmpty()
    }
    // Prefers a category named "Recently Added", matched case-insensitively, capped at 24 items.
    val recentCategoryItems = remember(categories) {
        (categories.firstOrNull { it.name.equals("Recently Added", ignoreCase = true) }?.items ?: emptyList())
            .take(24)
    }
    var recentItems by remember { mutableStateOf(emptyList<MediaItem>()) }
    val recentReloadRequested = remember { mutableStateOf(false) }
    // Cheap fingerprint of the item list: load time, size, and first and last id. A change
    // confined to middle items leaves it equal.
    val signature = remember(catalogState.lastCategoriesLoadAtMillis, catalog.allItems) {
        CatalogSignature(
            catalogState.lastCategoriesLoadAtMillis,
            catalog.allItems.size,
            catalog.allItems.firstOrNull()?.id,
            catalog.allItems.lastOrNull()?.id
        )
    }
    val itemsById = remember(catalog.allItems) { catalog.allItems.associateBy { it.id } }
    // Seeded from the cached key, so a recreated screen whose signature matches can restore items
    // instead of rebuilding.
    val recentSignature = remember { mutableStateOf(sharedState?.key) }
    // Rebuilds unless the signature is unchanged, no reload is pending and items are already
    // shown. It uses the category items, or else the 24 newest by addedAt, then records the
    // signature and refreshes the cache.
    LaunchedEffect(signature, hasPersonalRows, recentlyAddedEnabled, recentCategoryItems) {
        if (!recentlyAddedEnabled) return@LaunchedEffect
        if (recentSignature.value == signature && !recentReloadRequested.value && recentItems.isNotEmpty()) {
            return@LaunchedEffect
        }
        val items = recentCategoryItems.ifEmpty {
            catalog.allItems.sortedByDescending { it.addedAt }.take(24)
        }
        recentItems = items
        recentSignature.value = signature
        recentReloadRequested.value = false
        sharedState = CatalogSnapshot(signature, items.map { it.id })
    }
    // When the row is still empty and the cached key matches, items are restored from cached ids
    // in cached order. Ids missing from the current catalog are dropped.
    LaunchedEffect(itemsById, recentSignature.value, recentlyAddedEnabled) {
        if (!recentlyAddedEnabled || recentItems.isNotEmpty()) return@LaunchedEffect
        val cached = sharedState ?: return@LaunchedEffect
        if (cached.key == recentSignature.value) {
            recentItems = restoreSnapshotItems(itemsById, cached)
        }
    }
    val showRecentPlaceholder = remember(
        recentlyAddedEnabled,
        catalog.allItems,
        recentItems,
        recentSignature.value,
        signature,
        recentReloadRequested.value
    ) {
        // The placeholder shows only while there is catalog data and Recently Added is enabled
        // and still being rebuilt for a changed signature or a requested reload.
        catalog.allItems.isNotEmpty() && (recentlyAddedEnabled && recentItems.isEmpty() &&
            (recentSignature.value != signature || recentReloadRequested.value))
    }
    // The order here fixes the row order for the empty and loading checks and for the logs. Only
    // rows with items are included.
    val rows = remember(continueDisplay, favoriteItems, liveItems, recentItems) {
        buildList {
            if (liveItems.isNotEmpty()) {
                add(HomeRow("Live Now", liveItems, LiveNowIcon, ImageLayout.WIDE))
            }
            if (recentItems.isNotEmpty()) {
                add(HomeRow("Recently Added", recentItems, RecentlyAddedIcon))
            }
            if (continueDisplay.isNotEmpty()) {
                add(HomeRow("Continue Watching", continueDisplay, ContinueWatchingIcon))
            }
            if (favoriteItems.isNotEmpty()) {
                add(HomeRow("Favorites", favoriteItems, FavoritesIcon))
            }
        }
    }
    // Compact size summary; its changes drive the timing log below.
    val rowsSummary = remember(recentItems, liveItems, continueDisplay, favoriteItems, rows) {
        "recent=${recentItems.size}|live=${liveItems.size}|continue=${continueDisplay.size}" +
            "|favorites=${favoriteItems.size}|rows=${rows.size}"
    }
    val isWorking = isStarting || isSyncing || catalogState.isCategoriesLoading
    val hasContinueWatching =
        LiveTvScreenState.continueWatchingSnapshot.value.isNotEmpty() || continueDisplay.isNotEmpty()
    val favoritesEmpty = favoriteItems.isEmpty()
    // Always four states in display order. Placeholder rules: Live Now while working with no
    // channels; Recently Added per showRecentPlaceholder; Continue Watching and Favorites while
    // working if they have something to show.
    val rowStates = remember(
        continueDisplay,
        favoriteItems,
        recentItems,
        signature,
        recentSignature.value,
        liveItems,
        recentReloadRequested.value,
        isWorking,
        hasContinueWatching,
        !favoritesEmpty,
        catalog.allItems.isEmpty(),
        catalog.channels.isEmpty()
    ) {
        listOf(
            HomeRowState(
                "Live Now",
                liveItems,
                LiveNowIcon,
                ImageLayout.WIDE,
                isWorking && catalog.channels.isEmpty()
            ),
            HomeRowState("Recently Added", recentItems, RecentlyAddedIcon, showPlaceholder = showRecentPlaceholder),
            HomeRowState(
                "Continue Watching",
                continueDisplay,
                ContinueWatchingIcon,
                showPlaceholder = isWorking && hasContinueWatching
            ),
            HomeRowState("Favorites", favoriteItems, FavoritesIcon, showPlaceholder = isWorking && !favoritesEmpty),
        )
    }
    // Rows with neither items nor a placeholder are hidden. Indices into this list are what the
    // header navigation and focus restoration use.
    val visibleRowStates = remember(rowStates) {
        rowStates.filter { it.items.isNotEmpty() || it.showPlaceholder }
    }
    // The last row with items gets larger bottom padding. The result is -1 when no row has items,
    // so no row gets it.
    val lastLoadedRowIndex = remember(visibleRowStates) {
        visibleRowStates.indexOfLast { it.items.isNotEmpty() }
    }
    // The empty and loading decisions use rows, which ignore placeholders, not visibleRowStates.
    val rowsEmpty = rows.isEmpty()
    val hasRows = !rowsEmpty
    // The status block appears once anything is known: a checked subscription, any load time, an
    // active load or an error.
    val hasAccountInfo = remember(
        catalog.subscription.status,
        catalogState.lastCategoriesLoadAtMillis,
        catalogState.lastEpgLoadAtMillis,
        catalogState.isCategoriesLoading,
        catalogState.isEpgLoading,
        errorMessage
    ) {
        catalog.subscription.status != "Unknown" ||
            catalogState.lastCategoriesLoadAtMillis != null ||
            catalogState.lastEpgLoadAtMillis != null ||
            catalogState.isCategoriesLoading ||
            catalogState.isEpgLoading ||
            !errorMessage.isNullOrBlank()
    }
    // These two flags are mutually exclusive. Both need no rows; the loading hint needs an active
    // load, and the empty message needs none.
    val showLoadingHint = rowsEmpty && (isStarting || isSyncing || catalogState.isCategoriesLoading)
    val showEmptyMessage = rowsEmpty && !isStarting && !isSyncing && !catalogState.isCategoriesLoading
    // Runs once per composition entry and logs time to the first frame.
    LaunchedEffect(Unit) {
        Log.d("LiveTvScreen", "first frame after ${SystemClock.elapsedRealtime() - screenStartedAt} ms")
    }
    LaunchedEffect(
        showLoadingHint,
        hasRows,
        isStarting,
        isSyncing,
        catalogState.isCategoriesLoading,
        catalogState.loadingProgress?.note
    ) {
        Log.d(
            "LiveTvScreen",
            "loading=$showLoadingHint hasRows=$hasRows progress=${catalogState.loadingProgress?.note}"
        )
    }
    LaunchedEffect(rowsSummary) {
        val elapsed = SystemClock.elapsedRealtime() - screenStartedAt
        Log.d("LiveTvScreen", "$rowsSummary after $elapsed ms")
        // Records only the first time rows were summarized; later changes only log.
        if (firstRowsAt.value == null) {
            firstRowsAt.value = elapsed
        }
    }
    LaunchedEffect(hasRows, rows.size, visibleRowStates.size) {
        // Logs only the first time rows appear during this screen's life.
        if (hasRows && !rowsShown.value) {
            rowsShown.value = true
            Log.d(
                "LiveTvScreen",
                "rows ${rows.size}/${visibleRowStates.size} shown after " +
                    "${SystemClock.elapsedRealtime() - screenStartedAt} ms"
            )
        }
    }
    LaunchedEffect(recentItems) {
        if (recentItems.isNotEmpty() && !recentShown.value) {
            recentShown.value = true
            Log.d(
                "LiveTvScreen",
                "recently added shown after ${SystemClock.elapsedRealtime() - screenStartedAt} ms"
            )
        }
    }

    // Not remembered, so it is rebuilt on each recomposition. It only records the target row and
    // key, and unfreezes nothing. The pending-focus effect does the scrolling and focusing.
    val restoreFocus: () -> Unit = {
        val key = LiveTvScreenState.focusedItemKey
        val rowTitle = rowTitleOf(key)
        if (rowTitle == "Continue Watching") {
            useContinueSnapshot = true
        }
        focusedRowTitle.value = rowTitle
        pendingFocusKey.value = key
    }
    // Clears the last focused item before moving focus to the header's refresh button.
    val focusHeader: () -> Unit = remember {
        {
            lastFocusedItemKey.value = null
            tryRequestFocus(headerFocusRequester)
        }
    }
    val focusHandler = FocusRestoreHandler(restoreFocus, focusHeader)
    // Registers both focus callbacks on entry. On dispose, the global primary registration is
    // cleared only if it still holds this token, so a newer screen's registration survives.
    DisposableEffect(focusHandlerToken) {
        LiveTvScreenState.focusHandlers[focusHandlerToken] = focusHandler
        // The root asks the screen shown for focus (after Back, say) through PrimaryContentFocus.
        PrimaryContentFocus.registerPrimaryContent(focusHandlerToken, { restoreFocus(); true }, { focusHeader(); true })
        onDispose {
            LiveTvScreenState.focusHandlers.remove(focusHandlerToken)
            if (PrimaryContentFocus.registration?.token === focusHandlerToken) PrimaryContentFocus.registration = null
        }
    }
    // Saves the scroll position when the list state leaves composition; the initial state and
    // restore effect read it back.
    DisposableEffect(listState) {
        onDispose {
            LiveTvScreenState.scrollIndex.intValue = listState.firstVisibleItemIndex
            LiveTvScreenState.scrollOffset.intValue = listState.firstVisibleItemScrollOffset
            itemFocusRequesters.clear()
        }
    }
    // Drops requesters for rows no longer present, so focus is never requested on a detached node.
    LaunchedEffect(rows, showRecentPlaceholder) {
        val titles = rows.map { it.title }.toSet()
        rowFocusRequesters.keys.retainAll(titles)
    }
    // Scrolls to the target row, then requests focus on its requester. If the requester does not
    // exist yet or the request fails, the key stays pending and the effect retries when rows
    // change.
    LaunchedEffect(pendingFocusKey.value, rows, visibleRowStates, showRecentPlaceholder) {
        val key = pendingFocusKey.value ?: return@LaunchedEffect
        val rowTitle = rowTitleOf(key) ?: return@LaunchedEffect
        val rowIndex = visibleRowStates.indexOfFirst { it.title == rowTitle }
        if (rowIndex < 0) return@LaunchedEffect
        // The header occupies the first list item.
        listState.scrollToItem(rowIndex + 1)
        val requester = rowFocusRequesters[rowTitle] ?: return@LaunchedEffect
        if (tryRequestFocus(requester)) {
            focusedRowTitle.value = rowTitle
            pendingFocusKey.value = null
        }
    }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = listPadding),
        state = listState,
        contentPadding = PaddingValues(top = listPadding, bottom = listPadding),
    ) {
        // D-pad Down from the header focuses the first visible row, but only if that row has a
        // requester. Placeholder rows never get one.
        item(key = "header") {
            AccountHeader(
                catalogState = catalogState,
                isOnline = isOnline,
                showStatus = hasAccountInfo,
                focusRequester = headerFocusRequester,
                onNavigateDown = {
                    visibleRowStates.firstOrNull()
                        ?.let { rowFocusRequesters[it.title] }
                        ?.let { tryRequestFocus(it) }
                },
                horizontalPadding = headerPadding,
                topPadding = tinySpacing,
                bottomPadding = rowSpacing,
            )
        }
        // Shown only once loading has finished with no rows.
        if (showEmptyMessage) {
            item(key = "empty") {
                EmptyCatalogMessage(
                    message = "No channels or titles found.",
                    onRetry = { CatalogRepository.refresh() }
                )
            }
        }
        // Keyed by title, so a row keeps its list item identity when others appear or disappear
        // above it.
        itemsIndexed(visibleRowStates, key = { _, row -> row.title }) { index, row ->
            val rowBottomPadding = if (index == lastLoadedRowIndex) sectionPadding else rowSpacing
            // A row visible only through its placeholder flag has no items, so it renders as
            // skeleton tiles.
            if (row.items.isEmpty()) {
                LoadingContentRow(
                    title = row.title,
                    icon = row.headerIcon,
                    imageLayout = row.cardType,
                    horizontalPadding = headerPadding,
                    titleVerticalPadding = listPadding,
                    rowVerticalPadding = rowBottomPadding,
                )
            } else {
                // Created on first composition of a row with items, and reused afterwards so
                // restored focus targets stay valid.
                val rowRequester = rowFocusRequesters.getOrPut(row.title) { FocusRequester() }
                // On item focus, the "title::id" key is recorded for restoration. Focusing any row
                // other than Continue Watching releases the snapshot freeze.
                MediaRow(
                    title = row.title,
                    items = row.items as List<MediaItem>,
                    icon = row.headerIcon,
                    imageLayout = row.cardType,
                    modifier = Modifier
                        .focusRequester(rowRequester)
                        .padding(top = smallSpacing, bottom = rowBottomPadding),
                    itemFocusRequesters = itemFocusRequesters,
                    onItemFocused = { item ->
                        val key = rowItemKey(row.title, item.id)
                        lastFocusedItemKey.value = key
                        focusedRowTitle.value = row.title
                        LiveTvScreenState.focusedItemKey = key
                        useContinueSnapshot = row.title == "Continue Watching"
                    },
                    onItemSelected = onContentSelected,
                )
            }
        }
    }
}

/**
 * Keeps the cached order and drops ids that no longer resolve in the current catalog.
 */
fun restoreSnapshotItems(itemsById: Map<String, MediaItem>, snapshot: CatalogSnapshot): List<MediaItem> =
    snapshot.itemIds.mapNotNull { itemsById[it] }

/**
 * Joins with "::"; rowTitleOf takes the part before the first separator. For example,
 * ("Favorites", "42") gives "Favorites::42".
 */
fun rowItemKey(rowTitle: String, itemId: String): String = "$rowTitle::$itemId"

/**
 * For each channel, picks the first listed program whose half-open span [start, end) contains now.
 * Channels with no such program are omitted. For example, a program from 1000 to 2000 is current
 * at 1999 but not at 2000.
 */
fun currentProgramsFor(
    channels: List<Channel>,
    nowMillis: Long,
    programsByChannel: Map<String, List<Program>>,
): Map<String, Program> {
    if (channels.isEmpty() || programsByChannel.isEmpty()) {
        return emptyMap()
    }
    return channels.mapNotNull { channel ->
        val program = programsByChannel[channel.id]?.firstOrNull {
            it.startTime <= nowMillis && it.endTime > nowMillis
        }
        if (program != null) channel.id to program else null
    }.toMap()
}

/**
 * Null or blank keys give null. A key without "::" is returned whole.
 */
fun rowTitleOf(key: String?): String? {
    if (key != null && !key.isBlank()) {
        return key.substringBefore("::")
    }
    return null
}

/**
 * requestFocus throws when the requester is not attached to a composed node. The throw is caught
 * and reported as false so callers can retry.
 */
fun tryRequestFocus(focusRequester: FocusRequester): Boolean =
    runCatching { focusRequester.requestFocus() }.isSuccess

/**
 * Subtitle is the program title, or "Live channel" when there is none or it is blank. The backdrop
 * is the program thumbnail whenever a program exists, even a blank one; withGuideTimeline later
 * falls back to the logo. addedAt is stamped with the current time.
 */
fun channelToMediaItem(channel: Channel): MediaItem {
    val program = channel.currentProgram
    val programTitle = program?.title?.takeUnless { it.isBlank() } ?: ""
    val subtitle = if (programTitle.isBlank()) "Live channel" else programTitle
    val backdrop = if (program != null) program.thumbnailUrl else channel.logoUrl
    val description = program?.description ?: ""
    return MediaItem(
        channel.id,
        cleanChannelName(channel.name),
        subtitle,
        channel.logoUrl,
        backdrop,
        0,
        description,
        0f,
        "Live",
        listOfNotNull(channel.category),
        MediaType.TV_SHOW,
        channel.isFavorite,
        addedAt = System.currentTimeMillis(),
        progress = 0f,
    )
}

/**
 * Example: a program from 10:00 to 11:00 at 10:15 leaves 45 minutes, giving badge "Live • 45m
 * left" and progress 0.25. Minutes round up, so 90,000 ms gives "2m", 3,600,000 ms gives "1h", and
 * 5,430,000 ms gives "1h 31m".
 */
fun withGuideTimeline(item: MediaItem, channel: Channel, nowMillis: Long, isGuideLoading: Boolean): MediaItem {
    var backdrop = item.backdropUrl
    val program = channel.currentProgram
    val logoUrl = channel.logoUrl
    if (program == null) {
        // "Loading guide..." appears only for channels with an EPG mapping while the guide loads;
        // otherwise the card says "Guide unavailable".
        val status = if (channel.hasEpgMapping && isGuideLoading) "Loading guide..." else "Guide unavailable"
        return item.copy(
            subtitle = status,
            backdropUrl = if (backdrop.isBlank()) logoUrl else backdrop,
            badge = "Live",
            progress = 0f,
            currentProgramTitle = status,
        )
    }
    val end = program.endTime
    var title = program.title
    if (title.isBlank()) {
        title = "Live now"
    }
    val remaining = (end - nowMillis).coerceAtLeast(0L)
    // A program whose end has passed gets no time suffix, so the badge is plain "Live".
    val remainingLabel = if (remaining <= 0L) {
        ""
    } else {
        val minutes = ceil(remaining / 60000.0).toInt().coerceAtLeast(1)
        if (minutes >= 60) {
            val hours = minutes / 60
            val leftover = minutes % 60
            if (leftover == 0) "${hours}h" else "${hours}h ${leftover}m"
        } else {
            "${minutes}m"
        }
    }
    val builder = StringBuilder("Live")
    if (!remainingLabel.isBlank()) {
        builder.append(" \u2022 ")
        builder.append(remainingLabel)
        builder.append(" left")
    }
    val badge = builder.toString()
    val programImage = program.thumbnailUrl
    // Backdrop precedence: program image first, then the item's existing backdrop, then the
    // channel logo.
    if (programImage.isBlank()) {
        if (backdrop.isBlank()) {
            backdrop = logoUrl
        }
    } else {
        backdrop = programImage
    }
    val programDescription = program.description
    val description = if (programDescription.isBlank()) item.description else programDescription
    val start = program.startTime
    // The duration is floored at 1 ms in the division below, so a zero-length program cannot
    // divide by zero. Progress is then clamped to the range 0 to 1.
    val duration = end - start
    return item.copy(
        subtitle = title,
        backdropUrl = backdrop,
        description = description,
        badge = badge,
        progress = ((nowMillis - start).toFloat() / duration.coerceAtLeast(1L)).coerceIn(0f, 1f),
        currentProgramTitle = title,
    )
}
