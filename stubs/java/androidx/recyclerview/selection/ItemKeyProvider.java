/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which the registry does not serve.
 * Written from the app's callers: only the members they use.
 */
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Maps adapter positions to stable selection keys and back. */
public abstract class ItemKeyProvider<K> {

    /** Keys and positions can be asked for any item, bound or not. */
    public static final int SCOPE_MAPPED = 0;
    /** Keys and positions are known only for items that are currently bound. */
    public static final int SCOPE_CACHED = 1;

    private final int mScope;

    protected ItemKeyProvider(int scope) {
        if (scope != SCOPE_MAPPED && scope != SCOPE_CACHED) {
            throw new IllegalArgumentException("Unknown scope " + scope);
        }
        mScope = scope;
    }

    final boolean hasAccess(int scope) {
        return scope == mScope;
    }

    @Nullable
    public abstract K getKey(int position);

    public abstract int getPosition(@NonNull K key);
}
