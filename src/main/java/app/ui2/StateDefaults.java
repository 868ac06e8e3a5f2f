/*
 * Shared observable Boolean state that starts false. Writing a value equal to the current one is
 * not treated as a change.
 */
package app.ui2;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public abstract class StateDefaults {
	public static final MutableState defaultState = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
}
