/*
 * Orders SortEntry objects by key, using the value only to break ties between equal keys.
 */
package unnamed;

public final class SortEntryComparator implements SortComparator {
    public final int compare(Object first, Object second) {
        SortEntry left = (SortEntry)first;
        SortEntry right = (SortEntry)second;
        int result;
        return (result = left.key.compareTo(right.key)) == 0 ? left.value.compareTo(right.value) : result;
    }
}
