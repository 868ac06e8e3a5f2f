/*
 * One observable Boolean, false at start; structural equality means that writing the current value
 * again notifies no readers.
 */
package app.nav;

import androidx.compose.runtime.MutableState;

public abstract class FeatureFlags {
    public static final MutableState featureState = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Boolean.FALSE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());

    public static void setFeatureEnabled(boolean enabled) {
        featureState.setValue(enabled);
    }
}
