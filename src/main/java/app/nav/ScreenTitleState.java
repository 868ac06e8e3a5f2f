/*
 * Compose snapshot state for a screen title: title, subtitle and actions start null, while index,
 * count and position are int states that start at 0.
 */
package app.nav;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

public abstract class ScreenTitleState {
    public final MutableState actions;
    public final MutableState subtitle;
    /**
     * MutableIntState holds a primitive int, so its reads and writes need no boxing.
     */
    public final MutableIntState index;
    public final MutableIntState count;
    public final MutableIntState position;
    public final MutableState title;

    public ScreenTitleState() {
        this.title = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.index = androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(0);
        this.count = androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(0);
        this.position = androidx.compose.runtime.SnapshotIntStateKt.mutableIntStateOf(0);
        this.subtitle = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.actions = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    }

    /**
     * Only the title has a setter; the other fields are written directly through their state
     * objects.
     */
    public final void setTitle(String title) {
        this.title.setValue(title);
    }
}
