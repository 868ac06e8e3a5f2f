/*
 * Composable callback that shows one screen chosen by kind: 0 the guide, 1 home, any other value
 * the catalog screen. Each is called with k0.d_2.e0(1), the composer, the stored action and the
 * modifier.
 */
package app.ui2;

import app.home.HomeScreenKt;
import app.channelsearch.LiveTvRenderer;
import app.home.LiveTvUiKt;
import app.catalog.CatalogScreens;

public final class SqlConnection implements p9.e_2 {
    public final int kind;
    public final p9.c_2 action;
    public final w0.o_2 modifier;
    public SqlConnection(p9.c_2 action, w0.o_2 modifier, int changed, int kind) { this.kind=kind; this.action=action; this.modifier=modifier; }
    @Override public Object invoke(Object composer, Object i) {
        k0.p_2 it = (k0.p_2) composer;
            switch (kind) {
            	case 0: GuideScreens.GuideScreen(k0.d_2.e0(1), it, action, modifier); break;
            	case 1: HomeScreenKt.HomeScreen(k0.d_2.e0(1), it, action, modifier); break;
            	case 2: CatalogScreens.catalogScreen(k0.d_2.e0(1), it, action, modifier); break;
            	default: CatalogScreens.catalogScreen(k0.d_2.e0(1), it, action, modifier); break;
            }
        return b9.p_2.a;
    }
}
