/*
 * Tells the panes layout how wide each pane type is and which pane type a screen object belongs
 * to. Widths are percentages read from integer resources and applied to the display width dw.
 */
package com.calvodex.sdp.ondemand.util;

import com.calvodex.sdp.ondemand.R;
import com.mivarix.paneslayout.FragmentContainer;
import com.mivarix.paneslayout.PanesSizer;

public class SDPOnDemandPaneSizer implements PanesSizer.PaneSizer {
    AppDelegate appDelegate = AppDelegate.appDelegate;

    @Override
    public int getWidth(int orientation, int panesConfig, int dw, int dh) {

        // 1: menu pane, 2 and 4: list panes, 3: content pane
        switch (panesConfig) {
            case 1:
                // The resource value is a percentage; for example, 25 with dw 1200 gives (25 /
                // 100f) * 1200 = 300 pixels, truncated to int.
                return (int) ((appDelegate.getResources().getInteger(R.integer.menu_fragment_width) / 100f) * dw);
            case 2:
            case 4:
                return (int) ((appDelegate.getResources().getInteger(R.integer.list_fragment_width) / 100f) * dw);
            case 3:
                return (int) ((appDelegate.getResources().getInteger(R.integer.content_fragment_width) / 100f) * dw);
            default:
                // Any pane configuration other than 1 to 4 is rejected.
                throw new IllegalArgumentException("Unknown Pane");
        }
    }

    @Override
    public int getType(Object screen) {
        if (screen instanceof FragmentContainer) {
            return ((FragmentContainer) screen).getType();
        } else {
            // Any screen that is not a FragmentContainer is treated as type 3, the content pane.
            return 3;
        }
    }

    @Override
    public boolean getFocused(Object screen) {
        return false;
    }
}
