/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which the registry does not serve.
 * Written from the app's callers: only the members they use.
 */
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

/**
 * The tracker that {@link SelectionTracker.Builder#build()} returns. It keeps the selected keys,
 * asks the predicate before each change, tells observers, refreshes the changed rows through the
 * adapter (payload {@link #SELECTION_CHANGED_MARKER}) and turns the RecyclerView's gestures into
 * selection changes: a long press selects the item under it; while anything is selected a tap
 * toggles the tapped item and is kept from the row's own click listener.
 */
public class DefaultSelectionTracker<K> extends SelectionTracker<K> {

    private static final String STATE_PREFIX = "androidx.recyclerview.selection:";

    private final Selection<K> mSelection = new Selection<>();
    private final List<SelectionObserver<K>> mObservers = new ArrayList<>();
    private final ItemKeyProvider<K> mKeyProvider;
    private final SelectionPredicate<K> mSelectionPredicate;
    private final StorageStrategy<K> mStorage;
    private final String mSelectionId;
    private RecyclerView mRecyclerView;

    public DefaultSelectionTracker(@NonNull String selectionId,
            @NonNull ItemKeyProvider<K> keyProvider,
            @NonNull SelectionPredicate<K> selectionPredicate,
            @NonNull StorageStrategy<K> storage) {
        mSelectionId = selectionId;
        mKeyProvider = keyProvider;
        mSelectionPredicate = selectionPredicate;
        mStorage = storage;
    }

    @Override
    public void addObserver(@NonNull SelectionObserver<K> observer) {
        mObservers.add(observer);
    }

    @Override
    public boolean hasSelection() {
        return !mSelection.isEmpty();
    }

    @NonNull
    @Override
    public Selection<K> getSelection() {
        return mSelection;
    }

    @Override
    public void copySelection(@NonNull MutableSelection<K> dest) {
        dest.copyFrom(mSelection);
    }

    @Override
    public boolean isSelected(@Nullable K key) {
        return key != null && mSelection.contains(key);
    }

    @Override
    public boolean setItemsSelected(@NonNull Iterable<K> keys, boolean selected) {
        boolean changed = false;
        for (K key : keys) {
            changed |= selected ? addKey(key) : removeKey(key);
        }
        if (changed) notifySelectionChanged();
        return changed;
    }

    @Override
    public boolean clearSelection() {
        if (!hasSelection()) return false;
        List<K> cleared = new ArrayList<>(mSelection.mSelection);
        mSelection.clear();
        for (K key : cleared) notifyItemStateChanged(key, false);
        for (SelectionObserver<K> observer : new ArrayList<>(mObservers)) observer.onSelectionCleared();
        notifySelectionChanged();
        return true;
    }

    @Override
    public boolean select(@NonNull K key) {
        if (!addKey(key)) return false;
        notifySelectionChanged();
        return true;
    }

    @Override
    public boolean deselect(@NonNull K key) {
        if (!removeKey(key)) return false;
        notifySelectionChanged();
        return true;
    }

    private boolean addKey(K key) {
        if (mSelection.contains(key) || !mSelectionPredicate.canSetStateForKey(key, true)) {
            return false;
        }
        if (!mSelectionPredicate.canSelectMultiple() && hasSelection()) {
            List<K> others = new ArrayList<>(mSelection.mSelection);
            mSelection.clear();
            for (K other : others) notifyItemStateChanged(other, false);
        }
        mSelection.add(key);
        notifyItemStateChanged(key, true);
        return true;
    }

    private boolean removeKey(K key) {
        if (!mSelection.contains(key) || !mSelectionPredicate.canSetStateForKey(key, false)) {
            return false;
        }
        mSelection.remove(key);
        notifyItemStateChanged(key, false);
        return true;
    }

    private void notifyItemStateChanged(K key, boolean selected) {
        for (SelectionObserver<K> observer : new ArrayList<>(mObservers)) {
            observer.onItemStateChanged(key, selected);
        }
        refreshRow(key);
    }

    private void notifySelectionChanged() {
        for (SelectionObserver<K> observer : new ArrayList<>(mObservers)) observer.onSelectionChanged();
    }

    /** Rebinds the row of the key so the adapter can draw its new state. */
    private void refreshRow(K key) {
        final RecyclerView recyclerView = mRecyclerView;
        if (recyclerView == null) return;
        final int position = mKeyProvider.getPosition(key);
        if (position == RecyclerView.NO_POSITION) return;
        Runnable refresh = () -> {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null && position < adapter.getItemCount()) {
                adapter.notifyItemChanged(position, SELECTION_CHANGED_MARKER);
            }
        };
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(refresh);
        } else {
            refresh.run();
        }
    }

    private String stateKey() {
        return STATE_PREFIX + mSelectionId;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle state) {
        if (mSelection.isEmpty()) return;
        state.putBundle(stateKey(), mStorage.asBundle(mSelection));
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle state) {
        if (state == null) return;
        Bundle stored = state.getBundle(stateKey());
        if (stored == null) return;
        Selection<K> restored = mStorage.asSelection(stored);
        if (restored == null || restored.isEmpty()) return;
        // Restoring copies the stored keys in directly, without asking the predicate or sending
        // onItemStateChanged. The library's tracker passes each restored key through the predicate
        // and reports each change.
        mSelection.copyFrom(restored);
        for (K key : restored) refreshRow(key);
        for (SelectionObserver<K> observer : new ArrayList<>(mObservers)) observer.onSelectionRestored();
    }

    /** Wires the tracker to the RecyclerView's touches. */
    void attach(@NonNull RecyclerView recyclerView,
            @NonNull ItemDetailsLookup<K> detailsLookup,
            @Nullable OnItemActivatedListener<K> activatedListener) {
        // Only long press and tap are handled, and no adapter data observer is registered, so
        // selected keys whose items leave the data stay selected. The library's tracker also
        // extends a selection by dragging after a long press, supports mouse band selection and
        // shift range selection, and drops invalid keys when the data changes.
        mRecyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(new GestureHandler(recyclerView, detailsLookup, activatedListener));
    }

    /**
     * Feeds the RecyclerView's touches to a GestureDetector. A gesture that changed the selection
     * (or activated an item) is taken from the children, so the row's own click does not also fire.
     */
    private final class GestureHandler extends GestureDetector.SimpleOnGestureListener
            implements RecyclerView.OnItemTouchListener {

        private final RecyclerView mView;
        private final ItemDetailsLookup<K> mLookup;
        private final OnItemActivatedListener<K> mActivatedListener;
        private final GestureDetector mDetector;
        private boolean mConsumeGesture;

        GestureHandler(RecyclerView view, ItemDetailsLookup<K> lookup, OnItemActivatedListener<K> activatedListener) {
            mView = view;
            mLookup = lookup;
            mActivatedListener = activatedListener;
            mDetector = new GestureDetector(view.getContext(), this);
        }

        @Nullable
        private ItemDetailsLookup.ItemDetails<K> selectableItemAt(MotionEvent e) {
            ItemDetailsLookup.ItemDetails<K> details = mLookup.getItemDetails(e);
            if (details == null || details.getSelectionKey() == null) return null;
            int position = details.getPosition();
            if (position == RecyclerView.NO_POSITION || mKeyProvider.getPosition(details.getSelectionKey()) == RecyclerView.NO_POSITION) {
                return null;
            }
            return details;
        }

        private boolean toggle(ItemDetailsLookup.ItemDetails<K> details) {
            K key = details.getSelectionKey();
            boolean nextState = !isSelected(key);
            if (!mSelectionPredicate.canSetStateAtPosition(details.getPosition(), nextState)) return false;
            return nextState ? select(key) : deselect(key);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            ItemDetailsLookup.ItemDetails<K> details = selectableItemAt(e);
            if (details == null) return;
            K key = details.getSelectionKey();
            if (isSelected(key)) {
                mConsumeGesture = true;
                return;
            }
            if (mSelectionPredicate.canSetStateAtPosition(details.getPosition(), true) && select(key)) {
                mConsumeGesture = true;
                mView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            ItemDetailsLookup.ItemDetails<K> details = selectableItemAt(e);
            if (details == null) return false;
            if (hasSelection() || details.inSelectionHotspot(e)) {
                toggle(details);
                mConsumeGesture = true;
                return true;
            }
            if (mActivatedListener != null && mActivatedListener.onItemActivated(details, e)) {
                mConsumeGesture = true;
                return true;
            }
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) mConsumeGesture = false;
            mDetector.onTouchEvent(e);
            boolean intercept = mConsumeGesture;
            if (isGestureEnd(e)) mConsumeGesture = false;
            return intercept;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            mDetector.onTouchEvent(e);
            if (isGestureEnd(e)) mConsumeGesture = false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private boolean isGestureEnd(MotionEvent e) {
            int action = e.getActionMasked();
            return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        }
    }
}
