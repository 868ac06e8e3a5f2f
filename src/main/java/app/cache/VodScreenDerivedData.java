/*
 * Bundles the item list, the categories, the content index and the searchable-text map as one
 * value with value-based equality. equals, hashCode and toString also account for an isReady flag
 * that has no field and is always true.
 */
package app.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Derived data for the VOD screen; it always reports itself as ready.
 */
public final class VodScreenDerivedData {
    public final ArrayList items;
    public final Object categories;
    public final ArrayList contentIndex;
    public final LinkedHashMap searchableTextByItemId;

    public VodScreenDerivedData(ArrayList allItems,
                               List categories,
                               ArrayList contentIndex,
                               LinkedHashMap searchableTextByItemId) {
        this.items = allItems;
        this.categories = categories;
        this.contentIndex = contentIndex;
        this.searchableTextByItemId = searchableTextByItemId;
    }

    /**
     * The constructor accepts only a List, so this cast back from Object never fails.
     */
    public final List getCategories() {
        return (List) this.categories;
    }

    /**
     * Each field is compared with its own equals, so all four must be non-null or this throws
     * NullPointerException.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VodScreenDerivedData)) return false;
        VodScreenDerivedData o = (VodScreenDerivedData)other;
        return this.items.equals(o.items)
                && this.categories.equals(o.categories)
                && this.contentIndex.equals(o.contentIndex)
                && this.searchableTextByItemId.equals(o.searchableTextByItemId)
                && true;
    }

    public int hashCode() {
        int h = this.items.hashCode();
        h = h * 31 + this.categories.hashCode();
        h = h * 31 + this.contentIndex.hashCode();
        h = h * 31 + this.searchableTextByItemId.hashCode();
        // The constant isReady term adds Boolean.hashCode(true), which is 1231, to every hash, so
        // it never tells two instances apart.
        h = h * 31 + Boolean.hashCode(true);
        return h;
    }

    public String toString() {
        return "VodScreenDerivedData(allItems=" + this.items + ", categories=" + this.categories + ", contentIndex=" + this.contentIndex + ", searchableTextByItemId=" + this.searchableTextByItemId + ", isReady=" + true + ")";
    }
}
