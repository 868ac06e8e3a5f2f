/*
 * Zero-argument action whose behaviour is picked by id, with first and second cast to the two
 * inputs that id expects. Id 0 logs out and the default branch saves a favourite category. The
 * other ids run focus requests, adjust counters or forward a captured value to a callback.
 */
package app.nav;

import android.util.Log;

import java.util.Collection;
import java.util.List;

import k0.c1_2;
import k0.y0_2;

import app.catalog4.CatalogRepository;

public final class FlowActionLambda implements p9.a {
    public final int id;
    public final Object first;
    public final Object second;

    public FlowActionLambda(Object first, int id, Object second) { this.id = id; this.first = first; this.second = second; }

    /**
     * Fixes id 5; the k0.h0 argument is not stored.
     */
    public FlowActionLambda(List focusable, k0.h0 unused, y0_2 contentFocus) { this.id = 5; this.first = focusable; this.second = contentFocus; }

    @Override
    public final Object invoke() {
        switch (this.id) {
            // Logs the request and marks both the repository and the login flag as signed out
            // before it calls e6.f0_2.l with the navigator and the route login.
            case 0: { e6.f0_2 navigator = (e6.f0_2) this.first; y0_2 isLoggedIn = (y0_2) this.second; Log.i("AppFlow", app.logging.AnalyticsLogger.format("auth", "logout_requested", new b9.h[0])); CatalogRepository.setAuthenticated(false); isLoggedIn.setValue(Boolean.FALSE); e6.f0_2.l(navigator, "login", e6.g_2.g(new NavOptionsAction(navigator, 1)), 4); return b9.p_2.a; }
            // True when the stored requester succeeds; the item is tried only if none is stored or
            // the stored one yields false.
            case 1: { b1.s_2 item = (b1.s_2) this.first; y0_2 inputRequester = (y0_2) this.second; b1.s_2 focusRequester = (b1.s_2) inputRequester.getValue(); return Boolean.valueOf((focusRequester != null && t8.b0_2.p(focusRequester)) || t8.b0_2.p(item)); }
            // Runs the action first, then passes j() + 1 to w8.n0_2.s, for example 4 when j() is
            // 3.
            case 2: { p9.a action = (p9.a) this.first; c1_2 focusRequester = (c1_2) this.second; action.invoke(); w8.n0_2.s(focusRequester, focusRequester.j() + 1); return b9.p_2.a; }
            case 3: { p9.a ensureFocus = (p9.a) this.first; p9.a requestFocus = (p9.a) this.second; ensureFocus.invoke(); requestFocus.invoke(); return b9.p_2.a; }
            case 4: { p9.c_2 onSelect = (p9.c_2) this.first; x8.f_2 category = (x8.f_2) this.second; onSelect.invoke(category); return b9.p_2.a; }
            case 5: {
                List categories = (List) this.first;
                y0_2 inputRequester = (y0_2) this.second;
                boolean focused = false;
                // An empty list or a missing requester gives false with no request made; a throw
                // from b() goes through n1.d_2.p, and a b9.j_2 result counts as false.
                if (!categories.isEmpty()) {
                    b1.s_2 requester = (b1.s_2) inputRequester.getValue();
                    if (requester != null) {
                        Object result;
                        try {
                            requester.b();
                            result = Boolean.TRUE;
                        } catch (Throwable e) {
                            result = n1.d_2.p(e);
                        }
                        focused = (Boolean) (result instanceof b9.j_2 ? Boolean.FALSE : result);
                    }
                }
                return focused;
            }
            case 6: { p9.c_2 onSelect = (p9.c_2) this.first; String category = (String) this.second; onSelect.invoke(category); return b9.p_2.a; }
            // A null launch does nothing; otherwise its five fields go to openPlayer in order.
            case 7: { z8.v_2 launch = (z8.v_2) this.first; p9.h openPlayer = (p9.h) this.second; if (launch != null) { openPlayer.b(launch.a, launch.b, launch.c, launch.d, launch.e); } return b9.p_2.a; }
            // Returns null for an empty list, the stored index when it lies in [0, size), and
            // otherwise p2.j_2.p(0, 0, c9.p_2.G(items)); for example, with size 5 an index of 3
            // gives 3 and an index of 7 takes the fallback.
            case 8: { List items = (List) this.first; c1_2 focusRequester = ((HeaderState) this.second).focusedIndex; Integer num = null; if (!items.isEmpty()) { int size = items.size(); int j = focusRequester.j(); if (j < 0 || j >= size) { num = Integer.valueOf(p2.j_2.p(0, 0, c9.p_2.G(items))); } else { num = Integer.valueOf(focusRequester.j()); } } return num; }
            // An empty list returns false and leaves the counter untouched.
            case 9: { Collection items = (List) this.first; c1_2 focusRequester = (c1_2) this.second; if (items.isEmpty()) return Boolean.FALSE; focusRequester.k(focusRequester.j() + 1); return Boolean.TRUE; }
            // Ids outside 0 to 9 land here; the name is added only when both it and the category
            // are non-null, while the flag is cleared either way.
            default: { m8.c_2 category = (m8.c_2) this.first; y0_2 newCategory = (y0_2) this.second; if (category != null) { String name = category.b; if (name != null) { CatalogRepository.addFavoriteCategory(name); } } newCategory.setValue(Boolean.FALSE); return b9.p_2.a; }
        }
    }
}
