/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which the registry does not serve.
 * Written from the app's callers: only the members they use.
 */
package androidx.recyclerview.selection;

/** A selection that its holder may change; filled by SelectionTracker.copySelection. */
public final class MutableSelection<K> extends Selection<K> {

    public MutableSelection() {
        super();
    }

    @Override
    public boolean add(K key) {
        return super.add(key);
    }

    @Override
    public boolean remove(K key) {
        return super.remove(key);
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void copyFrom(Selection<K> source) {
        super.copyFrom(source);
    }
}
