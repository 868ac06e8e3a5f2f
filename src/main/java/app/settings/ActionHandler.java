/*
 * Runs one click callback that either dispatches a settings item by its id or applies a content
 * selection. With kind 0, invoke switches on the SettingsItem id to open PIN flows, post test
 * toasts through LoggerHolder, refresh catalog data, log out or mark the item as selected. Any
 * other kind stores a focus requester, copies the content id into two HeaderState objects and
 * passes it to onAction. The caller must build each instance with field types that match its kind,
 * because invoke casts them without checks.
 */
package app.settings;

import java.util.List;

import app.cache.ContentBrowseKt;
import app.catalog4.CatalogRepository;
import app.catalog4.ParentalControlsState;
import app.model.ContentItem;
import app.model.SettingsItem;
import app.nav.HeaderState;
import app.remoteconfig.Severity;
import app.ui.LoggerHolder;

import androidx.compose.ui.focus.FocusRequester;

import kotlin.Unit;
import kotlin.Function;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.text.Regex;

public final class ActionHandler implements Function0 {

    /**
     * 0 picks the settings-item path; every other value picks the content path.
     */
    public final int kind;

    /**
     * Payload is the clicked SettingsItem for kind 0 and a FocusRequester otherwise; context is a
     * ParentalControlsState or a ContentItem, handler is the PIN-action state or a HeaderState,
     * and pendingState is the selected-item state or a second HeaderState.
     */
    public final Object payload;
    public final Object context;
    /**
     * Invoked as a no-argument function for logout on the settings path, and as a one-argument
     * function taking the content id otherwise.
     */
    public final Function onAction;
    public final MutableState state;
    public final Object handler;
    public final Object pendingState;

    public ActionHandler(Object payload, Object context, Function onAction, MutableState state, Object handler, Object pendingState, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.context = context;
        this.onAction = onAction;
        this.state = state;
        this.handler = handler;
        this.pendingState = pendingState;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Function onAction = this.onAction;
        Object pending = this.pendingState;
        Object context = this.context;
        Object handler = this.handler;
        Object payload = this.payload;
        MutableState state = this.state;
        switch (kind) {
            case 0:
                MutableState selectedState = (MutableState) pending;
                MutableState pinActionState = (MutableState) handler;
                SettingsItem settingsItem = (SettingsItem) payload;
                String itemId = settingsItem.getId();
                // Ids not listed here match no case, and the click does nothing.
                switch (itemId) {
                    case "par_change_pin":
                        List list = SettingsScreenKt.streamFormats;
                        // Each PIN case empties state before picking the PIN action, so both
                        // values change in the same click.
                        state.setValue(null);
                        pinActionState.setValue(PinAction.ChangePin);
                        break;
                    case "dev_toast_critical":
                        MutableState loggerState = LoggerHolder.defaultLogger;
                        // Severity is set before the message text; both live in LoggerHolder's
                        // shared states.
                        LoggerHolder.infoLogger.setValue(Severity.CRITICAL);
                        LoggerHolder.defaultLogger.setValue("This is a critical toast notification.");
                        break;
                    case "dev_toast_offline":
                        MutableState loggerState2 = LoggerHolder.defaultLogger;
                        LoggerHolder.infoLogger.setValue(Severity.CRITICAL);
                        LoggerHolder.defaultLogger.setValue("Simulating offline state for 5 seconds.");
                        break;
                    case "cat_refresh":
                        CatalogRepository catalogRepository = CatalogRepository.INSTANCE;
                        // Initialization runs before the refresh; this case differs from
                        // perf_refresh_all only in passing false as the third flag.
                        CatalogRepository.INSTANCE.ensureInitialized();
                        CatalogRepository.refreshCategories(true, true, false);
                        break;
                    case "acc_logout":
                        ((Function0) onAction).invoke();
                        break;
                    case "play_live_format":
                    case "epg_mode":
                        List list2 = SettingsScreenKt.streamFormats;
                        selectedState.setValue(settingsItem);
                        break;
                    case "par_toggle":
                        // Enabled parental controls turn the toggle into a disable request, and
                        // disabled ones into a create request.
                        if (((ParentalControlsState) context).enabled) {
                            List list3 = SettingsScreenKt.streamFormats;
                            state.setValue(null);
                            pinActionState.setValue(PinAction.DisablePin);
                            break;
                        } else {
                            List list4 = SettingsScreenKt.streamFormats;
                            state.setValue(null);
                            pinActionState.setValue(PinAction.CreatePin);
                            break;
                        }
                    case "dev_toast_warning":
                        MutableState loggerState3 = LoggerHolder.defaultLogger;
                        LoggerHolder.infoLogger.setValue(Severity.WARNING);
                        LoggerHolder.defaultLogger.setValue("This is a warning toast notification.");
                        break;
                    case "epg_refresh":
                        CatalogRepository catalogRepository2 = CatalogRepository.INSTANCE;
                        // Unlike the category refreshes, the guide reload is not preceded by
                        // ensureInitialized.
                        CatalogRepository.INSTANCE.reloadGuide();
                        break;
                    case "perf_refresh_all":
                        CatalogRepository catalogRepository3 = CatalogRepository.INSTANCE;
                        CatalogRepository.INSTANCE.ensureInitialized();
                        CatalogRepository.refreshCategories(true, true, true);
                        break;
                    case "dev_toast_info":
                        MutableState loggerState4 = LoggerHolder.defaultLogger;
                        LoggerHolder.infoLogger.setValue(Severity.INFO);
                        LoggerHolder.defaultLogger.setValue("This is an info toast notification.");
                        break;
                }
                break;
            default:
                // Content path: the focus requester is published to state before the headers and
                // the callback see the id.
                FocusRequester focusRequester = (FocusRequester) payload;
                Regex pattern = app.cache.ContentBrowseKtKt.getWhitespaceRegex();
                state.setValue(focusRequester);
                HeaderState headerState = (HeaderState) handler;
                String id = ((ContentItem) context).getId();
                // The same id becomes the subtitle of one header and the action of the other, then
                // is handed to onAction.
                headerState.setSubtitle(id);
                ((HeaderState) pending).setAction(id);
                ((Function1) onAction).invoke(id);
                break;
        }
        return unit;
    }
}
