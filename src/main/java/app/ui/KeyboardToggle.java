/*
 * Hides or shows the soft keyboard for one view: kind 0 hides it and kind 1 shows it. Each call
 * first notifies the Compose keyboard controller when one was given. It then looks up the platform
 * InputMethodManager and drives it directly, so both layers are told. The two constructors fix the
 * kind, all fields are set once, and invoke keeps no state between calls.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.ui.platform.SoftwareKeyboardController;

/**
 * Hides (kind 0) or shows the soft keyboard for a view, notifying the
 * keyboard controller first when one is present.
 */
public final class KeyboardToggle implements Function0<Object> {
    public final int kind;
    /**
     * May be null; then only the InputMethodManager path runs.
     */
    public final SoftwareKeyboardController callback;
    public final Context context;
    public final View view;

    /**
     * Creates the hiding variant (kind 0).
     */
    public KeyboardToggle(
        androidx.compose.ui.focus.FocusManager focusOwner,
        SoftwareKeyboardController callback,
        Context context,
        View view
    ) {
        this.kind = 0;
        this.callback = callback;
        this.context = context;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                SoftwareKeyboardController callback = this.callback;
                if (callback != null) {
                    callback.hide();
                }
                Context context = this.context;
                InputMethodManager inputManager = context.getSystemService(InputMethodManager.class);
                if (inputManager == null) {
                    // When the typed lookup returns null, this retries by service name and keeps
                    // the result only if it really is an InputMethodManager. If both lookups fail,
                    // the call still returns Unit after the controller step.
                    Object service = context.getSystemService("input_method");
                    if (service instanceof InputMethodManager) {
                        inputManager = (InputMethodManager) service;
                    } else {
                        inputManager = null;
                    }
                }
                if (inputManager != null) {
                    // Hiding goes through the view's window token rather than the view itself.
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return Unit.INSTANCE;
            }
            default: {
                SoftwareKeyboardController callback = this.callback;
                if (callback != null) {
                    callback.show();
                }
                Context context = this.context;
                InputMethodManager inputManager = context.getSystemService(InputMethodManager.class);
                if (inputManager == null) {
                    Object service = context.getSystemService("input_method");
                    if (service instanceof InputMethodManager) {
                        inputManager = (InputMethodManager) service;
                    } else {
                        inputManager = null;
                    }
                }
                // Fall back to toggling when showing the keyboard directly fails.
                if ((inputManager != null ? !inputManager.showSoftInput(view, 2) : true) && inputManager != null) {
                    // The condition reduces to: a manager was found and showSoftInput returned
                    // false; with no manager nothing is toggled.
                    inputManager.toggleSoftInput(2, 0);
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Creates the showing variant (kind 1).
     */
    public KeyboardToggle(SoftwareKeyboardController callback, Context context, View view) {
        this.kind = 1;
        this.callback = callback;
        this.context = context;
        this.view = view;
    }

}
