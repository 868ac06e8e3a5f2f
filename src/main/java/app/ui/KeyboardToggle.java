package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import w1.g2_2;

/**
 * Hides (kind 0) or shows the soft keyboard for a view, notifying the
 * keyboard controller first when one is present.
 */
public final class KeyboardToggle implements Function0<Object> {
    public final int kind;
    public final g2_2 callback;
    public final Context context;
    public final View view;

    public KeyboardToggle(
        b1.h focusOwner,
        g2_2 callback,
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
                g2_2 callback = this.callback;
                if (callback != null) {
                    ((w1.g1_2) callback).a();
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
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return Unit.INSTANCE;
            }
            default: {
                g2_2 callback = this.callback;
                if (callback != null) {
                    ((w1.g1_2) callback).b();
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
                    inputManager.toggleSoftInput(2, 0);
                }
                return Unit.INSTANCE;
            }
        }
    }

    public KeyboardToggle(g2_2 callback, Context context, View view) {
        this.kind = 1;
        this.callback = callback;
        this.context = context;
        this.view = view;
    }

}
