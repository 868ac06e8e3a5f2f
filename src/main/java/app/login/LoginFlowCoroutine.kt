/*
 * Runs one login attempt as a suspending block: it raises a progress flag, validates the provider
 * configuration on the IO dispatcher, then either shows an error message or stores a trimmed copy
 * of the configuration. When the stored configuration really changes, the cached catalog data,
 * running load jobs and UI state in CatalogRepository are reset, and a refresh is requested. On
 * success it calls the receiverM callback and navigates to "home", clearing the back stack. On
 * each path that returns normally, the progress flag is lowered at the end.
 */
package app.login

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import androidx.navigation.navOptions
import app.catalog4.CatalogRepository
import app.catalog4.ProviderConfig
import app.logging.AnalyticsLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * All arguments are held as Any? and cast inside invokeSuspend. Only variant 9 reads them.
 */
class LoginFlowCoroutine(
    private val receiverL: Any?,
    private val receiverM: Any?,
    private val argN: Any?,
    private val argO: Any?,
    private val argP: Any?,
    // The caller's (unused) continuation slot: the coroutine is launched as a block of its own.
    completion: Any?,
    private val variant: Int,
) : suspend (CoroutineScope) -> Any? {
    /**
     * The scope is ignored, and the work is done by invokeSuspend.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = invokeSuspend()

    @Suppress("UNCHECKED_CAST")
    suspend fun invokeSuspend(): Any? {
        // Any variant other than 9 does nothing and returns Unit.
        when (variant) {
            9 -> {
            receiverL as ProviderConfig
            argO as MutableState<Boolean>
            argP as MutableState<String?>
            // The flag is raised before the IO call, so the loading state stays visible while
            // validation is suspended.
            argO.value = true
            // A non-null result is taken as the error text to show, and the configuration is not
            // saved.
            val validationError = withContext(Dispatchers.IO) {
                CatalogRepository.validateLogin(receiverL)
            }
            if (validationError != null) {
                argP.value = validationError
                Log.w(
                    "AppFlow",
                    AnalyticsLogger.format("auth", "login_validation_failed", "reason" to validationError)
                )
            } else {
                CatalogRepository.ensureInitialized()
                // Trimming makes input such as " user " and "user" give the same config key and
                // compare as equal below.
                val normalizedConfig = receiverL.copy(
                    serverUrl = receiverL.serverUrl.trim(),
                    username = receiverL.username.trim(),
                    password = receiverL.password.trim()
                )
                // Only accept a complete configuration whose key matches the last saved one.
                if (
                    !normalizedConfig.serverUrl.isBlank() &&
                    !normalizedConfig.username.isBlank() &&
                    !normalizedConfig.password.isBlank() &&
                    CatalogRepository.lastSavedConfigKey == CatalogRepository.buildConfigKey(normalizedConfig)
                ) {
                    // This is checked before the new configuration is written. Only a real change
                    // causes the reset below, so logging in again with the same settings keeps the
                    // cached data.
                    val configChanged = normalizedConfig != CatalogRepository.getProviderConfig()
                    CatalogRepository.providerConfigState.value = normalizedConfig
                    CatalogRepository.saveProviderConfig(normalizedConfig)
                    if (configChanged) {
                        // The caches are emptied and the load jobs cancelled before the UI state
                        // is replaced. This stops a running load from filling the screen with data
                        // from the previous provider.
                        val snapshot = CatalogRepository.emptyCatalog()
                        CatalogRepository.catalogSnapshot = snapshot
                        CatalogRepository.cachedCatalogFlow.value = null
                        CatalogRepository.cachedDetailFlow.value = null
                        CatalogRepository.cachedSearchFlow.value = null
                        CatalogRepository.liveLoadJob?.cancel(null)
                        CatalogRepository.movieLoadJob?.cancel(null)
                        CatalogRepository.seriesLoadJob?.cancel(null)
                        CatalogRepository.refreshJob?.cancel(null)
                        CatalogRepository.pendingRefresh = null
                        CatalogRepository.updateUiState(
                            CatalogRepository.getUiState().copy(
                                catalog = snapshot,
                                isLoading = false,
                                errorMessage = null,
                                providerLabel = CatalogRepository.providerLabel(),
                                isLiveLoaded = false,
                                isVodLoaded = false,
                                selectedLiveCategoryId = null,
                                selectedMovieCategoryId = null,
                                selectedSeriesCategoryId = null,
                                liveLoadError = null,
                                vodLoadError = null,
                                needsRefresh = true,
                            )
                        )
                        // needsRefresh was set just above, so the catalog reloads for the new
                        // provider.
                        CatalogRepository.refreshOnResume()
                    }
                    Log.i("AppFlow", AnalyticsLogger.format("auth", "login_success"))
                    (receiverM as () -> Unit)()
                    (argN as NavController).navigate(
                        "home",
                        navOptions { popUpTo(0) { inclusive = true } }
                    )
                } else {
                    // This message appears whenever the saved-key check fails, even if all three
                    // fields are filled in.
                    argP.value = "Enter server URL, username, and password."
                    Log.w("AppFlow", AnalyticsLogger.format("auth", "login_configuration_rejected"))
                }
            }
            // The flag is cleared in both the error branch and the success branch.
            argO.value = false
            }
        }
        return Unit
    }
}
