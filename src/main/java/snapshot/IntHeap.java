/*
 * keys holds values in heap order, and positions maps each heap index to its handle. links maps
 * each live handle to its heap index, while unused handles form a free list starting at head.
 * insert and swap update all three arrays together, so a handle stays valid as its entry moves.
 */
package snapshot;

/**
 * Min-heap of ints; each inserted value gets a handle that keeps pointing at it while it moves in the heap.
 */
public final class IntHeap {
    public Object keys;
    public Object positions;
    public Object links;
    public int size;
    public int head;

    public int insert(int key) {
        // keys and positions grow together by doubling, so both must start with a non-zero length;
        // a zero length would stay zero.
        if (size + 1 > ((int[]) keys).length) {
            int newLen = ((int[]) keys).length * 2;
            int[] newKeys = new int[newLen];
            int[] newPositions = new int[newLen];
            kotlin.collections.ArraysKt.copyInto((int[]) keys, newKeys, 0, 0, ((int[]) keys).length);
            kotlin.collections.ArraysKt.copyInto((int[]) positions, newPositions, 0, 0, ((int[]) positions).length);
            keys = newKeys;
            positions = newPositions;
        }
        final int index = size++;
        // grow the free list of handles once it is used up
        if (head >= ((int[]) links).length) {
            int newSize = ((int[]) links).length * 2;
            int[] newLinks = new int[newSize];
            // New slots are chained to the next index before the old contents are copied over the
            // front, so the free list continues from the old length onward.
            for (int i = 0; i < newLinks.length; i++) {
                newLinks[i] = i + 1;
            }
            kotlin.collections.ArraysKt.copyInto((int[]) links, newLinks, 0, 0, ((int[]) links).length);
            links = newLinks;
        }
        int tag = head;
        head = ((int[]) links)[tag];
        ((int[]) keys)[index] = key;
        ((int[]) positions)[index] = tag;
        ((int[]) links)[tag] = index;
        // sift the new entry up
        int node = index;
        int next;
        // The parent of heap index n is ((n + 1) >> 1) - 1. Example: keys [5, 9] and inserting 3
        // at index 2 gives parent 0; since 3 < 5 they swap, giving [3, 9, 5]. Equal keys never
        // swap.
        while (node > 0 && key < ((int[]) keys)[next = ((node + 1) >> 1) - 1]) {
            swap(next, node);
            node = next;
        }
        return tag;
    }

    /**
     * Swaps the entries at heap indices a and b, then rewrites links for both handles so each
     * points at its entry's new index.
     */
    public void swap(int a, int b) {
        int t = ((int[]) keys)[a];
        ((int[]) keys)[a] = ((int[]) keys)[b];
        ((int[]) keys)[b] = t;
        t = ((int[]) positions)[a];
        ((int[]) positions)[a] = ((int[]) positions)[b];
        ((int[]) positions)[b] = t;
        ((int[]) links)[((int[]) positions)[a]] = a;
        ((int[]) links)[((int[]) positions)[b]] = b;
    }
}
