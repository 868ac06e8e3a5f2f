package app.ui;

import app.catalog4.CatalogRepository;
import app.catalog4.ItemComparator;
import app.channelsearch.AffixTransform;
import app.channelsearch.LiveTvRenderer;
import app.channelsearch.NoPrefixFilter;
import app.home.HomeSelectors;
import app.model.Channel;
import app.model.ContentItem;
import app.nav.ActionOnlyState;
import app.nav.FocusRequestState;
import app.nav.Screen;
import app.search.ContentKind;
import app.search.IndexedContent;
import app.search.IndexedSearchResult;
import app.search.SearchResultItem;
import app.search.SearchScope;
import app.search.SearchScreenKt;
import app.sorting.ComparatorLambda;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import k0.k2_2;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Holds up to three captured values and runs the action selected by the kind:
 * PIN checks, focus requests, search filtering and scoring.
 */
public final class StateAction implements Function0<Object> {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public StateAction(Object arg0, Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.first = arg0;
        this.second = arg1;
        this.third = arg2;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object noValue = null;
        int result = 1;
        int counter = 0;
        Object third = this.third;
        Object first = this.first;
        Object second = this.second;
        switch (kind) {
            case 0: {
                Function0 action0 = (Function0) first;
                k2_2 pinInput = (k0.y0_2) second;
                k0.y0_2 error = (k0.y0_2) third;
                CatalogRepository repository = CatalogRepository.INSTANCE;
                if (repository.unlockParental((String) pinInput.getValue())) {
                    action0.invoke();
                } else {
                    error.setValue("Incorrect PIN");
                }
                return unit;
            }
            case 1: {
                Map map = (Map) first;
                Screen screen = (Screen) third;
                k2_2 scopeHolder = (k0.y0_2) second;
                b1.s_2 requester = (b1.s_2) map.get(screen);
                Object requestResult;
                try {
                    if (requester != null) {
                        requester.b();
                    }
                    requestResult = requester != null;
                } catch (Throwable error) {
                    requestResult = n1.d_2.p(error);
                }
                if (!(Boolean) (requestResult instanceof Result.Failure ? Boolean.FALSE : requestResult)) {
                    Screen value = (Screen) scopeHolder.getValue();
                    if (value != null) {
                        if (value == screen) {
                            value = null;
                        }
                        if (value != null) {
                            b1.s_2 fallback = (b1.s_2) map.get(value);
                            if (fallback != null) {
                                Object fallbackResult;
                                try {
                                    fallback.b();
                                    fallbackResult = Boolean.TRUE;
                                } catch (Throwable error) {
                                    fallbackResult = n1.d_2.p(error);
                                }
                                result = ((Boolean) (fallbackResult instanceof Result.Failure ? Boolean.FALSE : fallbackResult)).booleanValue() ? 1 : 0;
                                counter = result;
                            }
                        }
                    }
                } else {
                    counter = result;
                }
                return counter != 0;
            }
            case 2: {
                Function1 callback = (Function1) first;
                Channel channel = (Channel) third;
                ((k0.y0_2) second).setValue(null);
                callback.invoke(channel.id);
                return unit;
            }
            case 3: {
                List<ContentItem> list = (List<ContentItem>) first;
                Map map = (Map) third;
                b1.s_2 value = (b1.s_2) ((k0.y0_2) second).getValue();
                if (value != null) {
                    Object requestResult;
                    try {
                        value.b();
                        requestResult = Boolean.TRUE;
                    } catch (Throwable error) {
                        requestResult = n1.d_2.p(error);
                    }
                    if ((Boolean) (requestResult instanceof Result.Failure ? Boolean.FALSE : requestResult)) {
                        return result != 0;
                    }
                }
                ContentItem item = (ContentItem) c9.o_2.v0(list);
                b1.s_2 requester;
                if (item != null && (requester = (b1.s_2) map.get(item.id)) != null) {
                    Object requestResult;
                    try {
                        requester.b();
                        requestResult = Boolean.TRUE;
                    } catch (Throwable error) {
                        requestResult = n1.d_2.p(error);
                    }
                    result = ((Boolean) (requestResult instanceof Result.Failure ? Boolean.FALSE : requestResult)).booleanValue() ? 1 : 0;
                } else {
                    result = 0;
                }
                return result != 0;
            }
            case 4: {
                FocusRequestState state = (ActionOnlyState) first;
                k0.y0_2 focused = (k0.y0_2) second;
                k0.y0_2 routeState = (k0.y0_2) third;
                String route = state.getPendingRoute();
                if (route != null && !x9.g_2.j0(route)) {
                    LiveTvRenderer.setBooleanState(focused, true);
                    routeState.setValue(state.getPendingRoute());
                } else {
                    result = 0;
                }
                return result != 0;
            }
            case 5: {
                ItemPredicate predicate = (ItemPredicate) first;
                k2_2 listState = (k2_2) second;
                k2_2 selectedState = (k2_2) third;
                if (!((List) listState.getValue()).isEmpty()) {
                    Channel selected = (Channel) c9.o_2.v0((List) selectedState.getValue());
                    counter = ((Boolean) predicate.invoke(selected != null ? selected.id : null, Boolean.TRUE)).booleanValue() ? 1 : 0;
                }
                return counter != 0;
            }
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
            case 7: {
                SearchScope searchScope = (SearchScope) first;
                String query = (String) second;
                Iterable searchableContent = (List) third;
                List capped;
                if (searchScope != null && query.length() >= 2) {
                    Iterable parts = SearchScreenKt.WHITESPACE_REGEX.b(query);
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
                    ArrayList hits = new ArrayList<>();
                    for (IndexedContent entry : (Iterable<IndexedContent>) searchableContent) {
                        int isLive;
                        if (entry.kind == ContentKind.LIVE_CHANNEL) {
                            isLive = 1;
                        } else {
                            isLive = 0;
                        }
                        String title = entry.title;
                        String keywords = entry.keywords;
                        int prefixBonus = isLive != 0 ? 260 : 230;
                        int titleBonus = isLive != 0 ? 180 : 160;
                        int keywordBonus = isLive != 0 ? 110 : 80;
                        int score;
                        scoring: {
                            if (!queryTokens.isEmpty()) {
                                allTokensMatch: {
                                    if (!queryTokens.isEmpty()) {
                                        Iterator iterator = queryTokens.iterator();
                                        do {
                                            if (!iterator.hasNext()) {
                                                break allTokensMatch;
                                            }
                                        } while (x9.g_2.Y(keywords, (String) iterator.next(), false));
                                        score = 0;
                                        break scoring;
                                    }
                                }
                                score = queryTokens.size() * 20;
                                if (x9.n_2.U(title, query, false)) {
                                    score += prefixBonus;
                                }
                                if (x9.g_2.Y(title, query, false)) {
                                    score += titleBonus;
                                }
                                if (!x9.g_2.Y(title, query, false) && x9.g_2.Y(keywords, query, false)) {
                                    score += keywordBonus;
                                }
                            } else {
                                score = 0;
                            }
                        }
                        IndexedSearchResult hit;
                        if (score > 0) {
                            hit = new IndexedSearchResult(entry.id, score, entry.kind);
                        } else {
                            hit = null;
                        }
                        if (hit != null) {
                            hits.add(hit);
                        }
                    }
                    ComparatorLambda byScore = new ComparatorLambda(7);
                    Iterable sortedHits = c9.o_2.I0(hits, new ItemComparator(9, byScore));
                    ArrayList items = new ArrayList<>(c9.p_2.q(sortedHits, 10));
                    for (IndexedSearchResult hit : (Iterable<IndexedSearchResult>) sortedHits) {
                        items.add(new SearchResultItem(hit.id, hit.kind));
                    }
                    HashSet seenIds = new HashSet<>();
                    ArrayList uniqueItems = new ArrayList<>();
                    int itemCount = items.size();
                    while (counter < itemCount) {
                        Object item = items.get(counter);
                        counter++;
                        if (seenIds.add(((SearchResultItem) item).getId())) {
                            uniqueItems.add(item);
                        }
                    }
                    capped = c9.o_2.J0(uniqueItems, 220);
                } else {
                    capped = c9.w_2.j;
                }
                return capped;
            }
            case 8: {
                Map map = (Map) first;
                k2_2 scopeName = (k0.y0_2) second;
                k0.y0_2 scopeState = (k0.y0_2) third;
                Object parsed;
                try {
                    parsed = SearchScope.valueOf((String) scopeName.getValue());
                } catch (Throwable error) {
                    parsed = n1.d_2.p(error);
                }
                SearchScope selectedScope = (SearchScope) (!(parsed instanceof Result.Failure) ? parsed : noValue);
                if (selectedScope == null) {
                    selectedScope = SearchScope.LIVE_TV;
                }
                Object stored = map.get(selectedScope);
                if (stored == null) {
                    stored = new b1.s_2();
                    map.put(selectedScope, stored);
                }
                b1.s_2 scopeRequester = (b1.s_2) stored;
                Object requestResult;
                try {
                    scopeRequester.b();
                    scopeState.setValue(scopeRequester);
                    requestResult = Boolean.TRUE;
                } catch (Throwable error) {
                    requestResult = n1.d_2.p(error);
                }
                return (Boolean) (requestResult instanceof Result.Failure ? Boolean.FALSE : requestResult);
            }
            case 9: {
                Map map = (Map) first;
                String key = (String) second;
                b1.s_2 requester = (b1.s_2) third;
                b1.s_2 element = (b1.s_2) map.get(key);
                Object requestResult;
                try {
                    if (element != null) {
                        element.b();
                    }
                    requestResult = element != null;
                } catch (Throwable error) {
                    requestResult = n1.d_2.p(error);
                }
                if (!(Boolean) (requestResult instanceof Result.Failure ? Boolean.FALSE : requestResult)) {
                    Object anyResult;
                    try {
                        b1.s_2 firstRequester = (b1.s_2) c9.o_2.u0((Iterable) map.values());
                        if (firstRequester != null) {
                            firstRequester.b();
                        }
                        anyResult = !map.isEmpty();
                    } catch (Throwable error) {
                        anyResult = n1.d_2.p(error);
                    }
                    if (!(Boolean) (anyResult instanceof Result.Failure ? Boolean.FALSE : anyResult)) {
                        Object fallbackResult;
                        try {
                            requester.b();
                            fallbackResult = Boolean.TRUE;
                        } catch (Throwable error) {
                            fallbackResult = n1.d_2.p(error);
                        }
                        if (!(Boolean) (fallbackResult instanceof Result.Failure ? Boolean.FALSE : fallbackResult)) {
                            result = 0;
                        }
                    }
                }
                return result != 0;
            }
            default: {
                List channels = (List) second;
                Function0 action0 = (Function0) first;
                Function2 onValue = (Function2) third;
                return channels.isEmpty() ? ((Boolean) action0.invoke()).booleanValue()
                        : ((Boolean) onValue.invoke(null, Boolean.TRUE)).booleanValue();
            }
        }
    }

    public StateAction(Object pin, Object error, k0.y0_2 pinInput, int kind) {
        this.kind = kind;
        this.first = pin;
        this.third = error;
        this.second = pinInput;
    }

    public StateAction(List channels, Function0 onConfirm, Function2 onValue) {
        this.kind = 10;
        this.second = channels;
        this.first = onConfirm;
        this.third = onValue;
    }

    public StateAction(Map targets, Screen nextTarget, k0.h0 scopeHolder, k0.y0_2 coroutineScope) {
        this.kind = 1;
        this.first = targets;
        this.third = nextTarget;
        this.second = coroutineScope;
    }

}
