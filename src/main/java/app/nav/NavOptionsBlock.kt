package app.nav

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

/**
 * Navigation options that pop everything up to and including the graph's start destination.
 * Variant 0 also disables single-top and state restoring; any other variant launches single-top.
 */
class NavOptionsBlock(
    private val navController: NavHostController,
    private val variant: Int,
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        when (variant) {
            0 -> {
                // Inclusive pop removes the start destination too, leaving the new route as the
                // only entry.
                options.popUpTo(navController.graph.findStartDestination().id) {
                    inclusive = true
                    // Not saving state here, together with restoreState false below, means a later
                    // navigation starts the popped screens fresh.
                    saveState = false
                }
                options.launchSingleTop = false
                options.restoreState = false
            }
            else -> {
                options.popUpTo(navController.graph.findStartDestination().id) {
                    inclusive = true
                }
                // Single-top reuses the top entry instead of stacking a duplicate of the same
                // route.
                options.launchSingleTop = true
            }
        }
    }
}
