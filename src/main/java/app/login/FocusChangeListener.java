package app.login;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calvodex.sdp.ondemand.databinding.FragmentRequestShareBinding;
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView;

/**
 * Focus handler whose target type depends on kind: 0 a SuggestionTextView, 1 an EditText array,
 * any other value a FragmentRequestShareBinding.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final int kind;
    public final Object target;

    public FocusChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view_, boolean hasFocus) {
        Object target_ = this.target;
        int kind_ = this.kind;
        switch(kind_) {
            case 0:
                int defaultIndex_ = SuggestionTextView.DEFAULT_INDEX;
                SuggestionTextView suggestionTextView_ = (SuggestionTextView)target_;
                suggestionTextView_.deselectChip();
                // On focus loss a comma is appended only if text exists past textStartIndex, so an
                // empty tail gets no separator.
                if(!hasFocus) {
                    if(suggestionTextView_.textStartIndex < suggestionTextView_.getText().length()) {
                        suggestionTextView_.getText().append(',');
                    }
                    suggestionTextView_.dismissDropDown();
                    suggestionTextView_.dismissChipPopup();
                }
                suggestionTextView_.setCursorVisible(hasFocus);
                break;
            case 1:
                EditText[] editTextArr_ = (EditText[])target_;
                int length_ = editTextArr_.length;
                // The keyboard stays up while any listed field has focus; with an empty array it
                // is always hidden.
                for(int i = 0;i < length_;i++) {
                    if(editTextArr_[i].hasFocus()) {
                        return;
                    }
                }
                InputMethodManager inputMethodManager_ = view_.getContext().getSystemService(InputMethodManager.class);
                // getSystemService can return null; the check avoids a NullPointerException.
                if(inputMethodManager_ != null) {
                    inputMethodManager_.hideSoftInputFromWindow(view_.getWindowToken(), 0);
                }
                break;
            default:
                if(hasFocus) {
                    ((FragmentRequestShareBinding)target_).selectionView.setSelected(false);
                }
        }
    }
}
