/*
 * Reconciles cached search text and four selections with the current item list: it collects every
 * item id, keeps only the map entries keyed by those ids, and clears each selection whose value is
 * no longer among them. invoke builds a fresh instance through create that shares the same
 * captured list, map and states, then runs invokeSuspend on it once. The map and states are
 * changed in place, so callers see the result through their own references.
 */
package app.cache;

import app.model.ContentItem;
import app.nav.HeaderState;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Drops cached search text for items that are gone and clears every selection
 * that refers to an item id no longer in the list.
 */
public final class FilterSelectionCoroutine extends h9.j_2 implements p9.e_2 {

    public final List items;
    public final Map searchableText;
    public final HeaderState filterA;
    public final HeaderState filterB;
    public final HeaderState filterC;
    public final k0.y0_2 sortOrder;

    public FilterSelectionCoroutine(
            List allItems,
            Map searchableTextMap,
            HeaderState categoryFolderFilter,
            HeaderState seriesFilter,
            HeaderState yearOrTitleActionFilter,
            k0.y0_2 optionalSortOverrideState,
            f9.c_2 cont) {
        super(2, cont);
        this.items = allItems;
        this.searchableText = searchableTextMap;
        this.filterA = categoryFolderFilter;
        this.filterB = seriesFilter;
        this.filterC = yearOrTitleActionFilter;
        this.sortOrder = optionalSortOverrideState;
    }

    /**
     * Only the continuation is new; the item list, map and header states passed on are the same
     * objects this instance holds.
     */
    public f9.c_2 create(Object obj, f9.c_2 cont) {
        return new FilterSelectionCoroutine(
                this.items, this.searchableText, this.filterA, this.filterB, this.filterC, this.sortOrder, cont);
    }

    public Object invoke(Object p1, Object p2) {
        FilterSelectionCoroutine instance = (FilterSelectionCoroutine) create((z9.a0_2) p1, (f9.c_2) p2);
        b9.p_2 unit = b9.p_2.a;
        instance.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object obj) {
        HeaderState tmpFilterC = this.filterC;
        // filterC's actionText is read here and later cleared with setAction, while filterB's
        // subtitleText is read and cleared with setSubtitle; the local variable names are swapped
        // relative to these fields.
        k0.f1_2 subtitleText = tmpFilterC.actionText;

        Iterable sourceItems;
        Collection itemIds;
        HeaderState tmpFilterB = this.filterB;
        k0.f1_2 actionText = tmpFilterB.subtitleText;

        n1.d_2.Z(obj);

        sourceItems = this.items;
        itemIds = (Collection) new ArrayList(c9.p_2.q(sourceItems, 10));
        for (Object element : sourceItems) {
            ContentItem it = (ContentItem) element;
            itemIds.add(it.id);
        }
        Set currentPools = c9.o_2.P0((List) itemIds);
        Map tmpSearchableText = this.searchableText;
        // retainAll on the key set removes the matching entries from the map itself; with ids {a,
        // b} and keys {a, c}, only the c entry is dropped.
        tmpSearchableText.keySet().retainAll(currentPools);

        HeaderState tmpFilterA = this.filterA;
        String filterAValue = (String) tmpFilterA.titleText.getValue();
        x9.e_2 LOGGER = ContentBrowseKt.whitespaceRegex;
        // A null selection means nothing is chosen and is left alone; with ids {a, b}, a title of
        // c is set to null while a title of a stays.
        if (filterAValue != null && !currentPools.contains(filterAValue)) {
            tmpFilterA.setTitle((String) null);
        }
        String filterBValue = (String) actionText.getValue();
        if (filterBValue != null) {
            Iterable pools = currentPools;
            String selected = (String) actionText.getValue();
            if (!c9.o_2.p0(pools, selected)) {
                tmpFilterB.setSubtitle((String) null);
            }
        }
        String filterCValue = (String) subtitleText.getValue();
        if (filterCValue != null) {
            Iterable pools2 = currentPools;
            String selected2 = (String) subtitleText.getValue();
            if (!c9.o_2.p0(pools2, selected2)) {
                tmpFilterC.setAction((String) null);
            }
        }
        // The sort override is tested and cleared the same way as the three filters, so its value
        // survives only if it matches a current item id.
        String sortValue = (String) this.sortOrder.getValue();
        if (sortValue != null) {
            Iterable pools3 = currentPools;
            String selected3 = (String) this.sortOrder.getValue();
            if (!c9.o_2.p0(pools3, selected3)) {
                this.sortOrder.setValue((String) null);
            }
        }
        return b9.p_2.a;
    }
}
