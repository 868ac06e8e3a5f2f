/*
 * Plays one catalog entry (a live channel, a movie or a series episode) on a TV screen and draws
 * the video, overlays, error screen and subtitle picker around it. PlayerContent owns nearly all
 * state, and its effects run as a pipeline: contentId resolves to a stream URL through
 * CatalogRepository, the URL is loaded into the player from PlayerHolder, and a Player.Listener
 * feeds playing, buffering, track and error events back into Compose state. Watchdog, lifecycle
 * and polling effects reload or pause that player, and saved subtitle preferences are reapplied
 * once text tracks appear. The top-level helpers handle URL sniffing, URL redaction, episode
 * labels and error text for this flow.
 */
@file:JvmName("PlayerScreenKt")

package app.playback

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.net.Uri
import android.view.WindowManager
import androidx.annotation.OptIn
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.tv.material3.Button
import androidx.tv.material3.ButtonColors
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.catalog4.CatalogRepository
import app.history.WatchHistory
import app.model.Channel
import app.model.ContentItem
import app.model.Program
import app.model.SeriesInfo
import app.ui.input.ModalBackHandler
import coil.compose.AsyncImage
import coil.request.ImageRequest
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Player resize modes cycled by the resize action; the labels share the same order
val RESIZE_MODE_ORDER = listOf(
    AspectRatioFrameLayout.RESIZE_MODE_FIT,
    AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
    AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
)

/**
 * Matches RESIZE_MODE_ORDER by index, because cycleResizeMode uses one index for both lists. A
 * mode added to one list needs an entry at the same position in the other, or the label lookup
 * goes out of bounds.
 */
val RESIZE_MODE_LABELS = listOf("Fit", "Zoom", "Fill")

// Grows quadratically with the level (0..40) and is capped by a limit derived from the duration
fun scaledTimeoutMs(level: Int, durationMs: Long): Long {
    // The level is clamped to 0..40 before squaring. Level 20 gives 20*20*80000/1600 + 7000 =
    // 27000 ms, level 40 gives 87000 ms and level 0 gives the 7000 ms floor.
    val clampedLevel = level.coerceIn(0, 40).toLong()
    // The cap is a sixteenth of the duration, kept between 12 s and 120 s. A 60 s clip gives 3750,
    // raised to 12000. A one-hour video gives 225000, lowered to 120000. An unknown or zero
    // duration (always the case for live streams here) gives 60000.
    val maxMs = if (durationMs > 0L) (durationMs / 16L).coerceIn(12000L, 120000L) else 60000L
    // The lower bound of 7000 is always at or below maxMs, which is at least 12000, so coerceIn
    // never sees an empty range. Level 40 on a 60 s clip returns 12000 instead of 87000.
    return (clampedLevel * clampedLevel * 80000L / 1600L + 7000L).coerceIn(7000L, maxMs)
}

// Live stream container ("m3u8" or "ts") taken from the URL's file extension
fun liveFormatFromUrl(url: String?): String? {
    val path = url?.substringBefore('?')?.lowercase(Locale.US) ?: ""
    return when {
        path.endsWith(".m3u8") -> "m3u8"
        path.endsWith(".ts") -> "ts"
        else -> null
    }
}

/**
 * Walks the cause chain and joins up to five "SimpleName:message" entries with " -> ". Each
 * message is cut to 140 characters, with newlines turned into spaces. A null error gives "". The
 * result is the text the error overlay shows.
 */
fun describeExceptionChain(error: Throwable?): String {
    if (error == null) return ""
    val seen = LinkedHashSet<Throwable>()
    val parts = mutableListOf<String>()
    var current: Throwable? = error
    // seen.add returns false for a throwable already visited, so a cause chain that loops back on
    // itself ends the walk instead of spinning.
    while (current != null && seen.add(current) && parts.size < 5) {
        val msg = current.message?.take(140)?.replace('\n', ' ').orEmpty()
        parts += "${current.javaClass.simpleName}:${msg}"
        current = current.cause
    }
    return parts.joinToString(" -> ")
}

// Makes a Channel object for movies/series so Player can use it
fun channelFromContent(item: ContentItem): Channel {
    // Both timestamps handed to Program are relative to the current clock, 20 minutes before
    // (1,200,000 ms) and 100 minutes after (6,000,000 ms), so they change with each call.
    val now = System.currentTimeMillis()
    // Poster and backdrop back each other up: the logo prefers the poster and the programme image
    // prefers the backdrop, each taking the other when it is blank.
    val logoUrl = if (item.posterUrl.isBlank()) item.backdropUrl else item.posterUrl
    val programImageUrl = if (item.backdropUrl.isBlank()) item.posterUrl else item.backdropUrl
    val program = Program(
        "program_${item.id}",
        item.title,
        item.description,
        now - 1200000L,
        now + 6000000L,
        programImageUrl,
        item.genres.firstOrNull().orEmpty(),
        CatalogRepository.vodStreamUrls[item.id] ?: "",
        false
    )
    // The stream URL comes from CatalogRepository.vodStreamUrls by item id and is "" when the map
    // has no entry. The channel number is always 0.
    return Channel(item.id, item.title, 0, logoUrl, CatalogRepository.vodStreamUrls[item.id] ?: "", program, item.isFavorite)
}

// "S1 E2 • Title"; the series name and a repeated episode code are stripped from the title
fun buildEpisodeLabel(season: Int, episode: Int, seriesName: String, episodeTitle: String?): String? {
    // The code is built only when both season and episode are positive, so season 0 or episode 0
    // gives no "S E" part at all.
    val code = buildString {
        if (season > 0 && episode > 0) {
            append("S")
            append(season)
            append(" E")
            append(episode)
        }
    }.ifBlank { "" }
    var title = episodeTitle?.trim().orEmpty()
    if (title.isNotBlank() && seriesName.isNotBlank()) {
        // The series name is matched case-insensitively at the start of the title. Exactly that
        // many characters are removed, then leading spaces and separator characters are trimmed.
        // With series "Show", the title "show - Pilot" becomes "Pilot".
        val seriesPrefix = if (title.startsWith(seriesName, ignoreCase = true)) seriesName else null
        if (seriesPrefix != null) {
            title = title.removePrefix(title.take(seriesPrefix.length))
                .trimStart(' ', '-', ':', '|', '\u2022')
                .trim()
        }
    }
    if (title.isNotBlank() && season > 0 && episode > 0) {
        // Strips a leading episode code that repeats the numbers being shown, allowing zero
        // padding and spaces. With season 1 and episode 2 it removes "S01E02: " or "s1 e2 - ". The
        // \b stops it from eating the start of "S1E21". The numbers are plain digits, so the
        // pattern needs no escaping.
        val pattern = "^s\\s*0*" + season + "\\s*e\\s*0*" + episode + "\\b\\s*[-:|\u2022]?\\s*"
        title = Regex(pattern, RegexOption.IGNORE_CASE).replaceFirst(title, "").trim()
    }
    // A title that is only the series name says nothing new, so it is dropped.
    val cleanTitle = if (title.equals(seriesName, ignoreCase = true)) "" else title
    // Traced example: (1, 2, "Show", "Show - S01E02 - Pilot") loses the prefix to give "S01E02 -
    // Pilot", loses the code to give "Pilot", and returns "S1 E2 • Pilot". With no code and no
    // title left, the result is null.
    return when {
        code.isNotBlank() && cleanTitle.isNotBlank() -> "$code \u2022 $cleanTitle"
        code.isNotBlank() -> code
        cleanTitle.isNotBlank() -> cleanTitle
        else -> null
    }
}

/**
 * Unwraps ContextWrapper layers through baseContext until an Activity turns up. Returns null when
 * it reaches a context that is neither, for example an application context. The result is used for
 * the window flag and for the configuration-change check in the lifecycle observer.
 */
fun findActivity(context: Context): Activity? {
    var current = context
    while (current !is Activity) {
        if (current !is ContextWrapper) return null
        current = current.baseContext
    }
    return current
}

// Guesses the MIME type from the URL's file extension
fun getMimeType(url: String): String? {
    // A null result leaves the media item without a MIME type. PlayerContent uses this for VOD
    // reloads and for the first load of any URL.
    val path = url.substringBefore('?').lowercase(Locale.US)
    return when {
        path.endsWith(".m3u8") -> MimeTypes.APPLICATION_M3U8
        path.endsWith(".mpd") -> MimeTypes.APPLICATION_MPD
        path.endsWith(".ism") || path.endsWith(".isml") -> MimeTypes.APPLICATION_SS
        path.endsWith(".ts") -> MimeTypes.VIDEO_MP2T
        path.endsWith(".mp4") -> MimeTypes.VIDEO_MP4
        else -> null
    }
}

// Hides the credential segments of live/movie/series paths and the query of a stream URL
fun redactUrl(urlString: String?): String {
    if (urlString.isNullOrBlank()) return ""
    return runCatching {
        val uri = Uri.parse(urlString)
        val redactedPath = uri.pathSegments.takeIf {
            it.size >= 3 && (it.first().equals("live", ignoreCase = true) || it.first().equals("movie", ignoreCase = true) || it.first().equals("series", ignoreCase = true))
        }?.let { segments ->
            val template = buildList {
                add(segments[0])
                add("***")
                add("***")
                addAll(segments.drop(3))
            }
            "/" + template.joinToString("/")
        } ?: (uri.path ?: "")
        buildString {
            append(uri.scheme ?: "")
            append("://")
            append(uri.host ?: "")
            // Uri.port is -1 when the URL names no port, so a port is only written when one was
            // given.
            if (uri.port > 0) append(":").append(uri.port)
            append(redactedPath)
            if (!uri.query.isNullOrBlank()) append("?...")
        }
    }.getOrElse { urlString.take(120) }
}

/**
 * Unfocused rows are translucent white, 16% alpha for the selected row and 8% for the others. A
 * focused row always turns solid white with black text, whatever its selection.
 */
@Composable
fun panelButtonColors(selected: Boolean): ButtonColors {
    val alpha = if (selected) 0.16f else 0.08f
    return ButtonDefaults.colors(
        containerColor = Color.White.copy(alpha = alpha),
        contentColor = Color.White,
        focusedContainerColor = Color.White,
        focusedContentColor = Color.Black
    )
}

/**
 * Reads the language from the track's Format inside its group and trims it, giving "" when the
 * format has no language. The same value is stored as the preferred language and later compared
 * case-insensitively.
 */
fun trackLanguage(option: SubtitleTrackOption): String {
    val format = option.group.getFormat(option.trackIndex)
    return format.language?.trim().orEmpty()
}

/**
 * Draws a 270° white arc on a 48 dp canvas and rotates it a full turn every 1000 ms with linear
 * easing, so it spins at constant speed.
 */
@Composable
fun BufferingSpinner(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "bufferingSpinner")
    val rotation = transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(1000, easing = LinearEasing)),
        label = "bufferingRotation"
    )
    Canvas(modifier = Modifier.size(48.dp)) {
        rotate(rotation.value) {
            drawArc(
                color = Color.White,
                startAngle = 0f,
                sweepAngle = 270f,
                useCenter = false,
                style = Stroke(width = 4.dp.toPx(), cap = StrokeCap.Round)
            )
        }
    }
}

/**
 * Hosts the whole player screen for one contentId at a time. State declared with
 * remember(contentId) starts fresh when the user moves to another episode, while plain remember
 * state (player, resize mode, toast, subtitle preferences) carries across. onBack is called from
 * the Back key when controls are hidden, from the error overlay and from the controls' back
 * action.
 */
@Composable
fun PlayerContent(
    initialContentId: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Saveable, so the playing episode survives a configuration change. It is reset when the
    // caller passes a new initialContentId, and previous/next episode navigation reassigns it in
    // place.
    var contentId by rememberSaveable(initialContentId) { mutableStateOf(initialContentId) }
    // One of the keys of the reset and URL-resolution effects below, next to contentId.
    var episodeReloadTick by remember(contentId) { mutableIntStateOf(0) }
    LaunchedEffect(contentId) {
        // Runs once for each contentId, so switching episodes records each episode as recently
        // played.
        CatalogRepository.markRecentlyPlayed(contentId)
    }
    val context = LocalContext.current
    // Private preferences file that holds the three subtitle keys read below and written by
    // persistSubtitleSelection.
    val appPrefs = remember(context) { context.getSharedPreferences("trextv_player_prefs", Context.MODE_PRIVATE) }

    // Reading the collected state here recomposes the screen whenever the catalog changes, which
    // also re-keys the remembers below.
    val catalog = CatalogRepository.uiState.collectAsState().value.catalog
    val matchedChannel = remember(contentId, catalog.channels) {
        catalog.channels.firstOrNull { it.id == contentId }
    }
    val matchedItem = remember(contentId, catalog.allContent) {
        // If the current id is not in allContent, as can happen after an episode switch, the item
        // for the original id is used instead, so the artwork and description stay those of the
        // entry the screen opened with.
        catalog.allContent.firstOrNull { it.id == contentId } ?: catalog.allContent.firstOrNull { it.id == initialContentId }
    }
    // The programme a live channel has on now, from the guide: the catalog lists channels without
    // one, and the live controls show it.
    val guideProgram by produceState<Program?>(null, matchedChannel?.id) {
        val now = System.currentTimeMillis()
        // The window runs from now to now + 1 ms, so only programmes covering the current instant
        // come back, and the first is taken. Entries that are not channels leave the value null.
        matchedChannel?.let { value = CatalogRepository.getEpgWindow(listOf(it), now, now + 1L)[it.id]?.firstOrNull() }
    }
    val channel = remember(contentId, matchedChannel, matchedItem, guideProgram) {
        // Priority: the matched channel, given the guide programme only when it has none of its
        // own; then a channel built from the content item; then a placeholder named "Playback"
        // with empty URLs.
        matchedChannel?.let { if (it.currentProgram == null && guideProgram != null) it.copy(currentProgram = guideProgram) else it }
            ?: matchedItem?.let { channelFromContent(it) }
            ?: Channel(contentId, "Playback", 0, "", "", null, false)
    }
    // Seasons and episodes of the playing series, flattened in playback order
    val seriesInfo = remember(contentId) { mutableStateOf<SeriesInfo?>(null) }
    LaunchedEffect(contentId) {
        // The value stays null until loading returns, so episode navigation is missing at first
        // and appears once seasons arrive.
        seriesInfo.value = CatalogRepository.loadSeriesInfo(contentId)
    }
    val episodeLabel = remember(contentId, channel.name, episodeReloadTick, seriesInfo.value) {
        // A series_ id, or the episode id that previous/next switch to.
        CatalogRepository.findEpisode(contentId)?.let {
            // The label is null when findEpisode knows nothing about the id or when
            // buildEpisodeLabel has nothing to show.
            buildEpisodeLabel(it.seasonNumber, it.episodeNumber, channel.name, it.title)
        }
    }
    // Also keyed on seriesInfo so the lookup is retried once series data has loaded.
    val currentEpisode = remember(contentId, episodeReloadTick, seriesInfo.value) { CatalogRepository.findEpisode(contentId) }

    val episodes = remember(seriesInfo.value) {
        // Seasons are sorted by number, then episodes within each season, so seasons listed as [2,
        // 1] still give S1E1, S1E2, S2E1. A blank title becomes "Episode N".
        seriesInfo.value?.seasons?.let { seasons ->
            seasons.sortedBy { it.seasonNumber }.flatMap { season ->
                season.episodes.sortedBy { it.episodeNum }.map { episode ->
                    EpisodeEntry(
                        season.seasonNumber,
                        episode.episodeNum,
                        episode.id,
                        episode.containerExtension,
                        episode.title.ifBlank { "Episode ${episode.episodeNum}" }
                    )
                }
            }
        } ?: emptyList()
    }
    val currentEpisodeIndex = remember(episodes, currentEpisode) {
        // -1 when there is no current episode or it is not in the list. In that case previous is
        // null, but next is getOrNull(0), the first episode in the list.
        if (currentEpisode != null) episodes.indexOfFirst { it.contentId == currentEpisode.contentId } else -1
    }
    val previousEpisode = episodes.getOrNull(currentEpisodeIndex - 1)
    val nextEpisode = episodes.getOrNull(currentEpisodeIndex + 1)

    // The "live_" prefix is the only test for a live stream. It fixes the MIME choice, the resume
    // rules, the seek keys and the format fallback for this contentId.
    val isLiveStream = remember(contentId) { contentId.startsWith("live_") }
    val mediaKind = if (isLiveStream) "stream" else "video"

    // Not keyed on content, so the chosen resize mode stays when switching episodes.
    var resizeModeIndex by remember { mutableIntStateOf(0) }
    val resizeMode = RESIZE_MODE_ORDER[resizeModeIndex]
    var controlsVisible by remember { mutableStateOf(true) }
    var interactionTick by remember { mutableIntStateOf(0) }
    val initialFocusDone = remember(contentId) { mutableStateOf(false) }
    val videoRevealed = remember(contentId) { mutableStateOf(false) }
    val isFavorite = channel.isFavorite
    val resolvedUrl = remember(contentId) { mutableStateOf<String?>(null) }
    val isResolving = remember(contentId) { mutableStateOf(true) }
    var playbackError by remember(contentId) { mutableStateOf<String?>(null) }
    // The Retry button bumps this counter. It re-keys URL resolution and the listener, and it
    // recreates the remembers keyed on it (subtitle choice and one-shot reload), so a retry starts
    // those over.
    val retryCount = remember(contentId) { mutableIntStateOf(0) }
    val playbackStarted = remember { mutableStateOf(false) }
    val detectedLiveFormat = remember(contentId) { mutableStateOf<String?>(null) }
    val formatFallbackTried = remember(contentId) { mutableStateOf(false) }
    // Counts format fallbacks and is incremented in onPlayerError.
    val formatAttempt = remember(contentId) { mutableIntStateOf(0) }

    // Live container: "auto" falls back to the detected one, then the last known one, then HLS
    CatalogRepository.ensurePreferencesLoaded()
    // Reading the state value during composition makes a settings change recompose and re-key the
    // effects that use liveFormat.
    val configuredLiveFormat = CatalogRepository.liveFormatState.value
    val autoLiveFormat = configuredLiveFormat == "auto"
    val liveFormat: String? = when {
        !isLiveStream -> null
        // In "auto" the format is the one detected this session, else the last saved one, else
        // "m3u8". With nothing detected and "ts" saved, live plays as ts.
        autoLiveFormat -> detectedLiveFormat.value ?: CatalogRepository.preferredLiveStreamFormat ?: "m3u8"
        else -> configuredLiveFormat
    }

    val isPlaying = remember { mutableStateOf(false) }
    val isBuffering = remember { mutableStateOf(true) }
    var positionMs by remember { mutableLongStateOf(0L) }
    var durationMs by remember { mutableLongStateOf(0L) }
    val bufferedPositionMs = remember { mutableLongStateOf(0L) }
    val pausedByLifecycle = remember(contentId) { mutableStateOf(false) }
    val loadStartedAtMs = remember(contentId) { mutableLongStateOf(0L) }
    // -1 means there is no position to resume, and reloadPlayback only passes a start position
    // when the value is above 0.
    val resumeFromMs = remember(contentId) { mutableLongStateOf(-1L) }
    val resumeDurationMs = remember(contentId) { mutableLongStateOf(-1L) }
    val lastProgressAtMs = remember(contentId) { mutableLongStateOf(0L) }
    val showPlayPauseFeedback = remember { mutableStateOf(false) }
    val feedbackIsPlaying = remember { mutableStateOf(false) }
    val showSeekFeedback = remember { mutableStateOf(false) }
    val seekFeedbackText = remember { mutableStateOf("") }
    var seekDirection by remember { mutableIntStateOf(1) }
    var seekEventCount by remember { mutableIntStateOf(0) }
    val showToast = remember { mutableStateOf(false) }
    var toastText by remember { mutableStateOf("") }
    val subtitleTracks = remember(contentId) { mutableStateOf<List<SubtitleTrackOption>>(emptyList()) }
    var selectedSubtitleKey by remember(contentId) { mutableStateOf<String?>(null) }
    var activeSubtitleLabel by remember(contentId) { mutableStateOf<String?>(null) }
    val scanningSubtitles = remember(contentId) { mutableStateOf(false) }
    var showSubtitlePanel by remember(contentId) { mutableStateOf(false) }
    val restoreControlsFocus = remember(contentId) { mutableStateOf(false) }
    // These three preferences are loaded once per screen, not per content. After that the
    // in-memory states are the ones read, and persistSubtitleSelection keeps states and file in
    // step.
    val subtitlesEnabled = remember { mutableStateOf(appPrefs.getBoolean("subtitles_enabled", false)) }
    val preferredSubtitleLanguage = remember { mutableStateOf(appPrefs.getString("subtitles_language", null)) }
    val preferredSubtitleLabel = remember { mutableStateOf(appPrefs.getString("subtitles_label", null)) }
    // Obtained once for the screen's lifetime. When it is null, nothing plays and the content area
    // shows artwork or the spinner instead of video.
    val player = remember { PlayerHolder.obtain(context) }
    val canPlay = player != null && resolvedUrl.value != null && playbackError == null
    // Set once the user picks a subtitle option, which stops the automatic preference effect below
    // from overriding that choice.
    val subtitleChoiceApplied = remember(contentId, retryCount.intValue) { mutableStateOf(false) }

    // Reloads the current URL; keepPosition resumes VOD content where it stopped
    val reloadPlayback: (Boolean) -> Unit = { keepPosition ->
        val url = resolvedUrl.value
        if (player != null && url != null) {
            // A position of 0 means nothing was played yet, so the stored resume values are
            // cleared and the media starts from the beginning.
            if (keepPosition && !isLiveStream && positionMs > 0L) {
                resumeFromMs.longValue = positionMs
                resumeDurationMs.longValue = durationMs
            } else {
                resumeFromMs.longValue = -1L
                resumeDurationMs.longValue = -1L
            }
            // Clears the error and restarts the progress bookkeeping before loading, so the
            // overlay hides and the stall watchdog judges the new load from scratch.
            playbackError = null
            isResolving.value = false
            playbackStarted.value = false
            lastProgressAtMs.longValue = 0L
            loadStartedAtMs.longValue = System.currentTimeMillis()
            // Live streams always get an explicit type, MP2T for "ts" and HLS otherwise. VOD
            // relies on the URL extension and may get no type at all.
            val mimeType = if (isLiveStream) {
                if (liveFormat == "ts") MimeTypes.VIDEO_MP2T else MimeTypes.APPLICATION_M3U8
            } else {
                getMimeType(url)
            }
            val mediaItem = MediaItem.Builder().setUri(url).setMediaId(contentId).setMimeType(mimeType).build()
            if (resumeFromMs.longValue > 0L) {
                player.setMediaItem(mediaItem, resumeFromMs.longValue)
            } else {
                player.setMediaItem(mediaItem)
            }
            // prepare() must come after setMediaItem, and playWhenReady starts playback as soon as
            // the player reaches READY.
            player.prepare()
            player.playWhenReady = true
        }
    }

    val resumeApplied = remember(contentId) { mutableStateOf(false) }

    // Allows a single silent reload after an error. READY clears it, so each successful start
    // re-arms one more. A retry re-creates it as false.
    val formatSwitchPending = remember(contentId, retryCount.intValue) { mutableStateOf(false) }
    val listenerAttached = remember(contentId) { mutableStateOf(false) }

    // The listener is rebuilt whenever a key changes, so its callbacks capture the current
    // liveFormat, autoLiveFormat and reloadPlayback. onDispose removes the old listener before the
    // new one is added, so events are never handled twice.
    DisposableEffect(player, contentId, isLiveStream, liveFormat, formatFallbackTried.value, retryCount.intValue) {
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) {
                isPlaying.value = playing
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // True only in STATE_BUFFERING. IDLE, READY and ENDED all hide the spinner.
                isBuffering.value = playbackState == Player.STATE_BUFFERING
                if (playbackState == Player.STATE_READY) {
                    playbackStarted.value = true
                    // The first READY ends the reveal animation that the per-content reset starts.
                    videoRevealed.value = true
                    formatSwitchPending.value = false
                    // The first READY of a video seeks once to where the last session stopped
                    // (WatchHistory); later READY events, the seek's own included, do not.
                    if (!isLiveStream && !resumeApplied.value) {
                        resumeApplied.value = true
                        // If WatchHistory has no saved position, no seek happens and playback
                        // stays where reloadPlayback started it.
                        WatchHistory.savedPosition(contentId)?.let { player?.seekTo(it) }
                    }
                    if (isLiveStream && autoLiveFormat) {
                        // The detected format is taken from the resolved URL's extension, falling
                        // back to the format that was just requested.
                        detectedLiveFormat.value = liveFormatFromUrl(resolvedUrl.value) ?: liveFormat
                        // Kept as the last known format, which "auto" starts from next time.
                        CatalogRepository.preferredLiveStreamFormat = detectedLiveFormat.value
                        // Writing through saveSettings lets the next "auto" session start from
                        // this format.
                        CatalogRepository.saveSettings()
                    }
                }
            }

            override fun onTracksChanged(tracks: Tracks) {
                // Rebuilt from scratch on every track change. Keys are "groupIndex:trackIndex"
                // positions, so the same track can get a new key if group order changes.
                val options = mutableListOf<SubtitleTrackOption>()
                tracks.groups.forEachIndexed { groupIndex, group ->
                    if (group.type == C.TRACK_TYPE_TEXT) {
                        for (trackIndex in 0 until group.length) {
                            val format = group.getTrackFormat(trackIndex)
                            // Labels fall back to language, then to "Subtitle N", where N counts
                            // options already collected. Two text tracks with neither label nor
                            // language give "Subtitle 1" and "Subtitle 2".
                            val label = format.label ?: format.language ?: "Subtitle ${options.size + 1}"
                            options += SubtitleTrackOption("$groupIndex:$trackIndex", label, group.mediaTrackGroup, trackIndex)
                        }
                    }
                }
                subtitleTracks.value = options
            }

            override fun onPlayerError(error: PlaybackException) {
                // Order of recovery: in auto live mode the first error flips ts and m3u8, which
                // changes liveFormat and re-runs URL resolution. After that, one silent reload at
                // the same position. Only a further error before READY shows the message. Example:
                // m3u8 fails, ts is tried, ts fails, a reload runs, and a third failure shows the
                // error.
                when {
                    isLiveStream && autoLiveFormat && !formatFallbackTried.value -> {
                        formatFallbackTried.value = true
                        detectedLiveFormat.value = if (liveFormat == "ts") "m3u8" else "ts"
                        formatAttempt.intValue++
                    }
                    !formatSwitchPending.value -> {
                        formatSwitchPending.value = true
                        reloadPlayback(true)
                    }
                    else -> playbackError = describeExceptionChain(error)
                }
            }
        }
        player?.addListener(listener)
        // Records whether a listener is registered, false when there is no player. onDispose
        // resets it.
        listenerAttached.value = player != null
        onDispose {
            player?.removeListener(listener)
            listenerAttached.value = false
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    val activity = remember(context) { findActivity(context) }
    // rememberUpdatedState lets the long-lived lifecycle observer read the current URL and error
    // without being re-registered each time they change.
    val latestResolvedUrl = rememberUpdatedState(resolvedUrl.value)
    val latestPlaybackError = rememberUpdatedState(playbackError)

    // Keeps the screen on while something can play
    DisposableEffect(activity, canPlay) {
        val window = activity?.window
        if (canPlay) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        onDispose {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    DisposableEffect(lifecycleOwner, player, activity) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP -> {
                    // Pauses only if the player was actually playing and the stop isn't a
                    // configuration change, and records that this observer did the pausing.
                    if (player?.isPlaying == true && activity?.isChangingConfigurations != true) {
                        pausedByLifecycle.value = true
                        player.pause()
                    }
                }
                Lifecycle.Event.ON_START -> {
                    // Resumes only a pause this observer caused, and only while a URL exists and
                    // there is no error, so a pause made by the user stays paused after returning
                    // to the app.
                    if (pausedByLifecycle.value && latestResolvedUrl.value != null && latestPlaybackError.value == null) {
                        pausedByLifecycle.value = false
                        player?.play()
                    }
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Polls every 500 ms while the effect is active. Live duration is forced to 0, which makes the
    // stall timeout use its 60 s cap and leaves live without a known length.
    LaunchedEffect(player) {
        if (player == null) return@LaunchedEffect
        while (isActive) {
            positionMs = player.currentPosition.coerceAtLeast(0L)
            durationMs = if (isLiveStream) 0L else player.duration.coerceAtLeast(0L)
            bufferedPositionMs.longValue = player.bufferedPosition.coerceAtLeast(0L)
            delay(500L)
        }
    }

    // Stores the video position about every 15 s, for the resume above
    LaunchedEffect(player, contentId) {
        // The three counters and the content-id state are created new each time this effect
        // starts, so each start begins from zero.
        PlayerPositionPoller(player, isLiveStream, mutableLongStateOf(0L), mutableLongStateOf(0L), mutableLongStateOf(0L), mutableStateOf(contentId)).run()
    }

    // Reloads when buffering lasts longer than the scaled timeout
    LaunchedEffect(isLiveStream, resolvedUrl.value, isResolving.value, playbackError, isBuffering.value, isPlaying.value, positionMs, durationMs) {
        // Any key change cancels and restarts this effect, including the 500 ms position poll, so
        // the delay below only elapses when nothing changes, for example during a stalled buffer.
        if (resolvedUrl.value == null || isResolving.value || playbackError != null) return@LaunchedEffect
        if (isPlaying.value) {
            // While playing, the time of progress is recorded and no timer runs. A paused player
            // that is not buffering is left alone.
            lastProgressAtMs.longValue = System.currentTimeMillis()
            return@LaunchedEffect
        }
        if (isBuffering.value) {
            // With level 0 the timeout is always 7000 ms, since 7000 lies within every cap, so a
            // stall of 7 s with no state change triggers a reload.
            delay(scaledTimeoutMs(0, durationMs))
            if (!isLiveStream) {
                // Stores the VOD position so the reload resumes at the stalled point instead of
                // the start.
                resumeFromMs.longValue = positionMs
                resumeDurationMs.longValue = durationMs
            }
            loadStartedAtMs.longValue = System.currentTimeMillis()
            reloadPlayback(true)
        }
    }

    // Hides the centre play/pause text 700 ms after it appears.
    LaunchedEffect(showPlayPauseFeedback.value) {
        if (showPlayPauseFeedback.value) {
            delay(700L)
            showPlayPauseFeedback.value = false
        }
    }
    // Keyed on the seek counter, so each new seek cancels the pending hide and the text stays 800
    // ms after the last press.
    LaunchedEffect(seekEventCount) {
        if (showSeekFeedback.value) {
            delay(800L)
            showSeekFeedback.value = false
        }
    }
    // Also keyed on the text, so a new toast within 1.5 s restarts the timer instead of vanishing
    // early.
    LaunchedEffect(showToast.value, toastText) {
        if (showToast.value) {
            delay(1500L)
            showToast.value = false
        }
    }

    val rootFocusRequester = remember { FocusRequester() }
    val errorRetryFocusRequester = remember { FocusRequester() }
    val errorBackFocusRequester = remember { FocusRequester() }
    val playPauseFocusRequester = remember { FocusRequester() }
    val progressFocusRequester = remember { FocusRequester() }
    val subtitleListFocusRequester = remember { FocusRequester() }
    val subtitleCloseFocusRequester = remember { FocusRequester() }
    val subtitleButtonFocusRequester = remember { FocusRequester() }
    val episodeFocusRequester = remember { FocusRequester() }
    val backButtonFocusRequester = remember { FocusRequester() }
    // One requester per subtitle key, created lazily by the sheet. Kept across track changes and
    // pruned when tracks change.
    val subtitleFocusRequesters = remember { LinkedHashMap<String, FocusRequester>() }
    val subtitlePanelReady = remember(contentId) { mutableStateOf(false) }
    val errorRetryFocused = remember { mutableStateOf(false) }
    val errorBackFocused = remember { mutableStateOf(false) }

    // The video starts at 94% scale, 86% alpha and 20 dp corners, and settles to full size, full
    // opacity and square corners once the first READY sets videoRevealed.
    val videoScale = animateFloatAsState(
        if (videoRevealed.value) 1.0f else 0.94f,
        tween(320, easing = FastOutSlowInEasing),
        label = "playerVideoScale"
    )
    val videoAlpha = animateFloatAsState(
        if (!videoRevealed.value) 0.86f else 1.0f,
        tween(220, easing = LinearOutSlowInEasing),
        label = "playerVideoAlpha"
    )
    val videoCornerRadius by animateDpAsState(
        if (videoRevealed.value) 0.dp else 20.dp,
        tween(320, easing = FastOutSlowInEasing)
    )

    // Steps the index modulo the list size, Fit → Zoom → Fill → Fit, and shows the new label as a
    // toast.
    val cycleResizeMode: () -> Unit = {
        resizeModeIndex = (resizeModeIndex + 1) % RESIZE_MODE_ORDER.size
        toastText = RESIZE_MODE_LABELS[resizeModeIndex]
        showToast.value = true
    }
    val subtitleLabel = activeSubtitleLabel ?: "Off"
    val handleBack: () -> Unit = { onBack() }
    // Asks the focus effect to put focus back on the subtitle button and bumps the tick so the
    // controls' hide timer starts again.
    val closeSubtitlePanel: () -> Unit = {
        showSubtitlePanel = false
        subtitlePanelReady.value = false
        restoreControlsFocus.value = true
        interactionTick++
    }
    // Disables the text track type on the player and saves subtitles as off. Marking the choice
    // applied keeps the automatic preference effect from turning subtitles back on.
    val disableSubtitles: () -> Unit = {
        player?.let {
            it.trackSelectionParameters = it.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build()
        }
        subtitleChoiceApplied.value = true
        selectedSubtitleKey = null
        activeSubtitleLabel = null
        persistSubtitleSelection(appPrefs, subtitlesEnabled, preferredSubtitleLanguage, preferredSubtitleLabel, false, null)
    }
    // Re-enables text tracks and forces this track within its group, then saves its label and
    // language as the new preference.
    val selectSubtitleTrack: (SubtitleTrackOption) -> Unit = { option ->
        player?.let {
            it.trackSelectionParameters = it.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .setOverrideForType(TrackSelectionOverride(option.group, option.trackIndex))
                .build()
        }
        subtitleChoiceApplied.value = true
        selectedSubtitleKey = option.key
        activeSubtitleLabel = option.label
        persistSubtitleSelection(appPrefs, subtitlesEnabled, preferredSubtitleLanguage, preferredSubtitleLabel, true, option)
    }
    val togglePlayPause: () -> Unit = {
        if (playbackError != null) {
            reloadPlayback(true)
        } else if (player != null && resolvedUrl.value != null) {
            if (player.isPlaying) {
                player.pause()
            } else {
                // A paused live stream jumps to its default position before playing, so it resumes
                // at the current broadcast and not at the moment it was paused.
                if (isLiveStream) player.seekToDefaultPosition()
                player.play()
            }
            // playWhenReady changes as soon as play/pause is called, while isPlaying may lag, so
            // it is read to pick "Playing" or "Paused".
            feedbackIsPlaying.value = player.playWhenReady
            showPlayPauseFeedback.value = true
        }
    }
    val seekBy: (Long) -> Unit = { offsetMs ->
        player?.let {
            // The target is clamped at 0 but not at the duration. Feedback for ±10000 ms reads
            // "+10s" or "-10s" on the matching side of the screen.
            it.seekTo((it.currentPosition + offsetMs).coerceAtLeast(0L))
            seekDirection = if (offsetMs >= 0L) 1 else -1
            seekFeedbackText.value = (if (offsetMs >= 0L) "+" else "-") + (abs(offsetMs) / 1000L) + "s"
            showSeekFeedback.value = true
            seekEventCount++
        }
    }
    val seekTo: (Long) -> Unit = { targetMs -> player?.seekTo(targetMs) }

    // Runs once for each content or episode change and puts the view back in its loading look
    // (hidden video, spinner, panel closed) before the new URL arrives.
    LaunchedEffect(contentId, episodeReloadTick) {
        videoRevealed.value = false
        showSubtitlePanel = false
        subtitlePanelReady.value = false
        restoreControlsFocus.value = false
        isBuffering.value = true
        isPlaying.value = false
        positionMs = 0L
        bufferedPositionMs.longValue = 0L
    }

    // Keyed on catalog sizes so an entry missing at first is resolved again once the catalog
    // loads. liveFormat is passed only for live streams. A null URL sets "Unable to load this
    // stream" or "Unable to load this video".
    LaunchedEffect(contentId, retryCount.intValue, episodeReloadTick, catalog.channels.size, catalog.allContent.size, liveFormat) {
        isResolving.value = true
        playbackStarted.value = false
        val url = CatalogRepository.resolveStreamUrl(contentId, if (isLiveStream) liveFormat else null)
        resolvedUrl.value = url
        isResolving.value = false
        playbackError = if (url == null) "Unable to load this $mediaKind" else null
    }

    // Loads each newly resolved URL without a start position. The resume for videos comes later,
    // from WatchHistory on the first READY.
    LaunchedEffect(player, resolvedUrl.value) {
        val url = resolvedUrl.value ?: return@LaunchedEffect
        if (player == null) return@LaunchedEffect
        isBuffering.value = true
        isPlaying.value = false
        player.setMediaItem(MediaItem.Builder().setUri(url).setMimeType(getMimeType(url)).build())
        player.prepare()
        player.playWhenReady = true
    }

    // Hides the controls after a period without interaction
    LaunchedEffect(interactionTick, controlsVisible, showSubtitlePanel) {
        if (controlsVisible && !showSubtitlePanel) {
            delay(5000L)
            controlsVisible = false
        }
    }

    // Focus starts on the root box so its key handler receives remote keys before any control
    // exists.
    LaunchedEffect(Unit) {
        runCatching { rootFocusRequester.requestFocus() }
    }

    val showErrorOverlay = !isResolving.value && playbackError != null
    ModalBackHandler(showErrorOverlay, { runCatching { errorRetryFocusRequester.requestFocus() } }, { handleBack() })
    // The panel handler is enabled only while no error overlay shows, so the error overlay takes
    // precedence for Back.
    ModalBackHandler(showSubtitlePanel && !showErrorOverlay, { runCatching { subtitleListFocusRequester.requestFocus() } }, { closeSubtitlePanel() })

    // When the error appears, the subtitle panel is forced shut and focus goes to Retry so a
    // single OK press retries.
    LaunchedEffect(showErrorOverlay) {
        if (showErrorOverlay) {
            showSubtitlePanel = false
            subtitlePanelReady.value = false
            restoreControlsFocus.value = false
            errorRetryFocused.value = false
            errorBackFocused.value = false
            runCatching { errorRetryFocusRequester.requestFocus() }
        }
    }

    LaunchedEffect(controlsVisible, showSubtitlePanel, restoreControlsFocus.value) {
        // Priority: leave focus alone while the panel is open, then return it to the subtitle
        // button after the panel closes, then put it on play/pause the first time controls show
        // for this content, and on the root whenever controls hide.
        when {
            showSubtitlePanel -> Unit
            restoreControlsFocus.value && controlsVisible -> {
                runCatching { subtitleButtonFocusRequester.requestFocus() }
                restoreControlsFocus.value = false
            }
            controlsVisible && !initialFocusDone.value -> {
                runCatching { playPauseFocusRequester.requestFocus() }
                initialFocusDone.value = true
            }
            !controlsVisible -> {
                runCatching { rootFocusRequester.requestFocus() }
            }
        }
    }

    LaunchedEffect(subtitleTracks.value) {
        val keys = subtitleTracks.value.map { it.key }.toSet()
        // Drops requesters for tracks that no longer exist. Keys that stay keep their requesters.
        subtitleFocusRequesters.keys.retainAll(keys)
    }

    // Applies the saved subtitle preference once tracks are known
    LaunchedEffect(player, subtitleTracks.value, subtitleChoiceApplied.value, subtitlesEnabled.value, preferredSubtitleLanguage.value, preferredSubtitleLabel.value) {
        // Once a choice is applied, including the user's own, this effect does nothing. With no
        // tracks yet it waits for the next track change.
        if (player == null || subtitleChoiceApplied.value) return@LaunchedEffect
        val tracks = subtitleTracks.value
        if (tracks.isEmpty()) return@LaunchedEffect
        if (!subtitlesEnabled.value) {
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build()
            selectedSubtitleKey = null
            activeSubtitleLabel = null
            return@LaunchedEffect
        }
        // The saved label is tried before the language. If neither matches, the player keeps its
        // own default and the effect retries on the next track change.
        val match = tracks.firstOrNull { it.label == preferredSubtitleLabel.value }
            ?: tracks.firstOrNull { trackLanguage(it).equals(preferredSubtitleLanguage.value, ignoreCase = true) }
            ?: return@LaunchedEffect
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
            .setOverrideForType(TrackSelectionOverride(match.group, match.trackIndex))
            .build()
        selectedSubtitleKey = match.key
        activeSubtitleLabel = match.label
    }

    LaunchedEffect(showSubtitlePanel, subtitleTracks.value, selectedSubtitleKey) {
        if (showSubtitlePanel) {
            // Focus lands on the list's "Off" row, which carries the list requester, when the
            // panel opens or its content changes.
            runCatching { subtitleListFocusRequester.requestFocus() }
            subtitlePanelReady.value = true
        }
    }

    LaunchedEffect(showSubtitlePanel, subtitleTracks.value) {
        // With no tracks, the sheet shows "Scanning..." for 1.5 s, then "No subtitle tracks
        // detected" unless tracks arrive first.
        if (showSubtitlePanel && subtitleTracks.value.isEmpty()) {
            scanningSubtitles.value = true
            delay(1500L)
            scanningSubtitles.value = false
        } else {
            scanningSubtitles.value = false
        }
    }

    // Only KeyDown events are handled. When the error overlay or panel is open, every key passes
    // through to the focused buttons.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(rootFocusRequester)
            .focusable()
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                when {
                    showErrorOverlay || showSubtitlePanel -> false
                    event.key == Key.MediaPlayPause || event.key == Key.MediaPlay || event.key == Key.MediaPause -> {
                        togglePlayPause()
                        interactionTick++
                        true
                    }
                    // Fast-forward and rewind seek 10 s but only for VOD. On live they fall
                    // through to the branches below.
                    !isLiveStream && event.key == Key.MediaFastForward -> {
                        seekBy(10000L)
                        true
                    }
                    !isLiveStream && event.key == Key.MediaRewind -> {
                        seekBy(-10000L)
                        true
                    }
                    event.key == Key.Menu -> {
                        cycleResizeMode()
                        true
                    }
                    event.key == Key.Back -> {
                        // Back first hides visible controls and only leaves the screen when they
                        // are already hidden.
                        if (controlsVisible) controlsVisible = false else handleBack()
                        true
                    }
                    // While controls are hidden, any other key only reveals them and is consumed,
                    // so the first D-pad press does not also move focus.
                    !controlsVisible -> {
                        controlsVisible = true
                        interactionTick++
                        true
                    }
                    else -> {
                        // With controls visible, other keys pass on to the focused control after
                        // restarting the hide timer.
                        interactionTick++
                        false
                    }
                }
            }
    ) {
        // The reveal animation's scale, alpha and rounded clip apply to the video layer only, not
        // to the overlays drawn above it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    scaleX = videoScale.value
                    scaleY = videoScale.value
                    alpha = videoAlpha.value
                }
                .clip(RoundedCornerShape(videoCornerRadius))
        ) {
            // Video is drawn once a URL exists, the spinner while resolving, and artwork
            // otherwise, for example after a failed resolve or with no player.
            if (resolvedUrl.value != null && player != null) {
                PlayerView(player, resizeMode, Modifier.fillMaxSize())
            } else if (isResolving.value) {
                Box(
                    modifier = Modifier.fillMaxSize().background(Color.Black),
                    contentAlignment = Alignment.Center
                ) {
                    BufferingSpinner()
                }
            } else {
                val imageUrl = remember(channel, matchedItem) {
                    // Image priority: the current programme's thumbnail, then the content item's
                    // backdrop, then the channel logo.
                    channel.currentProgram?.thumbnailUrl
                        ?: if (matchedItem != null) matchedItem.backdropUrl else channel.logoUrl
                }
                val imageRequest = remember(imageUrl) {
                    ImageRequest.Builder(context).apply {
                        data(imageUrl)
                        crossfade(true)
                    }.build()
                }
                AsyncImage(
                    model = imageRequest,
                    contentDescription = "Video feed",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }

        AnimatedVisibility(
            visible = isBuffering.value && player != null && playbackError == null,
            modifier = Modifier.align(Alignment.Center),
            enter = fadeIn(tween(200)),
            exit = fadeOut(tween(200))
        ) {
            BufferingSpinner()
        }

        // The centre play/pause text is shown only while controls are hidden and no seek text is
        // showing, so the two never overlap.
        AnimatedVisibility(
            visible = showPlayPauseFeedback.value && !controlsVisible && !showSeekFeedback.value && playbackError == null,
            modifier = Modifier.align(Alignment.Center),
            enter = fadeIn(tween(100)) + scaleIn(tween(200, easing = FastOutSlowInEasing), initialScale = 0.7f),
            exit = fadeOut(tween(300)) + scaleOut(tween(300, easing = FastOutSlowInEasing), targetScale = 1.2f)
        ) {
            Text(
                text = if (feedbackIsPlaying.value) "Playing" else "Paused",
                color = Color.White,
                style = MaterialTheme.typography.titleMedium
            )
        }

        AnimatedVisibility(
            visible = showSeekFeedback.value && playbackError == null,
            modifier = Modifier
                .align(if (seekDirection > 0) Alignment.CenterEnd else Alignment.CenterStart)
                .padding(horizontal = 64.dp),
            enter = fadeIn(tween(100)) + scaleIn(tween(150, easing = FastOutSlowInEasing), initialScale = 0.8f),
            exit = fadeOut(tween(300)) + scaleOut(tween(300, easing = FastOutSlowInEasing), targetScale = 1.1f)
        ) {
            Text(
                text = seekFeedbackText.value,
                color = Color.White,
                style = MaterialTheme.typography.titleMedium
            )
        }

        AnimatedVisibility(
            visible = showToast.value,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 80.dp),
            enter = fadeIn(tween(150)) + scaleIn(tween(200, easing = FastOutSlowInEasing), initialScale = 0.85f),
            exit = fadeOut(tween(400))
        ) {
            Text(
                text = toastText,
                color = Color.White,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.Black.copy(alpha = 0.7f))
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            )
        }

        AnimatedVisibility(
            visible = showErrorOverlay,
            modifier = Modifier.align(Alignment.Center),
            enter = fadeIn(tween(300)),
            exit = fadeOut(tween(200))
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = playbackError.orEmpty(),
                    color = Color.White,
                    style = MaterialTheme.typography.titleMedium
                )
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Button(
                        onClick = { retryCount.intValue++; reloadPlayback(!isLiveStream) },
                        modifier = Modifier
                            .focusRequester(errorRetryFocusRequester)
                            .onFocusChanged { errorRetryFocused.value = it.isFocused }
                    ) {
                        Text("Retry")
                    }
                    Button(
                        onClick = handleBack,
                        modifier = Modifier
                            .focusRequester(errorBackFocusRequester)
                            .onFocusChanged { errorBackFocused.value = it.isFocused }
                    ) {
                        Text("Back")
                    }
                }
            }
        }

        AnimatedVisibility(
            visible = showSubtitlePanel && !showErrorOverlay,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 24.dp),
            enter = fadeIn(tween(180)) + scaleIn(tween(180, easing = FastOutSlowInEasing), initialScale = 0.96f),
            exit = fadeOut(tween(140))
        ) {
            SubtitleSelectionSheet(
                tracks = subtitleTracks.value,
                selectedKey = selectedSubtitleKey,
                focusRequesters = subtitleFocusRequesters,
                listFocusRequester = subtitleListFocusRequester,
                closeFocusRequester = subtitleCloseFocusRequester,
                isScanning = scanningSubtitles.value,
                onDisable = disableSubtitles,
                onSelectTrack = selectSubtitleTrack,
                onDismiss = closeSubtitlePanel,
                onCloseFocused = { subtitlePanelReady.value = true }
            )
        }

        // Null when there is no neighbouring episode, which lets the controls leave that action
        // out.
        val onPreviousEpisode: (() -> Unit)? = previousEpisode?.let { episode ->
            {
                // Changing contentId swaps in fresh per-content state and starts a new resolve for
                // that episode.
                contentId = episode.contentId
                episodeReloadTick++
            }
        }
        val onNextEpisode: (() -> Unit)? = nextEpisode?.let { episode ->
            {
                contentId = episode.contentId
                episodeReloadTick++
            }
        }
        // Opening the panel also keeps the controls visible, so closing it returns focus to a
        // visible subtitle button.
        val openSubtitlePanel: () -> Unit = {
            controlsVisible = true
            showSubtitlePanel = true
            interactionTick++
        }
        // Shown only with no error and no panel. Position and duration are passed as lambdas, so
        // the overlay reads the latest polled values when it calls them.
        PlayerControlsOverlay(
            controlsVisible && !showErrorOverlay && !showSubtitlePanel,
            channel,
            episodeLabel,
            isFavorite,
            isLiveStream,
            isPlaying.value,
            subtitleLabel,
            { positionMs },
            { durationMs },
            handleBack,
            {
                CatalogRepository.toggleFavorite(channel.id)
                interactionTick++
            },
            onPreviousEpisode,
            onNextEpisode,
            openSubtitlePanel,
            {
                togglePlayPause()
                interactionTick++
            },
            { targetMs: Long ->
                seekTo(targetMs)
                // Sets the position immediately so the overlay shows the target before the next
                // 500 ms poll catches up.
                positionMs = targetMs
                interactionTick++
            },
            playPauseFocusRequester,
            progressFocusRequester,
            backButtonFocusRequester,
            subtitleButtonFocusRequester,
            episodeFocusRequester
        )
    }
}

/**
 * Updates the in-memory preference states first, so the automatic subtitle effect sees the new
 * values, then writes the same three values under the keys PlayerContent reads at start-up. When
 * subtitles are off, language and label are null, and SharedPreferences treats a null putString as
 * removing the key. apply() writes in the background.
 */
fun persistSubtitleSelection(
    prefs: SharedPreferences,
    enabledState: MutableState<Boolean>,
    languageState: MutableState<String?>,
    labelState: MutableState<String?>,
    enabled: Boolean,
    option: SubtitleTrackOption?
) {
    enabledState.value = enabled
    languageState.value = if (option != null) trackLanguage(option) else null
    labelState.value = option?.label
    prefs.edit()
        .putBoolean("subtitles_enabled", enabled)
        .putString("subtitles_language", languageState.value)
        .putString("subtitles_label", labelState.value)
        .apply()
}

/**
 * Shows a fixed "Off" row followed by one row per track. Row requesters come from the caller's
 * map, so PlayerContent can prune them. The list requester sits on "Off", which is where focus
 * lands whenever the caller or Close asks to focus the list.
 */
@Composable
fun SubtitleSelectionSheet(
    tracks: List<SubtitleTrackOption>,
    selectedKey: String?,
    focusRequesters: MutableMap<String, FocusRequester>,
    listFocusRequester: FocusRequester,
    closeFocusRequester: FocusRequester,
    isScanning: Boolean,
    onDisable: () -> Unit,
    onSelectTrack: (SubtitleTrackOption) -> Unit,
    onDismiss: () -> Unit,
    onCloseFocused: () -> Unit
) {
    val listState = rememberLazyListState()
    val focusList: () -> Unit = { listFocusRequester.requestFocus() }
    LaunchedEffect(tracks, selectedKey) {
        // Jumps back to the top whenever tracks or the selection change, so "Off" is in view when
        // focus is sent to it.
        listState.scrollToItem(0)
    }

    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(Color.Black.copy(alpha = 0.84f))
            .widthIn(340.dp, 520.dp)
            .heightIn(420.dp, 560.dp)
            .padding(horizontal = 18.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Subtitles",
                color = Color.White,
                style = MaterialTheme.typography.titleMedium
            )
            // Scaling on focus and press is fixed at 1, so the Close button does not grow in the
            // header row.
            Button(
                onClick = onDismiss,
                modifier = Modifier
                    .focusRequester(closeFocusRequester)
                    .onFocusChanged { if (it.isFocused) onCloseFocused() }
                    .onPreviewKeyEvent { event ->
                        if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown) {
                            focusList()
                            true
                        } else {
                            false
                        }
                    },
                scale = ButtonDefaults.scale(focusedScale = 1f, pressedScale = 1f),
                colors = ButtonDefaults.colors(
                    containerColor = Color.White.copy(alpha = 0.08f),
                    contentColor = Color.White,
                    focusedContainerColor = Color.White,
                    focusedContentColor = Color.Black
                )
            ) {
                Text("Close")
            }
        }

        // A selected key missing from the current track list shows "Off", as does no selection.
        val selectedLabel = if (selectedKey != null) {
            tracks.firstOrNull { it.key == selectedKey }?.label ?: "Off"
        } else {
            "Off"
        }
        Text(
            text = "Selected: $selectedLabel",
            color = Color.White.copy(alpha = 0.78f),
            style = MaterialTheme.typography.bodySmall
        )

        // Scanning wins over the empty message. One track reads "1 subtitle track" and three read
        // "3 subtitle tracks".
        val summary = when {
            isScanning -> "Scanning subtitle tracks..."
            tracks.isEmpty() -> "No subtitle tracks detected"
            else -> "${tracks.size} subtitle track" + (if (tracks.size == 1) "" else "s")
        }
        Text(
            text = summary,
            color = Color.White.copy(alpha = 0.55f),
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(4.dp))

        // The list takes the remaining column height via weight, and its height stays between 260
        // dp and 330 dp.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .heightIn(260.dp, 330.dp)
                .background(Color.White.copy(alpha = 0.04f), RoundedCornerShape(12.dp)),
            state = listState,
            contentPadding = PaddingValues(horizontal = 4.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            item {
                Button(
                    onClick = onDisable,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(listFocusRequester),
                    colors = panelButtonColors(selectedKey == null)
                ) {
                    Text("Off")
                }
            }
            // Rows are keyed by track key, so a row and its focus requester stay paired when the
            // list changes.
            items(tracks, key = { it.key }) { track ->
                val requester = focusRequesters.getOrPut(track.key) { FocusRequester() }
                Button(
                    onClick = { onSelectTrack(track) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(requester),
                    colors = panelButtonColors(track.key == selectedKey)
                ) {
                    Text(track.label)
                }
            }
        }
    }
}

/**
 * Wraps the media3 PlayerView with its own controller turned off, since the Compose overlays
 * provide the controls. update assigns the player and resize mode again on each recomposition, so
 * a new resize mode takes effect on the existing view.
 */
@OptIn(markerClass = [UnstableApi::class])
@Composable
fun PlayerView(
    player: ExoPlayer,
    resizeMode: Int,
    modifier: Modifier
) {
    AndroidView(
        factory = { viewContext ->
            androidx.media3.ui.PlayerView(viewContext).apply {
                this.player = player
                useController = false
                this.resizeMode = resizeMode
            }
        },
        modifier = modifier,
        update = { view ->
            view.player = player
            view.resizeMode = resizeMode
        }
    )
}
