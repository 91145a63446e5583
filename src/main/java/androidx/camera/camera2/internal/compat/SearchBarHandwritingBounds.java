package androidx.camera.camera2.internal.compat;

import com.google.android.material.search.SearchBar;

public abstract class SearchBarHandwritingBounds {

    /**
     * Extends handwriting bounds horizontally only; top and bottom offsets stay zero.
     */
    public static void setHorizontalOffsets(SearchBar searchBar, float textStart, float textEnd) {
        searchBar.setHandwritingBoundsOffsets(textStart, 0.0f, textEnd, 0.0f);
    }
}
