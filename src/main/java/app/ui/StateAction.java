/*
 * Runs one of eleven small UI actions chosen by the kind, using up to three captured values stored
 * in the untyped fields first, second and third. Each branch casts those fields to the types it
 * needs, so the constructor must put values in the slots that kind expects; a mismatch fails with
 * ClassCastException when invoke runs. Most branches request focus and turn thrown errors into
 * false through kotlin.Result. Others check a parental PIN, update Compose state, or build a
 * scored, de-duplicated search list. Between calls, only kind 8 keeps anything: the
 * FocusRequesters it adds to its map.
 */
package app.ui;

import app.catalog4.CatalogRepository;
import app.catalog4.ItemComparator;
import app.channelsearch.LiveTvRenderer;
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
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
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

    /**
     * General constructor: arguments are stored in order, so arg0 goes to first, arg1 to second
     * and arg2 to third.
     */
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
        // result starts at 1 and counter at 0, so branches returning result != 0 default to true
        // and those returning counter != 0 default to false. Kind 7 also reuses counter as a list
        // index, relying on its starting value of 0.
        int result = 1;
        int counter = 0;
        Object third = this.third;
        Object first = this.first;
        Object second = this.second;
        switch (kind) {
            case 0: {
                Function0 action0 = (Function0) first;
                State pinInput = (MutableState) second;
                MutableState error = (MutableState) third;
                CatalogRepository repository = CatalogRepository.INSTANCE;
                // The PIN text is read from the state at call time. On a wrong PIN the action is
                // not called and the error state receives the message instead.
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
                State scopeHolder = (MutableState) second;
                FocusRequester requester = (FocusRequester) map.get(screen);
                Object requestResult;
                try {
                    if (requester != null) {
                        requester.requestFocus();
                    }
                    // A missing requester throws nothing but still counts as failure, so the
                    // fallback below runs.
                    requestResult = requester != null;
                } catch (Throwable error) {
                    requestResult = ResultKt.createFailure(error);
                }
                if (!(Boolean) (requestResult instanceof Result.Failure ? Boolean.FALSE : requestResult)) {
                    // The screen held in second is the fallback, and it is dropped when it equals
                    // the requested screen. Example: the map lacks screen A, the held value is B,
                    // and B's requester returns normally, so the result is true; if the held value
                    // is A or null, the result stays false.
                    Screen value = (Screen) scopeHolder.getValue();
                    if (value != null) {
                        if (value == screen) {
                            value = null;
                        }
                        if (value != null) {
                            FocusRequester fallback = (FocusRequester) map.get(value);
                            if (fallback != null) {
                                Object fallbackResult;
                                try {
                                    fallback.requestFocus();
                                    fallbackResult = Boolean.TRUE;
                                } catch (Throwable error) {
                                    fallbackResult = ResultKt.createFailure(error);
                                }
                                result = ((Boolean) (fallbackResult instanceof Result.Failure ? Boolean.FALSE : fallbackResult)).booleanValue() ? 1 : 0;
                                counter = result;
                            }
                        }
                    }
                } else {
                    // The first request succeeded, so counter takes result's starting 1 and the
                    // branch returns true.
                    counter = result;
                }
                return counter != 0;
            }
            case 2: {
                Function1 callback = (Function1) first;
                Channel channel = (Channel) third;
                ((MutableState) second).setValue(null);
                callback.invoke(channel.getId());
                return unit;
            }
            case 3: {
                List<ContentItem> list = (List<ContentItem>) first;
                Map map = (Map) third;
                // A requester stored in the state is preferred. If it is null or throws, focus
                // falls back to the requester keyed by the first list item's id.
                FocusRequester value = (FocusRequester) ((MutableState) second).getValue();
                if (value != null) {
                    Object requestResult;
                    try {
                        value.requestFocus();
                        requestResult = Boolean.TRUE;
                    } catch (Throwable error) {
                        requestResult = ResultKt.createFailure(error);
                    }
                    if ((Boolean) (requestResult instanceof Result.Failure ? Boolean.FALSE : requestResult)) {
                        return result != 0;
                    }
                }
                ContentItem item = (ContentItem) CollectionsKt.firstOrNull(list);
                FocusRequester requester;
                if (item != null && (requester = (FocusRequester) map.get(item.getId())) != null) {
                    Object requestResult;
                    try {
                        requester.requestFocus();
                        requestResult = Boolean.TRUE;
                    } catch (Throwable error) {
                        requestResult = ResultKt.createFailure(error);
                    }
                    result = ((Boolean) (requestResult instanceof Result.Failure ? Boolean.FALSE : requestResult)).booleanValue() ? 1 : 0;
                } else {
                    // An empty list, or a first item with no requester in the map, gives false.
                    result = 0;
                }
                return result != 0;
            }
            case 4: {
                FocusRequestState state = (ActionOnlyState) first;
                MutableState focused = (MutableState) second;
                MutableState routeState = (MutableState) third;
                // A null or blank route leaves both states unchanged and returns false. Otherwise
                // focused is set before the route, and getPendingRoute is read a second time for
                // the stored value.
                String route = state.getPendingRoute();
                if (route != null && !StringsKt.isBlank(route)) {
                    focused.setValue(true);
                    routeState.setValue(state.getPendingRoute());
                } else {
                    result = 0;
                }
                return result != 0;
            }
            case 5: {
                Function2 predicate = (Function2) first;
                State listState = (State) second;
                State selectedState = (State) third;
                // An empty list returns false without calling the predicate. Otherwise the
                // predicate gets the first selected channel's id, or null when nothing is
                // selected, plus TRUE, and its Boolean is returned.
                if (!((List) listState.getValue()).isEmpty()) {
                    Channel selected = (Channel) CollectionsKt.firstOrNull((List) selectedState.getValue());
                    counter = ((Boolean) predicate.invoke(selected != null ? selected.getId() : null, Boolean.TRUE)).booleanValue() ? 1 : 0;
                }
                return counter != 0;
            }
            case 6: {
                String query = (String) first;
                List fallback = (List) second;
                State state = (State) third;
                // Delegates entirely to LiveTvRenderer.searchChannels, passing the state's current
                // list.
                return LiveTvRenderer.INSTANCE.searchChannels(query, fallback, (List) state.getValue());
            }
            case 7: {
                SearchScope searchScope = (SearchScope) first;
                String query = (String) second;
                Iterable searchableContent = (List) third;
                List capped;
                // A null scope or a query shorter than two characters gives an empty list without
                // scanning the content.
                if (searchScope != null && query.length() >= 2) {
                    // The query is split on WHITESPACE_REGEX, pieces are trimmed, blanks are
                    // dropped, and at most the first six tokens are kept. Example: "a b c d e f g"
                    // yields seven tokens, and g is discarded.
                    Iterable parts = SearchScreenKt.WHITESPACE_REGEX.split(query, 0);
                    ArrayList trimmedParts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                    for (String part : (Iterable<String>) parts) {
                        trimmedParts.add(StringsKt.trim(part).toString());
                    }
                    ArrayList tokens = new ArrayList<>();
                    int size = trimmedParts.size();
                    int position = 0;
                    while (position < size) {
                        Object token = trimmedParts.get(position);
                        position++;
                        if (!StringsKt.isBlank((String) token)) {
                            tokens.add(token);
                        }
                    }
                    List queryTokens = CollectionsKt.take(tokens, 6);
                    ArrayList hits = new ArrayList<>();
                    for (IndexedContent entry : (Iterable<IndexedContent>) searchableContent) {
                        int isLive;
                        if (entry.getTarget() == ContentKind.LIVE_CHANNEL) {
                            isLive = 1;
                        } else {
                            isLive = 0;
                        }
                        String title = entry.getTitleLower();
                        String keywords = entry.getSearchableLower();
                        // Each bonus is larger for live channels (260, 180, 110 against 230, 160,
                        // 80), so the same match scores higher for a live channel.
                        int prefixBonus = isLive != 0 ? 260 : 230;
                        int titleBonus = isLive != 0 ? 180 : 160;
                        int keywordBonus = isLive != 0 ? 110 : 80;
                        int score;
                        scoring: {
                            if (!queryTokens.isEmpty()) {
                                // The do-while leaves this block only when the iterator runs out,
                                // meaning every token appears in the searchable text. The first
                                // missing token ends the loop instead and forces a score of 0,
                                // which drops the entry. Matching is case-sensitive because
                                // ignoreCase is false.
                                allTokensMatch: {
                                    if (!queryTokens.isEmpty()) {
                                        Iterator iterator = queryTokens.iterator();
                                        do {
                                            if (!iterator.hasNext()) {
                                                break allTokensMatch;
                                            }
                                        } while (StringsKt.contains(keywords, (String) iterator.next(), false));
                                        score = 0;
                                        break scoring;
                                    }
                                }
                                // Worked example: the query "news 24" on a live channel titled
                                // "news 24 hd" whose searchable text holds both tokens. Two tokens
                                // give 2 × 20 = 40, plus 260 for the prefix and 180 for containing
                                // the query, so 480. The same non-live entry scores 40 + 230 + 160
                                // = 430. If only the searchable text contains the whole query, a
                                // live entry scores 40 + 110 = 150. The whole query is compared as
                                // given against getTitleLower() and getSearchableLower().
                                score = queryTokens.size() * 20;
                                if (StringsKt.startsWith(title, query, false)) {
                                    score += prefixBonus;
                                }
                                if (StringsKt.contains(title, query, false)) {
                                    score += titleBonus;
                                }
                                if (!StringsKt.contains(title, query, false) && StringsKt.contains(keywords, query, false)) {
                                    score += keywordBonus;
                                }
                            } else {
                                score = 0;
                            }
                        }
                        IndexedSearchResult hit;
                        // Only positive scores become hits; a query made only of whitespace yields
                        // no tokens, scores 0 everywhere, and returns an empty list.
                        if (score > 0) {
                            hit = new IndexedSearchResult(entry.getItem(), score, entry.getTarget());
                        } else {
                            hit = null;
                        }
                        if (hit != null) {
                            hits.add(hit);
                        }
                    }
                    ComparatorLambda byScore = new ComparatorLambda(7);
                    // Hits are ordered with ItemComparator(9) over ComparatorLambda(7); that order
                    // decides which duplicate survives below.
                    Iterable sortedHits = CollectionsKt.sortedWith(hits, new ItemComparator(9, byScore));
                    ArrayList items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedHits, 10));
                    for (IndexedSearchResult hit : (Iterable<IndexedSearchResult>) sortedHits) {
                        items.add(new SearchResultItem(hit.getItem(), hit.getTarget()));
                    }
                    HashSet seenIds = new HashSet<>();
                    ArrayList uniqueItems = new ArrayList<>();
                    int itemCount = items.size();
                    // De-duplicates by id, keeping the first occurrence in sorted order; counter
                    // is still 0 here, so the scan starts at the first item.
                    while (counter < itemCount) {
                        Object item = items.get(counter);
                        counter++;
                        if (seenIds.add(((SearchResultItem) item).getId())) {
                            uniqueItems.add(item);
                        }
                    }
                    // The result is capped at 220 items after de-duplication.
                    capped = CollectionsKt.take(uniqueItems, 220);
                } else {
                    capped = CollectionsKt.emptyList();
                }
                return capped;
            }
            case 8: {
                Map map = (Map) first;
                State scopeName = (MutableState) second;
                MutableState scopeState = (MutableState) third;
                Object parsed;
                try {
                    // An unknown name or a null value makes valueOf throw; that failure becomes
                    // null and then LIVE_TV.
                    parsed = SearchScope.valueOf((String) scopeName.getValue());
                } catch (Throwable error) {
                    parsed = ResultKt.createFailure(error);
                }
                SearchScope selectedScope = (SearchScope) (!(parsed instanceof Result.Failure) ? parsed : noValue);
                if (selectedScope == null) {
                    selectedScope = SearchScope.LIVE_TV;
                }
                // Get-or-create: a requester made here is put into the caller's map, so later
                // calls for the same scope reuse it.
                Object stored = map.get(selectedScope);
                if (stored == null) {
                    stored = new FocusRequester();
                    map.put(selectedScope, stored);
                }
                FocusRequester scopeRequester = (FocusRequester) stored;
                Object requestResult;
                try {
                    scopeRequester.requestFocus();
                    // The requester is stored in scopeState only after requestFocus returns
                    // normally. If the request throws, the state keeps its old value and false is
                    // returned.
                    scopeState.setValue(scopeRequester);
                    requestResult = Boolean.TRUE;
                } catch (Throwable error) {
                    requestResult = ResultKt.createFailure(error);
                }
                return (Boolean) (requestResult instanceof Result.Failure ? Boolean.FALSE : requestResult);
            }
            case 9: {
                Map map = (Map) first;
                String key = (String) second;
                FocusRequester requester = (FocusRequester) third;
                // Three-step fallback: the requester for key, then the first requester in the
                // map's iteration order, then the captured requester. Example: an empty map fails
                // the first two steps and tries third, returning true unless that request throws.
                FocusRequester element = (FocusRequester) map.get(key);
                Object requestResult;
                try {
                    if (element != null) {
                        element.requestFocus();
                    }
                    requestResult = element != null;
                } catch (Throwable error) {
                    requestResult = ResultKt.createFailure(error);
                }
                if (!(Boolean) (requestResult instanceof Result.Failure ? Boolean.FALSE : requestResult)) {
                    Object anyResult;
                    try {
                        FocusRequester firstRequester = (FocusRequester) CollectionsKt.firstOrNull((Iterable) map.values());
                        if (firstRequester != null) {
                            firstRequester.requestFocus();
                        }
                        // Success here only means the map was non-empty; even a null first value
                        // counts as success and ends the chain.
                        anyResult = !map.isEmpty();
                    } catch (Throwable error) {
                        anyResult = ResultKt.createFailure(error);
                    }
                    if (!(Boolean) (anyResult instanceof Result.Failure ? Boolean.FALSE : anyResult)) {
                        Object fallbackResult;
                        try {
                            requester.requestFocus();
                            fallbackResult = Boolean.TRUE;
                        } catch (Throwable error) {
                            fallbackResult = ResultKt.createFailure(error);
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
                // Kind 10: with no channels the confirm action decides the result, otherwise
                // onValue is called with null and TRUE; either callback must return a Boolean.
                return channels.isEmpty() ? ((Boolean) action0.invoke()).booleanValue()
                        : ((Boolean) onValue.invoke(null, Boolean.TRUE)).booleanValue();
            }
        }
    }

    /**
     * Argument order differs from field order: pin goes to first, pinInput to second and error to
     * third, matching what kind 0 reads.
     */
    public StateAction(Object pin, Object error, MutableState pinInput, int kind) {
        this.kind = kind;
        this.first = pin;
        this.third = error;
        this.second = pinInput;
    }

    /**
     * Always builds kind 10.
     */
    public StateAction(List channels, Function0 onConfirm, Function2 onValue) {
        this.kind = 10;
        this.second = channels;
        this.first = onConfirm;
        this.third = onValue;
    }

    /**
     * Always builds kind 1: the map goes to first, the state named coroutineScope to second and
     * nextTarget to third; scopeHolder is not stored.
     */
    public StateAction(Map targets, Screen nextTarget, kotlinx.coroutines.CoroutineScope scopeHolder, MutableState coroutineScope) {
        this.kind = 1;
        this.first = targets;
        this.third = nextTarget;
        this.second = coroutineScope;
    }

}
