/*
 * Two callbacks for the share activity, chosen by type: type 0 maps a FabAction to a pair of
 * button icons, and any other type takes a Boolean, sets the icons and swaps in the matching
 * fragment. The "Request Share Fragment" tag used here is the one RequestShareBackStackListener
 * looks up, so the icons set here match the ones it sets after back-stack changes.
 */
package com.calvodex.sdp.ondemand.requests.details.share.view;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.requests.details.share.viewmodel.RequestShareViewModel.Companion.FabAction;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RequestShareFunction implements Function1 {
    // Selects which of the shared actions this function runs.
    public final int type;
    public final RequestShareActivity activity;

    public RequestShareFunction(RequestShareActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (type) {
            case 0:
                FabAction fabAction = (FabAction) obj;
                // mapping is -1 for null, 3 for EDIT_SHARE and 1 for any other action, so the
                // value 2 and the NoWhenBranchMatchedException branch are never reached. For
                // example, EDIT_SHARE gives 3 and the close/edit icons, while null gives -1 and
                // the clear/share icons.
                int mapping = fabAction == null ? -1
                        : fabAction == FabAction.EDIT_SHARE ? 3 : 1;
                if (mapping == -1 || mapping == 1 || mapping == 2) {
                    activity.setButtonIcons(R.drawable.i_clear, R.drawable.ic_fab_share);
                } else if (mapping == 3) {
                    activity.setButtonIcons(R.drawable.ic_close, R.drawable.ic_edit);
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                return Unit.INSTANCE;
            default:
                // A null argument throws NullPointerException when it is unboxed.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                // true shows the share fragment with the clear/share icons and false shows the
                // details fragment with the close/edit icons. Each call creates a new fragment
                // instance.
                if (booleanValue) {
                    activity.setButtonIcons(R.drawable.i_clear, R.drawable.ic_fab_share);
                    activity.replaceFragment(new RequestShareFragment(), "Request Share Fragment", false);
                } else {
                    activity.setButtonIcons(R.drawable.ic_close, R.drawable.ic_edit);
                    activity.replaceFragment(new RequestShareDetailsFragment(), "RequestShareDetailsFragment", false);
                }
                return Unit.INSTANCE;
        }
    }
}
