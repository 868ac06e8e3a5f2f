/*
 * Zero-argument action bound to one snapshot state, with id choosing the behaviour: set the state
 * true, false or null, flip it, call a p9.a or focus requester it holds, or mark sign-in. Focus
 * attempts return a Boolean; a thrown error is passed to n1.d_2.p, and a b9.j_2 result counts as
 * false.
 */
package app.nav;

import android.util.Log;

import k0.y0_2;

import app.catalog4.CatalogRepository;

public final class StateToggleAction implements p9.a {
    public final int id;
    public final y0_2 state;

    public StateToggleAction(y0_2 state, int id) {
        this.id = id;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0: {
                y0_2 isVisible = this.state;
                Object result;
                try {
                    // A missing primary entry counts as not focused, and no call is made.
                    PrimaryFocusEntry entry = PrimaryContentFocus.primaryEntry;
                    result = entry != null && (Boolean) entry.requestFocus.invoke();
                } catch (Throwable e) {
                    result = n1.d_2.p(e);
                }
                Boolean focused = (Boolean) (result instanceof b9.j_2 ? Boolean.FALSE : result);
                boolean canFocus = focused;

                // A failed attempt leaves ENTER pending, and a success clears any pending reason.
                PrimaryContentFocus.pendingType = canFocus ? null : FocusReason.ENTER;

                // hasEntry is read after the attempt, so it reflects the entry as it stands at log
                // time.
                Boolean hasEntry = Boolean.valueOf(PrimaryContentFocus.primaryEntry != null);
                FocusReason pending = PrimaryContentFocus.pendingType;
                Log.i("AppFlow", app.logging.AnalyticsLogger.format("focus", "primary_content_entry_requested", new b9.h[]{new b9.h("hasEntry", hasEntry), new b9.h("focused", focused), new b9.h("pendingType", pending != null ? pending.name() : null)}));

                // The state is hidden only after a successful focus; on failure it stays as it
                // was.
                if (canFocus) {
                    isVisible.setValue(Boolean.FALSE);
                }
                return focused;
            }
            case 1: {
                // The repository is marked signed in before the state turns true.
                CatalogRepository.setAuthenticated(true);
                this.state.setValue(Boolean.TRUE);
                return b9.p_2.a;
            }
            case 2:
            case 3:
            case 15:
            case 16:
                // The state must hold a p9.a that returns a Boolean, and that result is returned
                // unchanged.
                return (Boolean) ((p9.a) this.state.getValue()).invoke();
            case 4: {
                b1.s_2 value = (b1.s_2) this.state.getValue();
                Object result;
                // When a requester is stored, only that one is tried, even if it throws; the
                // secondary entry is used only when none is stored.
                if (value != null) {
                    try {
                        value.b();
                        result = Boolean.TRUE;
                    } catch (Throwable e) {
                        result = n1.d_2.p(e);
                    }
                } else {
                    try {
                        SecondaryFocusEntry entry = PrimaryContentFocus.secondaryEntry;
                        result = entry != null && ((Boolean) entry.requestFocus.invoke()).booleanValue();
                    } catch (Throwable e) {
                        result = n1.d_2.p(e);
                    }
                }
                return (Boolean) (result instanceof b9.j_2 ? Boolean.FALSE : result);
            }
            case 5:
            case 17:
                this.state.setValue(null);
                return b9.p_2.a;
            case 6: {
                b1.s_2 value = (b1.s_2) this.state.getValue();
                // A missing requester gives false with no call made.
                return value != null ? t8.b0_2.p(value) : false;
            }
            case 10:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 27:
                this.state.setValue(Boolean.TRUE);
                return b9.p_2.a;
            case 11: {
                y0_2 toggled = this.state;
                // Negates the value p4.w_2.o reads from the state, so true becomes false.
                toggled.setValue(!p4.w_2.o(toggled));
                return b9.p_2.a;
            }
            case 12: {
                y0_2 toggled = this.state;
                toggled.setValue(!(Boolean) toggled.getValue());
                return b9.p_2.a;
            }
            case 13:
                w8.n0_2.m(this.state, true);
                return b9.p_2.a;
            case 14: {
                // Works like id 4 but has no secondary fallback, so an empty state gives false.
                boolean focused = false;
                b1.s_2 value = (b1.s_2) this.state.getValue();
                if (value != null) {
                    Object result;
                    try {
                        value.b();
                        result = Boolean.TRUE;
                    } catch (Throwable e) {
                        result = n1.d_2.p(e);
                    }
                    focused = (Boolean) (result instanceof b9.j_2 ? Boolean.FALSE : result);
                }
                return focused;
            }
            case 26: {
                boolean handled = true;
                // A true state returns true at once; only a false one triggers a secondary focus
                // request, and that request's outcome is returned.
                if (!(Boolean) this.state.getValue()) {
                    Object result;
                    try {
                        SecondaryFocusEntry entry = PrimaryContentFocus.secondaryEntry;
                        result = entry != null && ((Boolean) entry.requestFocus.invoke()).booleanValue();
                    } catch (Throwable e) {
                        result = n1.d_2.p(e);
                    }
                    handled = (Boolean) (result instanceof b9.j_2 ? Boolean.FALSE : result);
                }
                return handled;
            }
            default:
                // Ids 7, 8, 9, 18, 19, 25 and any id outside 0 to 27 end here.
                this.state.setValue(Boolean.FALSE);
                return b9.p_2.a;
        }
    }
}
