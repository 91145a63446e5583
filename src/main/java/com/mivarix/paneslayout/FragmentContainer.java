/*
 * Interface reporting a fragment's type code, titles and focus state.
 */
package com.mivarix.paneslayout;

public interface FragmentContainer {
    int getType();

    String getTitle();

    String getSubTitle();

    void setTitle(CharSequence title);

    boolean getFocused();
}
