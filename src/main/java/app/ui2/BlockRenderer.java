/*
 * Composable callback that draws one time row by passing its stored program, timing, selection and
 * modifier values to TimeRangeCardKt.drawTimeRow, then returns Unit.
 */
package app.ui2;

import app.model.Program;

public final class BlockRenderer implements kotlin.jvm.functions.Function2 {
    public final Program segment;
    public final float width;
    public final androidx.compose.ui.Modifier shape;
    public final long startTime;
    public final float elevation;
    public final float height;
    public final boolean enabled;
    /**
     * The arguments go into fields with other names: duration into width, currentTimeX into
     * elevation, pixelsPerMinute into height, isSelected into enabled and modifier into shape. The
     * value cr is not kept.
     */
    public BlockRenderer(Program segment, float duration, long startMs, boolean isSelected, float currentTimeX, float pixelsPerMinute, androidx.compose.ui.Modifier modifier, int cr) { this.segment=segment; this.width=duration; this.startTime=startMs; this.enabled=isSelected; this.elevation=currentTimeX; this.height=pixelsPerMinute; this.shape=modifier; }
    @Override public Object invoke(Object composer, Object int0) {
        androidx.compose.runtime.Composer it = (androidx.compose.runtime.Composer) composer;
        int transformed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        TimeRangeCardKt.drawTimeRow(this.segment, this.width, this.startTime, this.enabled, this.elevation, this.height, this.shape, it, transformed, 0);
        return kotlin.Unit.INSTANCE;
    }
}
