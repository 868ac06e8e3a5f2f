package app.nav;

import k0.c1_2;
import k0.f1_2;

/**
 * Observable title-bar state; every counter starts at 0 and every text at null.
 */
public abstract class ScreenTitleState {
    public final f1_2 actions;
    public final f1_2 subtitle;
    public final c1_2 index;
    public final c1_2 count;
    public final c1_2 position;
    public final f1_2 title;

    public ScreenTitleState() {
        this.title = k0.d_2.P(null, k0.s0_2.o);
        this.index = k0.d_2.N(0);
        this.count = k0.d_2.N(0);
        this.position = k0.d_2.N(0);
        this.subtitle = k0.d_2.P(null, k0.s0_2.o);
        this.actions = k0.d_2.P(null, k0.s0_2.o);
    }

    public final void setTitle(String title) {
        this.title.setValue(title);
    }
}
