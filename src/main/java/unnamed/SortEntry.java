/*
 * Key and value pair that can also compare two entries: by key first, then by value when keys are
 * equal.
 */
package unnamed;

public final class SortEntry implements SortComparator {
    public String key;
    public String value;

    public final int compare(Object first, Object second) {
        SortEntry left = (SortEntry)first;
        SortEntry right = (SortEntry)second;
        int result;
        return (result = left.key.compareTo(right.key)) == 0 ? left.value.compareTo(right.value) : result;
    }
}
