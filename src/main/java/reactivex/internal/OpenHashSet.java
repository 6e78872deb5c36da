/*
 * Stores Disposable entries in a linear-probing table whose length must be a power of two, with
 * mask equal to length minus one. add inserts a new entry, skips duplicates by equals, and doubles
 * the table once size reaches threshold. backshift removes slot k and pulls later entries of the
 * same probe run back, so lookups never stop at a false gap. The public fields, table included,
 * must be set up before first use.
 */
package reactivex.internal;

import io.reactivex.disposables.Disposable;

public final class OpenHashSet {
    public int mask;
    public int size;
    public int threshold;
    public Object[] table;

    public final void add(Disposable key) {
        Object[] open = this.table;
        int mask = this.mask;
        // Multiplicative hashing followed by mixing in the high bits.
        int hash = key.hashCode() * -1640531527;
        // Example with mask 15: a mixed hash of 0x00030005 gives 0x00030005 ^ 0x3 = 0x00030006,
        // and & 15 picks slot 6.
        int idx = (hash ^ hash >>> 16) & mask;
        Object key2 = open[idx];
        probe: {
            if (key2 != null) {
                if (key2.equals(key)) {
                    return;
                }
                Object next;
                // Probes the following slots with wrap-around: an empty slot means the key is
                // absent and it goes there, while an equal key leaves the set unchanged.
                do {
                    idx++;
                    idx &= mask;
                    next = open[idx];
                    if (next == null) {
                        break probe;
                    }
                } while (!next.equals(key));
                return;
            }
        }
        open[idx] = key;
        int i = this.size + 1;
        this.size = i;
        if (i >= this.threshold) {
            Object[] set = this.table;
            int length = set.length;
            // Doubling keeps the length a power of two, so i2 - 1 stays a valid mask, e.g. 16
            // slots become 32 with mask 31 and threshold 24.
            int i2 = length << 1;
            int m = i2 - 1;
            Object[] open2 = new Object[i2];
            // Walks the old table down from its end while counting the entries still to move, so
            // it stops after exactly size entries without scanning leading empty slots.
            while (true) {
                int n = i - 1;
                if (i == 0) {
                    break;
                }
                Object entry;
                do {
                    length--;
                    entry = set[length];
                } while (entry == null);
                int hash2 = entry.hashCode() * -1640531527;
                int idx2 = (hash2 ^ hash2 >>> 16) & m;
                if (open2[idx2] != null) {
                    do {
                        idx2++;
                        idx2 &= m;
                    } while (open2[idx2] != null);
                }
                open2[idx2] = set[length];
                i = n;
            }
            this.mask = m;
            this.threshold = (int) (i2 * 0.75f);
            this.table = open2;
        }
    }

    /**
     * The caller passes the slot k to clear together with the current mask and table, and size
     * drops by one first.
     */
    public final void backshift(int k, int mask, Object[] table) {
        this.size--;
        while (true) {
            int next = k + 1;
            while (true) {
                next &= mask;
                Object allocation = table[next];
                if (allocation == null) {
                    table[k] = null;
                    return;
                }
                int hash = allocation.hashCode() * -1640531527;
                int mapping = (hash ^ hash >>> 16) & mask;
                // The entry at next moves into k only when its home slot mapping lies outside the
                // cyclic range (k, next]; otherwise it would sit before its home and lookups would
                // miss it.
                if (k <= next ? k >= mapping || mapping > next : k >= mapping && mapping > next) {
                    table[k] = allocation;
                    k = next;
                    break;
                }
                next++;
            }
        }
    }
}
