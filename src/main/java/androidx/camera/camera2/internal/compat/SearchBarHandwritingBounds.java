package androidx.camera.camera2.internal.compat;

import com.google.android.material.search.SearchBar;

public abstract class h_2 {

    /**
     * Extends handwriting bounds horizontally only; top and bottom offsets stay zero.
     */
    public static void f(SearchBar searchBar_, float textStart_, float textEnd_) {
        searchBar_.setHandwritingBoundsOffsets(textStart_, 0.0f, textEnd_, 0.0f);
    }
}
