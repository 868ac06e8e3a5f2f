/*
 * Renders the login destination. On each composition it reads remembered loading and error states
 * and a remembered login handler, then passes the current values and the handler to LoginScreen.
 * The handler is rebuilt only when one of its inputs changes. It writes to the same two state
 * objects, so its updates come back here as a recomposition.
 */
package app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.state.AppState
import app.ui.screens.LoginScreen
import kotlinx.coroutines.CoroutineScope

/**
 * Content of the login destination. Remembers the loading and error state and a login handler
 * that is recreated when its inputs change.
 */
class SignInScreenContent(
    private val appState: AppState,
    private val isLoggedIn: Boolean,
    private val isTvLayout: Boolean,
    private val coroutineScope: CoroutineScope,
    private val onLogin: () -> Unit,
    private val navController: NavHostController,
) : (AnimatedContentScope, NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int,
    ) {
        // The composer matches remembered slots by position, so the loading, error and handler
        // reads must keep this order. Each default (false, then null) is created only when the
        // slot is still Composer.Empty.
        var loadingValue = composer.rememberedValue()
        if (loadingValue === Composer.Empty) {
            loadingValue = mutableStateOf(false, structuralEqualityPolicy())
            composer.updateRememberedValue(loadingValue)
        }
        val isLoading = loadingValue as MutableState<Boolean>
        var errorValue = composer.rememberedValue()
        if (errorValue === Composer.Empty) {
            errorValue = mutableStateOf<String?>(null, structuralEqualityPolicy())
            composer.updateRememberedValue(errorValue)
        }
        val errorMessage = errorValue as MutableState<String?>
        val loading = isLoading.value
        val error = errorMessage.value
        // A non-short-circuit or makes all four changed checks run on every composition, keeping
        // their slots aligned. appState and isTvLayout are not checked because the handler does
        // not take them.
        val invalid = composer.changed(isLoggedIn) or
            composer.changedInstance(coroutineScope) or
            composer.changed(onLogin) or
            composer.changedInstance(navController)
        var handler = composer.rememberedValue()
        // On the first composition, or after any input changes, a new AuthPlaybackAction replaces
        // the remembered one. Otherwise the same instance is reused.
        if (invalid || handler === Composer.Empty) {
            val action = AuthPlaybackAction(isLoggedIn, coroutineScope, isLoading, errorMessage as MutableState<Any?>, onLogin, navController)
            composer.updateRememberedValue(action)
            handler = action
        }
        // LoginScreen gets plain values, not the state objects. The reads of loading and error
        // above are what subscribe this content to their changes.
        LoginScreen(
            appState,
            isLoggedIn,
            isTvLayout,
            loading,
            error,
            handler as Function1<*, *>,
            null,
            composer,
            0,
        )
    }
}
