/*
 * Interface for adding, replacing and removing fragments; its two-fragment addFragment puts
 * current first, the reverse of ActivityDelegate.
 */
package com.mivarix.paneslayout;

import android.support.v4.app.Fragment;

public interface FragmentLauncher {
    void addFragment(Fragment f);

    void addFragment(Fragment current, Fragment f);

    void addFragment(Fragment fragment, Fragment current, String leftDrawer);

    void replaceFragment(Fragment oldF, Fragment newF);

    void removeFragment(Fragment f);

    void removeAfter(Fragment f);
}
