/*
 * Holds two app-wide Compose snapshot states: defaultLogger starts as null and infoLogger starts
 * at Severity.INFO.
 */
package app.ui;

import app.remoteconfig.Severity;

public abstract class LoggerHolder {

    /**
     * Structural equality means writing a value equal to the current one does not count as a
     * change.
     */
    public static final androidx.compose.runtime.MutableState defaultLogger = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());

    public static final androidx.compose.runtime.MutableState infoLogger = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Severity.INFO, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());

}
