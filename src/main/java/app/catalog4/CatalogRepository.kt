/*
 * Holds, in one singleton object, the provider connection, the published catalog state, the loads
 * that fill it, the guide status and the user's saved state. Loads run on scope on the main thread
 * and switch to IO for network and database work. Each result goes through catalogSnapshot and
 * buildCatalogView, which applies favorites and recents, and then publishCatalog, which writes
 * both uiState and the CatalogState flow so the two show the same catalog. Movie and series
 * sections are merged into catalogSnapshot under loadMutex and cached. The user's state lives in
 * one SharedPreferences file, with its maps guarded by lock and stateLock. ensureInitialized must
 * run before anything that needs the provider, because it restores the saved provider that every
 * config key is built from.
 */
package app.catalog4

import android.content.Context
import android.net.Uri
import android.util.Log
import app.auth.AuthState
import app.catalog.UiState
import app.logging.AnalyticsLogger
import app.model.AccountStatus
import app.model.Channel
import app.model.ContentItem
import app.model.ContentType
import app.model.MovieInfo
import app.settings.PinAction
import app.xtream.XtreamApi
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import app.state.AppState

/**
 * The app's one catalog repository: the provider it is signed in to, the catalog state the screens
 * show, the loads that fill it, the guide, and the user's own state (favorites, recents, resume
 * positions, parental controls, formats).
 */
object CatalogRepository {
    /**
     * Name of the one SharedPreferences file that holds both the saved provider and the user's
     * state; every read and write below opens it in private mode.
     */
    private const val USER_STATE = "trextv_user_state"

    /** 24 hours: a cached catalog younger than this is not loaded again unless forced. */
    internal const val CATALOG_TTL_MILLIS = 86_400_000L

    /** 12 hours: a guide younger than this is not loaded again unless forced. */
    const val GUIDE_TTL_MILLIS = 43_200_000L

    /**
     * Set by the app start, and by the restore refresh as the application context. Nearly every
     * method that touches preferences, the cache or the guide returns early, or returns an empty
     * result, while it is null.
     */
    @Volatile
    var appContext: Context? = null

    /**
     * Where the repository's loads run: the main thread, with the network and database work
     * switched to IO inside each load.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // ---- state

    /** Guards the local-state maps and settings changes. */
    @JvmField
    val lock = Any()

    /** Guards the resume positions and the series' last episodes. */
    @JvmField
    val stateLock = Any()

    /** One catalog refresh (and its cache writes) at a time. */
    val loadMutex = Mutex()

    /** What the screens show of the catalog (selections, per-section load flags, refresh request). */
    @JvmField
    val uiState = MutableStateFlow(UiState(catalog = emptyCatalog()))

    /**
     * Backing flow of catalogState and state. It starts bootstrapping with an empty catalog until
     * publishCatalog, fail or markCatalogOffline clears isBootstrapping.
     */
    private val stateFlow = MutableStateFlow(initialState())

    /** The catalog with its loading, provider and guide status. */
    val catalogState: StateFlow<CatalogState> get() = stateFlow

    /**
     * Read and replaced whole: each change below copies the current value with some fields
     * changed, and collectors of catalogState see every replacement.
     */
    @JvmStatic
    var state: CatalogState
        get() = stateFlow.value
        set(value) {
            stateFlow.value = value
        }

    /** The last catalog loaded or restored, before the user's state is applied to it. */
    @Volatile
    var catalogSnapshot: CatalogData? = null

    val cachedCatalogFlow = MutableStateFlow<Any?>(null)
    val cachedDetailFlow = MutableStateFlow<Any?>(null)
    val cachedSearchFlow = MutableStateFlow<Any?>(null)

    @Volatile
    var liveLoadJob: Job? = null

    /**
     * Cancelled and replaced by scheduleRefresh, so at most one pending movie section load is
     * kept.
     */
    @Volatile
    var movieLoadJob: Job? = null

    /**
     * The series counterpart of movieLoadJob; scheduleRefresh puts every type other than MOVIE in
     * this slot.
     */
    @Volatile
    var seriesLoadJob: Job? = null

    /**
     * Shared by refreshCategories (which cancels it), refreshOnResume and ensureLoaded (which both
     * leave an active one running).
     */
    @Volatile
    var refreshJob: Job? = null

    @Volatile
    var pendingRefresh: Job? = null

    @Volatile
    var categoriesJob: Job? = null

    @Volatile
    var categoriesRefreshing = false

    /** When the catalog now shown was loaded (or saved to the cache it was restored from). */
    @Volatile
    @JvmField
    var categoriesLoadedAt: Long? = null

    /** Stream URLs, series ids and guide ids of the catalog now shown, by item id. */
    @Volatile
    var liveStreamCache: Map<String, String>? = null

    /**
     * Grows with each load: rememberLoadedUrls adds new entries over the old ones, and no method
     * here clears it.
     */
    @Volatile
    var vodStreamUrls: Map<String, String> = emptyMap()

    /**
     * Maps a series_ content id to the provider's series id; merged like vodStreamUrls and read by
     * loadSeriesInfo and the stream resolver.
     */
    @Volatile
    var seriesIds: Map<String, String> = emptyMap()

    /**
     * Replaced whole, not merged, by a load that brings any guide ids; refreshGuide hands it to
     * EpgLoader.
     */
    @Volatile
    var epgChannelIds: Map<String, String> = emptyMap()

    /** The config key whose full cache was restored last (CatalogRestoreTask). */
    @Volatile
    var restoredConfigKey: String? = null

    /** The config key [catalogSnapshot] belongs to. */
    @Volatile
    var catalogConfigKey: String? = null

    /** Whether a full cache restore is followed by a catalog refresh. */
    @Volatile
    var refreshAfterRestore = true

    fun getUiState(): UiState = uiState.value

    /**
     * Compares by reference: a new catalog object, even one equal in content, is also copied into
     * state. The UI state is then replaced whole.
     */
    fun updateUiState(state: UiState) {
        // A catalog published here (a provider change empties it) is the one both states show.
        if (state.catalog !== uiState.value.catalog) this.state = this.state.copy(data = state.catalog)
        uiState.value = state
    }

    /**
     * Also the value stateFlow starts from. Every status is unknown (null) and isBootstrapping is
     * true; only publishCatalog, fail and markCatalogOffline set it to false.
     */
    internal fun initialState(): CatalogState =
        CatalogState(
            data = emptyCatalog(),
            isLoading = false,
            errorMessage = null,
            isProviderReachable = null,
            providerStatusMessage = null,
            usingFallback = false,
            isCategoriesLoading = false,
            isEpgLoading = false,
            epgErrorMessage = null,
            epgNextRetryAtMillis = null,
            refreshStatusLabel = null,
            lastCategoriesLoadAtMillis = null,
            lastEpgLoadAtMillis = null,
            epgLoadMode = EpgLoadMode.DEFAULT,
            isBootstrapping = true,
        )

    /** Whether the catalog holds anything to show. */
    @JvmStatic
    fun hasContent(data: CatalogData): Boolean = data.channels.isNotEmpty() || data.allContent.isNotEmpty()

    /** A catalog that can stand in for a refresh: complete and with channels. */
    fun isCatalogReady(data: CatalogData): Boolean = !data.isPartial && data.channels.isNotEmpty()

    /** Age of the catalog now shown, or null when its load time is unknown. */
    fun catalogAgeMillis(): Long? = categoriesLoadedAt?.let { (System.currentTimeMillis() - it).coerceAtLeast(0L) }

    /** Publishes a catalog (as given, the user's state already applied) to both states. */
    private fun publishCatalog(view: CatalogData, loadedAt: Long?, needsRefresh: Boolean = getUiState().needsRefresh) {
        // The movies and series screens derive their data only while it is null: another catalog
        // (a provider change, a reload) has it derived again.
        if (view.vodCategories != state.data.vodCategories || view.allContent != state.data.allContent) {
            // Compared by value with the catalog still held in state. A change to the recents
            // alone leaves vodCategories and allContent equal, so the derived data is kept.
            movieDerivedData.value = null
            seriesDerivedData.value = null
        }
        // isLiveLoaded and isVodLoaded follow what the view holds, not which loader ran: a
        // live-only load that keeps earlier movies still reports VOD loaded.
        uiState.value = getUiState().copy(
            catalog = view,
            isLoading = false,
            errorMessage = null,
            providerLabel = providerLabel(),
            isLiveLoaded = view.channels.isNotEmpty(),
            isVodLoaded = view.allContent.isNotEmpty(),
            needsRefresh = needsRefresh,
            loadedAt = loadedAt,
        )
        // A null loadedAt keeps the previous load time instead of clearing it. Nothing below sets
        // isBootstrapping back to true once it is false.
        state = state.copy(
            data = view,
            isLoading = false,
            errorMessage = null,
            lastCategoriesLoadAtMillis = loadedAt ?: state.lastCategoriesLoadAtMillis,
            isBootstrapping = false,
        )
    }

    /** The refresh failed: the catalog shown stays, the error is shown with or without a retry. */
    fun fail(error: Throwable, showRetry: Boolean) {
        // Falls back to the exception's class name when there is no message, so errorMessage is
        // never null after a failure.
        val message = error.message ?: error.javaClass.simpleName
        Log.w("CatalogRepository", "CATALOG_REFRESH_FAILED retry=$showRetry message=$message")
        // liveLoadError is set here; saveCatalogCache clears it once a later load reaches the
        // provider.
        uiState.value = getUiState().copy(isLoading = false, errorMessage = message, liveLoadError = message)
        // isProviderReachable false marks the provider as down. With showRetry the status asks the
        // user to try again; without it the status repeats the raw message.
        state = state.copy(
            isLoading = false,
            errorMessage = message,
            isProviderReachable = false,
            providerStatusMessage = if (showRetry) "Provider unavailable. Try again." else message,
            isCategoriesLoading = false,
            // The guide that markCatalogLoading expected does not follow a failed load.
            isEpgLoading = guideRefreshing,
            refreshStatusLabel = null,
            isBootstrapping = false,
        )
    }

    /** The device is offline: no load is tried and the catalog shown stays. */
    fun markCatalogOffline() {
        // isProviderReachable goes back to null (unknown) rather than false: no request was made,
        // so the provider was not found down.
        val message = "No network connection."
        uiState.value = getUiState().copy(isLoading = false, errorMessage = message)
        state = state.copy(
            isLoading = false,
            errorMessage = message,
            isProviderReachable = null,
            isCategoriesLoading = false,
            refreshStatusLabel = null,
            isBootstrapping = false,
        )
    }

    /**
     * A load from the provider starts: the full-screen loader shows only when there is nothing to
     * show yet; the guide is flagged loading when it will follow ([guideAllowed]) and channels exist.
     */
    fun markCatalogLoading(guideAllowed: Boolean, networkAllowed: Boolean) {
        // Example: with 500 channels already shown, showLoading is false, the earlier error stays,
        // and only the categories flag and label change. With an empty catalog the full-screen
        // loader shows and the error is cleared.
        val showLoading = !hasContent(state.data)
        uiState.value = getUiState().copy(isLoading = showLoading, errorMessage = if (showLoading) null else getUiState().errorMessage)
        // isEpgLoading is only ever turned on here, never off; setGuideRefreshing, fail and
        // applySetting are what clear it.
        state = state.copy(
            isLoading = showLoading,
            errorMessage = if (showLoading) null else state.errorMessage,
            isCategoriesLoading = true,
            isEpgLoading = if (guideAllowed && networkAllowed && state.data.channels.isNotEmpty()) true else state.isEpgLoading,
            refreshStatusLabel = "Refreshing catalog...",
        )
    }

    /** Progress of a running catalog load, from the loader's reporter (phase, count). */
    fun reportLoadProgress(phase: Any?, count: Any?) {
        // While loadingProgress is null, a fresh one in phase "loading" is the base; later reports
        // copy it, so counts from earlier phases stay. Example: ("live", 300) then ("movies",
        // 1200) leaves channelsLoaded 300 and moviesLoaded 1200.
        val current = state.loadingProgress ?: LoadingProgress("loading")
        // A count that is not an Int, null included, is counted as 0.
        val loaded = (count as? Int) ?: 0
        state = state.copy(
            loadingProgress = when (phase) {
                "live" -> current.copy(phase = "live", channelsLoaded = loaded)
                "movies" -> current.copy(phase = "movies", moviesLoaded = loaded)
                "series" -> current.copy(phase = "series", seriesLoaded = loaded)
                else -> current.copy(phase = phase.toString())
            },
        )
    }

    /** Keeps the URLs and ids a load brought, merged with those of the other sections. */
    fun rememberLoadedUrls(result: CatalogLoadResult) {
        // Live URLs and guide ids are replaced whole, but an empty map keeps the previous one. VOD
        // URLs and series ids are merged instead, and the newer entry wins for the same id.
        if (result.liveUrlByContentId.isNotEmpty()) liveStreamCache = result.liveUrlByContentId
        vodStreamUrls = vodStreamUrls + result.vodUrlByContentId
        seriesIds = seriesIds + result.seriesIdByContentId
        if (result.epgChannelIdByChannelId.isNotEmpty()) epgChannelIds = result.epgChannelIdByChannelId
    }

    // ---- config and sign-in

    /** The provider in use; blank fields until a provider is saved or restored. */
    val providerConfigState = MutableStateFlow(ProviderConfig("", "", ""))

    /** Key of the provider configuration that last passed validation and was saved. */
    @Volatile
    var lastSavedConfigKey: String? = null

    /** The server a fresh install starts with (blank: the user types one). */
    @Volatile
    var defaultServerUrl: String? = null

    /** The server the repository switches to when the provider's server cannot be reached. */
    @Volatile
    var fallbackServerUrl: String? = null

    /** The account of the last successful sign-in (status, expiry, connections, formats). */
    @Volatile
    var accountStatus: AccountStatus? = null

    /**
     * Guards the one-time restore in ensureInitialized. It is separate from isInitialized, which
     * the app start sets once the loaders are installed.
     */
    @Volatile
    private var initialized = false

    /** Set by the app start once the loaders are installed. */
    @Volatile
    var isInitialized = false

    fun getProviderConfig(): ProviderConfig = providerConfigState.value

    /** Trimmed fields; the server URL also loses trailing slashes. */
    fun normalizeConnectionConfig(config: ProviderConfig): ProviderConfig =
        ProviderConfig(
            serverUrl = config.serverUrl.trim().trimEnd('/'),
            username = config.username.trim(),
            password = config.password.trim(),
        )

    /** One key per provider account (server and username), also the catalog cache's connection key. */
    fun buildConfigKey(config: ProviderConfig): String {
        // Example: a server typed with a trailing slash and capital letters, and user "Bob", is
        // keyed as the trimmed, lowercased server, then "|", then "Bob". The username keeps its
        // case, and the password plays no part, so a password change keeps the same cache.
        val normalized = normalizeConnectionConfig(config)
        return normalized.serverUrl.lowercase(Locale.ROOT) + "|" + normalized.username
    }

    /** The cache key of the provider in use. */
    fun currentConfigKey(): String = buildConfigKey(getProviderConfig())

    /** Whether a complete provider configuration is in use. */
    private fun hasProvider(): Boolean {
        val config = getProviderConfig()
        return config.serverUrl.isNotBlank() && config.username.isNotBlank() && config.password.isNotBlank()
    }

    /**
     * Checks the configuration against the provider's account request. Null when the account is
     * valid (it is then kept, and its key recorded in [lastSavedConfigKey]) or when a field is
     * blank (no request is made; the caller refuses the configuration); otherwise the error text.
     */
    suspend fun validateLogin(config: ProviderConfig): String? {
        val normalized = normalizeConnectionConfig(config)
        if (normalized.serverUrl.isBlank() || normalized.username.isBlank() || normalized.password.isBlank()) {
            return null
        }
        return try {
            // body captures the raw account reply inside the request lambda, so the auth flag is
            // read from the same reply the account was built from. If the request never ran, body
            // stays empty, JSONObject throws, and the catch turns that into a failure message.
            var body = ""
            val account = coroutineScope {
                // The request is run in this coroutineScope and its result is cast to
                // AccountStatus; a result of another type throws, and the catch reports that as a
                // failed login.
                XtreamRequestCoroutine(
                    normalized,
                    false,
                    { cfg, action, params, useCache -> XtreamApi.request(cfg, action, params, useCache, true).also { body = it } },
                    0,
                ).invoke(this)
            } as AccountStatus
            // Xtream answers wrong credentials on the account request with user_info.auth = 0.
            if (JSONObject(body).optJSONObject("user_info")?.optInt("auth", 0) != 1) {
                "Login failed: the server did not accept this username and password."
            } else {
                // Only an accepted login replaces the kept account and the saved key; a rejected
                // one leaves both as they were.
                accountStatus = account
                lastSavedConfigKey = buildConfigKey(normalized)
                null
            }
        } catch (e: Exception) {
            "Login failed: " + (e.message ?: e.javaClass.simpleName)
        }
    }

    /** Restores the saved provider (SharedPreferences trextv_user_state) once, when a context is set. */
    fun ensureInitialized() {
        // Double-checked: the unlocked test makes later calls cheap, and the second test inside
        // synchronized stops two first callers from both restoring.
        if (initialized) return
        // Without a context nothing is restored and initialized stays false, so a later call made
        // after appContext is set tries again.
        val context = appContext ?: return
        synchronized(this) {
            if (initialized) return
            val preferences = context.getSharedPreferences(USER_STATE, Context.MODE_PRIVATE)
            val saved = normalizeConnectionConfig(
                ProviderConfig(
                    serverUrl = preferences.getString("provider_server_url", "").orEmpty(),
                    username = preferences.getString("provider_username", "").orEmpty(),
                    password = preferences.getString("provider_password", "").orEmpty(),
                )
            )
            // A partly saved provider is ignored: all three fields are required, the same rule
            // hasProvider applies.
            if (saved.serverUrl.isNotBlank() && saved.username.isNotBlank() && saved.password.isNotBlank()) {
                providerConfigState.value = saved
                lastSavedConfigKey = buildConfigKey(saved)
            }
            // Set even when nothing was saved, so a fresh install does not read the preferences
            // again on every call.
            initialized = true
        }
    }

    /** Stores the provider where the app start reads it back (trextv_user_state). */
    fun saveProviderConfig(config: ProviderConfig) {
        // Without a context nothing is written and lastSavedConfigKey keeps its value.
        val context = appContext ?: return
        // apply() writes in the background; lastSavedConfigKey below is updated at once, before
        // the write reaches disk.
        context.getSharedPreferences(USER_STATE, Context.MODE_PRIVATE)
            .edit()
            .putString("provider_server_url", config.serverUrl)
            .putString("provider_username", config.username)
            .putString("provider_password", config.password)
            .apply()
        // Built from the config as given; buildConfigKey normalizes first, so the key equals that
        // of the trimmed form.
        lastSavedConfigKey = buildConfigKey(config)
        Log.i("AppFlow", AnalyticsLogger.format("auth", "provider_saved", "server" to providerLabel()))
    }

    /** A catalog with nothing loaded yet; the account is the kept one, else "Unknown". */
    fun emptyCatalog(): CatalogData =
        CatalogData(
            channels = emptyList(),
            channelCategories = emptyList(),
            vodCategories = emptyList(),
            allContent = emptyList(),
            featured = emptyList(),
            homeRows = emptyList(),
            favoriteContent = emptyList(),
            recentlyWatched = emptyList(),
            favoriteChannels = emptyList(),
            accountStatus = accountStatus ?: AccountStatus("Unknown", 0L, 0, 0, emptyList()),
            isPartial = false,
        )

    /** The provider's host as shown to the user, or the server URL when it has none. */
    fun providerLabel(): String {
        val serverUrl = getProviderConfig().serverUrl
        // When the parsed base URL has no host, the raw server URL is shown instead; with no
        // provider set this is blank.
        return Uri.parse(XtreamApi.baseUrl(serverUrl)).host ?: serverUrl
    }

    /** The session the root hands the screens: the provider in use and the server a new sign-in starts from. */
    fun session(): AppState = AppState(getProviderConfig(), defaultServerUrl.orEmpty())

    /** Whether the user's session is signed in (kept across starts). */
    @JvmStatic
    fun isAuthenticated(): Boolean = authenticatedSession

    /** Set when sign-in completes and cleared at logout; saved with the user's state. */
    @JvmStatic
    fun setAuthenticated(value: Boolean) {
        // saveSettings rewrites the whole user state, not only this flag.
        authenticatedSession = value
        saveSettings()
    }

    /**
     * Switches to [fallbackServerUrl] when the provider's server cannot be reached: the catalog is
     * loaded from there and, on success, the fallback becomes the provider's server. Null when no
     * fallback is set or it fails too.
     */
    @JvmStatic
    suspend fun reconnectProvider(): CatalogData? {
        val current = getProviderConfig()
        // Normalized like the provider's URL, so a fallback that differs from the current server
        // only by trailing slashes or letter case counts as the same server and is not tried.
        val fallback = fallbackServerUrl?.trim()?.trimEnd('/').orEmpty()
        if (fallback.isBlank() || fallback.equals(current.serverUrl, ignoreCase = true)) return null
        // Only the live loader is used as the test of the fallback; if it is not installed,
        // nothing is switched.
        val loader = CatalogLoaders.liveLoader ?: return null
        val switched = current.withServerUrl(fallback)
        // The switched provider is published before the load runs, so anything that reads the
        // provider config during the load sees the fallback. A failed load puts the old config
        // back.
        providerConfigState.value = switched
        // runCatching also catches cancellation, so a cancelled reconnect is handled like a failed
        // one and the old server is restored.
        val result = runCatching { loader(true) }.getOrNull()
        if (result == null) {
            providerConfigState.value = current
            return null
        }
        // Only a successful load saves the fallback, making it the provider's server across
        // restarts, and only then is usingFallback shown.
        saveProviderConfig(switched)
        Log.i("CatalogRepository", "PROVIDER_SWITCHED ${RemoteServerSwitchEvent(current.serverUrl, fallback)}")
        state = state.copy(usingFallback = true)
        return result.data
    }

    // ---- catalog

    /**
     * Loads the catalog from the provider: the live section for [ChannelList.LIVE_ONLY] (movies
     * and series follow through [scheduleRefresh]), all three otherwise. The movies and series
     * already shown are kept in a live-only result. Throws what the load throws.
     */
    suspend fun refreshCatalog(forceRemote: Boolean, mode: ChannelList, guideProgress: GuideCollector): CatalogData? {
        // LIVE_ONLY picks the live loader and any other mode the full catalog loader. If the
        // chosen loader is missing, this throws before any state changes.
        val loader = (if (mode == ChannelList.LIVE_ONLY) CatalogLoaders.liveLoader else CatalogLoaders.catalogLoader)
            ?: throw IllegalStateException("Catalog loaders are not installed")
        // The key is taken before the load, so the result is tagged with the provider the load
        // started for.
        val key = currentConfigKey()
        val result = withContext(Dispatchers.IO) { loader(forceRemote) }
        // guideProgress receives the key only after a successful load; a load that throws leaves
        // it unchanged.
        guideProgress.key = key
        var data = result.data
        if (mode == ChannelList.LIVE_ONLY) {
            // The shown movies and series are carried into a live-only result only when they
            // belong to the same provider key and there are some; otherwise the live-only data
            // goes out with its own content.
            val shown = catalogSnapshot
            if (shown != null && key == catalogConfigKey && shown.allContent.isNotEmpty()) {
                data = data.copy(allContent = shown.allContent, vodCategories = shown.vodCategories, featured = shown.featured, homeRows = shown.homeRows)
            }
        }
        // catalogConfigKey now names the provider of the returned data; catalogSnapshot itself is
        // left for the caller to replace.
        catalogConfigKey = key
        accountStatus = data.accountStatus
        return data
    }

    /**
     * Refresh after a cache restore: the catalog refresh the app runs (fresh-cache aware), with the
     * guide of the restored [channels] only when [fetchDynamicEpg].
     */
    suspend fun refreshCatalog(context: Context, channels: List<Channel>, fetchDynamicEpg: Boolean) {
        // An empty channel list means nothing was restored, so no refresh runs.
        if (channels.isEmpty()) return
        // The application context is kept rather than the one passed in, so this object does not
        // hold on to a shorter-lived context.
        appContext = context.applicationContext
        // Calls catalogRefreshCoroutine with force false, the network allowed, and the guide flag;
        // coroutineScope makes this call wait until it finishes.
        coroutineScope { catalogRefreshCoroutine(false, true, fetchDynamicEpg) }
    }

    /** The catalog with the user's state applied: favorite flags and rows, recently watched. */
    fun buildCatalogView(data: CatalogData): CatalogData {
        // The three sets are read once up front, so the whole view reflects one moment even if a
        // toggle lands while it is built.
        val favoriteIds = favoriteContentIds.value
        val channelIds = favoriteChannelIds.value
        val recents = recentPlaybackIds.value
        // Every item is copied with its flag recomputed, so any flag the loader set is overwritten
        // by the user's state.
        val content = data.allContent.map { it.copy(isFavorite = it.id in favoriteIds) }
        val byId = content.associateBy(ContentItem::id)
        val channels = data.channels.map { it.copy(isFavorite = it.id in channelIds) }
        val channelsById = channels.associateBy(Channel::id)
        return data.copy(
            channels = channels,
            channelCategories = data.channelCategories.map { category -> category.copy(channels = category.channels.map { channelsById[it.id] ?: it }) },
            allContent = content,
            featured = data.featured.map { byId[it.id] ?: it },
            homeRows = data.homeRows.map { row -> row.copy(items = row.items.map { byId[it.id] ?: it }) },
            favoriteContent = content.filter(ContentItem::isFavorite),
            recentlyWatched = recents.mapNotNull(byId::get),
            favoriteChannels = channels.filter(Channel::isFavorite),
        )
    }

    /**
     * Shows a loaded catalog and writes it to the cache (the database and the startup snapshot)
     * for the provider in use, with the URLs and ids kept from its load.
     */
    suspend fun saveCatalogCache(refreshGuide: Boolean, catalog: CatalogData, loadedAt: Long, replaceSnapshot: Boolean) {
        // Publishing runs on the main dispatcher even when the caller is on IO (mergeSection calls
        // from IO), so the flows always change on the main thread.
        withContext(Dispatchers.Main) {
            // needsRefresh false: a catalog that was just loaded does not need another refresh
            // request.
            publishCatalog(catalog, loadedAt, needsRefresh = false)
            // The provider answered: the marks of an earlier failed load go.
            uiState.value = getUiState().copy(liveLoadError = null)
            state = state.copy(isProviderReachable = true, providerStatusMessage = null)
        }
        // Without a context the catalog is shown but not cached.
        val context = appContext ?: return
        // With replaceSnapshot false the catalog is only shown.
        if (!replaceSnapshot) return
        // The URL and id maps are the ones held now, merged over all loads, not only the load that
        // produced this catalog.
        val result = CatalogLoadResult(
            data = catalog,
            liveUrlByContentId = liveStreamCache.orEmpty(),
            vodUrlByContentId = vodStreamUrls,
            seriesIdByContentId = seriesIds,
            epgChannelIdByChannelId = epgChannelIds,
            loadedAtMillis = loadedAt,
        )
        // The cache key is read at write time. A failed write is logged and dropped; the catalog
        // stays shown and the method returns normally.
        runCatching { CatalogPersistCoroutine(result, currentConfigKey(), loadedAt, context).persist() }
            .onFailure { Log.w("CatalogRepository", "CATALOG_CACHE_SAVE_FAILED refreshGuide=$refreshGuide", it) }
    }

    /**
     * Loads the movies or series section after [delayBeforeLoadingMillis] and merges it into the catalog;
     * [forceRemote] (a forced refresh) asks the provider again instead of taking its cached reply.
     */
    fun scheduleRefresh(type: ContentType, delayBeforeLoadingMillis: Long, forceRemote: Boolean = false) {
        // If no loader is installed for the type, nothing is scheduled and any earlier job keeps
        // running. Every type other than MOVIE uses the series loader.
        val loader = (if (type == ContentType.MOVIE) CatalogLoaders.movieLoader else CatalogLoaders.seriesLoader) ?: return
        // The new job is launched first and the old one is cancelled just after, so only one
        // pending load per type is left.
        val job = scope.launch {
            delay(delayBeforeLoadingMillis)
            // A failed load is logged and ends the job without touching the catalog, so the
            // section shown before stays.
            val result = runCatching { withContext(Dispatchers.IO) { loader(forceRemote) } }
                .onFailure { Log.w("CatalogRepository", "VOD_SECTION_LOAD_FAILED type=$type", it) }
                .getOrNull() ?: return@launch
            mergeSection(type, result.data.allContent)
        }
        if (type == ContentType.MOVIE) {
            movieLoadJob?.cancel()
            movieLoadJob = job
        } else {
            seriesLoadJob?.cancel()
            seriesLoadJob = job
        }
    }

    /**
     * Replaces the items of one type in the catalog, rebuilds the rows, shows and caches it; under
     * [loadMutex], so two sections (or a section and a refresh) never write over each other.
     */
    private suspend fun mergeSection(type: ContentType, items: List<ContentItem>) = loadMutex.withLock {
        // Without a snapshot (nothing loaded or restored yet) the loaded section is dropped.
        val base = catalogSnapshot ?: return@withLock
        // Example: 900 movies and 300 series, with a movie load of 950 items, gives 950 movies and
        // 300 series. The new items are added as given, whatever their type.
        val content = base.allContent.filterNot { it.type == type } + items
        // Rows are rebuilt from the merged list. featured takes the first 8 non-adult items in
        // list order, which after the merge means the kept items of the other type come first.
        val merged = base.copy(
            allContent = content,
            vodCategories = app.util.buildVodCategories(content),
            featured = content.filterNot(ContentItem::isAdult).take(8),
            homeRows = app.util.buildHomeRows(content),
        )
        // The snapshot holds the data without the user's state; the view built from it is what
        // gets published and cached.
        catalogSnapshot = merged
        // Keeps the catalog's own load time, so a section merge does not make the catalog look
        // newer; the current time is used only when none is known.
        val loadedAt = categoriesLoadedAt ?: System.currentTimeMillis()
        // saveCatalogCache switches to the main thread to publish and then writes the cache. All
        // of this runs inside loadMutex, so a concurrent merge waits for the write to finish.
        withContext(Dispatchers.IO) { saveCatalogCache(false, buildCatalogView(merged), loadedAt, true) }
    }

    /**
     * Replaced by each scheduleMetadataPrefetch; cancelling it during the 30 s delay means no
     * fetch happens.
     */
    @Volatile
    var metadataPrefetchJob: Job? = null

    /** Cached movie and series details are used for a week. */
    private const val DETAIL_TTL_MILLIS = 604_800_000L

    /**
     * Warms the detail cache after a refresh: 30 s later (behind the movie and series loads) the
     * details of the featured movies are fetched, unless cached.
     */
    fun scheduleMetadataPrefetch() {
        // Cancelled first, so repeated refreshes leave only one pending prefetch.
        metadataPrefetchJob?.cancel()
        metadataPrefetchJob = scope.launch {
            delay(30_000L)
            // The snapshot is read after the delay, so the featured movies of the catalog shown at
            // that point are used, not those of the refresh that scheduled the prefetch.
            val movies = (catalogSnapshot ?: return@launch).featured.filter { it.type == ContentType.MOVIE }
            for (item in movies) {
                // Fetched one after another; a movie that fails is logged and the rest still run.
                runCatching { fetchMovieDetails(item.id) }
                    .onFailure { Log.w("CatalogRepository", "DETAIL_PREFETCH_FAILED id=${item.id} ${it.message}") }
            }
        }
    }

    /**
     * A movie's details: from the cache when saved within a week, else from the provider
     * (get_vod_info), then cached. Null without a context.
     */
    suspend fun fetchMovieDetails(contentId: String): MovieInfo? {
        val context = appContext ?: return null
        val key = currentConfigKey()
        val cached = withContext(Dispatchers.IO) {
            // The cutoff is now minus a week, and a detail saved before it counts as missing.
            // Example: now = 1_000_000_000_000 gives a cutoff of 999_395_200_000.
            DetailMetadataLoader(context, key, contentId, System.currentTimeMillis() - DETAIL_TTL_MILLIS).loadMovieDetail()
        }
        if (cached != null) return cached
        val body = withContext(Dispatchers.IO) {
            // The vod_ prefix is removed to get the provider's id; an id without that prefix is
            // sent unchanged.
            XtreamApi.call("get_vod_info", mapOf("vod_id" to contentId.removePrefix("vod_")), false)
        }?.toString().orEmpty()
        // A reply that is not a JSON object makes JSONObject throw to the caller, and nothing is
        // cached. A reply without an info object still gives a MovieInfo, with empty fields.
        val info = parseMovieInfo(JSONObject(body).optJSONObject("info") ?: JSONObject())
        // The parsed details go to CatalogRepository2 with the provider key and content id before
        // they are returned.
        CatalogRepository2.defaultInstance.refreshVodInfo(context, key, contentId, info)
        return info
    }

    /** The "info" object of get_vod_info as MovieInfo; genres and backdrops may come as text or arrays. */
    private fun parseMovieInfo(info: JSONObject): MovieInfo {
        // A field sent as a JSON array is read element by element; a field sent as text is split
        // on commas. Example: "Drama, Crime," gives [Drama, Crime], with the empty tail dropped.
        fun list(name: String): List<String> {
            val array = info.optJSONArray(name)
            return if (array != null) CatalogRepository2.parseStringList(array) else info.optString(name).split(',').map(String::trim).filter(String::isNotEmpty)
        }
        // releasedate is tried first and releaseDate only when it is missing; a missing key reads
        // as an empty string.
        return MovieInfo(
            plot = info.optString("plot"),
            cast = info.optString("cast"),
            director = info.optString("director"),
            releaseDate = info.optString("releasedate", info.optString("releaseDate")),
            duration = info.optString("duration"),
            country = info.optString("country"),
            mpaaRating = info.optString("mpaa_rating"),
            posterUrl = info.optString("movie_image"),
            backdropUrls = list("backdrop_path"),
            genres = list("genre"),
        )
    }

    /** The movie (or series) library of one type, read from the cache after [delayMillis] (movieData or seriesData). */
    fun loadVodData(type: ContentType, delayMillis: Long) {
        // Without a context no load starts and movieData and seriesData keep their values.
        val context = appContext ?: return
        // The key is read at call time, so the delayed read uses the cache of the provider in use
        // when the load was scheduled.
        val key = currentConfigKey()
        scope.launch {
            delay(delayMillis)
            // The task's result is cast; anything that is not ContentLibraryData, null included,
            // is published as null.
            val data = withContext(Dispatchers.IO) { CatalogRestoreTask(context, key, type).run() } as? ContentLibraryData
            // Every type other than MOVIE writes seriesData.
            if (type == ContentType.MOVIE) movieData.value = data else seriesData.value = data
        }
    }

    /**
     * Filled only by loadVodData; each stays null until its first read finishes or when the cast
     * fails.
     */
    val movieData = MutableStateFlow<ContentLibraryData?>(null)
    val seriesData = MutableStateFlow<ContentLibraryData?>(null)

    /**
     * Brings the guide of [channels] up to date (the short EPG or the XMLTV guide, as set) when
     * the network may be used ([refreshMetadata]); a guide under 12 hours old is kept.
     */
    @JvmStatic
    suspend fun syncVodContent(context: Context, channels: List<Channel>, refreshMetadata: Boolean) {
        // Does nothing when network use is off or there are no channels; force false lets the
        // loader keep a guide that is still fresh.
        if (!refreshMetadata || channels.isEmpty()) return
        refreshGuide(context, channels, force = false)
    }

    /**
     * Runs the catalog refresh with its flags: [force] past a fresh cache, [networkAllowed] to
     * use the network for the guide, [guideAllowed] to show the guide check (settings' refresh
     * buttons, and the app start once the startup restore finished). A running refresh is
     * replaced.
     */
    @JvmStatic
    fun refreshCategories(force: Boolean, networkAllowed: Boolean, guideAllowed: Boolean) {
        // The old refresh is cancelled before the new one launches, so calls through here never
        // leave two refreshes running together.
        refreshJob?.cancel()
        refreshJob = scope.launch { catalogRefreshCoroutine(force, networkAllowed, guideAllowed) }
    }

    /** Runs the catalog refresh (sign-in asks for it with needsRefresh, screens when their data is missing), unless one is running. */
    fun refreshOnResume() {
        // Unlike refreshCategories, this never cancels: a running refresh, whatever its flags, is
        // left to finish and this call does nothing.
        if (refreshJob?.isActive == true) return
        refreshJob = scope.launch { catalogRefreshCoroutine(false, true, true) }
    }

    /**
     * Loads the catalog once the repository is initialized and a provider is in use: the startup
     * page (snapshot, else cache) is shown first, the full cache follows, then the refresh runs
     * (which skips the network while the catalog is under a day old). Later calls only refresh.
     */
    fun ensureLoaded() {
        // ensureInitialized runs first, so the saved provider is restored before hasProvider
        // checks it.
        ensureInitialized()
        // Returns without loading until the app start has set isInitialized, while no complete
        // provider is saved, or while a refresh is running.
        if (!isInitialized || !hasProvider() || refreshJob?.isActive == true) return
        val context = appContext ?: return
        val key = currentConfigKey()
        refreshJob = scope.launch {
            // The startup page is restored only when the held catalog belongs to another provider
            // (or none) and nothing is on screen; otherwise the refresh runs straight away.
            if (catalogConfigKey != key && !hasContent(state.data)) {
                val page = CatalogLoaders.pageLoader
                // A missing or failing page loader counts as no page, and the refresh still runs.
                val restored = page?.let { runCatching { withContext(Dispatchers.IO) { it(key) } }.getOrNull() }
                if (restored != null) {
                    // The page is shown before the full cache restore runs.
                    applyCatalogRows(restored, restored.loadedAtMillis)
                    // The full restore refreshes after itself when it finds the cache.
                    CatalogRestoreTask(0L, key, context).run()
                    // The refresh below is skipped only when the full restore matched this key and
                    // refreshAfterRestore is set; in every other case it runs here.
                    if (restoredConfigKey == key && refreshAfterRestore) return@launch
                }
            }
            // Runs with force false, the network allowed, and the guide check shown.
            catalogRefreshCoroutine(false, true, true)
        }
    }

    /** Shows a catalog restored from the startup snapshot or the cache (partial: the full restore or a load follows). */
    @JvmStatic
    suspend fun applyCatalogRows(loaded: CatalogLoadResult, loadedAt: Long?) {
        // The raw data becomes the snapshot that section merges and user-state changes start from.
        catalogSnapshot = loaded.data
        // The key is that of the provider in use now, not necessarily the one the result was
        // loaded for; applyRestoredCatalog checks that the two match first.
        catalogConfigKey = currentConfigKey()
        categoriesLoadedAt = loadedAt
        rememberLoadedUrls(loaded)
        // An account of "Unknown", the placeholder emptyCatalog uses, does not replace a known
        // one.
        loaded.data.accountStatus.let { if (it.status != "Unknown") accountStatus = it }
        val view = buildCatalogView(loaded.data)
        // Published on the main dispatcher with publishCatalog's default, which keeps the current
        // needsRefresh.
        withContext(Dispatchers.Main) { publishCatalog(view, loadedAt) }
    }

    /** Shows the full catalog restored from the cache, unless the provider changed meanwhile. */
    suspend fun applyRestoredCatalog(result: CatalogLoadResult, configKey: String) {
        // A restore that finishes after the user switched provider is dropped, so one provider's
        // catalog is never shown for another.
        if (configKey != currentConfigKey()) return
        applyCatalogRows(result, result.loadedAtMillis)
    }

    // ---- the user's state (trextv_user_state)

    val favoriteContentIds = MutableStateFlow<Set<String>>(emptySet())
    /**
     * Ids of favorite channels. toggleFavorite sends live_ ids here and every other id to
     * favoriteContentIds.
     */
    val favoriteChannelIds = MutableStateFlow<Set<String>>(emptySet())

    /** Recently played item ids, newest first. */
    val recentPlaybackIds = MutableStateFlow<List<String>>(emptyList())

    /** Saved positions (ms) by item id ("ep_<id>" for episodes); read and written under [stateLock]. */
    @JvmField
    val resumePositions = LinkedHashMap<String, Long>()

    /** The last played episode number by series id; under [stateLock]. */
    @JvmField
    val seriesLastEpisode = LinkedHashMap<String, Int>()

    /**
     * Category names whose adult notice was confirmed; unlockCategory only adds to it, and it is
     * saved with the user's state.
     */
    val acknowledgedAdultWarningKeys = MutableStateFlow<Set<String>>(emptySet())
    /**
     * Loaded and saved with the user's state; a PIN can be stored while this is false.
     */
    val parentalControlsEnabled = MutableStateFlow(false)

    /**
     * Empty when no PIN is stored, which is exactly what isPinSet() tests; written under lock.
     */
    @Volatile
    var parentalPin: String = ""

    /** Whether adult content is unlocked for this run (never saved). */
    val parentalUnlocked = MutableStateFlow(false)

    /**
     * Read through isAuthenticated and written by setAuthenticated and the state load; kept across
     * starts by saveSettings.
     */
    @Volatile
    private var authenticatedSession = false

    /** The live stream format chosen in settings: "auto", "m3u8" or "ts". */
    val liveFormatState = MutableStateFlow("auto")

    /** The format that played last while "auto" was chosen. */
    @Volatile
    var preferredLiveStreamFormat: String? = null

    /**
     * Backing flow of the guide mode. CatalogState.epgLoadMode is set to the same value by
     * applyLocalState and applySetting.
     */
    val epgLoadModeState = MutableStateFlow(EpgLoadMode.DEFAULT)

    val epgLoadMode: EpgLoadMode get() = epgLoadModeState.value

    /** Reads the user's state from trextv_user_state into the repository (at app start). */
    fun loadLocalState() {
        // Without a context nothing is read and preferencesLoaded stays false, so
        // ensurePreferencesLoaded can try again later.
        val context = appContext ?: return
        preferencesLoaded = true
        val prefs = context.getSharedPreferences(USER_STATE, Context.MODE_PRIVATE)
        // The PIN is read once and used for both the stored PIN and the hasParentalPin flag.
        val pin = prefs.getString("parental_pin", "").orEmpty()
        // Lists and maps are stored as JSON text and sets as string sets; a missing or unparseable
        // entry becomes empty through readJsonArray and readJsonObject. An unknown guide mode name
        // makes valueOf throw, and DEFAULT is used.
        val loaded = LoadedLocalState(
            favoriteContentIds = prefs.getStringSet("favorite_content_ids", null).orEmpty().toSet(),
            favoriteChannelIds = prefs.getStringSet("favorite_channel_ids", null).orEmpty().toSet(),
            recentPlaybackIds = readJsonArray(prefs.getString("recent_playback_ids", null)),
            resumePositions = readJsonObject(prefs.getString("resume_positions", null)) { obj, key -> obj.optLong(key) },
            seriesLastEpisode = readJsonObject(prefs.getString("series_last_episode", null)) { obj, key -> obj.optInt(key) },
            acknowledgedAdultWarningKeys = prefs.getStringSet("adult_warning_acks", null).orEmpty().toSet(),
            parentalControlsEnabled = prefs.getBoolean("parental_enabled", false),
            parentalPin = pin,
            hasParentalPin = pin.isNotEmpty(),
            authenticatedSession = prefs.getBoolean("authenticated_session", false),
            liveStreamFormatPreference = prefs.getString("live_stream_format", "auto") ?: "auto",
            epgLoadMode = runCatching { EpgLoadMode.valueOf(prefs.getString("epg_load_mode", null).orEmpty()) }.getOrDefault(EpgLoadMode.DEFAULT),
            preferredLiveStreamFormat = prefs.getString("preferred_live_stream_format", null),
        )
        applyLocalState(loaded)
    }

    private fun applyLocalState(loaded: LoadedLocalState) {
        // lock is taken before stateLock. That is the only nesting order in this object, and
        // saveSettings, when called while lock is held, follows it too.
        synchronized(lock) {
            favoriteContentIds.value = loaded.favoriteContentIds
            favoriteChannelIds.value = loaded.favoriteChannelIds
            recentPlaybackIds.value = loaded.recentPlaybackIds
            synchronized(stateLock) {
                // The maps are cleared and refilled in place rather than replaced, because they
                // are exposed as @JvmField fields that other code holds.
                resumePositions.clear()
                resumePositions.putAll(loaded.resumePositions)
                seriesLastEpisode.clear()
                seriesLastEpisode.putAll(loaded.seriesLastEpisode)
            }
            acknowledgedAdultWarningKeys.value = loaded.acknowledgedAdultWarningKeys
            parentalControlsEnabled.value = loaded.parentalControlsEnabled
            parentalPin = loaded.parentalPin
            parentalUnlocked.value = loaded.parentalSessionUnlocked
            authenticatedSession = loaded.authenticatedSession
            liveFormatState.value = loaded.liveStreamFormatPreference
            epgLoadModeState.value = loaded.epgLoadMode
            preferredLiveStreamFormat = loaded.preferredLiveStreamFormat
        }
        // The catalog state's guide mode is set after the locks are released, so it matches
        // epgLoadModeState once this returns.
        state = state.copy(epgLoadMode = loaded.epgLoadMode)
    }

    /** Writes the user's state to trextv_user_state. */
    fun saveSettings() {
        val context = appContext ?: return
        // The two maps are copied under stateLock alone and it is released before lock is taken. A
        // caller that already holds lock therefore still goes lock then stateLock.
        val (resume, lastEpisodes) = synchronized(stateLock) { LinkedHashMap(resumePositions) to LinkedHashMap(seriesLastEpisode) }
        synchronized(lock) {
            // Every field is written each time, whatever changed; apply() returns before the write
            // reaches disk.
            context.getSharedPreferences(USER_STATE, Context.MODE_PRIVATE).edit()
                .putStringSet("favorite_content_ids", favoriteContentIds.value)
                .putStringSet("favorite_channel_ids", favoriteChannelIds.value)
                .putString("recent_playback_ids", JSONArray(recentPlaybackIds.value).toString())
                .putString("resume_positions", JSONObject(resume as Map<*, *>).toString())
                .putString("series_last_episode", JSONObject(lastEpisodes as Map<*, *>).toString())
                .putStringSet("adult_warning_acks", acknowledgedAdultWarningKeys.value)
                .putBoolean("parental_enabled", parentalControlsEnabled.value)
                .putString("parental_pin", parentalPin)
                .putBoolean("authenticated_session", authenticatedSession)
                .putString("live_stream_format", liveFormatState.value)
                .putString("epg_load_mode", epgLoadModeState.value.name)
                .putString("preferred_live_stream_format", preferredLiveStreamFormat)
                .apply()
        }
    }

    private fun readJsonArray(text: String?): List<String> {
        // Null text returns an empty list before parsing, and text that fails to parse also gives
        // an empty list.
        val array = runCatching { JSONArray(text ?: return emptyList()) }.getOrNull() ?: return emptyList()
        // Entries that read as empty strings are dropped, so ["a", "", "b"] gives [a, b].
        return (0 until array.length()).mapNotNull { array.optString(it).takeIf(String::isNotEmpty) }
    }

    private fun <T> readJsonObject(text: String?, read: (JSONObject, String) -> T): Map<String, T> {
        val obj = runCatching { JSONObject(text ?: return emptyMap()) }.getOrNull() ?: return emptyMap()
        // Each key is read by the caller's reader; optLong and optInt give 0 for a value that is
        // not a number.
        return obj.keys().asSequence().associateWith { read(obj, it) }
    }

    // ---- guide

    /** Whether a guide refresh is running (its label and progress show while it does). */
    @Volatile
    @JvmField
    var guideRefreshing = false

    /** Percent of the running XMLTV load last shown, reused while a progress report has no totals. */
    @Volatile
    @JvmField
    var pendingChannelLimit: Int? = null

    /** The status label while a refresh runs. */
    val refreshStatusLabel: String? get() = state.refreshStatusLabel

    /** The label of a guide refresh in the mode set. */
    @JvmStatic
    fun freshnessStatusLabel(): String =
        if (epgLoadMode == EpgLoadMode.FULL_XMLTV) "Loading XMLTV guide..." else "Loading guide..."

    /** The status before a guide refresh: the categories' load time is kept, the label shows only when forced. */
    fun refreshGuideIfAllowed(force: Boolean) {
        // Without force the current label is kept. The load time shown prefers categoriesLoadedAt
        // and keeps the old value only while that is null.
        state = state.copy(
            refreshStatusLabel = if (force) "Checking freshness..." else state.refreshStatusLabel,
            lastCategoriesLoadAtMillis = categoriesLoadedAt ?: state.lastCategoriesLoadAtMillis,
        )
    }

    /** A guide check runs next; its label shows when forced. */
    fun prepareGuideCheck(force: Boolean) {
        // Same label rule as refreshGuideIfAllowed: a forced check is announced, and any other
        // check leaves the label as it is.
        state = state.copy(refreshStatusLabel = if (force) "Checking guide freshness..." else state.refreshStatusLabel)
    }

    /** No guide check runs: the guide flag and its label are cleared. */
    fun markGuideCheckSkipped() {
        // Clearing the flag also clears the guide label, unless the categories are still loading,
        // in which case their label is kept.
        setGuideRefreshing(false)
    }

    /** The guide flag of the state, with the freshness label while it is set (or the categories' label while they load). */
    fun setGuideRefreshing(refreshing: Boolean) {
        // The plain field lets fail read the flag without going through the state; this method
        // keeps the field and the state in step.
        guideRefreshing = refreshing
        // The last download percent is forgotten when refreshing stops, or when a refresh starts
        // while the state does not yet show the guide loading.
        if (!refreshing || !state.isEpgLoading) pendingChannelLimit = null
        // Example: refreshing false while categories still load keeps "Refreshing catalog...";
        // refreshing false with nothing loading clears the label.
        val label = when {
            refreshing -> freshnessStatusLabel()
            state.isCategoriesLoading -> state.refreshStatusLabel
            else -> null
        }
        state = state.copy(isEpgLoading = refreshing, refreshStatusLabel = label)
    }

    /**
     * Loads the guide of [channels] for the provider in use, in the mode set, unless it is fresh
     * ([force] loads anyway). Errors are shown in the guide status, not thrown.
     */
    suspend fun refreshGuide(context: Context, channels: List<Channel>, force: Boolean): Int {
        // The config is read once, so the guide is stored under the provider in use when the call
        // started.
        val config = getProviderConfig()
        // epgChannelIds, the guide ids from the last load, go to EpgLoader with the channels; the
        // last argument is true on every call here.
        return EpgLoader.load(context, config, channels, buildConfigKey(config), epgChannelIds, force, true)
    }

    /** XMLTV download progress as the status label (percent when the size is known). */
    fun reportGuideProgress(progress: GuideLoadProgress) {
        // An unknown total, a total of zero or less, or a phase other than download leaves the
        // label unchanged.
        val total = progress.contentLengthBytes ?: return
        if (total <= 0L || progress.phase != "download") return
        // Example: 30_000_000 of 120_000_000 bytes gives 25%; a read count past the total is
        // capped at 100.
        val percent = ((progress.bytesRead * 100L) / total).toInt().coerceIn(0, 100)
        // Kept as the last percent shown; setGuideRefreshing forgets it.
        pendingChannelLimit = percent
        state = state.copy(refreshStatusLabel = "Loading XMLTV guide... $percent%")
    }

    /** The guide load started by [reloadGuide]. */
    @Volatile
    var guideJob: Job? = null

    /** Loads the guide again now, for every channel of the catalog shown (a running reload is replaced). */
    fun reloadGuide() {
        // Without a context, or with no channels shown, nothing is reloaded and any running reload
        // continues.
        val context = appContext ?: return
        val channels = state.data.channels
        if (channels.isEmpty()) return
        // Cancelling first keeps a single reload at a time; force true loads even a guide that is
        // still fresh.
        guideJob?.cancel()
        guideJob = scope.launch { refreshGuide(context, channels, force = true) }
    }

    /**
     * The programmes of [channels] in [fromMillis, toMillis), by channel id, from the cache of the
     * provider in use.
     */
    suspend fun getEpgWindow(channels: List<Channel>, fromMillis: Long, toMillis: Long): Map<String, List<app.model.Program>> {
        // Returns an empty map without a context or channels, before any database work.
        val context = appContext ?: return emptyMap()
        if (channels.isEmpty()) return emptyMap()
        return withContext(Dispatchers.IO) { loadProgramsInWindow(channels, context, currentConfigKey(), fromMillis, toMillis) }
    }

    /** Whether the cache holds a guide for the provider in use. */
    val isGuideLoaded: Boolean get() = state.lastEpgLoadAtMillis != null

    /** Called by the app start once the loaders are installed and the state is initialized. */
    fun onInitialized() {
        ensureInitialized()
        val context = appContext ?: return
        // Reads the last guide sync time for the current key on IO. A failure or a missing record
        // leaves lastEpgLoadAtMillis null, so isGuideLoaded stays false.
        scope.launch(Dispatchers.IO) {
            runCatching { CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao().getEpgSyncInfo(currentConfigKey()) }
                .getOrNull()?.let { state = state.copy(lastEpgLoadAtMillis = it.loadedAtMillis) }
        }
    }

    // settings and parental PIN

    /** Whether a parental PIN is stored. */
    fun isPinSet(): Boolean = parentalPin.isNotEmpty()

    /** Stores [pin] (trimmed) as the parental PIN when it is four digits; false, and nothing stored, otherwise. */
    fun setParentalPin(pin: String): Boolean {
        // Example: " 1234 " is stored as "1234"; "12a4" or "12345" returns false and nothing
        // changes.
        val next = pin.trim()
        if (next.length != 4 || next.any { !it.isDigit() }) return false
        // Written under lock, then saved after the lock is released.
        synchronized(lock) { parentalPin = next }
        saveSettings()
        return true
    }

    /** Turns parental controls on or off (the PIN stays stored). */
    fun setParentalEnabled(enabled: Boolean) {
        // Does not check the PIN; applyPinAction does that before turning controls off.
        parentalControlsEnabled.value = enabled
        saveSettings()
    }

    /** Unlocks adult content for this run when [pin] (trimmed) is the stored PIN. */
    fun unlockParental(pin: String): Boolean {
        ensureInitialized()
        // With no PIN stored nothing unlocks, whatever is typed.
        val matches = isPinSet() && pin.trim() == parentalPin
        // A wrong PIN leaves an earlier unlock in place; the flag is not saved.
        if (matches) parentalUnlocked.value = true
        return matches
    }

    /** Records that the adult-content notice of the category [name] was confirmed (kept across starts). */
    fun unlockCategory(name: String) {
        // The read and the add happen under lock, so two confirmations at once do not lose one; a
        // name already present changes nothing but is saved again.
        synchronized(lock) { acknowledgedAdultWarningKeys.value = acknowledgedAdultWarningKeys.value + name }
        saveSettings()
    }

    /**
     * Runs a PIN dialog's action; null when it succeeded, else the message to show. Creating stores
     * a four-digit PIN and turns parental controls on; changing needs controls on and the current PIN,
     * and a four-digit new one; disabling needs the PIN and turns controls off.
     */
    fun applyPinAction(action: PinAction, currentPin: String?, newPin: String): String? {
        // Create calls setParentalPin and, only if it succeeds, turns parental controls on; an
        // existing PIN is replaced without being asked for.
        val ok = when (action) {
            PinAction.CreatePin -> setParentalPin(newPin).also { if (it) setParentalEnabled(true) }
            PinAction.ChangePin -> {
                ensureInitialized()
                // ChangePin requires a non-null currentPin: !! throws NullPointerException
                // otherwise.
                val current = currentPin!!.trim()
                val next = newPin.trim()
                if (next.length != 4 || next.any { !it.isDigit() }) {
                    false
                } else {
                    // The checks and the change happen in one hold of lock, so the PIN cannot
                    // change between the comparison and the write; saveSettings runs after the
                    // lock is released.
                    synchronized(lock) {
                        if (!isPinSet() || !parentalControlsEnabled.value || current != parentalPin) false else {
                            parentalPin = next
                            true
                        }
                    }.also { if (it) saveSettings() }
                }
            }
            PinAction.DisablePin -> {
                ensureInitialized()
                // For DisablePin the PIN to check arrives in newPin; currentPin is not read.
                val matches = synchronized(lock) { isPinSet() && parentalControlsEnabled.value && newPin.trim() == parentalPin }
                if (matches) setParentalEnabled(false)
                matches
            }
        }
        // The message depends only on the action, not on which check failed.
        return if (ok) null else when (action) {
            PinAction.CreatePin -> "PIN must be 4 digits"
            PinAction.ChangePin -> "Incorrect current PIN"
            PinAction.DisablePin -> "Incorrect PIN"
        }
    }

    /**
     * Applies the option chosen for a settings choice: "play_live_format" (the live stream format;
     * the live URLs kept are dropped) or "epg_mode" (the guide source; the guide loads again in the
     * new mode when one is loaded). Unknown labels choose auto / the default mode.
     */
    fun applySetting(key: String, selected: String) {
        // Example: "HLS (.m3u8)" stores m3u8, "TS (.ts)" stores ts, and any other label stores
        // auto.
        if (key == "play_live_format") {
            val format = when (selected) {
                "HLS (.m3u8)" -> "m3u8"
                "TS (.ts)" -> "ts"
                else -> "auto"
            }
            ensureInitialized()
            val normalized = when (format.trim().lowercase(Locale.US)) {
                "m3u8" -> "m3u8"
                "ts" -> "ts"
                else -> "auto"
            }
            synchronized(lock) {
                // Only a real change drops liveStreamCache and saves; choosing the current format
                // does nothing.
                if (liveFormatState.value != normalized) {
                    liveFormatState.value = normalized
                    // Dropped live URLs read as an empty map in resolveStreamUrl until a later
                    // live load brings new ones.
                    liveStreamCache = null
                    // saveSettings takes lock again inside this block; JVM monitors are reentrant,
                    // so the same thread does not block.
                    saveSettings()
                }
            }
        } else if (key == "epg_mode") {
            // Matched on the mode's label, ignoring case; no match picks DEFAULT, which counts as
            // a change when another mode is set.
            val mode = EpgLoadMode.entries.firstOrNull { it.label.equals(selected, ignoreCase = true) } ?: EpgLoadMode.DEFAULT
            ensureInitialized()
            val changed = synchronized(lock) {
                if (epgLoadMode == mode) {
                    false
                } else {
                    epgLoadModeState.value = mode
                    // The guide shows as loading only when a guide is loaded and channels exist;
                    // otherwise the mode is just stored for the next load.
                    val reload = isGuideLoaded && state.data.channels.isNotEmpty()
                    state = state.copy(
                        isEpgLoading = reload,
                        epgErrorMessage = null,
                        refreshStatusLabel = if (reload) freshnessStatusLabel() else state.refreshStatusLabel,
                        epgLoadMode = mode,
                    )
                    saveSettings()
                    true
                }
            }
            // reloadGuide is called outside the lock; it returns without loading when there is no
            // context or no channels.
            if (changed) reloadGuide()
        }
    }

    /** Runs a settings action row: refresh the catalog, the guide, or both. */
    fun runSettingAction(id: String) {
        // cat_refresh forces the catalog with the guide check hidden, perf_refresh_all forces
        // both, and unknown ids do nothing.
        when (id) {
            "cat_refresh" -> {
                ensureInitialized()
                refreshCategories(true, true, false)
            }
            "epg_refresh" -> reloadGuide()
            "perf_refresh_all" -> {
                ensureInitialized()
                refreshCategories(true, true, true)
            }
        }
    }

    /** The catalog shown, counted: live groups and channels, VOD groups, movies and series, home rows, and its load time. */
    fun categoryDiagnostics(): CategoryDiagnosticsSnapshot {
        // Counts the catalog shown, with the user's state applied, not the cache.
        val data = state.data
        val movies = data.allContent.count { it.type == ContentType.MOVIE }
        // catalogItems is movies plus series only; items of any other type are not counted.
        val series = data.allContent.count { it.type == ContentType.TV_SHOW }
        return CategoryDiagnosticsSnapshot(
            liveGroups = data.channelCategories.size,
            liveChannels = data.channels.size,
            visibleVodGroups = data.vodCategories.size,
            catalogItems = movies + series,
            homeRows = data.homeRows.size,
            lastSyncMillis = categoriesLoadedAt,
            movies = movies,
            series = series,
        )
    }

    /** [categoryDiagnostics] with the counts of the cache of the provider in use. */
    suspend fun loadCategoryDiagnostics(): CategoryDiagnosticsSnapshot {
        val context = appContext ?: return categoryDiagnostics()
        // CategoryStatsSync starts from the in-memory counts; without a context those counts are
        // returned as they are.
        return withContext(Dispatchers.IO) { CategoryStatsSync(context, currentConfigKey(), categoryDiagnostics()).load() }
    }

    /** The cache database's file sizes, staging leftovers, cached details and last compaction. */
    suspend fun loadStorageDiagnostics(): StorageDiagnosticsSnapshot {
        val context = appContext ?: return StorageDiagnosticsSnapshot()
        // Without a context an empty snapshot is returned.
        return withContext(Dispatchers.IO) { CacheStatsCollector(context)() }
    }

    // Player

    @Volatile
    private var preferencesLoaded = false

    /** Reads the user's state (live format, resume positions) if nothing has read it yet (the app start does). */
    fun ensurePreferencesLoaded() {
        // Only the flag is checked; loadLocalState sets it before reading and leaves it false when
        // there is no context.
        if (!preferencesLoaded) loadLocalState()
    }

    /** Puts [contentId] first in the recently played list (newest first) and shows it. */
    fun markRecentlyPlayed(contentId: String) {
        // Example: [b, a, c] with a played gives [a, b, c]; the list is not capped here.
        recentPlaybackIds.value = listOf(contentId) + recentPlaybackIds.value.filterNot { it == contentId }
        saveSettings()
        // Republished with the kept load time, so recently watched updates without a reload;
        // nothing is republished while no catalog is held.
        catalogSnapshot?.let { publishCatalog(buildCatalogView(it), categoriesLoadedAt) }
    }

    /** Adds or removes a favorite: live_ ids are channels, the rest content. */
    fun toggleFavorite(contentId: String) {
        // The id prefix alone decides the set, so a live_ id is never added to the content
        // favorites.
        val ids = if (contentId.startsWith("live_")) favoriteChannelIds else favoriteContentIds
        // Toggling the same id a second time removes it.
        ids.value = if (contentId in ids.value) ids.value - contentId else ids.value + contentId
        saveSettings()
        catalogSnapshot?.let { publishCatalog(buildCatalogView(it), categoriesLoadedAt) }
    }

    /** The episode to play for a series content id: (episode id, container extension), chosen on the details screen. */
    val selectedEpisodes = HashMap<String, Pair<String, String>>()

    /** Series URLs the resolver found, by series id. */
    private val seriesUrlCache = HashMap<String, String>()

    /**
     * Parsed series by provider series id, filled by loadSeriesInfo, with no expiry. It is read
     * and written under the episodeIndex monitor, like the episode maps.
     */
    private val seriesInfoCache = HashMap<String, app.model.SeriesInfo>()

    /** Episodes of the loaded series by episode id (what the player opens for previous/next), with their series id and URL. */
    private val episodeIndex = HashMap<String, app.playback.EpisodeEntry>()
    /**
     * Episode id to provider series id, so loadSeriesInfo can be asked with an episode id.
     */
    private val episodeSeriesIds = HashMap<String, String>()
    /**
     * Episode id to its built stream URL; resolveStreamUrl copies it into the resolver's lookup.
     */
    private val episodeUrls = HashMap<String, String>()

    /**
     * The stream URL of a content id: live_ ids in [liveFormat] (else the last detected format, else
     * m3u8), vod_ ids the URL their load stored, series_ ids the chosen episode (else the first),
     * episode ids of a loaded series their episode URL. Null when none is known or the provider fails.
     */
    suspend fun resolveStreamUrl(contentId: String, liveFormat: String?): String? = withContext(Dispatchers.IO) {
        // The copy is taken under the episodeIndex monitor, so the resolver reads a fixed map
        // while loadSeriesInfo may be adding episodes.
        val episodes = synchronized(episodeIndex) { HashMap(episodeUrls) }
        runCatching {
            // Episode URLs are added on the right of the map sum, so an id found in both resolves
            // to the episode URL. The selected-episode lookup locks selectedEpisodes on each read,
            // and any failure is logged and gives null.
            StreamUrlResolver(
                contentId, liveFormat, preferredLiveStreamFormat, getProviderConfig(), vodStreamUrls + episodes,
                liveStreamCache.orEmpty(), seriesIds, { key -> synchronized(selectedEpisodes) { selectedEpisodes[key] } },
                seriesUrlCache, XtreamApi,
            ).invoke()
        }.onFailure { Log.w("CatalogRepository", "resolveStreamUrl failed for $contentId: $it") }.getOrNull()
    }

    /**
     * The episode [contentId] names (a series_ id names the episode chosen for it), once its series
     * was loaded by [loadSeriesInfo].
     */
    fun findEpisode(contentId: String): app.playback.EpisodeEntry? {
        // A series_ id with a chosen episode maps to that episode's id; any other id is looked up
        // as an episode id itself.
        val episodeId = synchronized(selectedEpisodes) { selectedEpisodes[contentId]?.first } ?: contentId
        return synchronized(episodeIndex) { episodeIndex[episodeId] }
    }

    /**
     * Seasons and episodes of the series a series_ id (or an episode id of a loaded series) belongs
     * to, from get_series_info; null for other ids or when the reply has no usable episode.
     */
    suspend fun loadSeriesInfo(contentId: String): app.model.SeriesInfo? {
        // Lookup order: an episode id of a loaded series gives its series; a series_ id gives the
        // id its load stored, else the id without its prefix; any other id returns null.
        val seriesId = synchronized(episodeIndex) { episodeSeriesIds[contentId] }
            ?: (if (contentId.startsWith("series_")) seriesIds[contentId] ?: contentId.removePrefix("series_") else null)
            ?: return null
        // A series parsed earlier in this run is returned without a request.
        synchronized(episodeIndex) { seriesInfoCache[seriesId] }?.let { return it }
        val body = withContext(Dispatchers.IO) {
            // A failed request, or a reply that is not a String, counts as no reply and gives
            // null.
            runCatching { XtreamApi.call("get_series_info", mapOf("series_id" to seriesId), false) as String }.getOrNull()
        } ?: return null
        // A body that is not JSON, or one without an episodes object, gives null.
        val episodes = runCatching { JSONObject(body).optJSONObject("episodes") }.getOrNull() ?: return null
        val seasons = linkedMapOf<Int, MutableList<app.model.EpisodeInfo>>()
        for (seasonKey in episodes.keys()) {
            val list = episodes.optJSONArray(seasonKey) ?: continue
            for (index in 0 until list.length()) {
                val episode = list.optJSONObject(index) ?: continue
                // firstNonBlank is given id, episode_id and stream_id in that order; an episode
                // for which all three are blank is skipped.
                val id = firstNonBlank(episode.optString("id", ""), episode.optString("episode_id", ""), episode.optString("stream_id", ""))
                if (id.isBlank()) continue
                // Season: the episode's own season field, else the key it was listed under, else
                // 1. Example: listed under "2" with no season field gives season 2.
                val season = episode.optString("season", "").toIntOrNull() ?: seasonKey.toIntOrNull() ?: 1
                // Example: the third entry in a list, with no usable episode_num, gets number 3.
                val number = episode.optString("episode_num", "").toIntOrNull() ?: (index + 1)
                val info = episode.optJSONObject("info")
                // A blank title becomes "Episode <n>" and a blank container extension becomes mp4.
                seasons.getOrPut(season) { mutableListOf() } += app.model.EpisodeInfo(
                    id,
                    episode.optString("title", "").ifBlank { "Episode $number" },
                    number,
                    season,
                    episode.optString("container_extension", "mp4").ifBlank { "mp4" },
                    info?.optString("duration", "").orEmpty(),
                    info?.optString("plot", "").orEmpty(),
                )
            }
        }
        if (seasons.isEmpty()) return null
        // Seasons are sorted by number and episodes by episode number, whatever order the reply
        // used.
        val seriesInfo = app.model.SeriesInfo(seasons.entries.sortedBy { it.key }.map { (season, list) -> app.model.SeasonInfo(season, list.sortedBy { it.episodeNum }) })
        // The config is read once, so every episode URL of this series is built for the same
        // provider.
        val config = getProviderConfig()
        // All four maps are filled in one hold of the episodeIndex monitor, so findEpisode and
        // resolveStreamUrl never see a series half indexed.
        synchronized(episodeIndex) {
            seriesInfoCache[seriesId] = seriesInfo
            for (season in seriesInfo.seasons) for (episode in season.episodes) {
                episodeIndex[episode.id] = app.playback.EpisodeEntry(season.seasonNumber, episode.episodeNum, episode.id, episode.containerExtension, episode.title)
                episodeSeriesIds[episode.id] = seriesId
                episodeUrls[episode.id] = buildSeriesUrl(config, episode.id, episode.containerExtension)
            }
        }
        return seriesInfo
    }

    // Home rows

    /** The home's refresh (its header button and the empty catalog's Retry): catalog and guide, past a fresh cache. */
    @JvmStatic
    fun refresh() = refreshCategories(true, true, true)

    // the guide screen

    /** Hours of guide the guide screen shows from its window start. */
    const val GUIDE_WINDOW_HOURS = 6

    /** The guide screen's window start at [now]: the start of the half hour before the current one. */
    fun guideWindowStart(now: Long): Long = now - now % 1_800_000L - 1_800_000L

    /** The rows the guide screen loaded last, under the guide key they were loaded for. */
    val liveGuideCollector: androidx.compose.runtime.MutableState<GuideCollector?> = androidx.compose.runtime.mutableStateOf(null)

    /**
     * The guide window of [channelIds], in their order, from [windowStartTime] (the current window
     * when null): the guide of those channels is loaded first where it is stale, then each one's
     * programmes in the window, by start.
     */
    suspend fun searchCatalog(channelIds: List<String>, windowStartTime: Long?): EpgWindowData {
        // Example: at 10:47 the window starts at 10:00 (the half hour before 10:30) and runs six
        // hours, to 16:00.
        val start = windowStartTime ?: guideWindowStart(System.currentTimeMillis())
        val byId = state.data.channels.associateBy { it.id }
        // Ids not among the shown channels are dropped, and the rest keep the caller's order.
        val channels = channelIds.mapNotNull { byId[it] }
        // The guide refresh runs first and is awaited, so the window reads whatever programmes it
        // stored; without a context it is skipped and the cache is read as it is.
        appContext?.let { refreshGuide(it, channels, force = false) }
        // 6 hours is 21_600_000 ms, added to the start to give the window's exclusive end.
        val programs = getEpgWindow(channels, start, start + GUIDE_WINDOW_HOURS * 3_600_000L)
        // Channels without programmes get an empty row rather than being left out.
        val entries = channels.map { app.model.EpgEntry(it, programs[it.id].orEmpty().sortedBy(app.model.Program::startTime)) }
        return EpgWindowData(entries, start, GUIDE_WINDOW_HOURS)
    }

    // what the other built screens call

    /** The provider's movies or series ([type]), loaded now by that section's loader; none when it is not installed. */
    suspend fun fetchCategoryItems(type: ContentType): List<ContentItem> {
        // Only items of the requested type are kept from the loader's result, which is not merged
        // into the catalog; a loader failure is thrown to the caller.
        val loader = (if (type == ContentType.MOVIE) CatalogLoaders.movieLoader else CatalogLoaders.seriesLoader) ?: return emptyList()
        return withContext(Dispatchers.IO) { loader(false) }.data.allContent.filter { it.type == type }
    }

    // favorites

    /** Favorite channel categories by name, kept in the user's state (favorite_category_names). */
    val favoriteCategoryNames = MutableStateFlow<Set<String>>(emptySet())

    /** Reads the kept favorite categories (the favorites screen does as it opens). */
    fun loadFavoriteCategories(): Set<String> {
        // Without a context the stored set reads as empty, and the flow is set to empty.
        val stored = appContext?.getSharedPreferences(USER_STATE, Context.MODE_PRIVATE)?.getStringSet("favorite_category_names", null)
        // Copied with toSet, so the flow holds its own set rather than the instance getStringSet
        // returned.
        favoriteCategoryNames.value = stored.orEmpty().toSet()
        return favoriteCategoryNames.value
    }

    /** Marks the channel category [name] favorite and keeps it. */
    @JvmStatic
    fun addFavoriteCategory(name: String) {
        // Re-reads the stored set before adding, so a name stored since the last read is kept.
        val names = loadFavoriteCategories() + name
        // Without a context nothing is written, but the flow still shows the added name for this
        // run.
        appContext?.getSharedPreferences(USER_STATE, Context.MODE_PRIVATE)?.edit()?.putStringSet("favorite_category_names", names)?.apply()
        favoriteCategoryNames.value = names
    }

    // movies and series by category, their details

    /** The movies screen's groups, categories and search text; null until prepareDerivedData found movie categories. */
    val movieDerivedData = MutableStateFlow<app.cache.BrowseDerivedData?>(null)

    /** The series screen's, as movieDerivedData. */
    val seriesDerivedData = MutableStateFlow<app.cache.BrowseDerivedData?>(null)

    /** Derives the [type] screen's data from [catalog]; nothing while the catalog has no category of that type. */
    fun prepareDerivedData(catalog: CatalogData, type: ContentType) {
        // When buildBrowseData returns null, the earlier derived data stays; publishCatalog clears
        // both when the catalog changes.
        val data = app.cache.buildBrowseData(catalog, type) ?: return
        if (type == ContentType.MOVIE) movieDerivedData.value = data else seriesDerivedData.value = data
    }

    /** The ids of the adult movie and series categories, which the parental PIN holds. */
    fun lockedCategoryIds(): Set<String> = state.data.vodCategories.filter { it.isLocked }.map { it.id }.toSet()

    /** The episode the player plays for the series [contentId] (resolveStreamUrl reads it). */
    fun selectEpisode(contentId: String, episodeId: String, extension: String) {
        // Locks selectedEpisodes, the same monitor resolveStreamUrl and findEpisode lock to read
        // it.
        synchronized(selectedEpisodes) { selectedEpisodes[contentId] = episodeId to extension }
    }

    /** Remembers [episodeNumber] as the last played episode of the series [contentId] (saved with the user's state). */
    fun recordSeriesEpisode(episodeNumber: Int, season: Int, contentId: String, episodeId: String, extension: String, title: String) {
        // Only the episode number is kept, under stateLock, keyed by the series content id; it is
        // saved with the whole user state.
        synchronized(stateLock) { seriesLastEpisode[contentId] = episodeNumber }
        saveSettings()
    }

    /**
     * A series' seasons and episodes: from the cache (catalog_series_details) when saved within a
     * week, else from the provider (loadSeriesInfo, get_series_info), then cached. Null without a
     * context or an answer.
     */
    suspend fun fetchSeriesMetadata(contentId: String): app.model.SeriesInfo? {
        val context = appContext ?: return null
        val key = currentConfigKey()
        val cached = withContext(Dispatchers.IO) {
            // Same one-week cutoff as movie details.
            DetailMetadataLoader(context, key, contentId, System.currentTimeMillis() - DETAIL_TTL_MILLIS).loadSeriesDetail()
        }
        if (cached != null) return cached
        // A cache miss goes through loadSeriesInfo, which also indexes the episodes for
        // findEpisode and resolveStreamUrl; a cache hit returns without indexing them.
        val info = loadSeriesInfo(contentId) ?: return null
        CatalogRepository2.defaultInstance.refreshSeriesInfo(context, key, contentId, info)
        return info
    }

    // new PIN entry

    /** Whether [pin] (trimmed) has the form setParentalPin stores: four digits. */
    fun isPinSet(pin: String): Boolean {
        // Checks the form only; unlike isPinSet() it does not look at the stored PIN. Example: "
        // 0420 " passes and "42" does not.
        val next = pin.trim()
        return next.length == 4 && next.all { it.isDigit() }
    }
}
