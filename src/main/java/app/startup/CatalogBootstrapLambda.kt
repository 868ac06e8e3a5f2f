/*
 * Bundles five coroutine bodies into one SuspendLambda subclass, and the constructor's caseId
 * picks which body runs. Case 2 requests a short EPG for a channel. Case 3 navigates from the
 * login route to home once a flag is set. Case 4 runs application startup, case 5 pushes header
 * components while a flag is clear, and any other id may trigger a VOD data load. The three
 * untyped arg slots carry each case's inputs and are cast back per case. invoke builds a fresh
 * copy through create and runs invokeSuspend on it with a successful Unit result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package app.startup

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.util.Log
import androidx.navigation.NavHostController
import androidx.navigation.navOptions
import androidx.compose.runtime.MutableState
import app.cache.VodScreenDerivedData
import app.catalog4.CatalogData
import app.catalog4.CatalogLoaderLambda
import app.catalog4.CatalogLoaders
import app.catalog4.CatalogRepository
import app.catalog4.EpgProgramEntity
import app.catalog4.EpgPrefetchRetryStateMachine
import app.catalog4.XtreamRequestException
import app.catalog4.PageLoaderLambda
import app.catalog4.ProviderConfig
import app.catalog4.SectionLoaderLambda
import app.catalog4.XmltvUtil
import app.auth.AuthState
import app.logging.AnalyticsLogger
import app.model.Channel
import app.model.ContentType
import app.nav.PrimaryContentFocus
import app.nav.SimpleHeaderState
import app.nav.NavOptionsBlock
import app.network.ConnectivityCallback
import app.remoteconfig.RemoteConfigInitializer
import app.remoteconfig.RemoteConfigManager
import app.util.CursorUtil
import app.xtream.XtreamApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Suspend lambda body shared by several coroutine blocks.
 * [caseId] selects the branch that [invokeSuspend] runs.
 */
class CatalogBootstrapLambda(
    arg0: Any?,
    arg1: Any?,
    arg2: Any?,
    completion: Continuation<Any?>?,
    caseId: Int,
) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {
    /**
     * Fixed at construction. Values 2 to 5 select their own branches, and any other value falls
     * through to the VOD branch, which create rebuilds with id 6.
     */
    val caseId: Int
    /**
     * Untyped input slots that each case casts to the types listed in create, so a slot of the
     * wrong type fails with ClassCastException at run time.
     */
    var arg0: Any?
    val arg1: Any?
    val arg2: Any?

    init {
        this.caseId = caseId
        this.arg0 = arg0
        this.arg1 = arg1
        this.arg2 = arg2
    }

    /**
     * Copies this instance with the same slots and the new completion, ignoring value. Each cast
     * here checks the slot types before the body runs.
     */
    public override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        when (this.caseId) {
            2 -> return CatalogBootstrapLambda(this.arg0 as ProviderConfig, this.arg1 as Channel, this.arg2 as String, continuation, 2)
            3 -> return CatalogBootstrapLambda(this.arg0 as String, this.arg1 as NavHostController, this.arg2 as MutableState<*>, continuation, 3)
            4 -> return CatalogBootstrapLambda(this.arg0 as Context, this.arg1 as MutableState<*>, this.arg2 as MutableState<*>, continuation, 4)
            5 -> return CatalogBootstrapLambda(this.arg0 as List<*>, this.arg1 as MutableState<*>, this.arg2 as SimpleHeaderState, continuation, 5)
            else -> return CatalogBootstrapLambda(this.arg0 as CatalogData, this.arg1 as ContentType, this.arg2 as MutableState<*>, continuation, 6)
        }
    }

    /**
     * Cases 2 and 3 return whatever invokeSuspend returns. Every other case discards that result
     * and returns Unit.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        val coroutineScope = scope as CoroutineScope
        val continuation = completion as Continuation<*>
        when (this.caseId) {
            2 -> return (create(coroutineScope, continuation) as CatalogBootstrapLambda).invokeSuspend(Result.success(Unit))
            3 -> return (create(coroutineScope, continuation) as CatalogBootstrapLambda).invokeSuspend(Result.success(Unit))
            else -> {
                (create(coroutineScope, continuation) as CatalogBootstrapLambda).invokeSuspend(Result.success(Unit))
                return Unit
            }
        }
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (this.caseId) {
            2 -> {
                // Rethrows a failure passed in as the resume value before any work starts; every
                // branch does the same.
                result.getOrThrow()
                val currentConfig = this.arg0 as ProviderConfig
                val channel = this.arg1 as Channel
                val providerKey = this.arg2 as String
                // The result of requestShortEpg becomes this coroutine's result unchanged.
                return EpgPrefetchRetryStateMachine.requestShortEpg(currentConfig, channel, providerKey)
            }
            3 -> {
                result.getOrThrow()
                // Navigation happens only when the flag reads true and the current route is
                // exactly "login". Every other combination does nothing.
                if (PrimaryContentFocus.readFlag(this.arg2 as MutableState<Boolean>)) {
                    val route = this.arg0 as String
                    if (route == "login") {
                        val navController = this.arg1 as NavHostController
                        navController.navigate("home", navOptions(NavOptionsBlock(navController, 1)))
                    }
                }
                return Unit
            }
            4 -> {
                result.getOrThrow()
                // Anchors the total time logged as totalMs in bootstrap_complete.
                val bootstrapStart = SystemClock.elapsedRealtime()
                Log.i("AppFlow", AnalyticsLogger.format("startup", "bootstrap_start"))
                val context = this.arg0 as Context
                val cm = context.applicationContext
                    .getSystemService("connectivity") as? ConnectivityManager
                // Without a ConnectivityManager, the app is assumed to be connected and setup is
                // marked done, so later bootstraps skip this block.
                if (cm == null) {
                    AuthState.setConnected(true)
                    AuthState.initialized = true
                } else {
                    AuthState.setConnected(AuthState.isConnected(cm))
                    // AuthState.initialized ensures the default-network callback is registered at
                    // most once, while the connected flag is refreshed on every bootstrap.
                    if (!AuthState.initialized) {
                        val callback = ConnectivityCallback(1, cm)
                        // A registration failure is swallowed. Connectivity is re-read and
                        // initialized is still set, so a failed registration is not retried.
                        runCatching { cm.registerDefaultNetworkCallback(callback) }
                            .onSuccess { AuthState.initialized = true }
                            .onFailure {
                                AuthState.setConnected(AuthState.isConnected(cm))
                                AuthState.initialized = true
                            }
                    }
                }
                val catalogInitStart = SystemClock.elapsedRealtime()
                // initStart times the catalog step up to its own log line, while catalogInitStart
                // also covers that logging and feeds catalogInitMs.
                val initStart = SystemClock.elapsedRealtime()
                // Must be set before loadLocalState and the config block, which skips itself when
                // appContext is null.
                CatalogRepository.appContext = context.applicationContext
                val localStateStart = SystemClock.elapsedRealtime()
                CatalogRepository.loadLocalState()
                val localStateMs = SystemClock.elapsedRealtime() - localStateStart
                val connectionConfigStart = SystemClock.elapsedRealtime()
                run {
                    // If appContext is null, providerConfigState keeps whatever value it already
                    // had.
                    val appContext = CatalogRepository.appContext ?: return@run
                    // A null or blank default URL becomes an empty string.
                    val defaultServerUrl = CatalogRepository.defaultServerUrl?.takeUnless { it.isBlank() } ?: ""
                    // The fallback keeps only the default server URL and carries empty
                    // credentials.
                    val fallback = ProviderConfig(
                        serverUrl = defaultServerUrl,
                        username = "",
                        password = "",
                    )
                    val preferences = appContext.getSharedPreferences("trextv_user_state", Context.MODE_PRIVATE)
                    // Stored values are read, and a missing server URL defaults to the default
                    // URL.
                    val candidate = ProviderConfig(
                        serverUrl = preferences.getString("provider_server_url", defaultServerUrl).orEmpty(),
                        username = preferences.getString("provider_username", "").orEmpty(),
                        password = preferences.getString("provider_password", "").orEmpty(),
                    )
                    val normalizedCandidate = CatalogRepository.normalizeConnectionConfig(candidate)
                    // The saved config is used only when all three normalized fields are
                    // non-blank. For example, a saved URL and username with an empty password
                    // resolves to the fallback.
                    val resolved = if (
                        normalizedCandidate.serverUrl.isNotBlank() &&
                        normalizedCandidate.username.isNotBlank() &&
                        normalizedCandidate.password.isNotBlank()
                    ) {
                        normalizedCandidate
                    } else {
                        fallback
                    }
                    CatalogRepository.providerConfigState.value = resolved
                }
                val connectionConfigMs = SystemClock.elapsedRealtime() - connectionConfigStart
                // The loaders are installed before isInitialized and onInitialized, so they are
                // already in place when onInitialized runs. The three section loaders differ only
                // in their last argument: 0, 1 or 2.
                CatalogLoaders.catalogLoader = CatalogLoaderLambda(2, null)
                CatalogLoaders.pageLoader = PageLoaderLambda(2, null)
                CatalogLoaders.liveLoader = SectionLoaderLambda(2, null, 0)
                CatalogLoaders.movieLoader = SectionLoaderLambda(2, null, 1)
                CatalogLoaders.seriesLoader = SectionLoaderLambda(2, null, 2)
                CatalogRepository.isInitialized = true
                CatalogRepository.onInitialized()
                val catalogTotalMs = SystemClock.elapsedRealtime() - initStart
                Log.i(
                    "AppFlow",
                    AnalyticsLogger.format(
                        "startup",
                        "catalog_initialize_complete",
                        "autoLoad" to false,
                        "localStateMs" to localStateMs,
                        "connectionConfigMs" to connectionConfigMs,
                        "totalMs" to catalogTotalMs,
                    ),
                )
                val catalogInitMs = SystemClock.elapsedRealtime() - catalogInitStart
                SimpleHeaderState.instance.reset()
                val remoteConfigDispatchStart = SystemClock.elapsedRealtime()
                val startupContext = this.arg0 as Context
                // initStarted limits the remote-config dispatch to once per process. Because the
                // initializer runs on RemoteConfigManager.scope, remoteConfigDispatchMs measures
                // only the launch.
                if (!RemoteConfigManager.initStarted) {
                    RemoteConfigManager.initStarted = true
                    val appContext = startupContext.applicationContext
                    Log.i("AppFlow", AnalyticsLogger.format("startup", "remote_config_initialize_dispatched"))
                    RemoteConfigManager.scope.launch { RemoteConfigInitializer(appContext).run() }
                }
                val remoteConfigDispatchMs = SystemClock.elapsedRealtime() - remoteConfigDispatchStart
                // arg1 receives the auth result and arg2 is set to true. repositoryReady then
                // reads arg2 back through readFlag only for the log.
                val isAuthenticated = CatalogRepository.isAuthenticated()
                (this.arg1 as MutableState<Boolean>).value = isAuthenticated
                (this.arg2 as MutableState<Boolean>).value = true
                val repositoryReady = PrimaryContentFocus.readFlag(this.arg2 as MutableState<Boolean>)
                val bootstrapMs = SystemClock.elapsedRealtime() - bootstrapStart
                Log.i(
                    "AppFlow",
                    AnalyticsLogger.format(
                        "startup",
                        "bootstrap_complete",
                        "repositoryReady" to repositoryReady,
                        "isAuthenticated" to isAuthenticated,
                        "catalogInitMs" to catalogInitMs,
                        "remoteConfigDispatchMs" to remoteConfigDispatchMs,
                        "totalMs" to bootstrapMs,
                    ),
                )
                return Unit
            }
            5 -> {
                result.getOrThrow()
                // Components are pushed only while the flag in arg1 reads false.
                if (!PrimaryContentFocus.readFlag(this.arg1 as MutableState<Boolean>)) {
                    val items: List<Any?> = this.arg0 as List<Any?>
                    val registry = this.arg2 as SimpleHeaderState
                    registry.setComponents(items as List<Any>)
                }
                return Unit
            }
            else -> {
                val contentType = this.arg1 as ContentType
                result.getOrThrow()
                val result = this.arg2 as MutableState<VodScreenDerivedData?>
                // Loads only when no derived data exists yet and the catalog holds at least one
                // item of the requested type. MOVIE checks movieData and every other type checks
                // seriesData. For example, SERIES with a series item present and seriesData null
                // calls loadVodData(SERIES, 0L).
                if (result.value == null) {
                    val snapshot = (this.arg0 as CatalogData).allContent
                    val hasType = snapshot.any { it.type == contentType }
                    if (hasType) {
                        val provider = when (contentType) {
                            ContentType.MOVIE -> CatalogRepository.movieData.value
                            else -> CatalogRepository.seriesData.value
                        }
                        if (provider == null) {
                            CatalogRepository.loadVodData(contentType, 0L)
                        }
                    }
                }
                return Unit
            }
        }
    }
}
