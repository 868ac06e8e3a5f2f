/*
 * Coroutine body that moves the selection of a TextFieldValue state to the end of its text and
 * then calls a callback, but only while a boolean state holds true. create builds a fresh copy
 * with the same callback and states for each start, invoke runs that copy straight away, and
 * invokeSuspend does the work. All three variant values take the same steps. The value state is
 * written before the callback runs, so the callback sees the moved cursor.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.input.TextFieldValue;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.settings.SettingsScreenKt;

public final class TextSelectionUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 IntrinsicSize;
    public final MutableState ProcessCrashedException;
    public final MutableState currentTime;
    public final int invoke;

    /**
     * super(2, continuation) makes this a two-argument suspend lambda whose completion is the
     * given continuation. The variant is kept so that create can carry it into each copy.
     */
    public TextSelectionUpdater(Function0 onMoved, MutableState enabledState, MutableState valueState, Continuation continuation, int variant) {
        super(2, continuation);
        this.invoke = variant;
        this.IntrinsicSize = onMoved;
        this.ProcessCrashedException = enabledState;
        this.currentTime = valueState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each call returns a new instance holding the same callback, both states and the variant;
        // any variant other than 0 or 1 becomes 2.
        MutableState mutableState = this.currentTime;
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
        // None of these branches suspends: the copy's invokeSuspend runs to completion on the
        // calling thread with Unit as its resume value, and invoke then returns Unit.
        int which = this.invoke;
        Continuation continuation = (Continuation) completion;
        switch (which) {
            case 0: {
                TextSelectionUpdater textSelectionUpdater = (TextSelectionUpdater) create(scope, continuation);
                Unit unit = Unit.INSTANCE;
                textSelectionUpdater.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                TextSelectionUpdater textSelectionUpdater = (TextSelectionUpdater) create(scope, continuation);
                Unit unit = Unit.INSTANCE;
                textSelectionUpdater.invokeSuspend(unit);
                return unit;
            }
            default: {
                TextSelectionUpdater textSelectionUpdater = (TextSelectionUpdater) create(scope, continuation);
                Unit unit = Unit.INSTANCE;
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
                // throwOnFailure rethrows when the resume value is a Result failure, so a failed
                // resume ends the body before any state is read.
                ResultKt.throwOnFailure(result);
                // With the flag false, the method returns at once: the text value is left as it is
                // and the callback is not called.
                if (!((Boolean) this.ProcessCrashedException.getValue()).booleanValue()) {
                    return Unit.INSTANCE;
                }
                MutableState mutableState = this.currentTime;
                TextFieldValue textStyleSpec = (TextFieldValue) mutableState.getValue();
                // The text length is used as both start and end, so text "abc" gives
                // withSelection(value, 3, 3) and empty text gives (value, 0, 0).
                int length = ((TextFieldValue) mutableState.getValue()).getText().length();
                mutableState.setValue(TextFieldValues.withSelection(textStyleSpec, length, length));
                // The callback runs only after setValue; if it throws, the exception leaves
                // invokeSuspend with the state already changed.
                this.IntrinsicSize.invoke();
                break;
            }
            case 1: {
                ResultKt.throwOnFailure(result);
                if (!((Boolean) this.ProcessCrashedException.getValue()).booleanValue()) {
                    return Unit.INSTANCE;
                }
                MutableState mutableState = this.currentTime;
                TextFieldValue textStyleSpec = (TextFieldValue) mutableState.getValue();
                int length = ((TextFieldValue) mutableState.getValue()).getText().length();
                mutableState.setValue(TextFieldValues.withSelection(textStyleSpec, length, length));
                this.IntrinsicSize.invoke();
                break;
            }
            default: {
                // Takes the same failure check, flag test, state update and callback call as
                // variants 0 and 1.
                ResultKt.throwOnFailure(result);
                List streamFormats = SettingsScreenKt.streamFormats;
                if (!((Boolean) this.ProcessCrashedException.getValue()).booleanValue()) {
                    return Unit.INSTANCE;
                }
                MutableState mutableState = this.currentTime;
                TextFieldValue textStyleSpec = (TextFieldValue) mutableState.getValue();
                int length = ((TextFieldValue) mutableState.getValue()).getText().length();
                mutableState.setValue(TextFieldValues.withSelection(textStyleSpec, length, length));
                this.IntrinsicSize.invoke();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
