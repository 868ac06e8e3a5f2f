package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.theme.AppColors
import app.theme.AppShapes

/** Chooses a channel by id (the first search result on the keyboard's search action); true when it was taken. */
typealias SearchEngine = (String?, Boolean) -> Boolean

/** The search field of the channel browser, in the compiled-form call's shape. */
object SearchFields {
    /**
     * A one-line field showing [placeholder] while empty. The keyboard's search action runs
     * [onSearch]; Back runs [onBack]. [leading] is drawn before the text when given.
     */
    @JvmStatic
    fun searchField(
        value: String, onValueChange: (String) -> Unit, placeholder: String, modifier: Modifier, enabled: Boolean,
        onBack: () -> Any?, onSearch: () -> Any?, leading: (@Composable () -> Unit)?, focusRequester: FocusRequester,
        composer: Composer, changed: Int, defaults: Int,
    ) = render(composer) {
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier.fillMaxWidth().focusRequester(focusRequester).onKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp && event.key == Key.Back) {
                    onBack()
                    true
                } else {
                    false
                }
            },
            enabled = enabled,
            singleLine = true,
            textStyle = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.colorScheme.onSurface),
            cursorBrush = SolidColor(AppColors.accent),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { onSearch() }),
            decorationBox = { inner ->
                Box(
                    Modifier.fillMaxWidth().background(AppColors.surface, AppShapes.item).padding(horizontal = 14.dp, vertical = 10.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    if (leading != null) leading()
                    if (value.isEmpty()) {
                        Text(placeholder, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.titleMedium, maxLines = 1)
                    }
                    inner()
                }
            },
        )
    }
}
