/*
 * Gives data-layer tests a repository reset to its process-start state, a sign-in run through
 * LoginFlowCoroutine with its own nav controller and state holders, and a wait that pumps the main
 * looper until a repository job ends. Construction starts the local ProviderServer and runs start.
 * Tests then call signIn or signInAndLoad, and stop must run afterwards to cancel the jobs, stop
 * the server and drop the database instance. Calling start again mid-test resets memory only, so
 * the cache written before carries over.
 */
package app.catalog4

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import androidx.test.core.app.ApplicationProvider
import app.catalog.UiState
import app.login.LoginFlowCoroutine
import com.trextv.iptv.data.catalog.CatalogCacheDatabase
import java.nio.file.Paths
import java.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import provider.ProviderServer

/**
 * The data side against the provider stand-in: a fresh repository (as a new process holds it),
 * started as the app start starts it, sign-in as the login screen runs it, and a wait that runs
 * the main looper (the repository's loads run there) until a job ends.
 */
class CatalogRig {
    /**
     * The catalog path is relative, so tests must run from the project directory.
     */
    val server: ProviderServer = ProviderServer.start(0, Paths.get("stubs/provider/sample-catalog.json"))
    val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * LoginFlowCoroutine is given this controller, so the sign-in's navigation has a graph holding
     * both destinations to move between.
     */
    val nav = NavHostController(context).apply {
        navigatorProvider.addNavigator(ComposeNavigator())
        graph = createGraph(startDestination = "login") {
            composable("login") {}
            composable("home") {}
        }
    }
    /**
     * busy and error are handed to LoginFlowCoroutine; completed becomes true only when its
     * completion callback runs.
     */
    val busy = mutableStateOf(false)
    val error = mutableStateOf<String?>(null)
    var completed = false

    /**
     * Evaluated on every access, so after stop drops the database instance the next access asks
     * CatalogCacheDatabase again instead of keeping the closed one.
     */
    val dao get() = CatalogCacheDatabase.getCatalogCacheDatabase(context).catalogDao()
    /**
     * Re-read on every access, so it always reflects the repository's current config.
     */
    val key get() = CatalogRepository.currentConfigKey()

    init {
        start()
    }

    /** A new process: nothing in memory; then the app start's steps (CatalogBootstrapLambda case 4). */
    fun start() = with(CatalogRepository) {
        // Each leftover job is cancelled and then waited on, so no earlier load can write into the
        // state reset below.
        listOf(refreshJob, movieLoadJob, seriesLoadJob, metadataPrefetchJob, guideJob).onEach { it?.cancel() }.forEach(::await)
        catalogSnapshot = null
        catalogConfigKey = null
        restoredConfigKey = null
        categoriesLoadedAt = null
        accountStatus = null
        lastSavedConfigKey = null
        EpgPruner.cooldownUntil = 0L
        state = initialState()
        uiState.value = UiState(catalog = emptyCatalog())
        // The context is set before loadLocalState, which runs next.
        appContext = context
        loadLocalState()
        // A missing preference becomes an empty string through orEmpty before the config is
        // normalized.
        val prefs = context.getSharedPreferences("trextv_user_state", Context.MODE_PRIVATE)
        providerConfigState.value = normalizeConnectionConfig(
            ProviderConfig(
                prefs.getString("provider_server_url", "").orEmpty(),
                prefs.getString("provider_username", "").orEmpty(),
                prefs.getString("provider_password", "").orEmpty(),
            ),
        )
        CatalogLoaders.catalogLoader = CatalogLoaderLambda(2, null)
        CatalogLoaders.pageLoader = PageLoaderLambda(2, null)
        CatalogLoaders.liveLoader = SectionLoaderLambda(2, null, 0)
        CatalogLoaders.movieLoader = SectionLoaderLambda(2, null, 1)
        CatalogLoaders.seriesLoader = SectionLoaderLambda(2, null, 2)
        // The flag is set before onInitialized runs.
        isInitialized = true
        onInitialized()
    }

    /** Sign-in as the login screen runs it (LoginFlowCoroutine variant 9); completion marks the session signed in. */
    fun signIn(config: ProviderConfig = ProviderConfig(server.baseUrl(), "demo", "demo")) = runBlocking {
        // invokeSuspend is called directly inside runBlocking, so the test thread is blocked until
        // sign-in returns.
        LoginFlowCoroutine(config, { completed = true; CatalogRepository.setAuthenticated(true) }, nav, busy, error, null, 9).invokeSuspend()
    }

    /** Runs the main looper (its clock a second a turn, so scheduled delays pass) until [job] ends. */
    fun await(job: Job?) {
        // A 30-second wall-clock limit; check fails the test with "job still running" once it
        // passes.
        val end = System.currentTimeMillis() + 30_000L
        while (job != null && !job.isCompleted) {
            check(System.currentTimeMillis() < end) { "job still running" }
            // Each turn moves the looper clock forward a second and runs the tasks that fall due;
            // the short sleep gives other threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(5)
        }
        // A final idle runs what the job's end posted; for a null or finished job this is the only
        // step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signs in and waits for the refresh it starts and the movie and series loads that follow. */
    fun signInAndLoad() {
        // Awaited in this order, so the movie and series jobs are read only after the refresh has
        // finished.
        signIn()
        await(CatalogRepository.refreshJob)
        await(CatalogRepository.movieLoadJob)
        await(CatalogRepository.seriesLoadJob)
    }

    /** Ends the repository's loads (letting them unwind, so no lock stays held for the next test) and the stand-in. */
    fun stop() {
        with(CatalogRepository) { listOf(refreshJob, movieLoadJob, seriesLoadJob, metadataPrefetchJob, guideJob) }
            .onEach { it?.cancel() }
            .forEach(::await)
        server.stop()
        // Closing and clearing the instance makes the next rig's first database access open it
        // again.
        CatalogCacheDatabase.instance?.close()
        CatalogCacheDatabase.instance = null
    }
}
