/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which the registry does not serve.
 * Written from the app's callers: only the members they use.
 */
package androidx.recyclerview.selection;

import android.view.MotionEvent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** Tells the tracker which item (position and key) lies under a touch. */
public abstract class ItemDetailsLookup<K> {

    @Nullable
    public abstract ItemDetails<K> getItemDetails(@NonNull MotionEvent e);

    final boolean overItemWithSelectionKey(@NonNull MotionEvent e) {
        ItemDetails<K> details = getItemDetails(e);
        return details != null
                && details.getPosition() != RecyclerView.NO_POSITION
                && details.getSelectionKey() != null;
    }

    /** Position and key of one item. */
    public abstract static class ItemDetails<K> {

        public abstract int getPosition();

        @Nullable
        public abstract K getSelectionKey();

        public boolean hasSelectionKey() {
            return getSelectionKey() != null;
        }

        /** A touch here selects the item at once, without a long press. */
        public boolean inSelectionHotspot(@NonNull MotionEvent e) {
            return false;
        }

        public boolean inDragRegion(@NonNull MotionEvent e) {
            return false;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ItemDetails)) return false;
            ItemDetails<?> that = (ItemDetails<?>) other;
            K key = getSelectionKey();
            return getPosition() == that.getPosition()
                    && (key == null ? that.getSelectionKey() == null : key.equals(that.getSelectionKey()));
        }

        @Override
        public int hashCode() {
            K key = getSelectionKey();
            return getPosition() >>> 8 ^ (key == null ? 0 : key.hashCode());
        }
    }
}
