/*
 * Registers every navigation route of the app on a NavGraphBuilder. Each route follows the same
 * steps: build a content object from the constructor values, wrap it with composableLambdaInstance
 * under a constant key with tracking on, cast it to the content lambda type that composable
 * expects, and register it under its route string. Only the login route gets the app state, login
 * flags, coroutine scope and nav controller. The other routes share the home, live TV, settings
 * and player callbacks and differ by an integer selector and the order the callbacks are passed
 * in. The two detail routes also declare a string itemId argument.
 */
package app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.state.AppState
import app.nav.ComposableRoute as DetailScreenContent
import app.nav.NavComposable as CatalogScreenContent
import app.nav.NavRoute as TabScreenContent
import app.nav.RouteHandler as ActionScreenContent
import kotlinx.coroutines.CoroutineScope

/**
 * Registers the app's navigation destinations on the NavHost's graph builder.
 */
class NavGraphBuilderBlock(
    private val appState: AppState,
    private val isLoggedIn: Boolean,
    private val isTvLayout: Boolean,
    private val coroutineScope: CoroutineScope,
    private val onLogin: () -> Unit,
    private val navController: NavHostController,
    private val homeContent: (String) -> Unit,
    private val liveTvContent: (String) -> Unit,
    private val settingsContent: () -> Unit,
    private val playerContent: () -> Unit,
) : (NavGraphBuilder) -> Unit {
    /**
     * Each composableLambdaInstance key is a distinct constant. A new destination needs its own
     * key; copying one from another route would give two destinations the same key.
     */
    override fun invoke(builder: NavGraphBuilder) {
        // This is the only content built from appState, isLoggedIn, isTvLayout, coroutineScope,
        // onLogin and navController. The other destinations never see these values.
        val loginContent = SignInScreenContent(appState, isLoggedIn, isTvLayout, coroutineScope, onLogin, navController)
        builder.composable(
            "login",
            content = composableLambdaInstance(779779499, true, loginContent)
                .let { uncheckedCast<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(it) },
        )
        // Home and favorites (at 178) both take homeContent and differ only by selector, 0 and 3.
        val homeScreen = TabScreenContent(homeContent, 0)
        builder.composable(
            "home",
            content = composableLambdaInstance(744292322, true, homeScreen)
                .let { uncheckedCast<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(it) },
        )
        // Live TV and guide share liveTvContent with selectors 1 and 2.
        val liveTvScreen = TabScreenContent(liveTvContent, 1)
        builder.composable(
            "live_tv",
            content = composableLambdaInstance(-1459145437, true, liveTvScreen)
                .let { uncheckedCast<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(it) },
        )
        val guideScreen = TabScreenContent(liveTvContent, 2)
        builder.composable(
            "guide",
            content = composableLambdaInstance(632384100, true, guideScreen)
                .let { uncheckedCast<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(it) },
        )
        // Movies and series pass homeContent first and liveTvContent last, with selectors 0 and 1.
        // Search reverses that order with selector 2.
        val moviesScreen = CatalogScreenContent(homeContent, 0, liveTvContent)
        builder.composable(
            "movies",
            content = composableLambdaInstance(-1571053659, true, moviesScreen)
                .let { uncheckedCast<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(it) },
        )
        val seriesScreen = CatalogScreenContent(homeContent, 1, liveTvContent)
        builder.composable(
            "series",
            content = composableLambdaInstance(520475878, true, seriesScreen)
                .let { uncheckedCast<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(it) },
        )
        val searchScreen = CatalogScreenContent(liveTvContent, 2, homeContent)
        builder.composable(
            "search",
            content = composableLambdaInstance(-1682961881, true, searchScreen)
                .let { uncheckedCast<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(it) },
        )
        val favoritesScreen = TabScreenContent(homeContent, 3)
        builder.composable(
            "favorites",
            content = composableLambdaInstance(408567656, true, favoritesScreen)
                .let { uncheckedCast<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(it) },
        )
        // Settings and player (at 206) both use this type, with selectors 1 and 0 and their own
        // callback.
        val settingsScreen = ActionScreenContent(1, settingsContent)
        builder.composable(
            "settings",
            content = composableLambdaInstance(-1794870103, true, settingsScreen)
                .let { uncheckedCast<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(it) },
        )
        // Declaring itemId as NavType.StringType makes the {itemId} placeholder in the route
        // arrive as a string argument on the back stack entry. Each detail route builds its own
        // list.
        val movieArguments = listOf(navArgument("itemId") { type = NavType.StringType })
        val movieDetailScreen = DetailScreenContent(liveTvContent, playerContent, 0)
        builder.composable(
            "movie_detail/{itemId}",
            arguments = movieArguments,
            content = composableLambdaInstance(296659434, true, movieDetailScreen)
                .let { uncheckedCast<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(it) },
        )
        val seriesArguments = listOf(navArgument("itemId") { type = NavType.StringType })
        val seriesDetailScreen = DetailScreenContent(liveTvContent, playerContent, 1)
        builder.composable(
            "series_detail/{itemId}",
            arguments = seriesArguments,
            content = composableLambdaInstance(-2126438186, true, seriesDetailScreen)
                .let { uncheckedCast<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(it) },
        )
        // Unlike the detail routes, no argument list is passed for the {channelId} placeholder.
        val playerScreen = ActionScreenContent(0, playerContent)
        builder.composable(
            "player/{channelId}",
            content = composableLambdaInstance(-34908649, true, playerScreen)
                .let { uncheckedCast<@Composable AnimatedContentScope.(NavBackStackEntry) -> Unit>(it) },
        )
    }
}
