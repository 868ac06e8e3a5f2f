/*
 * Builds a settings screen for D-pad navigation: a rail of categories on the left, the selected
 * category's items on the right, and modal dialogs for PIN entry and for picking one option from a
 * list. SettingsScreen reads catalog, provider, guide and parental state from CatalogRepository
 * and EpgManager, turns it into SettingsCategory lists of SettingsItem rows, and sends clicks to
 * onLogout, the PIN dialog, the option picker or CatalogRepository actions. Focus moves between
 * the two lists through shared FocusRequester state: rows publish their requester, and effects
 * request focus once a target has composed. The formatting helpers at the end turn byte counts,
 * durations and timestamps into the short value labels shown on the rows.
 */
package app.settings

import android.os.SystemClock
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.catalog4.CatalogRepository
import app.catalog4.EpgDiagnosticsSnapshot
import app.catalog4.EpgLoadMode
import app.catalog.EpgManager
import app.catalog4.ParentalControlsState
import app.catalog4.PerformanceDiagnosticsSnapshot
import app.catalog4.StorageDiagnosticsSnapshot
import app.dialogs.DialogFocusEffect
import app.model.SettingsCategory
import app.model.SettingsItem
import app.model.SettingsItemType
import app.auth.AuthState as NetworkMonitor
import app.theme.AppColors
import app.theme.AppShapes
import app.ui.frostedSurface
import app.ui.rememberKeyboardHider
import app.ui.rememberKeyboardShower
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.delay

/** Choices offered for the live stream format dropdown. */
@JvmField
val streamFormats = listOf("Auto", "HLS (.m3u8)", "TS (.ts)")

/** Labels of every guide loading mode, in declaration order. */
val EPG_MODE_OPTIONS = EpgLoadMode.entries.map { it.label }

/**
 * Modal dialog that shows one, two or three masked PIN fields depending on action and passes the
 * entered values to onSubmit. Create and change compare the new PIN with its confirmation before
 * submitting. The caller decides whether the submitted PIN is accepted and reports failures back
 * through errorMessage.
 */
@Composable
fun PinDialog(
    action: PinAction,
    errorMessage: String?,
    onDismiss: () -> Unit,
    onSubmit: (String?, String) -> Unit,
) {
    // Create and change both need a confirmation field. Only change also asks for the current PIN,
    // which isChange selects.
    val requiresNewPin = action == PinAction.CreatePin || action == PinAction.ChangePin
    val isChange = action == PinAction.ChangePin
    // Keyed on action so that a different action in the same slot, for example ChangePin after
    // DisablePin, starts with empty fields and no stale error instead of carrying digits over.
    var currentPin by remember(action) { mutableStateOf("") }
    var pin by remember(action) { mutableStateOf("") }
    var confirmPin by remember(action) { mutableStateOf("") }
    var localError by remember(action) { mutableStateOf<String?>(null) }
    // A local mismatch message takes precedence over the caller's errorMessage. Typing in any
    // field clears the local one, so the caller's message can show again until the caller clears
    // it.
    val shownError = localError ?: errorMessage
    // In change mode this is attached to the current-PIN field, otherwise to the main PIN field.
    // actionFocus on the submit button is the fallback target when requesting this one throws.
    val firstFieldFocus = remember { FocusRequester() }
    val actionFocus = remember { FocusRequester() }
    // Title, message and button label are chosen by exhaustive whens over the three actions, so a
    // new PinAction value must be added to each of them.
    val title = when (action) {
        PinAction.CreatePin -> "Create PIN"
        PinAction.ChangePin -> "Change PIN"
        PinAction.DisablePin -> "Disable Parental Controls"
    }
    val message = when (action) {
        PinAction.CreatePin -> "Choose a 4-digit PIN to lock adult content."
        PinAction.ChangePin -> "Enter your current PIN, then choose a new one."
        PinAction.DisablePin -> "Enter your PIN to turn off parental controls."
    }
    val confirmLabel = when (action) {
        PinAction.CreatePin -> "Enable"
        PinAction.ChangePin -> "Save PIN"
        PinAction.DisablePin -> "Turn Off"
    }
    // Submission needs exactly four characters in every field shown for the action. For ChangePin,
    // lengths 4, 4 and 3 keep the button disabled, and a fifth digit disables it again because
    // PinField does not limit length.
    val canSubmit = when {
        isChange -> currentPin.length == 4 && pin.length == 4 && confirmPin.length == 4
        requiresNewPin -> pin.length == 4 && confirmPin.length == 4
        else -> pin.length == 4
    }
    // The mismatch check happens on submit rather than in canSubmit so that the user gets a
    // message instead of a silently disabled button. DisablePin skips it because it has no
    // confirmation field.
    val submit = {
        if (requiresNewPin && pin != confirmPin) {
            // The fields keep their digits, so the user can correct only the confirmation.
            localError = "PINs do not match"
        } else {
            localError = null
            // For a change the first argument is the current PIN. For create and disable it is
            // null, and pin carries the single new or entered value.
            onSubmit(if (isChange) currentPin else null, pin)
        }
    }

    // requestFocus throws when its requester is not attached to a composed node, so runCatching
    // catches that case and sends focus to the submit button instead.
    DialogFocusEffect(
        visible = true,
        onShown = {
            runCatching { firstFieldFocus.requestFocus() }
                .onFailure { runCatching { actionFocus.requestFocus() } }
        },
        onBack = { onDismiss() },
    )
    // usePlatformDefaultWidth = false lets the frosted column size itself to its content instead
    // of the platform's default dialog width.
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Column(
            modifier = Modifier
                .frostedSurface(0.98f, AppShapes.Card)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                text = message,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Only ChangePin shows the current-PIN field, and in that mode it owns
            // firstFieldFocus.
            if (isChange) {
                PinField(
                    text = currentPin,
                    onValueChange = {
                        currentPin = it
                        localError = null
                    },
                    placeholder = "Current PIN",
                    focusRequester = firstFieldFocus,
                )
            }
            // In change mode this field holds the new PIN and does not take firstFieldFocus,
            // because the current-PIN field above already holds it.
            PinField(
                text = pin,
                onValueChange = {
                    pin = it
                    localError = null
                },
                placeholder = if (isChange) "New PIN" else "PIN",
                focusRequester = if (isChange) null else firstFieldFocus,
            )
            if (requiresNewPin) {
                PinField(
                    text = confirmPin,
                    onValueChange = {
                        confirmPin = it
                        localError = null
                    },
                    placeholder = "Confirm PIN",
                )
            }
            // shownError covers both the local mismatch text and the repository's message.
            if (shownError != null) {
                Text(
                    text = shownError,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.error,
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The submit button also carries actionFocus, the fallback target when the first
                // field cannot take focus.
                Button(
                    onClick = submit,
                    enabled = canSubmit,
                    modifier = Modifier.focusRequester(actionFocus),
                ) {
                    Text(text = confirmLabel)
                }
                // Cancel reuses onDismiss directly, the same path as back and outside dismissal.
                OutlinedButton(onClick = onDismiss) {
                    Text(text = "Cancel")
                }
            }
        }
    }
}

/**
 * Masked single-line field that stays read-only until a confirm key (D-pad center, Enter or numpad
 * Enter) is released on it. That toggles editing, which opens the soft keyboard and lets typed
 * text reach onValueChange. A second confirm, losing focus or any keyboard action ends editing and
 * hides the keyboard. The parent owns text; the field keeps its own TextFieldValue only to track
 * the cursor.
 */
@Composable
fun PinField(
    text: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    focusRequester: FocusRequester? = null,
    modifier: Modifier = Modifier,
) {
    // editing drives readOnly and also gates onValueChange, so moving across the field with the
    // D-pad never opens the keyboard or changes text.
    var editing by remember { mutableStateOf(false) }
    // Set on a confirm key-down seen in the preview pass and consumed on the matching key-up. A
    // key-up whose press began on another element is therefore ignored and does not toggle
    // editing.
    var confirmKeyDown by remember { mutableStateOf(false) }
    var focused by remember { mutableStateOf(false) }
    // Starts with the cursor at the end of the initial text. Later parent changes are copied in by
    // the effect below.
    var fieldValue by remember { mutableStateOf(TextFieldValue(text, TextRange(text.length))) }
    val hideKeyboard = rememberKeyboardHider()
    val showKeyboard = rememberKeyboardShower()

    // When the parent replaces text, for example a new action resetting the dialog fields to
    // empty, rebuild fieldValue with the cursor at the end. The equality check skips the echo of
    // the user's own edit, so the current selection is not reset while typing.
    LaunchedEffect(text) {
        if (fieldValue.text != text) {
            fieldValue = TextFieldValue(text, TextRange(text.length))
        }
    }
    // Entering edit mode moves the cursor to the end before showing the keyboard, so new digits
    // append after the existing ones.
    LaunchedEffect(editing) {
        if (editing) {
            fieldValue = fieldValue.copy(selection = TextRange(fieldValue.text.length))
            showKeyboard()
        }
    }

    // A focused field gets a more opaque surface and a 2 dp accent border.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .frostedSurface(if (focused) 0.98f else 0.9f, AppShapes.Card)
            .then(if (focused) Modifier.border(2.dp, AppColors.Accent, AppShapes.Card) else Modifier)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The placeholder sits under the text field in the Box and shows only while the parent's
        // text is blank.
        if (text.isBlank()) {
            Text(
                text = placeholder,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        BasicTextField(
            value = fieldValue,
            onValueChange = { newValue ->
                if (editing) {
                    // The update is applied only in edit mode, in addition to readOnly, so no
                    // change reaches the parent outside editing.
                    fieldValue = newValue
                    onValueChange(newValue.text)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
                .onFocusChanged { state ->
                    focused = state.isFocused
                    // Moving focus away mid-edit closes the keyboard and leaves edit mode, so
                    // coming back to the field starts read-only again.
                    if (!state.isFocused && editing) {
                        hideKeyboard()
                        editing = false
                    }
                }
                .onPreviewKeyEvent { event ->
                    val isConfirm = event.key == Key.DirectionCenter || event.key == Key.Enter ||
                        event.key == Key.NumPadEnter
                    // The preview pass sees the key before the text field handles it. It only
                    // records the press and returns false, so the key-down continues normally.
                    if (isConfirm && event.type == KeyEventType.KeyDown) {
                        confirmKeyDown = true
                    }
                    false
                }
                .onKeyEvent { event ->
                    val isConfirm = event.key == Key.DirectionCenter || event.key == Key.Enter ||
                        event.key == Key.NumPadEnter
                    // Toggle editing on the release of a confirm key that was pressed on this field.
                    if (isConfirm && event.type == KeyEventType.KeyUp && confirmKeyDown) {
                        // Cleared before toggling so that one press produces one toggle.
                        confirmKeyDown = false
                        // Leaving edit mode hides the keyboard here. Entering it shows the
                        // keyboard through the editing effect above, after the cursor is moved.
                        if (editing) {
                            hideKeyboard()
                        }
                        editing = !editing
                        // Returning true marks the key-up as handled.
                        true
                    } else {
                        false
                    }
                },
            readOnly = !editing,
            textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(
                onDone = {
                    hideKeyboard()
                    editing = false
                },
                onGo = {
                    hideKeyboard()
                    editing = false
                },
                onSearch = {
                    hideKeyboard()
                    editing = false
                },
                onSend = {
                    hideKeyboard()
                    editing = false
                },
            ),
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        )
    }
}

/**
 * Single-choice dialog with a radio row per option. The row matching selected takes initial focus,
 * and clicking a row reports that option through onSelect. Closing the dialog after a selection is
 * left to the caller.
 */
@Composable
fun OptionPickerDialog(
    title: String,
    subtitle: String,
    options: List<String>,
    selected: String?,
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit,
) {
    // Keyed on options, so requesters are rebuilt when the list changes. associateWith keeps one
    // requester per distinct string, so duplicate options would share one requester.
    val optionFocus = remember(options) { options.associateWith { FocusRequester() } }
    val cancelFocus = remember { FocusRequester() }

    // If selected is null or not among options, focus starts on Cancel. For example, "Auto (HLS)"
    // against options containing "Auto" would land on Cancel, which is why the caller maps Auto
    // values to "Auto" before opening the dialog.
    DialogFocusEffect(
        visible = true,
        onShown = { (optionFocus[selected] ?: cancelFocus).requestFocus() },
        onBack = { onDismiss() },
    )
    Dialog(
        onDismissRequest = { onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Column(
            modifier = Modifier
                .frostedSurface(0.98f, AppShapes.Card)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // getValue cannot miss here because optionFocus was built from this same list.
            options.forEach { option ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(optionFocus.getValue(option))
                        .clickable { onSelect(option) }
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // onClick = null makes the radio button display-only. The focusable, clickable
                    // row handles selection.
                    RadioButton(selected = option == selected, onClick = null)
                    Text(
                        text = option,
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
            }
            // Cancel calls onDismiss without reporting any option, so the stored value is
            // unchanged.
            OutlinedButton(
                onClick = onDismiss,
                modifier = Modifier.focusRequester(cancelFocus),
            ) {
                Text(text = "Cancel")
            }
        }
    }
}

/**
 * Collects repository and guide state, rebuilds the settings categories whenever a keyed input
 * changes, and lays them out as a category rail beside an item list. Clicks go to onLogout, the
 * PIN dialog, the option picker, or CatalogRepository.runSettingAction for any other interactive
 * item.
 */
@Composable
fun SettingsScreen(
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // catalogState and providerConfigState are collected as Compose state, so changes there
    // recompose the screen. Other repository and EpgManager properties are read during composition
    // and pick up new values whenever the screen recomposes, which the one-second ticker below
    // causes.
    val uiState by CatalogRepository.catalogState.collectAsState()
    val catalog = uiState.data
    val epgError = uiState.epgErrorMessage
    val catalogError = uiState.errorMessage
    val account = catalog.accountStatus
    val provider by CatalogRepository.providerConfigState.collectAsState()
    // Starts from the value categoryDiagnostics() returns, then reloads through
    // loadCategoryDiagnostics whenever the category load time, the loading flag, or the category
    // or channel count changes.
    val categoryDiagnostics by produceState(
        CatalogRepository.categoryDiagnostics(),
        uiState.lastCategoriesLoadAtMillis,
        uiState.isCategoriesLoading,
        catalog.channelCategories.size,
        catalog.channels.size,
    ) {
        value = CatalogRepository.loadCategoryDiagnostics()
    }

    // Guide coverage comes from EpgManager, while the total uses the catalog's channel count. The
    // last sync prefers lastGuideLoadMillis and falls back to the manager's own diagnostic
    // timestamp when that is null.
    val baseEpg = EpgManager.diagnostics
    val epgDiagnostics = EpgDiagnosticsSnapshot(
        totalChannels = uiState.data.channels.size,
        channelsWithGuide = baseEpg.channelsWithGuide,
        guideRowCount = baseEpg.guideRowCount,
        earliestProgramMillis = baseEpg.earliestProgramMillis,
        latestProgramMillis = baseEpg.latestProgramMillis,
        lastSyncMillis = EpgManager.lastGuideLoadMillis ?: EpgManager.diagnostics.lastSyncMillis,
    )

    // Both cache ages are clamped at zero, so a timestamp ahead of the clock reads as age 0. For
    // example, now 10_000 and loaded 12_000 gives 0 rather than -2_000.
    val nowMillis = System.currentTimeMillis()
    // Each load time prefers the source's own field and falls back to the timestamp held in
    // uiState. It is null only when both are null, which later shows as "Not available".
    val categoriesLoadedAt = CatalogRepository.categoriesLoadedAt ?: uiState.lastCategoriesLoadAtMillis
    val guideLoadedAt = EpgManager.lastGuideLoadMillis ?: uiState.lastEpgLoadAtMillis
    // A category refresh counts as running if the repository flag is set or its job is active. A
    // null job compares unequal to true and so counts as idle.
    val performance = PerformanceDiagnosticsSnapshot(
        categoryCacheAgeMillis = categoriesLoadedAt?.let { (nowMillis - it).coerceAtLeast(0L) },
        epgCacheAgeMillis = guideLoadedAt?.let { (nowMillis - it).coerceAtLeast(0L) },
        categoryRefreshRunning = CatalogRepository.categoriesRefreshing ||
            CatalogRepository.categoriesJob?.isActive == true,
        epgRefreshRunning = CatalogRepository.guideJob?.isActive == true,
    )

    // Starts from an empty StorageDiagnosticsSnapshot and is replaced when loadStorageDiagnostics
    // returns. It reloads when either load time or either loading flag changes.
    val storage by produceState(
        StorageDiagnosticsSnapshot(),
        uiState.lastCategoriesLoadAtMillis,
        uiState.lastEpgLoadAtMillis,
        uiState.isCategoriesLoading,
        uiState.isEpgLoading,
    ) {
        value = CatalogRepository.loadStorageDiagnostics()
    }

    val context = LocalContext.current
    CatalogRepository.ensureInitialized()
    // liveFormat is the stored user choice. detectedFormat is used only to label the Auto choice
    // in liveFormatLabel below.
    val liveFormat = CatalogRepository.liveFormatState.value
    val detectedFormat = CatalogRepository.preferredLiveStreamFormat
    CatalogRepository.ensureInitialized()
    val epgMode = CatalogRepository.epgLoadMode
    // One-second ticker that stops when the screen leaves composition. Because it is a key of the
    // categories block, relative labels such as "2 min ago" or "In 3h" advance while the screen is
    // open.
    val now by produceState(System.currentTimeMillis()) {
        while (true) {
            delay(1_000)
            value = System.currentTimeMillis()
        }
    }
    // Both a lookup failure and a null versionName show "Unknown".
    val appVersion = remember(context) {
        runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "Unknown"
        }.getOrDefault("Unknown")
    }

    // expDate is treated as epoch seconds and converted in the device's time zone.
    val expiresAt = account.expDate
    // Formatted as a month abbreviation, day and four-digit year, and recomputed only when
    // expiresAt changes.
    val expiryLabel = remember(expiresAt) {
        Instant.ofEpochSecond(expiresAt).atZone(ZoneId.systemDefault()).toLocalDate()
            .format(DateTimeFormatter.ofPattern("MMM d, yyyy"))
    }
    // Counts whole days from today's date to the expiry date, clamped at zero so that an expired
    // account shows "0 days". An expiry date three days after today gives 3. LocalDate.now() is
    // read only when expiresAt changes.
    val daysRemaining = remember(expiresAt) {
        ChronoUnit.DAYS.between(
            LocalDate.now(),
            Instant.ofEpochSecond(expiresAt).atZone(ZoneId.systemDefault()).toLocalDate(),
        ).coerceAtLeast(0L)
    }

    // Built from the enabled flag, the unlocked flag and isPinSet(). It is a key of the categories
    // block, so a change in any of them rebuilds the items.
    val parental = ParentalControlsState(
        CatalogRepository.parentalControlsEnabled.value,
        CatalogRepository.parentalUnlocked.value,
        CatalogRepository.isPinSet(),
    )

    // Each dialog is open while its value is non-null. Setting pinDialog chooses the PIN action,
    // and dropdownItem carries the item whose options are offered.
    var pinDialog by remember { mutableStateOf<PinAction?>(null) }
    var pinError by remember { mutableStateOf<String?>(null) }
    var dropdownItem by remember { mutableStateOf<SettingsItem?>(null) }

    val serverUrl = provider.serverUrl
    // Rebuilds the category list when any listed key changes. Since now changes every second, the
    // rebuild runs at least that often, which also refreshes unkeyed values read inside such as
    // NetworkMonitor.isOnline() and heap usage.
    val categories = remember(
        account, expiryLabel, daysRemaining, appVersion, serverUrl, liveFormat, detectedFormat, epgMode,
        parental, uiState.isCategoriesLoading, catalogError, uiState.lastCategoriesLoadAtMillis,
        categoryDiagnostics, uiState.isEpgLoading, epgError, uiState.lastEpgLoadAtMillis,
        epgDiagnostics, performance, storage, now,
    ) {
        // Four read-only readouts plus Log Out, which onItemClick sends to onLogout by its id.
        val accountItems = buildList {
            add(SettingsItem("acc_status", "Status", "Xtream account status", SettingsItemType.INFO, account.status))
            add(
                SettingsItem(
                    "acc_connections", "Connections", "Active / Max", SettingsItemType.INFO,
                    "${account.activeConnections} / ${account.maxConnections}",
                ),
            )
            add(SettingsItem("acc_expiry", "Expiry Date", "Subscription end date", SettingsItemType.INFO, expiryLabel))
            add(
                SettingsItem(
                    "acc_days", "Days Remaining", "Time until expiry", SettingsItemType.INFO, "$daysRemaining days",
                ),
            )
            add(SettingsItem("acc_logout", "Log Out", "Return to login screen", SettingsItemType.NAVIGATION))
        }

        // The toggle's value mirrors parental.enabled. Clicking it opens DisablePin when controls
        // are on and CreatePin when they are off, so both directions require the PIN dialog.
        val parentalItems = buildList {
            add(
                SettingsItem(
                    "par_toggle", "Parental Controls", "Block adult content by default", SettingsItemType.TOGGLE,
                    if (parental.enabled) "On" else "Off",
                ),
            )
            // Change PIN is disabled while parental controls are off, and disabled rows ignore
            // clicks.
            add(
                SettingsItem(
                    "par_change_pin", "Change PIN", "Set a new 4-digit PIN", SettingsItemType.NAVIGATION,
                    enabled = parental.enabled,
                ),
            )
        }

        // Categories become due 86_400_000 ms after their last sync. A sync 23 hours ago leaves
        // 3_600_000 ms, which formats as "In 1h".
        val categoryLastSync = formatLastSync(categoryDiagnostics.lastSyncMillis, now)
        val categoryNextCheck = formatNextRefresh(categoryDiagnostics.lastSyncMillis, 86_400_000L, now)
        // The first matching case wins: loading beats an error, an error beats an empty catalog,
        // and "Not loaded" needs both live channels and catalog items at zero or below.
        val catalogStatus = when {
            uiState.isCategoriesLoading -> "Refreshing"
            !catalogError.isNullOrBlank() -> "Degraded"
            categoryDiagnostics.liveChannels <= 0 && categoryDiagnostics.catalogItems <= 0 -> "Not loaded"
            else -> "Ready"
        }
        val catalogItems = buildList {
            add(SettingsItem("cat_status", "Status", "Catalog sync health", SettingsItemType.INFO, catalogStatus))
            add(
                SettingsItem(
                    "cat_last_sync", "Last Sync", "Most recent successful categories load", SettingsItemType.INFO,
                    categoryLastSync,
                ),
            )
            add(
                SettingsItem(
                    "cat_next_check", "Next Freshness Check", "When categories become stale", SettingsItemType.INFO,
                    categoryNextCheck,
                ),
            )
            add(
                SettingsItem(
                    "cat_live_groups", "Live Groups", "Total category groups in Live TV rail", SettingsItemType.INFO,
                    categoryDiagnostics.liveGroups.toString(),
                ),
            )
            add(
                SettingsItem(
                    "cat_live_channels", "Live Channels", "Total channels in current catalog", SettingsItemType.INFO,
                    categoryDiagnostics.liveChannels.toString(),
                ),
            )
            add(
                SettingsItem(
                    "cat_vod_groups", "Visible VOD Groups", "Movie/series groups currently hydrated in UI",
                    SettingsItemType.INFO, categoryDiagnostics.visibleVodGroups.toString(),
                ),
            )
            add(
                SettingsItem(
                    "cat_movies", "Movies", "Full normalized movie rows in Room", SettingsItemType.INFO,
                    categoryDiagnostics.movies.toString(),
                ),
            )
            add(
                SettingsItem(
                    "cat_series", "Series", "Full normalized series rows in Room", SettingsItemType.INFO,
                    categoryDiagnostics.series.toString(),
                ),
            )
            add(
                SettingsItem(
                    "cat_catalog_items", "Catalog Items", "Full normalized movie/series rows in Room",
                    SettingsItemType.INFO, categoryDiagnostics.catalogItems.toString(),
                ),
            )
            add(
                SettingsItem(
                    "cat_home_rows", "Home Rows", "Rows currently shown on Home", SettingsItemType.INFO,
                    categoryDiagnostics.homeRows.toString(),
                ),
            )
            // Enabled only while online and not already loading categories. A click falls through
            // onItemClick to runSettingAction with the id "cat_refresh".
            add(
                SettingsItem(
                    "cat_refresh", "Refresh Catalog Now", "Force full catalog/categories network refresh",
                    SettingsItemType.NAVIGATION,
                    enabled = NetworkMonitor.isOnline() && !uiState.isCategoriesLoading,
                ),
            )
        }

        // Guide freshness uses 43_200_000 ms, half the category interval, and the same last-sync
        // timestamp feeds both labels.
        val guideLastSync = formatLastSync(epgDiagnostics.lastSyncMillis, now)
        val guideNextRefresh = formatNextRefresh(epgDiagnostics.lastSyncMillis, 43_200_000L, now)
        val earliestProgram = epgDiagnostics.earliestProgramMillis
        val latestProgram = epgDiagnostics.latestProgramMillis
        // Shown only when both ends are known. Each end is formatted as month, day and 12-hour
        // time in the device zone, joined by an arrow.
        val guideWindow = if (earliestProgram != null && latestProgram != null) {
            val formatter = DateTimeFormatter.ofPattern("MMM d, h:mm a")
            val zone = ZoneId.systemDefault()
            Instant.ofEpochMilli(earliestProgram).atZone(zone).format(formatter) + " -> " +
                Instant.ofEpochMilli(latestProgram).atZone(zone).format(formatter)
        } else {
            "Not available yet"
        }
        // While loading, the text names the active mode. Otherwise an error, then the presence of
        // cached rows, decides the label.
        val guideStatus = if (uiState.isEpgLoading) {
            if (epgMode == EpgLoadMode.FULL_XMLTV) "Loading XMLTV" else "Loading Short EPG"
        } else if (!epgError.isNullOrBlank()) {
            "Degraded"
        } else if (epgDiagnostics.guideRowCount > 0) {
            "Ready"
        } else {
            "Not loaded"
        }
        val guideSourceDescription = if (epgMode == EpgLoadMode.FULL_XMLTV) {
            "Download the full xmltv.php guide when freshness is due"
        } else {
            "Lazy-load small guide windows for visible channels"
        }
        // The first row is a dropdown whose options are the EpgLoadMode labels. A choice goes
        // through applySetting with the id "epg_mode", and the new mode then changes descriptions,
        // status text and the refresh subtitle.
        val guideItems = buildList {
            add(
                SettingsItem(
                    "epg_mode", "Guide Source", guideSourceDescription, SettingsItemType.DROPDOWN, epgMode.label,
                    options = EPG_MODE_OPTIONS,
                ),
            )
            add(SettingsItem("epg_status", "Status", "Guide loading health", SettingsItemType.INFO, guideStatus))
            add(
                SettingsItem(
                    "epg_last_sync", "Last Sync", "Most recent successful guide load", SettingsItemType.INFO,
                    guideLastSync,
                ),
            )
            add(
                SettingsItem(
                    "epg_next_auto", "Next Auto Refresh", "When guide freshness is due", SettingsItemType.INFO,
                    guideNextRefresh,
                ),
            )
            add(
                SettingsItem(
                    "epg_coverage", "Coverage", "Channels with future guide rows", SettingsItemType.INFO,
                    "${epgDiagnostics.channelsWithGuide} / ${epgDiagnostics.totalChannels}",
                ),
            )
            add(
                SettingsItem(
                    "epg_programs", "Programs Cached", "Total guide programs currently cached in Room",
                    SettingsItemType.INFO, epgDiagnostics.guideRowCount.toString(),
                ),
            )
            add(
                SettingsItem(
                    "epg_window", "Guide Window", "Earliest -> latest cached guide program", SettingsItemType.INFO,
                    guideWindow,
                ),
            )
            // Refresh is blocked while offline and while either the guide or the categories are
            // loading.
            add(
                SettingsItem(
                    "epg_refresh", "Refresh Guide Now",
                    if (epgMode == EpgLoadMode.FULL_XMLTV) {
                        "Force a full XMLTV guide download"
                    } else {
                        "Clear and prefetch a small Short EPG window"
                    },
                    SettingsItemType.NAVIGATION,
                    enabled = NetworkMonitor.isOnline() && !uiState.isEpgLoading && !uiState.isCategoriesLoading,
                ),
            )
        }

        // Heap figures come from the JVM Runtime: used is allocated minus free, and headroom is
        // the maximum heap minus used.
        val runtime = Runtime.getRuntime()
        val usedHeap = runtime.totalMemory() - runtime.freeMemory()
        val maxHeap = runtime.maxMemory()
        val heapHeadroom = maxHeap - usedHeap
        // Compaction time uses the same relative wording as the sync rows, with "Not yet" when no
        // compaction is recorded.
        val lastCompaction = formatLastSync(storage.lastCompactedAtMillis, now)
        val storageItems = buildList {
            add(
                SettingsItem(
                    "storage_total", "Catalog DB Size", "Room database plus WAL/SHM files", SettingsItemType.INFO,
                    formatBytes(storage.totalDatabaseBytes),
                ),
            )
            add(
                SettingsItem(
                    "storage_files", "DB / WAL", "Main database and write-ahead log sizes", SettingsItemType.INFO,
                    formatBytes(storage.databaseBytes) + " / " + formatBytes(storage.walBytes),
                ),
            )
            add(
                SettingsItem(
                    "storage_staging", "Abandoned XMLTV Staging",
                    "Guide rows left behind after interrupted full-guide downloads", SettingsItemType.INFO,
                    "${storage.abandonedStagingPrograms} programs | ${storage.abandonedStagingMetadataRows} metadata",
                ),
            )
            add(
                SettingsItem(
                    "storage_details", "Detail Metadata", "Cached movie and series detail payloads",
                    SettingsItemType.INFO,
                    "Movies: ${storage.movieDetailRows} | Series: ${storage.seriesDetailRows}",
                ),
            )
            add(
                SettingsItem(
                    "storage_compacted", "Last Compaction", "Most recent database checkpoint/vacuum",
                    SettingsItemType.INFO, lastCompaction,
                ),
            )
        }

        val categoryCacheAge = performance.categoryCacheAgeMillis
        val epgCacheAge = performance.epgCacheAgeMillis
        val performanceItems = buildList {
            // Elapsed realtime since the process started, a clock that keeps counting during
            // device sleep.
            add(
                SettingsItem(
                    "perf_uptime", "App Uptime", "Time since process start", SettingsItemType.INFO,
                    formatUptime(SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime()),
                ),
            )
            add(
                SettingsItem(
                    "perf_heap_used", "Heap Used", "Currently used app heap memory", SettingsItemType.INFO,
                    formatBytes(usedHeap) + " / " + formatBytes(maxHeap),
                ),
            )
            // A negative headroom is shown as "0 B".
            add(
                SettingsItem(
                    "perf_heap_free", "Heap Headroom", "Remaining available app heap", SettingsItemType.INFO,
                    formatBytes(if (heapHeadroom >= 0L) heapHeadroom else 0L),
                ),
            )
            // A null age means no load timestamp was found in either source.
            add(
                SettingsItem(
                    "perf_cat_age", "Category Cache Age", "Age of currently loaded categories snapshot",
                    SettingsItemType.INFO,
                    if (categoryCacheAge == null) "Not available" else formatUptime(categoryCacheAge),
                ),
            )
            add(
                SettingsItem(
                    "perf_epg_age", "EPG Cache Age", "Age of currently loaded guide snapshot", SettingsItemType.INFO,
                    if (epgCacheAge != null) formatUptime(epgCacheAge) else "Not available",
                ),
            )
            add(
                SettingsItem(
                    "perf_last_cat_refresh", "Last Category Refresh Time",
                    "Duration of the most recent category refresh run", SettingsItemType.INFO, "Not available",
                ),
            )
            add(
                SettingsItem(
                    "perf_last_epg_refresh", "Last EPG Refresh Time", "Duration of the most recent EPG sync run",
                    SettingsItemType.INFO, "Not available",
                ),
            )
            // Joins both job flags into one line, for example "Categories: Running | EPG: Idle".
            add(
                SettingsItem(
                    "perf_jobs", "Background Jobs", "Current refresh jobs running", SettingsItemType.INFO,
                    "Categories: " + (if (performance.categoryRefreshRunning) "Running" else "Idle") +
                        " | EPG: " + (if (performance.epgRefreshRunning) "Running" else "Idle"),
                ),
            )
            // Enabled whenever online, even during a running refresh. A click goes to
            // runSettingAction with "perf_refresh_all".
            add(
                SettingsItem(
                    "perf_refresh_all", "Run Full Refresh",
                    "Force categories and EPG refresh to benchmark live performance", SettingsItemType.NAVIGATION,
                    enabled = NetworkMonitor.isOnline(),
                ),
            )
        }

        // Stored values "m3u8" and "ts" map to their option labels, compared case-insensitively.
        // Anything else is shown as Auto with the detected format, so a stored "auto" with
        // detected "TS" reads "Auto (TS)", and a null detection reads "Auto (HLS)".
        val liveFormatLabel = when (liveFormat.lowercase()) {
            "m3u8" -> "HLS (.m3u8)"
            "ts" -> "TS (.ts)"
            else -> if (detectedFormat?.lowercase() == "ts") "Auto (TS)" else "Auto (HLS)"
        }

        @Suppress("UNUSED_VARIABLE")
        val applicationFlags = context.applicationInfo.flags
        // Eight categories in rail order. The rail icon for each comes from categoryIcons, keyed
        // by the category's first argument, its id.
        listOf(
            SettingsCategory("account", "Account", "about", accountItems),
            SettingsCategory("parental", "Parental Controls", "account", parentalItems),
            SettingsCategory(
                "general", "General", "settings",
                listOf(
                    SettingsItem("gen_provider", "Provider", "Streaming backend", SettingsItemType.INFO, "Xtream Codes"),
                    SettingsItem("gen_server", "Server", "Server URL", SettingsItemType.INFO, provider.serverUrl),
                    SettingsItem("gen_version", "App Version", "Installed build", SettingsItemType.INFO, appVersion),
                ),
            ),
            SettingsCategory(
                "playback", "Playback", "video",
                listOf(
                    SettingsItem("play_engine", "Player Engine", "Playback runtime", SettingsItemType.INFO, "ExoPlayer"),
                    SettingsItem(
                        "play_live_format", "Live Stream Format", "Choose Auto, HLS, or TS for live channels",
                        SettingsItemType.DROPDOWN, liveFormatLabel, options = streamFormats,
                    ),
                    SettingsItem(
                        "play_vod_format", "VOD/Series Delivery", "Current stream type", SettingsItemType.INFO,
                        "HTTP Progressive",
                    ),
                ),
            ),
            SettingsCategory("catalog", "Categories", "settings", catalogItems),
            SettingsCategory("epg", "EPG", "about", guideItems),
            SettingsCategory("storage", "Storage", "storage", storageItems),
            SettingsCategory("performance", "Performance", "developer", performanceItems),
        )
    }

    // Focus state shared by the two lists. pendingItemKey or restoreFocusKey names the item to
    // focus, itemFocusRequester holds that item's requester once it has composed, and
    // focusItemsRequested asks the effect below to move focus into the items.
    var pendingItemKey by remember { mutableStateOf<String?>(null) }
    var focusedItemKey by remember { mutableStateOf<String?>(null) }
    var focusedItemIndex by remember { mutableIntStateOf(0) }
    var itemFocusRequester by remember { mutableStateOf<FocusRequester?>(null) }
    var categoryFocusRequester by remember { mutableStateOf<FocusRequester?>(null) }
    var restoreFocusKey by remember { mutableStateOf<String?>(null) }
    var focusItemsRequested by remember { mutableStateOf(false) }
    // -1 means no rail scroll is pending. onReturnToCategories sets it to the selected index, and
    // the scroll effect resets it.
    var pendingCategoryIndex by remember { mutableIntStateOf(-1) }
    // A constant key, so the DisposableEffect below is set up once and its onDispose runs only
    // when the screen leaves composition.
    val disposeToken = remember { Any() }
    var selectedCategoryIndex by remember { mutableIntStateOf(0) }
    // selectedCategoryIndex changes only through focus on a rail row, whose index comes from the
    // same categories list.
    val selectedCategory = categories[selectedCategoryIndex]
    val categoryListState = rememberLazyListState()
    val itemListState = rememberLazyListState()

    // Scrolls the rail to the pending index, clears the item focus keys, then resets the index to
    // -1. An index outside the list, including -1, leaves everything as it is.
    LaunchedEffect(pendingCategoryIndex, categories.size) {
        val index = pendingCategoryIndex
        if (index in categories.indices) {
            categoryListState.animateScrollToItem(index)
            pendingItemKey = null
            focusedItemKey = null
            pendingCategoryIndex = -1
        }
    }
    // Switching categories scrolls the items back to the top and drops the previous category's
    // requester. Focus into the items then waits for a requester published by the new category's
    // rows.
    LaunchedEffect(selectedCategory.id) {
        itemListState.scrollToItem(0)
        itemFocusRequester = null
    }
    // Runs when a move into the items is requested or when a requester arrives. With a requester,
    // it focuses it and clears the request and restore key. Without one, it keeps focus on the
    // selected rail row and leaves the request pending until an item publishes a requester.
    LaunchedEffect(focusItemsRequested, itemFocusRequester) {
        if (focusItemsRequested) {
            val requester = itemFocusRequester
            if (requester != null) {
                runCatching { requester.requestFocus() }
                focusItemsRequested = false
                restoreFocusKey = null
            } else {
                categoryFocusRequester?.let { runCatching { it.requestFocus() } }
            }
        }
    }
    // On disposal, copies the focused item's key into restoreFocusKey and clears the pending key
    // and both requester references.
    DisposableEffect(disposeToken) {
        onDispose {
            restoreFocusKey = focusedItemKey
            pendingItemKey = null
            itemFocusRequester = null
            categoryFocusRequester = null
        }
    }
    // Clears the item focus state and queues a rail scroll to the selected category. coerceIn
    // keeps the index within the list.
    val onReturnToCategories = {
        focusedItemKey = null
        focusedItemIndex = 0
        pendingCategoryIndex = selectedCategoryIndex.coerceIn(0, categories.lastIndex)
    }
    // Keyed by category id. An id without an entry renders its rail row without an icon.
    val categoryIcons: Map<String, ImageVector> = remember {
        mapOf(
            "account" to Icons.Filled.AccountCircle,
            "parental" to Icons.Filled.Lock,
            "general" to Icons.Filled.Settings,
            "playback" to Icons.Filled.PlayArrow,
            "catalog" to Icons.Filled.List,
            "epg" to Icons.Filled.DateRange,
            "storage" to Icons.Filled.Menu,
            "performance" to Icons.Filled.Refresh,
            "about" to Icons.Filled.Info,
            "developer" to Icons.Filled.Build,
        )
    }

    val panelColor = MaterialTheme.colorScheme.background.copy(alpha = 0.92f)
    val cardColor = AppColors.Panel.copy(alpha = 0.96f)
    // Specific ids are matched before the DROPDOWN check. Every other item that reaches here goes
    // to runSettingAction with its id, for example "cat_refresh", "epg_refresh" and
    // "perf_refresh_all".
    val onItemClick: (SettingsItem) -> Unit = { item ->
        when {
            item.id == "acc_logout" -> onLogout()
            item.id == "par_toggle" -> {
                pinError = null
                pinDialog = if (parental.enabled) PinAction.DisablePin else PinAction.CreatePin
            }
            item.id == "par_change_pin" -> {
                pinError = null
                pinDialog = PinAction.ChangePin
            }
            item.type == SettingsItemType.DROPDOWN -> dropdownItem = item
            else -> CatalogRepository.runSettingAction(item.id)
        }
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(panelColor)
            .padding(start = 0.dp, end = 2.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            LazyColumn(
                state = categoryListState,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Rows are keyed by category id. Because the list is rebuilt every second, the
                // stable keys keep each row's remembered FocusRequester instead of creating a new
                // one on each tick.
                itemsIndexed(categories, key = { _, category -> category.id }) { index, category ->
                    val requester = remember(category.id) { FocusRequester() }
                    // Only the selected row publishes its requester. That gives the focus effect
                    // and D-pad left from the items a rail target to return to.
                    if (index == selectedCategoryIndex) {
                        LaunchedEffect(requester) { categoryFocusRequester = requester }
                    }
                    // Clicking a rail row does not change the selection. It only sets
                    // focusItemsRequested so that focus moves into the item list.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(requester)
                            .onFocusChanged { state ->
                                if (state.isFocused) {
                                    // Focus alone selects a category, so moving the D-pad along
                                    // the rail switches the item list without a click.
                                    selectedCategoryIndex = index
                                }
                            }
                            .background(
                                if (index == selectedCategoryIndex) cardColor else Color.Transparent,
                                AppShapes.Card,
                            )
                            .clickable { focusItemsRequested = true }
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        categoryIcons[category.id]?.let { icon ->
                            Icon(imageVector = icon, contentDescription = null, tint = AppColors.Accent)
                        }
                        Text(
                            text = category.title,
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.onSurface,
                        )
                    }
                }
            }
            LazyColumn(
                state = itemListState,
                modifier = Modifier
                    .weight(2f)
                    .fillMaxHeight()
                    .background(cardColor, AppShapes.Card)
                    .padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                item {
                    Text(
                        text = selectedCategory.title,
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
                // Items are keyed by id so that their requesters and highlight survive the
                // per-second rebuild.
                itemsIndexed(selectedCategory.items, key = { _, item -> item.id }) { index, item ->
                    val requester = remember(item.id) { FocusRequester() }
                    // Each item checks whether it is the focus target: pendingItemKey first, then
                    // restoreFocusKey. With neither set, the item at index 0 publishes its
                    // requester, so entering a category lands on its first row.
                    LaunchedEffect(requester, pendingItemKey, restoreFocusKey) {
                        val target = pendingItemKey ?: restoreFocusKey
                        if (item.id == target || (target == null && index == 0)) {
                            itemFocusRequester = requester
                        }
                    }
                    // INFO rows and disabled rows can still take focus and scroll, but their
                    // clicks do nothing.
                    val interactive = item.enabled && item.type != SettingsItemType.INFO
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(requester)
                            .onFocusChanged { state ->
                                if (state.isFocused) {
                                    // The background highlight below reads focusedItemKey, so the
                                    // focused row stays marked until onReturnToCategories clears
                                    // it.
                                    focusedItemKey = item.id
                                    focusedItemIndex = index
                                }
                            }
                            .onPreviewKeyEvent { event ->
                                if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionLeft) {
                                    // D-pad left from any item returns to the rail. Consuming the
                                    // key-down keeps the default focus search from also moving
                                    // focus.
                                    onReturnToCategories()
                                    categoryFocusRequester?.let { runCatching { it.requestFocus() } }
                                    true
                                } else {
                                    false
                                }
                            }
                            .background(
                                if (focusedItemKey == item.id) panelColor else Color.Transparent,
                                AppShapes.Card,
                            )
                            .clickable {
                                if (interactive) {
                                    onItemClick(item)
                                }
                            }
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = item.title,
                                style = MaterialTheme.typography.titleMedium,
                                color = if (item.enabled) {
                                    MaterialTheme.colorScheme.onSurface
                                } else {
                                    MaterialTheme.colorScheme.onSurfaceVariant
                                },
                            )
                            Text(
                                text = item.subtitle,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        // Value text appears only for items that carry one, such as INFO readouts,
                        // toggle state and dropdown choices.
                        item.value?.let { value ->
                            Text(
                                text = value,
                                style = MaterialTheme.typography.bodyLarge,
                                color = AppColors.Accent,
                            )
                        }
                    }
                }
            }
        }
    }

    // A null result from applyPinAction closes the dialog. Any other result becomes its error
    // text, and the fields keep what was typed.
    pinDialog?.let { action ->
        PinDialog(
            action = action,
            errorMessage = pinError,
            onDismiss = {
                pinDialog = null
                pinError = null
            },
            onSubmit = { currentPin: String?, newPin: String ->
                val error = CatalogRepository.applyPinAction(action, currentPin, newPin)
                if (error == null) {
                    pinDialog = null
                    pinError = null
                } else {
                    pinError = error
                }
            },
        )
    }

    // Opens for DROPDOWN items. Picking an option stores it through applySetting with the item id
    // and closes the picker, and the next rebuild shows the new value on the row.
    dropdownItem?.let { item ->
        OptionPickerDialog(
            title = item.title,
            subtitle = item.subtitle,
            options = item.options,
            // The live format's Auto value carries the detected format ("Auto (HLS)"); its option is "Auto".
            selected = if (item.value?.startsWith("Auto") == true) "Auto" else item.value,
            onDismiss = { dropdownItem = null },
            onSelect = { option: String ->
                CatalogRepository.applySetting(item.id, option)
                dropdownItem = null
            },
        )
    }
}

/**
 * Uses binary steps of 1024. 1536 gives "1.5 KB" and 5_242_880 gives "5.0 MB". Values below 1024,
 * including negatives, stay in bytes, and 1024 MB and above show in GB with two decimals. format
 * uses the default locale, so the decimal separator can be a comma.
 */
fun formatBytes(bytes: Long): String {
    if (bytes < 1024) return "$bytes B"
    val kb = bytes / 1024.0
    if (kb < 1024.0) return "%.1f KB".format(kb)
    val mb = kb / 1024.0
    if (mb < 1024.0) return "%.1f MB".format(mb)
    val gb = mb / 1024.0
    return "%.2f GB".format(gb)
}

/**
 * Truncates to whole seconds and drops leading zero units: 3_725_000 ms gives "1h 2m 5s", 65_000
 * gives "1m 5s", and negative input gives "0s". Hours are not capped, so long runs show large hour
 * counts.
 */
fun formatUptime(elapsedMillis: Long): String {
    val totalSeconds = (elapsedMillis / 1000).coerceAtLeast(0)
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    return when {
        hours > 0 -> "${hours}h ${minutes}m ${seconds}s"
        minutes > 0 -> "${minutes}m ${seconds}s"
        else -> "${seconds}s"
    }
}

/** Describes how long until [lastSyncMillis] plus [intervalMillis] is reached. */
fun formatNextRefresh(lastSyncMillis: Long?, intervalMillis: Long, nowMillis: Long): String {
    // Without a sync there is no start point to count from.
    if (lastSyncMillis == null) return "After first successful sync"
    val remaining = lastSyncMillis + intervalMillis - nowMillis
    // Overdue and exactly due both read "Due now".
    if (remaining <= 0L) return "Due now"
    // Minutes are rounded down but never below 1, so 30 seconds left reads "In 1m". 90 minutes
    // left reads "In 1h 30m", and exactly two hours reads "In 2h".
    val totalMinutes = (remaining / 60_000L).coerceAtLeast(1L)
    val hours = totalMinutes / 60
    val minutes = totalMinutes % 60
    return "In " + when {
        hours <= 0L -> "${minutes}m"
        minutes == 0L -> "${hours}h"
        else -> "${hours}h ${minutes}m"
    }
}

/**
 * Relative text for the last day, rounded down: 150_000 ms ago gives "2 min ago" and 7_200_000
 * gives "2 hr ago". From a day on, it switches to an absolute local month, day and time. A future
 * timestamp clamps to zero and reads "Just now".
 */
fun formatLastSync(timestampMillis: Long?, nowMillis: Long): String {
    if (timestampMillis == null) return "Not yet"
    val elapsed = (nowMillis - timestampMillis).coerceAtLeast(0L)
    return when {
        elapsed < 60_000L -> "Just now"
        elapsed < 3_600_000L -> "${elapsed / 60_000L} min ago"
        elapsed < 86_400_000L -> "${elapsed / 3_600_000L} hr ago"
        else -> Instant.ofEpochMilli(timestampMillis).atZone(ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("MMM d, h:mm a"))
    }
}
