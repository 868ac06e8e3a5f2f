/*
 * Composable callback that draws the guide's time header. It passes the stored time, scroll state,
 * length, header width, enabled flag and modifier to GuideScreens.TimeHeader.
 */
package app.ui2;

import androidx.compose.foundation.ScrollState;

public final class HighlightRenderer implements kotlin.jvm.functions.Function2 {
    public final long timeColor;
    public final ScrollState color;
    public final long duration;
    public final float width;
    public final boolean enabled;
    public final androidx.compose.ui.Modifier modifier;
    /**
     * The arguments go into fields with other names: time into timeColor, scrollState into color,
     * length into duration and headerWidth into width. The value changed is not kept.
     */
    public HighlightRenderer(long time, ScrollState scrollState, long length, float headerWidth, boolean isEnabled, androidx.compose.ui.Modifier guideModifier, int changed) { this.timeColor=time; this.color=scrollState; this.duration=length; this.width=headerWidth; this.enabled=isEnabled; this.modifier=guideModifier; }
    @Override public Object invoke(Object composer, Object i) {
        androidx.compose.runtime.Composer it = (androidx.compose.runtime.Composer) composer;
        int i2 = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(196609);
        GuideScreens.TimeHeader(this.timeColor, this.color, this.duration, this.width, this.enabled, this.modifier, it, i2);
        return kotlin.Unit.INSTANCE;
    }
}
