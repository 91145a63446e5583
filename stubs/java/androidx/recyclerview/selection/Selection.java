/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which the registry does not serve.
 * Written from the app's callers: only the members they use.
 */
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** The keys selected at one time, in the order they were selected. */
public class Selection<K> implements Iterable<K> {

    final Set<K> mSelection;

    Selection() {
        mSelection = new LinkedHashSet<>();
    }

    public boolean contains(K key) {
        return mSelection.contains(key);
    }

    @NonNull
    @Override
    public Iterator<K> iterator() {
        return Collections.unmodifiableSet(mSelection).iterator();
    }

    public int size() {
        return mSelection.size();
    }

    public boolean isEmpty() {
        return mSelection.isEmpty();
    }

    boolean add(K key) {
        return mSelection.add(key);
    }

    boolean remove(K key) {
        return mSelection.remove(key);
    }

    void clear() {
        mSelection.clear();
    }

    void copyFrom(Selection<K> source) {
        mSelection.clear();
        mSelection.addAll(source.mSelection);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Selection && mSelection.equals(((Selection<?>) other).mSelection);
    }

    @Override
    public int hashCode() {
        return mSelection.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "Selection{size=" + mSelection.size() + ", items=" + mSelection + "}";
    }
}
