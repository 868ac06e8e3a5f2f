package app.ui2;

import app.model.Channel;
import app.model.Program;
import app.search.SearchScreenKt;

public final class DispatchRenderer implements p9.e_2 {
    public final int kind;
    public final Object first, second;
    public final b9.c_2 third, fourth;
    public final w0.o_2 modifier;
    /**
     * Kind 0 shows the program detail sheet; any other kind shows the search screen. changed is
     * not stored.
     */
    public DispatchRenderer(Object first, Object second, b9.c_2 third, b9.c_2 fourth, w0.o_2 modifier, int changed, int kind) { this.kind=kind; this.first=first; this.second=second; this.third=third; this.fourth=fourth; this.modifier=modifier; }
    @Override public Object invoke(Object c0, Object c1) {
        switch (kind) {
            case 0: {
                Channel mainItem = (Channel) this.first;
                Program domain = (Program) this.second;
                p9.a actionLambda = (p9.a) this.third;
                p9.a action = (p9.a) this.fourth;
                k0.p_2 it = (k0.p_2) c0;
                // The flag value here is 385, that is 6*64+1.
                int x = k0.d_2.e0(6*64+1);
                GuideScreens.ProgramDetailSheet(mainItem, domain, actionLambda, action, this.modifier, it, x);
                break;
            }
            default: {
                p9.c_2 first = (p9.c_2) this.first;
                p9.c_2 second = (p9.c_2) this.second;
                p9.c_2 third = (p9.c_2) this.third;
                p9.c_2 contentHeight = (p9.c_2) this.fourth;
                k0.p_2 it = (k0.p_2) c0;
                int transformed = k0.d_2.e0(1);
                SearchScreenKt.SearchScreen(first, second, third, contentHeight, this.modifier, it, transformed);
                break;
            }
        }
        return b9.p_2.a;
    }
}
