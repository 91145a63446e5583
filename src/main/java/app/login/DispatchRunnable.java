package app.login;

import com.calvodex.sdp.ondemand.utils.ChipsView;
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one of several deferred actions picked by kind. owner, first and second must hold the types
 * that kind casts them to, or run throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {

    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public DispatchRunnable(Object owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SuggestionTextView.Companion.setChipsAndText((ArrayList) owner, (SuggestionTextView) first, (String) second);
                return;
            case 4:
                ChipsView.Companion.setChipsAndText((ChipsView) owner, (List) first, (String) second);
                break;
        }
    }

}
