package app.catalog4

import android.content.Context
import android.net.Uri
import android.util.Log
import app.catalog.UiState
import app.logging.AnalyticsLogger
import app.model.AccountStatus
import app.xtream.XtreamApi
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

/**
 * The app's one catalog repository: the provider it is signed in to, the catalog state the screens
 * show, and the loads that fill it.
 */
object CatalogRepository {
    @Volatile
    var appContext: Context? = null

    /** The provider in use; blank fields until a provider is saved or restored. */
    val providerConfigState = MutableStateFlow(ProviderConfig("", "", ""))

    /** Key of the provider configuration that last passed validation and was saved. */
    @Volatile
    var lastSavedConfigKey: String? = null

    /** The account of the last successful sign-in (status, expiry, connections, formats). */
    @Volatile
    var accountStatus: AccountStatus? = null

    @Volatile
    private var initialized = false

    @JvmField
    val uiState = MutableStateFlow(UiState(catalog = emptyCatalog()))

    @Volatile
    var catalogSnapshot: CatalogData? = null

    val cachedCatalogFlow = MutableStateFlow<Any?>(null)
    val cachedDetailFlow = MutableStateFlow<Any?>(null)
    val cachedSearchFlow = MutableStateFlow<Any?>(null)

    @Volatile
    var liveLoadJob: Job? = null

    @Volatile
    var movieLoadJob: Job? = null

    @Volatile
    var seriesLoadJob: Job? = null

    @Volatile
    var refreshJob: Job? = null

    @Volatile
    var pendingRefresh: Job? = null

    fun getProviderConfig(): ProviderConfig = providerConfigState.value

    fun getUiState(): UiState = uiState.value

    fun updateUiState(state: UiState) {
        uiState.value = state
    }

    /** Trimmed fields; the server URL also loses trailing slashes. */
    fun normalizeConnectionConfig(config: ProviderConfig): ProviderConfig =
        ProviderConfig(
            serverUrl = config.serverUrl.trim().trimEnd('/'),
            username = config.username.trim(),
            password = config.password.trim(),
        )

    /** One key per provider account (server and username), also the catalog cache's connection key. */
    fun buildConfigKey(config: ProviderConfig): String {
        val normalized = normalizeConnectionConfig(config)
        return normalized.serverUrl.lowercase(Locale.ROOT) + "|" + normalized.username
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
            var body = ""
            val account = coroutineScope {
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
        if (initialized) return
        val context = appContext ?: return
        synchronized(this) {
            if (initialized) return
            val preferences = context.getSharedPreferences("trextv_user_state", Context.MODE_PRIVATE)
            val saved = normalizeConnectionConfig(
                ProviderConfig(
                    serverUrl = preferences.getString("provider_server_url", "").orEmpty(),
                    username = preferences.getString("provider_username", "").orEmpty(),
                    password = preferences.getString("provider_password", "").orEmpty(),
                )
            )
            if (saved.serverUrl.isNotBlank() && saved.username.isNotBlank() && saved.password.isNotBlank()) {
                providerConfigState.value = saved
                lastSavedConfigKey = buildConfigKey(saved)
            }
            initialized = true
        }
    }

    /** Stores the provider where the app start reads it back (trextv_user_state). */
    fun saveProviderConfig(config: ProviderConfig) {
        val context = appContext ?: return
        context.getSharedPreferences("trextv_user_state", Context.MODE_PRIVATE)
            .edit()
            .putString("provider_server_url", config.serverUrl)
            .putString("provider_username", config.username)
            .putString("provider_password", config.password)
            .apply()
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
        return Uri.parse(XtreamApi.baseUrl(serverUrl)).host ?: serverUrl
    }

    /** Runs the catalog refresh that the UI state asks for (needsRefresh). */
    fun refreshOnResume() {
        // The refresh itself comes with the catalog flows; until then the request stays in uiState.
    }
}
