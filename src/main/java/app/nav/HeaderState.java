package app.nav;

import k0.f1_2;

public abstract class HeaderState extends BaseScreenState {
    public final f1_2 titleText;
    public final f1_2 subtitleText;
    public final f1_2 actionText;

    public HeaderState() {
        this.titleText = k0.d_2.P(null, k0.s0_2.o);
        this.subtitleText = k0.d_2.P(null, k0.s0_2.o);
        this.actionText = k0.d_2.P(null, k0.s0_2.o);
    }

    @Override
    public final void reset() {
        super.reset();
        setTitle(null);
        setSubtitle(null);
        setAction(null);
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
}
