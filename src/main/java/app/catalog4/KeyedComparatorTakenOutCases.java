/*
 * For kind 2, two CatalogMemberRow objects are ordered by their d fields through c9.d0_2.n; every
 * other kind throws IllegalArgumentException.
 */
package app.catalog4;

/**
 * Case taken out of KeyedComparator: it sorts a CatalogMemberRow (by its field d), a type the
 * first commit nowhere defines. Kept unchanged here, out of the build.
 */
final class KeyedComparatorTakenOutCases {
    static int compare(int kind, Object obj, Object obj2) {
        switch (kind) {
            case 2:
                return c9.d0_2.n(((CatalogMemberRow) obj).d, ((CatalogMemberRow) obj2).d);
            default:
                throw new IllegalArgumentException();
        }
    }
}
