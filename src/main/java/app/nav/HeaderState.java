/*
 * Header state built on FocusRequestState that keeps title, subtitle, action text and a selected
 * id in Compose snapshot state, so composables reading them recompose on change. reset clears the
 * base state first and then sets all four of these back to null.
 */
package app.nav;

import androidx.compose.runtime.MutableState;

public abstract class HeaderState extends FocusRequestState {
    /**
     * All three texts start null and use structural equality, so setting an equal string notifies
     * no readers.
     */
    public final MutableState titleText;
    public final MutableState subtitleText;
    public final MutableState actionText;
    /** Id of the content item this header holds as selected; null while none is (read by selectByItem). */
    public final MutableState selectedId = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());

    public HeaderState() {
        this.titleText = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.subtitleText = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
        this.actionText = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());
    }

    @Override
    public final void reset() {
        super.reset();
        setTitle(null);
        setSubtitle(null);
        setAction(null);
        this.selectedId.setValue(null);
    }

    public final void setAction(String action) {
        this.actionText.setValue(action);
    }

    public final void setSubtitle(String subtitle) {
        this.subtitleText.setValue(subtitle);
    }

    public final void setTitle(String title) {
        this.titleText.setValue(title);
    }

    /**
     * Getters read the snapshot value, so a composable that calls them recomposes when the text
     * changes; each can return null.
     */
    public final String getTitle() {
        return (String) this.titleText.getValue();
    }

    public final String getSubtitle() {
        return (String) this.subtitleText.getValue();
    }

    public final String getActionText() {
        return (String) this.actionText.getValue();
    }
}
