package melnefen;

import android.widget.PopupWindow;

import com.calvodex.sdp.ondemand.melnefen.MelneFenActivity;

public final class PopupDismissListener implements PopupWindow.OnDismissListener{

    /**
     * Invoked by PopupWindow each time the attached popup is dismissed.
     */
    @Override
    public final void onDismiss(){
        int mode = MelneFenActivity.DEFAULT_MODE;
    }
}
