package app.login;

import android.view.Window;
import android.view.inspector.PropertyMapper;

import com.calvodex.sdp.ondemand.utils.suggestionview.SuggestionTextView;

import java.util.function.IntFunction;

/**
 * Registers view properties with a PropertyMapper for the layout inspector. Each returned int is
 * the id later used to read that property back, so callers must keep it.
 */
public abstract class PropertyMappers {

    public static int mapAutoSizeStepGranularity(PropertyMapper mapper_) {
        return mapper_.mapInt("autoSizeStepGranularity", 2130968657);
    }

    public static int mapButtonTint(PropertyMapper mapper_) {
        return mapper_.mapObject("buttonTint", 2130968746);
    }

    public static int mapButtonTintMode(PropertyMapper mapper_) {
        return mapper_.mapObject("buttonTintMode", 2130968747);
    }

    public static int mapCheckMarkTint(PropertyMapper mapper_) {
        return mapper_.mapObject("checkMarkTint", 2130968771);
    }

    public static int mapBackgroundTint(PropertyMapper mapper_) {
        return mapper_.mapObject("backgroundTint", 2130968671);
    }

    /**
     * The function maps each stored int value to the name shown for it.
     */
    public static int mapAutoSizeTextType(PropertyMapper mapper_, IntFunction function) {
        return mapper_.mapIntEnum("autoSizeTextType", 2130968658, function);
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
        return mapper_.mapObject("backgroundTintMode", 2130968672);
    }

    public static int mapCheckMarkTintMode(PropertyMapper mapper_) {
        return mapper_.mapObject("checkMarkTintMode", 2130968772);
    }

    public static int mapTint(PropertyMapper mapper_) {
        return mapper_.mapObject("tint", 2130969859);
    }

    public static int mapTintMode(PropertyMapper mapper_) {
        return mapper_.mapObject("tintMode", 2130969860);
    }

    /**
     * The only mapping here whose id comes from android.R.attr.
     */
    public static int mapBaselineAligned(PropertyMapper mapper_) {
        return mapper_.mapBoolean("baselineAligned", android.R.attr.baselineAligned);
    }

    public static int mapDrawableTint(PropertyMapper mapper_) {
        return mapper_.mapObject("drawableTint", 2130969001);
    }

    public static int mapDrawableTintMode(PropertyMapper mapper_) {
        return mapper_.mapObject("drawableTintMode", 2130969002);
    }

    public static int mapAutoSizeMaxTextSize(PropertyMapper mapper_) {
        return mapper_.mapInt("autoSizeMaxTextSize", 2130968654);
    }

    public static int mapAutoSizeMinTextSize(PropertyMapper mapper_) {
        return mapper_.mapInt("autoSizeMinTextSize", 2130968655);
    }
}
