/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which the registry does not serve.
 * Written from the app's callers: only the members they use.
 */
package androidx.recyclerview.selection;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds which items of a RecyclerView are selected. Build one with {@link Builder}: a long press on
 * an item starts a selection, and while something is selected a tap toggles the tapped item.
 */
public abstract class SelectionTracker<K> {

    /** Payload of the notifyItemChanged calls made when an item's selection state changes. */
    public static final String SELECTION_CHANGED_MARKER = "Selection-Changed";

    public abstract void addObserver(@NonNull SelectionObserver<K> observer);

    public abstract boolean hasSelection();

    @NonNull
    public abstract Selection<K> getSelection();

    public abstract void copySelection(@NonNull MutableSelection<K> dest);

    public abstract boolean isSelected(@Nullable K key);

    public abstract boolean setItemsSelected(@NonNull Iterable<K> keys, boolean selected);

    public abstract boolean clearSelection();

    public abstract boolean select(@NonNull K key);

    public abstract boolean deselect(@NonNull K key);

    public abstract void onSaveInstanceState(@NonNull Bundle state);

    public abstract void onRestoreInstanceState(@Nullable Bundle state);

    /** Told of changes to the selection. */
    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(@NonNull K key, boolean selected) {
        }

        public void onSelectionRefresh() {
        }

        public void onSelectionChanged() {
        }

        public void onSelectionRestored() {
        }

        public void onSelectionCleared() {
        }
    }

    /** Decides which items may be selected or deselected, and whether more than one at a time. */
    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(@NonNull K key, boolean nextState);

        /** Positions are allowed unless a predicate says otherwise; the key decides. */
        public boolean canSetStateAtPosition(int position, boolean nextState) {
            return true;
        }

        public abstract boolean canSelectMultiple();
    }

    /** Builds a tracker and wires it to the RecyclerView's touches and adapter. */
    public static final class Builder<K> {

        private final String mSelectionId;
        private final RecyclerView mRecyclerView;
        private final ItemKeyProvider<K> mKeyProvider;
        private final ItemDetailsLookup<K> mDetailsLookup;
        private final StorageStrategy<K> mStorage;
        private SelectionPredicate<K> mSelectionPredicate = SelectionPredicates.createSelectAnything();
        private OnItemActivatedListener<K> mOnItemActivatedListener;

        public Builder(@NonNull String selectionId,
                @NonNull RecyclerView recyclerView,
                @NonNull ItemKeyProvider<K> keyProvider,
                @NonNull ItemDetailsLookup<K> detailsLookup,
                @NonNull StorageStrategy<K> storage) {
            if (selectionId.trim().isEmpty()) {
                throw new IllegalArgumentException("selectionId must not be empty");
            }
            mSelectionId = selectionId;
            mRecyclerView = recyclerView;
            mKeyProvider = keyProvider;
            mDetailsLookup = detailsLookup;
            mStorage = storage;
        }

        @NonNull
        public Builder<K> withSelectionPredicate(@NonNull SelectionPredicate<K> predicate) {
            mSelectionPredicate = predicate;
            return this;
        }

        @NonNull
        public Builder<K> withOnItemActivatedListener(@NonNull OnItemActivatedListener<K> listener) {
            mOnItemActivatedListener = listener;
            return this;
        }

        @NonNull
        public SelectionTracker<K> build() {
            DefaultSelectionTracker<K> tracker = new DefaultSelectionTracker<>(
                    mSelectionId, mKeyProvider, mSelectionPredicate, mStorage);
            tracker.attach(mRecyclerView, mDetailsLookup, mOnItemActivatedListener);
            return tracker;
        }
    }
}
