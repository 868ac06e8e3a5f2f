package app.ui;

import java.util.List;
import app.settings.SettingsScreenKt;

/**
 * A restartable task with three variants. All three have the same body.
 */
public final class TextSelectionUpdater extends h9.j_2 implements p9.e_2 {
    public final p9.a IntrinsicSize;
    public final k0.y0_2 ProcessCrashedException;
    public final k0.y0_2 currentTime;
    public final int invoke;

    public TextSelectionUpdater(p9.a onMoved, k0.y0_2 enabledState, k0.y0_2 valueState, f9.c_2 continuation, int variant) {
        // The 2 passed to super matches the two-argument invoke below.
        super(2, continuation);
        this.invoke = variant;
        this.IntrinsicSize = onMoved;
        this.ProcessCrashedException = enabledState;
        this.currentTime = valueState;
    }

    @Override
    public final f9.c_2 create(Object value, f9.c_2 continuation) {
        k0.y0_2 mutableState = this.currentTime;
        switch (this.invoke) {
            case 0:
                return new TextSelectionUpdater(this.IntrinsicSize, this.ProcessCrashedException, mutableState, continuation, 0);
            case 1:
                return new TextSelectionUpdater(this.IntrinsicSize, this.ProcessCrashedException, mutableState, continuation, 1);
            default:
                return new TextSelectionUpdater(this.IntrinsicSize, this.ProcessCrashedException, mutableState, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Every variant does the same work: create a new instance, run its body with b9.p_2.a, and
        // return b9.p_2.a.
        int which = this.invoke;
        f9.c_2 continuation = (f9.c_2) completion;
        switch (which) {
            case 0: {
                TextSelectionUpdater textSelectionUpdater = (TextSelectionUpdater) create(scope, continuation);
                b9.p_2 unit = b9.p_2.a;
                textSelectionUpdater.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                TextSelectionUpdater textSelectionUpdater = (TextSelectionUpdater) create(scope, continuation);
                b9.p_2 unit = b9.p_2.a;
                textSelectionUpdater.invokeSuspend(unit);
                return unit;
            }
            default: {
                TextSelectionUpdater textSelectionUpdater = (TextSelectionUpdater) create(scope, continuation);
                b9.p_2 unit = b9.p_2.a;
                textSelectionUpdater.invokeSuspend(unit);
                return unit;
            }
        }
    }

    // When enabled, moves the cursor to the end of the text and notifies the callback.
    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.invoke) {
            case 0: {
                n1.d_2.Z(result);
                // When enabledState holds false nothing changes and the callback is not called.
                if (!((Boolean) this.ProcessCrashedException.getValue()).booleanValue()) {
                    return b9.p_2.a;
                }
                k0.y0_2 mutableState = this.currentTime;
                k2.w_2 textStyleSpec = (k2.w_2) mutableState.getValue();
                // Takes the length of the current text. Both ends of the new range are set to it,
                // so for 12 characters the range is (12, 12).
                int length = ((k2.w_2) mutableState.getValue()).a.j.length();
                // The copy is built from the value read just above; the null and 5 arguments are
                // passed as given.
                mutableState.setValue(k2.w_2.a(textStyleSpec, null, android.support.v4.media.session.b_2.f(length, length), 5));
                // The callback runs only after the new value has been stored.
                this.IntrinsicSize.invoke();
                break;
            }
            case 1: {
                n1.d_2.Z(result);
                if (!((Boolean) this.ProcessCrashedException.getValue()).booleanValue()) {
                    return b9.p_2.a;
                }
                k0.y0_2 mutableState = this.currentTime;
                k2.w_2 textStyleSpec = (k2.w_2) mutableState.getValue();
                int length = ((k2.w_2) mutableState.getValue()).a.j.length();
                mutableState.setValue(k2.w_2.a(textStyleSpec, null, android.support.v4.media.session.b_2.f(length, length), 5));
                this.IntrinsicSize.invoke();
                break;
            }
            default: {
                n1.d_2.Z(result);
                // This variant reads SettingsScreenKt.streamFormats into a local, but the local is
                // never used.
                List streamFormats = SettingsScreenKt.streamFormats;
                if (!((Boolean) this.ProcessCrashedException.getValue()).booleanValue()) {
                    return b9.p_2.a;
                }
                k0.y0_2 mutableState = this.currentTime;
                k2.w_2 textStyleSpec = (k2.w_2) mutableState.getValue();
                int length = ((k2.w_2) mutableState.getValue()).a.j.length();
                mutableState.setValue(k2.w_2.a(textStyleSpec, null, android.support.v4.media.session.b_2.f(length, length), 5));
                this.IntrinsicSize.invoke();
                break;
            }
        }
        return b9.p_2.a;
    }
}
