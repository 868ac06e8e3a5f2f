/*
 * Draws the sign-in form and turns its fields into a ProviderConfig for the caller. LoginScreen is
 * a plain function: it wraps LoginForm in a composable lambda and invokes it with the given
 * composer. LoginForm keeps the three field values in saveable state, fills an empty server field
 * when the default server arrives, and draws each field through LoginField. LoginField draws a
 * label, a single-line text field and an outline whose colour follows focus.
 */
package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.catalog4.ProviderConfig
import app.state.AppState
import app.theme.AppColors

/**
 * The sign-in screen, as SignInScreenContent calls it: server URL, username and password fields
 * (the server starts as the saved provider's, else the session's default server) and a sign-in
 * button that hands a ProviderConfig to [onSubmit] (AuthPlaybackAction case 0: blocked offline,
 * else the sign-in runs); while [loading] the button waits, and [error] is shown under it.
 * [isOnline] is what the graph's login slot carries (AuthPlaybackAction reads it as the
 * connection state); offline, a note says so.
 */
@Suppress("UNCHECKED_CAST")
fun LoginScreen(
    appState: AppState,
    isOnline: Boolean,
    isTvLayout: Boolean,
    loading: Boolean,
    error: String?,
    onSubmit: Function1<*, *>,
    modifier: Modifier?,
    composer: Composer,
    changed: Int,
) {
    // The lambda is invoked with the caller's composer and a changed mask of 0, the same way
    // app.ui's render does it; the onSubmit cast assumes the caller's function accepts a
    // ProviderConfig.
    val content: @Composable () -> Unit = {
        LoginForm(appState, isOnline, isTvLayout, loading, error, onSubmit as (ProviderConfig) -> Any?, modifier ?: Modifier)
    }
    (content as (Composer, Int) -> Unit)(composer, 0)
}

/**
 * Holds the field state; it reads appState only for the starting values and the default server.
 */
@Composable
private fun LoginForm(
    appState: AppState,
    isOnline: Boolean,
    isTvLayout: Boolean,
    loading: Boolean,
    error: String?,
    onSubmit: (ProviderConfig) -> Any?,
    modifier: Modifier,
) {
    // Saveable state survives configuration changes. The start value is the saved provider's URL,
    // or the default server when that is blank.
    var serverUrl by rememberSaveable { mutableStateOf(appState.provider.serverUrl.ifBlank { appState.defaultServerUrl }) }
    // The remote config's primary server may arrive after the form is shown: an empty field takes it.
    LaunchedEffect(appState.defaultServerUrl) { if (serverUrl.isBlank()) serverUrl = appState.defaultServerUrl }
    // The username starts as the saved provider's, so a returning user only types the password.
    var username by rememberSaveable { mutableStateOf(appState.provider.username) }
    // The password always starts empty; it is never prefilled from appState.
    var password by rememberSaveable { mutableStateOf("") }
    // The form is centred in the whole available area.
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The column is 520 dp wide on the TV layout and 360 dp otherwise, with 12 dp between
        // fields.
        Column(
            Modifier.width(if (isTvLayout) 520.dp else 360.dp).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("Sign in", style = MaterialTheme.typography.headlineMedium, color = MaterialTheme.colorScheme.onSurface)
            // Fixed instructions; they don't change with the online or error state.
            Text(
                "Enter your provider's server URL, username and password.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The Uri keyboard type asks the soft keyboard for a URL-friendly layout.
            LoginField("Server URL", serverUrl, KeyboardType.Uri, false) { serverUrl = it }
            LoginField("Username", username, KeyboardType.Text, false) { username = it }
            // The secret flag masks the password on screen; the stored value stays the plain text.
            LoginField("Password", password, KeyboardType.Password, true) { password = it }
            // The config is built from the field values exactly as typed, without trimming.
            // Disabling the button while loading stops a second submit during a running sign-in;
            // being offline only adds the note below, and the button stays enabled.
            Button(
                onClick = { onSubmit(ProviderConfig(serverUrl, username, password)) },
                enabled = !loading,
            ) {
                // The label switches with loading, so the disabled button shows why it is waiting.
                Text(if (loading) "Signing in…" else "Sign in")
            }
            // Shown only offline; whether the sign-in goes ahead is up to onSubmit.
            if (!isOnline) {
                Text("No internet connection.", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Null and blank errors both show nothing.
            if (!error.isNullOrBlank()) {
                Text(error, color = MaterialTheme.colorScheme.error)
            }
        }
    }
}

/**
 * One labelled single-line field; the caller owns the value and receives every edit through
 * onValueChange.
 */
@Composable
private fun LoginField(label: String, value: String, keyboardType: KeyboardType, secret: Boolean, onValueChange: (String) -> Unit) {
    // Saveable per field, so each field remembers its own focus for the border colour.
    var focused by rememberSaveable { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The visible label is a separate Text; the field repeats it as its content description
        // below.
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // BasicTextField draws no label or outline of its own, so the semantics, focus-driven
        // border, background and inner padding are all added through the modifier chain, in that
        // order, and the padding lands inside the border.
        BasicTextField(
            value,
            onValueChange,
            Modifier
                .fillMaxWidth()
                .semantics { contentDescription = label }
                .onFocusChanged { focused = it.isFocused }
                .background(AppColors.surface, RoundedCornerShape(8.dp))
                .border(2.dp, if (focused) AppColors.focusBorder else AppColors.surfaceVariant, RoundedCornerShape(8.dp))
                .padding(horizontal = 12.dp, vertical = 10.dp),
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            singleLine = true,
            visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
            cursorBrush = SolidColor(MaterialTheme.colorScheme.onSurface),
        )
    }
}
