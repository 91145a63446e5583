package app.login;

import android.view.Window;
import android.view.inspector.PropertyMapper;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView;

import java.util.function.IntFunction;

/**
 * Registers view properties with a PropertyMapper for the layout inspector. Each returned int is
 * the id later used to read that property back, so callers must keep it.
 */
public abstract class PropertyMappers {

    public static int mapAutoSizeStepGranularity(PropertyMapper mapper_) {
        return mapper_.mapInt("autoSizeStepGranularity", R.attr.autoSizeStepGranularity);
    }

    public static int mapButtonTint(PropertyMapper mapper_) {
        return mapper_.mapObject("buttonTint", R.attr.buttonTint);
    }

    public static int mapButtonTintMode(PropertyMapper mapper_) {
        return mapper_.mapObject("buttonTintMode", R.attr.buttonTintMode);
    }

    public static int mapCheckMarkTint(PropertyMapper mapper_) {
        return mapper_.mapObject("checkMarkTint", R.attr.checkMarkTint);
    }

    public static int mapBackgroundTint(PropertyMapper mapper_) {
        return mapper_.mapObject("backgroundTint", R.attr.backgroundTint);
    }

    /**
     * The function maps each stored int value to the name shown for it.
     */
    public static int mapAutoSizeTextType(PropertyMapper mapper_, IntFunction function) {
        return mapper_.mapIntEnum("autoSizeTextType", R.attr.autoSizeTextType, function);
    }

    /**
     * Stops the system from adding a contrast scrim behind the status bar; API 29 and up.
     */
    public static void disableStatusBarContrast(Window window_) {
        window_.setStatusBarContrastEnforced(false);
    }

    public static void applyTextCursorDrawable(SuggestionTextView textView_) {
        textView_.setTextCursorDrawable(2_131_230_908);
    }

    public static int mapBackgroundTintMode(PropertyMapper mapper_) {
        return mapper_.mapObject("backgroundTintMode", R.attr.backgroundTintMode);
    }

    public static int mapCheckMarkTintMode(PropertyMapper mapper_) {
        return mapper_.mapObject("checkMarkTintMode", R.attr.checkMarkTintMode);
    }

    public static int mapTint(PropertyMapper mapper_) {
        return mapper_.mapObject("tint", R.attr.tint);
    }

    public static int mapTintMode(PropertyMapper mapper_) {
        return mapper_.mapObject("tintMode", R.attr.tintMode);
    }

    /**
     * The only mapping here whose id comes from android.R.attr.
     */
    public static int mapBaselineAligned(PropertyMapper mapper_) {
        return mapper_.mapBoolean("baselineAligned", android.R.attr.baselineAligned);
    }

    public static int mapDrawableTint(PropertyMapper mapper_) {
        return mapper_.mapObject("drawableTint", R.attr.drawableTint);
    }

    public static int mapDrawableTintMode(PropertyMapper mapper_) {
        return mapper_.mapObject("drawableTintMode", R.attr.drawableTintMode);
    }

    public static int mapAutoSizeMaxTextSize(PropertyMapper mapper_) {
        return mapper_.mapInt("autoSizeMaxTextSize", R.attr.autoSizeMaxTextSize);
    }

    public static int mapAutoSizeMinTextSize(PropertyMapper mapper_) {
        return mapper_.mapInt("autoSizeMinTextSize", R.attr.autoSizeMinTextSize);
    }
}
