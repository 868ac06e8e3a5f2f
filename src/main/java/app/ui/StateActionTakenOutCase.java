// Case 6 taken out of app/ui/StateAction.java (left out of the build; moved unchanged): the channel
// search filter over NoPrefixFilter, AffixTransform and HomeSelectors, which stay out (their
// IndexedVodContent, DescriptionText and home names are defined nowhere). The built case runs
// LiveTvRenderer.searchChannels, which filters and orders the same way.
package app.ui;

import app.channelsearch.AffixTransform;
import app.channelsearch.LiveTvRenderer;
import app.channelsearch.NoPrefixFilter;
import app.home.HomeSelectors;
import java.util.ArrayList;
import java.util.List;
import k0.k2_2;

public final class StateActionTakenOutCase {
    public Object invoke(Object first, Object second, Object third) {
        switch (6) {
            case 6: {
                String query = (String) first;
                List fallback = (List) second;
                k2_2 state = (k2_2) third;
                List value;
                if (x9.g_2.j0(query)) {
                    value = (List) state.getValue();
                } else {
                    Iterable parts = LiveTvRenderer.WHITESPACE_REGEX.b(query);
                    ArrayList trimmedParts = new ArrayList<>(c9.p_2.q(parts, 10));
                    for (String part : (Iterable<String>) parts) {
                        trimmedParts.add(x9.g_2.x0(part).toString());
                    }
                    ArrayList tokens = new ArrayList<>();
                    int size = trimmedParts.size();
                    int position = 0;
                    while (position < size) {
                        Object token = trimmedParts.get(position);
                        position++;
                        if (!x9.g_2.j0((String) token)) {
                            tokens.add(token);
                        }
                    }
                    List queryTokens = c9.o_2.J0(tokens, 6);
                    if (queryTokens.isEmpty()) {
                        value = (List) state.getValue();
                    } else {
                        w9.h matching = w9.k_2.x(c9.o_2.n0(fallback), new NoPrefixFilter(0, queryTokens));
                        e9.a ordering = c9.d0_2.m(new AffixTransform(query, 0), new HomeSelectors(5));
                        w9.c_2 sorted = new w9.c_2(matching, ordering, 2);
                        HomeSelectors mapper = new HomeSelectors(6);
                        value = w9.k_2.D(new w9.c_2(sorted, mapper, 4));
                    }
                }
                return value;
            }
            default:
                return null;
        }
    }
}
