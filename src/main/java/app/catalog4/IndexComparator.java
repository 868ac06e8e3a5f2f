/*
 * Orders strings by the integer each one maps to in a shared LinkedHashMap, smallest first. The
 * two kind branches compute the same ordering.
 */
package app.catalog4;

import java.util.Comparator;
import java.util.LinkedHashMap;

public final class IndexComparator implements Comparator {
    public final int kind;
    public final LinkedHashMap indexes;

    public IndexComparator(LinkedHashMap linkedHashMap, int value) {
        this.kind = value;
        // The map is held by reference and read at every compare, so changes made to it between
        // sorts change the order.
        this.indexes = linkedHashMap;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Keys missing from the map sort last.
        switch (this.kind) {
            case 0:
                LinkedHashMap linkedHashMap = this.indexes;
                Integer num = (Integer) linkedHashMap.get((String) obj);
                // An unmapped key counts as Integer.MAX_VALUE. With {a=0, b=1}, the order is a, b,
                // then any unmapped key, and two unmapped keys compare equal, so a stable sort
                // keeps their input order.
                Integer valueOf = Integer.valueOf(num != null ? num.intValue() : Integer.MAX_VALUE);
                Integer num2 = (Integer) linkedHashMap.get((String) obj2);
                return kotlin.comparisons.ComparisonsKt.compareValues(valueOf, Integer.valueOf(num2 != null ? num2.intValue() : Integer.MAX_VALUE));
            default:
                LinkedHashMap linkedHashMap2 = this.indexes;
                Integer num3 = (Integer) linkedHashMap2.get((String) obj);
                Integer valueOf2 = Integer.valueOf(num3 != null ? num3.intValue() : Integer.MAX_VALUE);
                Integer num4 = (Integer) linkedHashMap2.get((String) obj2);
                return kotlin.comparisons.ComparisonsKt.compareValues(valueOf2, Integer.valueOf(num4 != null ? num4.intValue() : Integer.MAX_VALUE));
        }
    }
}
