/*
 * Holds four objects and a modifier. Kind 0 casts them to a channel, a programme and two p9.a
 * values and calls GuideScreens.ProgramDetailSheet with them, the modifier, c0 and an int from
 * k0.d_2.e0. Every other kind does nothing, and each kind returns b9.p_2.a.
 */
package app.ui2;

import app.model.Channel;
import app.model.Program;

/**
 * Case taken out of DispatchRenderer: kind 0 re-runs a GuideScreens.ProgramDetailSheet(channel,
 * program, two callbacks) that the first commit nowhere defines. Kept unchanged here, out of the build.
 */
final class DispatchRendererTakenOutCases {
    Object first, second, third, fourth;
    w0.o_2 modifier;

    Object invoke(int kind, Object c0, Object c1) {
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
            default:
                break;
        }
        return b9.p_2.a;
    }
}
