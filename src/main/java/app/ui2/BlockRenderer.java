package app.ui2;

import app.model.Program;

public final class BlockRenderer implements p9.e_2 {
    public final Program segment;
    public final float width;
    public final w0.o_2 shape;
    public final long startTime;
    public final float elevation;
    public final float height;
    public final boolean enabled;
    /**
     * The last constructor argument is ignored.
     */
    public BlockRenderer(Program segment, float duration, long startMs, boolean isSelected, float currentTimeX, float pixelsPerMinute, w0.o_2 modifier, int cr) { this.segment=segment; this.width=duration; this.startTime=startMs; this.enabled=isSelected; this.elevation=currentTimeX; this.height=pixelsPerMinute; this.shape=modifier; }
    @Override public Object invoke(Object composer, Object int0) {
        k0.p_2 it = (k0.p_2) composer;
        // The flags passed to drawTimeRow are fixed at 1 on every call.
        int transformed = k0.d_2.e0(1);
        TimeRangeCardKt.drawTimeRow(this.segment, this.width, this.startTime, this.enabled, this.elevation, this.height, this.shape, it, transformed);
        return b9.p_2.a;
    }
}
