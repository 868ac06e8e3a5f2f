package app.nav;

import k0.f1_2;

public abstract class ToolbarState extends BaseScreenState {
    public final f1_2 visible;
    public final f1_2 titleText;
    public final f1_2 subtitleText;

    public ToolbarState() {
        this.visible = k0.d_2.P(Boolean.TRUE, k0.s0_2.o);
        this.titleText = k0.d_2.P(null, k0.s0_2.o);
        this.subtitleText = k0.d_2.P(null, k0.s0_2.o);
    }

    @Override
    public final void reset() {
        super.reset();
        setVisible(true);
        this.titleText.setValue(null);
        this.subtitleText.setValue(null);
    }

    public final void setVisible(boolean visible) {
        this.visible.setValue(Boolean.valueOf(visible));
    }
}
