/*
 * Small helpers that each update one piece of navigation state held in MutableState. They move to
 * a pending route while carrying over the pending notice severity, or fall back to the login
 * route. They also log route changes, map the route to a Screen and publish a bottom-bar focus
 * trigger.
 */
package app.nav

import android.util.Log
import androidx.compose.runtime.MutableState
import app.logging.AnalyticsLogger
import app.remoteconfig.Severity
import app.ui.PendingNotice
import app.ui2.CatalogFilterState
import app.ui2.FocusTrigger

/**
 * RouteUpdater
 */
fun applyDegradedRoute(
    tempState: String?,
    printSent: MutableState<Severity?>,
    curRoute: MutableState<String?>
) {
    // A null or blank route leaves every value unchanged, including the pending notice.
    if (
        !tempState.isNullOrBlank()
    ) {
        printSent.value =
            PendingNotice.severity.value

        curRoute.value =
            tempState

        PendingNotice.message.value =
            null
    }
}

/**
 * applyLoginRoute - Uses the given route, or falls back to "login".
 */
fun applyLoginRoute(
    loginMdl: String?,
    curRoute: MutableState<String?>,
    printSent: MutableState<Boolean>
) {
    // A non-null loginMdl is used even if it is blank. With null, "login" is set only while
    // printSent is false; otherwise the route stays as it is.
    if (loginMdl != null) {
        curRoute.value = loginMdl
    } else {
        val printed = printSent.value

        if (
            !printed
        ) {
            curRoute.value = "login"
        }
    }
}

fun logRouteChange(
    modBase: String?,
    modMetas: MutableState<String?>,
    renewalAutoPay: MutableState<Boolean>
) {
    // Logs only when the route differs from the last logged one, so repeated calls with the same
    // route produce one log entry.
    if (modBase != modMetas.value) {
        modMetas.value = modBase

        Log.i(
            "AppFlow",
            AnalyticsLogger.format(
                "navigation",
                "route_changed",
                "route" to modBase,
                "authenticated" to renewalAutoPay.value
            )
        )
    }
}

/**
 * resolveScreenRoute - Resolves the current route to a Screen enum and ensures auth fallback.
 */
fun resolveScreenRoute(
    curRoute: String?,
    curMdl: MutableState<Screen?>,
    isAuth: MutableState<Boolean>
) {
    val resolved =
        Screen.fromRoute(
            curRoute
        )

    if (
        resolved != null
    ) {
        curMdl.value =
            resolved
    }

    // This runs after the lookup, so without auth Login always replaces the resolved screen. With
    // auth, an unknown route keeps the previous screen.
    if (
        !isAuth.value
    ) {
        curMdl.value =
            Screen.Login
    }
}

/**
 * publishBottomBarRoute - Publishes a focus trigger for the route when entries exist.
 */
fun publishBottomBarRoute(
    modBase: String?,
    appLoginHeight: MutableState<CatalogFilterState>,
    modPulse: MutableState<FocusTrigger?>
) {
    val dbState = appLoginHeight.value
    val regex = dbState.regexMap

    if (
        modBase != null &&
        regex.entries.isNotEmpty()
    ) {
        modPulse.value =
            FocusTrigger(
                route =
                    modBase,

                regex =
                    regex
            )
    }
}
