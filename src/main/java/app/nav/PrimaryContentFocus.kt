/*
 * Keeps a single process-wide slot for the screen whose primary content should take focus, and
 * composes the root of the app around it. A screen fills the slot through RestoreFocusHandler or
 * FocusHandler, which call registerPrimaryContent. On dispose they clear the slot only if it still
 * holds their token. restorePrimaryContent asks the slot for focus; when nothing takes it, it
 * leaves a pending request that the next registration replays. PrimaryContent derives the route
 * from the NavController, decides whether the side rail is shown, locked or hidden, runs the
 * startup, sign-in, remote-config and catalog effects, and lays out rail, content, badge, banner
 * and splash. PrimaryScaffold turns item ids into routes and hosts the navigation graph, which
 * starts at login.
 */
package app.nav

import android.app.Activity
import android.os.Build
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.auth.AuthState
import app.catalog4.CatalogRepository
import app.state.AppState as CatalogSession
import app.logging.AnalyticsLogger
import app.remoteconfig.RemoteConfigManager
import app.remoteconfig.Severity
import app.theme.LocalAppColors
import app.theme.Dimens
import app.ui.showMaintenanceScreen as MaintenanceScreen
import android.net.Uri
import app.ui.SignedInBadge
import app.ui.StartupSplash
import app.ui.StatusBanner
import app.ui.PendingNotice as StatusMessages
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.navigation.compose.NavHost
import app.nav.FocusEntry as PrimaryContentFocusRegistration
import app.nav.FocusEntry as PrimaryContentRestoreState
import app.nav.FocusReason as PrimaryContentFocusType
import kotlinx.coroutines.launch

object PrimaryContentFocus {
    /**
     * At most one screen is registered at a time: a later registerPrimaryContent replaces the
     * earlier entry, and the handlers null it on dispose.
     */
    @Volatile
    var registration: PrimaryContentFocusRegistration? = null

    /**
     * Non-null while a focus request could not be served; registerPrimaryContent replays it on the
     * next registration and clears it only when that replay takes focus.
     */
    @Volatile
    var pendingType: PrimaryContentFocusType? = null

    @Volatile
    var restoreState: PrimaryContentRestoreState? = null

    /** The side rail's focus tracker while the rail is shown (FocusTrackingEffect). */
    @Volatile
    var focusTracker: FocusTrackerRegistration? = null

    /** The side rail's focus entry while the rail is shown (where Left from a screen's first column goes). */
    val current: app.focus.FocusEntryTracker? get() = focusTracker?.tracker

    /** The flag's value (the start's and the root's flags are MutableState<Boolean>). */
    @JvmStatic
    fun readFlag(state: MutableState<Boolean>): Boolean = state.value

    /**
     * The caller must pass a state that holds a Boolean. The cast is unchecked, so a state of
     * another type is only found out when its value is read.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun setFlag(state: MutableState<*>, value: Boolean) {
        (state as MutableState<Boolean>).value = value
    }

    /** Whether the last focus restore was done (none is still pending). */
    fun wasRestored(): Boolean = pendingType == null

    fun registerPrimaryContent(
        token: Any,
        onRestore: () -> Boolean,
        onRequest: () -> Boolean,
    ) {
        // The new entry is stored before any replay, so a restore requested from inside the
        // callbacks already sees this screen.
        registration = PrimaryContentFocusRegistration(token, onRestore, onRequest)
        Log.i(
            "AppFlow",
            AnalyticsLogger.format(
                "focus",
                "primary_content_registered",
                "token" to token.hashCode(),
                "pendingType" to pendingType?.name,
            ),
        )
        // A request left by restorePrimaryContent (no screen registered, or it returned false) is
        // retried against the screen that just registered.
        pendingType?.let { requestedType ->
            val requested =
                runCatching {
                    // RESTORE goes to the first callback and ENTER to the second; a callback that
                    // throws counts as not focused.
                    when (requestedType) {
                        PrimaryContentFocusType.RESTORE -> onRestore()
                        PrimaryContentFocusType.ENTER -> onRequest()
                    }
                }.getOrDefault(false)
            Log.i(
                "AppFlow",
                AnalyticsLogger.format(
                    "focus",
                    "primary_content_pending_request_replayed",
                    "token" to token.hashCode(),
                    "type" to requestedType.name,
                    "focused" to requested,
                ),
            )
            // On failure the request stays pending, so the next registering screen gets another
            // try.
            if (requested) pendingType = null
        }
    }

    fun restorePrimaryContent(): Boolean {
        // With no registration the safe call yields null, which is not == true, so focused is
        // false.
        val focused = runCatching { registration?.onRestore?.invoke() == true }.getOrDefault(false)
        // Example: calling this while no screen is registered returns false and sets pendingType
        // to RESTORE; the screen that registers next is asked for focus at once.
        pendingType = if (focused) null else PrimaryContentFocusType.RESTORE
        Log.i(
            "AppFlow",
            AnalyticsLogger.format(
                "focus",
                "primary_content_restore_requested",
                "hasEntry" to (registration != null),
                "focused" to focused,
                "pendingType" to pendingType?.name,
            ),
        )
        return focused
    }

    @Composable
    fun PrimaryContent() {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        // Starts false on every composition, so the first frame always treats the user as signed
        // out until the session is restored.
        var isAuthenticated by remember { mutableStateOf(false) }
        var isStartupComplete by remember { mutableStateOf(false) }
        val lastRoute = remember { mutableStateOf<String?>(null) }
        // Saveable, so the one-time sign-in re-check below is not repeated after the activity is
        // recreated.
        val authChecked = rememberSaveable { mutableStateOf(false) }
        LaunchedEffect(Unit) {
            RemoteConfigManager.refresh()
        }
        // Restores the saved session and then ends startup. It restarts if the context changes.
        LaunchedEffect(context) {
            isAuthenticated = AuthState.restoreSession(context)
            isStartupComplete = true
        }
        val remoteConfigState = RemoteConfigManager.state
        val remoteConfig = remoteConfigState.config
        // The primary server of the config as it is now (the field below is set only after it arrives).
        val catalog = CatalogRepository.session().copy(defaultServerUrl = remoteConfig.serverUrlPrimary)
        val configLoaded = remoteConfigState.initialFetchComplete
        val signedIn = AuthState.isSignedIn()
        // From API 28 the long version code is cut to Int; before that the deprecated int field is
        // used. Any failure, such as an unknown package, gives 1.
        val versionCode =
            remember(context) {
                runCatching {
                    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    @Suppress("DEPRECATION")
                    (if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()).toInt()
                }.getOrDefault(1)
            }
        val updatePromptShown = rememberSaveable { mutableStateOf(false) }
        val updateDismissed = rememberSaveable { mutableStateOf(false) }
        val bannerMessage = remember { mutableStateOf<String?>(null) }
        // Starts at WARNING with no message, so StatusBanner gets a severity but nothing to show.
        val bannerSeverity = remember { mutableStateOf<Severity?>(Severity.WARNING) }
        // The degraded-service text appVersionCheck last posted, so it is posted once.
        val degradedMessageShown = remember { mutableStateOf<String?>(null) }
        val navController = rememberNavController()
        val backStackEntry by navController.currentBackStackEntryAsState()
        val route = backStackEntry?.destination?.route
        // Keeps the last non-null route, so before the NavHost has a destination the route reads
        // as login.
        val lastKnownRoute = remember { mutableStateOf("login") }
        LaunchedEffect(route, isAuthenticated) {
            if (route != null) lastKnownRoute.value = route
        }
        val currentRoute = route ?: lastKnownRoute.value
        // Records the route only while authenticated.
        LaunchedEffect(currentRoute, isAuthenticated) {
            if (isAuthenticated) lastRoute.value = currentRoute
        }
        val activity = context as? Activity
        // Any route starting with player/ counts, e.g. the pattern itself or a filled-in
        // player/42.
        val isPlayer = currentRoute == "player/{channelId}" || currentRoute.startsWith("player/")
        val isDetail = currentRoute.startsWith("movie_detail/") || currentRoute.startsWith("series_detail/")
        val isLogin = currentRoute == "login"
        // The rail is left out of the layout on player, detail and login; elsewhere it is shown.
        val showNavRail = !isPlayer && !isLogin && !isDetail
        val navRailExpanded = rememberSaveable { mutableStateOf(false) }
        val navLocked = remember { mutableStateOf(false) }
        val navHidden = remember { mutableStateOf(false) }
        val overlayActive = OverlayState.active.value
        // A shown overlay both locks and hides the navigation rail.
        val railLocked = navLocked.value || overlayActive
        val railHidden = navHidden.value || overlayActive
        val maintenanceMode = remoteConfig.maintenanceMode
        val showBanner = remoteConfig.serviceDegraded
        // isAuthenticated is always false on the first composition, so this starts as
        // Screen.Login.
        val lastTopLevelScreen = remember { mutableStateOf(if (isAuthenticated) Screen.Home else Screen.Login) }
        LaunchedEffect(currentRoute, isAuthenticated) {
            Screen.fromRoute(currentRoute)?.let { lastTopLevelScreen.value = it }
        }
        // For a route that Screen.fromRoute does not map, the rail keeps highlighting the last
        // screen it did map.
        val selectedScreen = Screen.fromRoute(currentRoute) ?: lastTopLevelScreen.value
        // Top-level screens get no vertical padding and no rail gap below.
        val isTopLevel =
            selectedScreen == Screen.Home || selectedScreen == Screen.Favorites || selectedScreen == Screen.Search ||
                selectedScreen == Screen.LiveTv || selectedScreen == Screen.Epg || selectedScreen == Screen.Movies ||
                selectedScreen == Screen.Series || selectedScreen == Screen.Settings
        val isFullScreen = isPlayer || isDetail
        // Seeded with the current value, so the first run of the effect changes nothing and only a
        // real switch into or out of full screen acts.
        val wasFullScreen = remember { mutableStateOf(isFullScreen) }
        LaunchedEffect(isFullScreen) {
            // Entering player or detail locks, hides and collapses the rail. Leaving unlocks and
            // shows it again, collapsed.
            if (wasFullScreen.value != isFullScreen) {
                wasFullScreen.value = isFullScreen
                navLocked.value = isFullScreen
                navHidden.value = isFullScreen
                navRailExpanded.value = false
            }
        }
        LaunchedEffect(showNavRail) {
            if (!showNavRail) navRailExpanded.value = false
        }
        LaunchedEffect(overlayActive) {
            if (overlayActive) navRailExpanded.value = false
        }
        // After startup, reads the sign-in state once more, then marks it checked so later runs
        // skip it.
        LaunchedEffect(isStartupComplete, isAuthenticated, signedIn) {
            if (isStartupComplete && !authChecked.value) {
                isAuthenticated = AuthState.isSignedIn()
                authChecked.value = true
            }
        }
        // Runs alongside the session restore above and ends startup after one frame, so the splash
        // does not wait for that restore.
        LaunchedEffect(isStartupComplete, signedIn) {
            if (!isStartupComplete) {
                withFrameNanos { }
                isStartupComplete = true
            }
        }
        // Once authenticated on login, goes to Home and drops login from the back stack, so Back
        // does not return to it.
        LaunchedEffect(isAuthenticated, currentRoute) {
            if (isAuthenticated && currentRoute == "login") {
                navController.navigate(Screen.Home.route) {
                    popUpTo("login") { inclusive = true }
                }
            }
        }
        // Reruns the version and banner check whenever a config field it reads, startup, or the
        // banner text changes.
        LaunchedEffect(
            configLoaded,
            maintenanceMode,
            showBanner,
            remoteConfig.serviceDegradedMessage,
            remoteConfig.serviceDegradedSeverity,
            remoteConfig.minAppVersion,
            isStartupComplete,
            bannerMessage.value,
        ) {
            // The second argument is true while startup is still running.
            appVersionCheck(remoteConfigState, !isStartupComplete, remoteConfig, versionCode, bannerMessage, degradedMessageShown, bannerSeverity, updatePromptShown)
        }
        val statusMessage = StatusMessages.message.value
        LaunchedEffect(statusMessage) {
            applyDegradedRoute(statusMessage, bannerSeverity, bannerMessage)
        }
        // The remote config names the provider's server and its fallback (used when it fails).
        LaunchedEffect(remoteConfig.serverUrlPrimary, remoteConfig.serverUrlFallback) {
            CatalogRepository.defaultServerUrl = remoteConfig.serverUrlPrimary
            CatalogRepository.fallbackServerUrl = remoteConfig.serverUrlFallback
        }
        // While signed in: the catalog is loaded, then reloaded every 30 minutes, and the remote
        // config is fetched again every fetchIntervalMs.
        val loadGate = remember { mutableStateOf(true) }
        val loadTriggered = remember { mutableStateOf(false) }
        // The same state object is passed for both of the first two state parameters.
        LaunchedEffect(isAuthenticated) { ensureLoadedLoop(isAuthenticated, loadGate, loadGate, loadTriggered) }
        // The state is created with the value at launch; the effect restarts, with a new state,
        // whenever isAuthenticated changes.
        LaunchedEffect(isAuthenticated) { configRefreshLoop(mutableStateOf(isAuthenticated)) }
        val loggedRoute = remember { mutableStateOf<String?>(null) }
        LaunchedEffect(currentRoute) { logRouteChange(currentRoute, loggedRoute, mutableStateOf(isAuthenticated)) }
        // The player keeps the screen on.
        DisposableEffect(activity, isPlayer) { KeepScreenOnEffect(activity, isPlayer)(this) }
        // After a change of screen, focus goes to the screen's primary content once it registers.
        val contentFocus = remember { mutableStateOf({ restorePrimaryContent() }) }
        // Runs again on every route change; the first argument is true only when signed in and not
        // on login.
        LaunchedEffect(currentRoute) { PollCoroutine(isAuthenticated && !isLogin, contentFocus) }
        // A no-op while signed out or when the screen is already current; launchSingleTop keeps
        // the same destination from being stacked twice.
        val onScreenSelected: (Screen) -> Unit = { screen ->
            if (isAuthenticated && screen.route != currentRoute) {
                navController.navigate(screen.route) { launchSingleTop = true }
            }
        }
        // Navigation needs either the stored sign-in or this session's authentication; otherwise
        // it only resets the banner, to WARNING with no message.
        val onNavigate: (String) -> Unit = { target ->
            if (target != currentRoute) {
                if (signedIn || isAuthenticated) {
                    navController.navigate(target)
                } else {
                    bannerSeverity.value = Severity.WARNING
                    bannerMessage.value = null
                }
            }
        }
        val onOpenDetail: (String) -> Unit = { target ->
            if (target != currentRoute) {
                // Opening a detail from a detail pops the current one first. Example: from
                // movie_detail/a to series_detail/b, Back then returns to the screen before
                // movie_detail/a.
                if (currentRoute.startsWith("movie_detail/") || currentRoute.startsWith("series_detail/")) navController.popBackStack()
                onNavigate(target)
            }
        }
        val onBack: () -> Unit = {
            scope.launch {
                // Back on Home finishes the activity without popping. On other screens it finishes
                // only when nothing was left to pop.
                if (Screen.fromRoute(currentRoute) == Screen.Home || !navController.popBackStack()) {
                    activity?.finish()
                }
            }
        }
        // Popping up to the graph id inclusively clears the whole back stack, so login becomes its
        // only entry.
        val onLogout: () -> Unit = {
            isAuthenticated = false
            CatalogRepository.setAuthenticated(false)
            navController.navigate("login") {
                popUpTo(navController.graph.id) { inclusive = true }
            }
        }
        // Width depends only on whether the rail is shown and expanded; a hidden rail keeps its
        // slot and only the rail's own visibility flag changes.
        val railWidth = if (!showNavRail) 0.dp else if (navRailExpanded.value) Dimens.railExpandedWidth else Dimens.railCollapsedWidth
        // No gap beside top-level screens; elsewhere Dimens.railGap when expanded, or 8.dp when
        // collapsed.
        val railGap = if (!showNavRail || isTopLevel) 0.dp else if (navRailExpanded.value) Dimens.railGap else 8.dp
        val background = LocalAppColors.current.background
        Box(Modifier.fillMaxSize().background(background, RectangleShape)) {
            if (maintenanceMode) {
                MaintenanceScreen(remoteConfig.maintenanceMessage, Modifier.fillMaxSize())
            } else {
                Row(Modifier.fillMaxSize()) {
                    Box(Modifier.width(railWidth).fillMaxHeight()) {
                        // Expand requests are dropped while the rail is locked by full screen or
                        // an overlay. The sixth argument hands focus back to the registered
                        // screen's content.
                        showNavBar(
                            selectedScreen,
                            onScreenSelected,
                            navRailExpanded.value,
                            showNavRail && !railHidden,
                            { expanded: Boolean -> if (!railLocked) navRailExpanded.value = expanded },
                            { restorePrimaryContent() },
                            Modifier.fillMaxSize(), currentComposer, 0,
                        )
                    }
                    Spacer(Modifier.width(railGap))
                    // Padding only applies beside the rail; player, detail and login get none.
                    val contentPadding =
                        if (showNavRail) {
                            val verticalPadding = if (isTopLevel) 0.dp else Dimens.screenPadding
                            Modifier.padding(top = verticalPadding, end = Dimens.screenPadding, bottom = verticalPadding)
                        } else {
                            Modifier
                        }
                    PrimaryScaffold(
                        navController,
                        onScreenSelected,
                        onNavigate,
                        onOpenDetail,
                        onBack,
                        isAuthenticated,
                        signedIn,
                        catalog,
                        true,
                        { isAuthenticated = true; CatalogRepository.setAuthenticated(true) },
                        onLogout,
                        Modifier.weight(1f).fillMaxHeight().then(contentPadding),
                    )
                }
                // The badge sits 16.dp from the corner in the player, and otherwise 6.dp inside
                // the screen padding.
                val badgeTop = if (isPlayer) 16.dp else Dimens.screenPadding + 6.dp
                val badgeEnd = if (isPlayer) 16.dp else Dimens.screenPadding + 6.dp
                SignedInBadge(signedIn, Modifier.align(Alignment.TopEnd).padding(top = badgeTop, end = badgeEnd))
                StatusBanner(
                    bannerMessage.value,
                    bannerSeverity.value,
                    Modifier.align(Alignment.TopEnd).padding(top = 16.dp, end = 16.dp),
                )
                // Drawn last, so it covers the content. It shows with no enter animation and fades
                // out over 120 ms once startup completes; maintenance mode replaces it with the
                // rest.
                AnimatedVisibility(
                    visible = !isStartupComplete,
                    modifier = Modifier.fillMaxSize(),
                    enter = EnterTransition.None,
                    exit = fadeOut(tween(120)),
                ) {
                    StartupSplash()
                }
            }
        }
    }

    /**
     * Registers the calling screen, while it is composed, as the one the root asks for focus (after
     * Back, say): [onRestore] gives it back and is true when it could.
     */
    @Composable
    fun RestoreFocusHandler(onRestore: () -> Boolean) {
        // A fresh identity per composition; onDispose compares by reference, so a newer screen
        // that registered first is not cleared.
        val token = remember { Any() }
        // The registered lambdas read this holder, so they call the latest onRestore without
        // registering again on recomposition.
        val currentOnRestore = rememberUpdatedState(onRestore)
        DisposableEffect(token) {
            registerPrimaryContent(token, { currentOnRestore.value() }, { currentOnRestore.value() })
            // Clears the slot only if it still holds this screen's token.
            onDispose { if (registration?.token === token) registration = null }
        }
    }

    /**
     * Registers the screen only while focused is true, and asks for focus each time focused turns
     * true. In the registration, requestFocus fills the restore slot and onBack the second slot.
     */
    @Composable
    @JvmStatic
    fun FocusHandler(focused: Boolean, requestFocus: () -> Boolean, onBack: () -> Boolean) {
        val token = remember { Any() }
        val currentRequestFocus = rememberUpdatedState(requestFocus)
        val currentOnBack = rememberUpdatedState(onBack)
        // Keyed on focused, so losing focus disposes the effect and drops the registration if it
        // is still this one.
        DisposableEffect(focused, token) {
            if (focused) {
                registerPrimaryContent(token, { currentRequestFocus.value() }, { currentOnBack.value() })
            }
            onDispose {
                if (registration?.token === token) registration = null
            }
        }
        LaunchedEffect(focused) {
            if (focused) currentRequestFocus.value()
        }
    }

    /**
     * Wraps the navigation callbacks so screens can pass plain item ids, and hosts the navigation
     * graph with all transitions turned off.
     */
    @Composable
    fun PrimaryScaffold(
        navController: NavHostController,
        onScreenSelected: (Screen) -> Unit,
        onNavigate: (String) -> Unit,
        onOpenDetail: (String) -> Unit,
        onBack: () -> Unit,
        isAuthenticated: Boolean,
        signedIn: Boolean,
        catalog: CatalogSession,
        syncEnabled: Boolean,
        onLoggedIn: () -> Unit,
        onLogout: () -> Unit,
        modifier: Modifier,
    ) {
        val scope = rememberCoroutineScope()
        // The screens hand over a chosen item's id, not a route: a movie or series opens its detail and
        // anything else plays ("player/<id>"), as GuideTaskRunner kind 3 and AuthPlaybackAction case 1 route it.
        val openDetail = onOpenDetail
        val play = onNavigate
        // Shadows the parameter: a known route passes through; anything else is URL-encoded into a
        // player route, e.g. abc 1 becomes player/abc%201.
        val onNavigate: (String) -> Unit = { id ->
            val isRoute = Screen.fromRoute(id) != null || listOf("player/", "movie_detail/", "series_detail/").any { id.startsWith(it) }
            play(if (isRoute) id else "player/" + Uri.encode(id))
        }
        // Example: vod_12 opens movie_detail/vod_12, series_7 opens series_detail/series_7, and
        // any other id falls through to the wrapped onNavigate and plays.
        val onOpenDetail: (String) -> Unit = { id ->
            when {
                id.startsWith("movie_detail/") || id.startsWith("series_detail/") -> openDetail(id)
                id.startsWith("vod_") -> openDetail("movie_detail/" + Uri.encode(id))
                id.startsWith("series_") -> openDetail("series_detail/" + Uri.encode(id))
                else -> onNavigate(id)
            }
        }
        // Read here, in the composition, so the graph's login slot follows the connection.
        val online = AuthState.isOnline()
        Box(modifier.fillMaxSize()) {
            // login is the start destination, so an authenticated user is moved to Home by the
            // effect in PrimaryContent.
            NavHost(
                navController,
                "login",
                Modifier,
                enterTransition = { EnterTransition.None },
                exitTransition = { ExitTransition.None },
                popEnterTransition = { EnterTransition.None },
                popExitTransition = { ExitTransition.None },
            ) {
                NavGraphBuilderBlock(
                    catalog,
                    online,
                    syncEnabled,
                    scope,
                    onLoggedIn,
                    navController,
                    onOpenDetail,
                    onNavigate,
                    onLogout,
                    onBack,
                )(this)
            }
        }
    }
}
