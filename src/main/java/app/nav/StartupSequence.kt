/*
 * Drives the startup flags through a short timed sequence and keeps the catalog loaded.
 * startupSequence raises appLogin, loadInfo and loadEpg only when navSequence is set and the user
 * is not authenticated. It then lowers appLogin and loadInfo about 500 ms later. ensureLoadedLoop
 * acts only while appLogin and loadInfo are both true, and when authenticated it repeats the load
 * every 30 minutes.
 */
package app.nav

import android.util.Log
import androidx.compose.runtime.MutableState
import app.logging.AnalyticsLogger
import app.auth.AuthState
import app.catalog4.CatalogRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * StartupSequence
 */
suspend fun startupSequence(
    isAuth: Boolean,
    appLogin: MutableState<Boolean>,
    loadInfo:MutableState<Boolean>,
    loadEpg: MutableState<Boolean>,
    navSequence: MutableState<Boolean>
) {
    if (isAuth) {
        appLogin.value = false
        loadInfo.value = false
    }

    // Every exit copies isAuth into navSequence. A finished non-authenticated run therefore leaves
    // it false, and the sequence does not run again until it is set.
    if (isAuth || !navSequence.value) {
        navSequence.value = isAuth
        return
    }

    appLogin.value = true
    loadInfo.value = true
    loadEpg.value = true

    delay(150)
    if (needsEpgReset()) {
        loadEpg.value = false
    }

    delay(350)
    appLogin.value = false
    loadInfo.value = false
    navSequence.value = isAuth
}

/**
 * ensureLoadedLoop
 *
 * Triggers the catalog load once, then refreshes it periodically while authorized.
 */
suspend fun CoroutineScope.ensureLoadedLoop(
    isAuth: Boolean,
    appLogin: MutableState<Boolean>,
    loadInfo: MutableState<Boolean>,
    triggerRun: MutableState<Boolean>
) {
    if (
        !appLogin.value ||
        !loadInfo.value
    )
        return

    // The first call logs and loads; later calls load only when authenticated.
    if (
        !triggerRun.value
    ) {
        triggerRun.value =
            true

        Log.i(
            "AppFlow",
            AnalyticsLogger.format(
                "startup",
                "ensure_loaded_triggered"
            )
        )

        CatalogRepository.ensureLoaded()
    } else if (
        isAuth
    ) {
        CatalogRepository.ensureLoaded()
    }

    if (
        !isAuth
    ) return

    while (isActive) {
        // 30 minutes
        delay(
            1_800_000L
        )

        if (
            !AuthState.isAuthorized
        ) continue

        CatalogRepository.ensureLoaded()
    }
}
