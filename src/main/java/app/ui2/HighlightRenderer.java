package app.ui2;

import r.b1_2;

public final class HighlightRenderer implements p9.e_2 {
    public final long timeColor;
    public final b1_2 color;
    public final long duration;
    public final float width;
    public final boolean enabled;
    public final w0.o_2 modifier;
    /**
     * The changed argument is discarded.
     */
    public HighlightRenderer(long time, b1_2 scrollState, long length, float headerWidth, boolean isEnabled, w0.o_2 guideModifier, int changed) { this.timeColor=time; this.color=scrollState; this.duration=length; this.width=headerWidth; this.enabled=isEnabled; this.modifier=guideModifier; }
    @Override public Object invoke(Object composer, Object i) {
        k0.p_2 it = (k0.p_2) composer;
        // The flag value for TimeHeader is fixed at 196609.
        int i2 = k0.d_2.e0(196609);
        GuideScreens.TimeHeader(this.timeColor, this.color, this.duration, this.width, this.enabled, this.modifier, it, i2);
        return b9.p_2.a;
    }
}
