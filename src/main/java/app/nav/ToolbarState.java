/*
 * Toolbar state built on FocusRequestState: visibility starting true, plus title and subtitle
 * texts starting null, all held as Compose snapshot state.
 */
package app.nav;

import androidx.compose.runtime.MutableState;

public abstract class ToolbarState extends FocusRequestState {
    public final MutableState visible;
    public final MutableState titleText;
    public final MutableState subtitleText;

    public ToolbarState() {
        this.visible = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(Boolean.TRUE, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.titleText = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.subtitleText = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    }

    @Override
    public final void reset() {
        // The base state resets first, then the toolbar returns to its starting values: visible,
        // with no texts.
        super.reset();
        setVisible(true);
        this.titleText.setValue(null);
        this.subtitleText.setValue(null);
    }

    public final void setVisible(boolean visible) {
        // Structural equality means that setting the current visibility again notifies no readers.
        this.visible.setValue(Boolean.valueOf(visible));
    }
}
