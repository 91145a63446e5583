/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which the registry does not serve.
 * Written from the app's callers: only the members they use.
 */
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.ArrayList;

/** Writes a selection into a Bundle and reads it back, for saving instance state. */
public abstract class StorageStrategy<K> {

    static final String SELECTION_ENTRIES = "androidx.recyclerview.selection.entries";
    static final String SELECTION_KEY_TYPE = "androidx.recyclerview.selection.type";

    private final Class<K> mType;

    public StorageStrategy(@NonNull Class<K> type) {
        // Unlike the library, whose constructor throws IllegalArgumentException at once for a null
        // type, this stub stores a null type unchecked, so it fails only later, when
        // getKeyTypeName is called.
        mType = type;
    }

    @Nullable
    public abstract Selection<K> asSelection(@NonNull Bundle state);

    @NonNull
    public abstract Bundle asBundle(@NonNull Selection<K> selection);

    String getKeyTypeName() {
        return mType.getCanonicalName();
    }

    @NonNull
    public static StorageStrategy<String> createStringStorage() {
        return new StringStorageStrategy();
    }

    @NonNull
    public static StorageStrategy<Long> createLongStorage() {
        return new LongStorageStrategy();
    }

    @NonNull
    public static <K extends Parcelable> StorageStrategy<K> createParcelableStorage(@NonNull Class<K> type) {
        return new ParcelableStorageStrategy<>(type);
    }

    private static final class StringStorageStrategy extends StorageStrategy<String> {
        StringStorageStrategy() {
            super(String.class);
        }

        @Nullable
        @Override
        public Selection<String> asSelection(@NonNull Bundle state) {
            String type = state.getString(SELECTION_KEY_TYPE, null);
            ArrayList<String> stored = state.getStringArrayList(SELECTION_ENTRIES);
            if (type == null || !type.equals(getKeyTypeName()) || stored == null) return null;
            Selection<String> selection = new Selection<>();
            selection.mSelection.addAll(stored);
            return selection;
        }

        @NonNull
        @Override
        public Bundle asBundle(@NonNull Selection<String> selection) {
            Bundle bundle = new Bundle();
            bundle.putString(SELECTION_KEY_TYPE, getKeyTypeName());
            bundle.putStringArrayList(SELECTION_ENTRIES, new ArrayList<>(selection.mSelection));
            return bundle;
        }
    }

    private static final class LongStorageStrategy extends StorageStrategy<Long> {
        LongStorageStrategy() {
            super(Long.class);
        }

        @Nullable
        @Override
        public Selection<Long> asSelection(@NonNull Bundle state) {
            String type = state.getString(SELECTION_KEY_TYPE, null);
            long[] stored = state.getLongArray(SELECTION_ENTRIES);
            if (type == null || !type.equals(getKeyTypeName()) || stored == null) return null;
            Selection<Long> selection = new Selection<>();
            for (long key : stored) selection.mSelection.add(key);
            return selection;
        }

        @NonNull
        @Override
        public Bundle asBundle(@NonNull Selection<Long> selection) {
            Bundle bundle = new Bundle();
            bundle.putString(SELECTION_KEY_TYPE, getKeyTypeName());
            long[] value = new long[selection.size()];
            int i = 0;
            for (Long key : selection.mSelection) value[i++] = key;
            bundle.putLongArray(SELECTION_ENTRIES, value);
            return bundle;
        }
    }

    private static final class ParcelableStorageStrategy<K extends Parcelable> extends StorageStrategy<K> {
        ParcelableStorageStrategy(Class<K> type) {
            super(type);
        }

        @Nullable
        @Override
        @SuppressWarnings("unchecked")
        public Selection<K> asSelection(@NonNull Bundle state) {
            String type = state.getString(SELECTION_KEY_TYPE, null);
            ArrayList<Parcelable> stored = state.getParcelableArrayList(SELECTION_ENTRIES);
            if (type == null || !type.equals(getKeyTypeName()) || stored == null) return null;
            Selection<K> selection = new Selection<>();
            for (Parcelable key : stored) selection.mSelection.add((K) key);
            return selection;
        }

        @NonNull
        @Override
        public Bundle asBundle(@NonNull Selection<K> selection) {
            Bundle bundle = new Bundle();
            bundle.putString(SELECTION_KEY_TYPE, getKeyTypeName());
            bundle.putParcelableArrayList(SELECTION_ENTRIES, new ArrayList<Parcelable>(selection.mSelection));
            return bundle;
        }
    }
}
