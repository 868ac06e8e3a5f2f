/*
 * Chooses, on each call, which remote-config notice goes into the shared message state. A
 * service-degraded message comes first, then an outdated-version warning. sameMsg remembers the
 * degraded text last shown, so it is not shown twice and can be withdrawn on recovery.
 * triggerUpdate lets the version warning appear only once.
 */
package app.nav

import androidx.compose.runtime.MutableState
import app.remoteconfig.AppRemoteConfig
import app.remoteconfig.AppRemoteConfigState
import app.remoteconfig.Severity

/**
 * AppVersionCheck
 *
 * Shows the service-degraded message or a version warning when no other message is displayed.
 */
fun appVersionCheck(
    db: AppRemoteConfigState,
    isLoading: Boolean,
    remoteConfig: AppRemoteConfig,
    versionCode: Int,
    configMsg: MutableState<String?>,
    sameMsg: MutableState<String?>,
    configType: MutableState<Severity?>,
    triggerUpdate: MutableState<Boolean>
) {
    val minVersion = remoteConfig.minAppVersion
    val svcDegraded = remoteConfig.serviceDegraded
    val svcMsg = remoteConfig.serviceDegradedMessage

    if (
        !db.initialized ||
        isLoading
    ) return

    // After the service recovers, the degraded text is removed only if it is still the message on
    // display.
    if (!svcDegraded && sameMsg.value != null) {
        if (configMsg.value == sameMsg.value) configMsg.value = null
        sameMsg.value = null
    }

    if (
        !configMsg.value.isNullOrBlank()
    ) return

    // Text equal to sameMsg was already shown, so it is not repeated even after it has been
    // dismissed.
    if (
        svcDegraded &&
        svcMsg != sameMsg.value
    ) {
        configType.value =
            remoteConfig.serviceDegradedSeverity

        configMsg.value =
            svcMsg

        sameMsg.value =
            svcMsg

        return
    }

    if (minVersion > versionCode) {
        if (triggerUpdate.value.not()) {
            configType.value =
                Severity.WARNING

            configMsg.value =
                "A newer Orbix app version is recommended (min $minVersion, current $versionCode)."

            triggerUpdate.value =
                true
        }
    }
}
