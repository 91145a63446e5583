/*
 * Process-wide store of UI customisations keyed by enum. Each enum names the slots of one kind,
 * such as colours, fonts, text sizes, visibilities, drawables and bitmaps, and a matching
 * Hashtable holds the values set for them. A slot with no entry leaves the choice to the caller:
 * the typed getters return null for it, and getColorOrDefault substitutes a fallback. getInstance
 * creates the single instance lazily and presets the invocation-sentences visibility to 0.
 */
package com.zoho.zia.utils;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.util.Hashtable;

public final class ZiaTheme {

    /**
     * Keys for colour ints in colors. Some names also appear in other enums, but each enum is its
     * own key space, so same-named constants never collide.
     */
    public enum color {
        ZIA_CHAT_TOOLBAR_TITLE,
        ZIA_CHAT_TOOLBAR_COLOR,
        ZIA_CHAT_WINDOW_BACKGROUND,
        ZIA_WINDOW_PROMPT_DISCARD_BUTTON_BG,
        ZIA_CHAT_WINDOW_EDITTEXT,
        ZIA_CHAT_WINDOW_EDITTEXT_HINT,
        ZIA_CHAT_WINDOW_EDITTEXT_BACKGROUND,
        ZIA_CHAT_WINDOW_EDITTEXT_BORDER,
        ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_DISABLE,
        ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_ENABLE,
        ZIA_PROMPT_SUBMIT_BUTTON_BG_ENABLE,
        ZIA_PROMPT_SUBMIT_BUTTON_BG_DISABLE,
        ZIA_PROMPT_SUBMIT_BUTTON_TEXT,
        ZIA_PROMPT_DISCARD_BUTTON,
        ZIA_PROMPT_DISCARD_TEXT,
        ZIA_CHAT_CHATBUBBLE_RIGHT_BG,
        ZIA_CHAT_CHATBUBBLE_LEFT_BG,
        ZIA_CHAT_CHATBUBBLE_RIGHT_TEXT,
        ZIA_CHAT_CHATBUBBLE_LEFT_TEXT,
        ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE,
        ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE_BG,
        ZIA_CHAT_CHATBUBBLE_TIME,
        ZIA_CHAT_CHATBUBBLE_DATE,
        ZIA_RADIO_BUTTON_COLOR,
        ZIA_CHECKBOX_COLOR,
        ZIA_CHAT_LOADING_COLOR,
        ZIA_THINKING_COLOR,
        ZIA_CHAT_STATUSBAR_COLOR,
        ZIA_CHAT_WINDOW_NAVIGATION_BAR,
        ZIA_CHAT_TABLE_HEADER_BACKGROUND,
        ZIA_CHAT_TABLE_BACKGROUND,
        ZIA_CHAT_TABLE_HEADER_TEXT_COLOR,
        ZIA_CHAT_TABLE_TEXT_COLOR,
        ZIA_CHAT_TABLE_TITLE,
        ZIA_CHAT_TABLE_BORDER,
        ZIA_CHAT_VCARD_BACKGROUND,
        ZIA_CHAT_INVOCATIONS_HEADING,
        ZIA_CHAT_INVOCATIONS_DISABLED_HEADING,
        ZIA_CHAT_INVOCATIONS_LIST,
        ZIA_CHAT_INVOCATIONS_LIST_DISABLED,
        ZIA_CHAT_INVOCATIONS_TIP,
        ZIA_CHAT_INVOCATIONS_TITLE_BACKGROUND,
        ZIA_CHAT_INVOCATIONS_DISABLED_TITLE_BACKGROUND,
        ZIA_CHAT_INVOCATIONS_TIP_BACKGROUND,
        ZIA_CHAT_INVOCATIONS_BACKGROUND,
        ZIA_CHAT_INVOCATION_CLOSE,
        ZIA_CHAT_INVOCATIONS_LIST_BACKGROUND,
        ZIA_CHAT_INVOCATIONS_LIST_DISABLED_BACKGROUND,
        ZIA_CHAT_INVOCATIONS_LIST_ITEM_BACKGROUND,
        ZIA_CHAT_INVOCATIONS_LIST_ITEM_DISABLED_BACKGROUND,
        ZIA_CHAT_INVOCATIONS_DIVIDER,
        ZIA_CALL_WINDOW_BACKGROUND,
        ZIA_CALL_PARENT_BACKGROUND,
        ZIA_CALL_STATUS_BAR_COLOR,
        ZIA_CALL_USER_TEXT_COLOR,
        ZIA_CALL_ICON_TINT_COLOR,
        ZIA_CALL_ZIA_TEXT_COLOR,
        ZIA_CALL_WINDOW_NAVIGATION_BAR,
        ZIA_CHAT_SUGGESTION_BACKGROUND,
        ZIA_CHAT_SUGGESTION_NAME_TEXT_COLOR,
        ZIA_CHAT_SUGGESTION_EMAIL_TEXT_COLOR,
        ZIA_CHAT_USER_MENTION_TEXT_COLOR,
        ZIA_CHAT_SCROLL_TO_BOTTOM,
        ZIA_CHAT_HELP_ICON
    }

    /**
     * Keys for Typeface values in typefaces, read through getTypeface.
     */
    public enum font {
        ZIA_CHAT_TOOLBAR_TITLE,
        ZIA_CHAT_WINDOW_EDITTEXT_INPUT,
        ZIA_PROMPT_SUBMIT_BUTTON,
        ZIA_PROMPT_DISCARD_BUTTON,
        ZIA_CHAT_CHATBUBBLE_TEXT,
        ZIA_CHAT_INVOCATIONS_HEADING,
        ZIA_CHAT_INVOCATIONS_LIST,
        ZIA_CHAT_SUGGESTION_NAME,
        ZIA_CHAT_SUGGESTION_EMAIL,
        ZIA_CHAT_INVOCATIONS_TIP,
        ZIA_CHAT_TABLE_HEADER,
        ZIA_CHAT_TABLE,
        ZIA_CHAT_TABLE_TITLE
    }

    /**
     * Keys for bare Float text sizes in textSizes, read through getTextSize.
     */
    public enum textSize {
        ZIA_CHAT_CHATBUBBLE_TEXT,
        ZIA_PROMPT_SUBMIT_BUTTON,
        ZIA_PROMPT_DISCARD_BUTTON,
        ZIA_CHAT_SUGGESTION_NAME,
        ZIA_CHAT_SUGGESTION_EMAIL,
        ZIA_CHAT_TOOLBAR_TITLE,
        ZIA_CHAT_TABLE_HEADER,
        ZIA_CHAT_TABLE,
        ZIA_CHAT_TABLE_TITLE,
        ZIA_CHAT_INVOCATIONS_HEADING
    }

    /**
     * Keys for Integer values in visibilities. getVisibility returns null for an unset key, so
     * callers can tell unset apart from a stored value.
     */
    public enum visibility {
        ZIA_CHAT_INVOCATIONS_SENTENCES,
        ZIA_CHAT_CALL_BUTTON,
        ZIA_INVOCATIONS_ON_SHOW_HELP_TRIGGER
    }

    /**
     * Keys for paramsActions, whose values are stored as plain Object, so readers must cast them.
     */
    public enum paramsAction {
        ZIA_CHAT_NO_ACTION_TOOLTIP,
        ZIA_CALL_NO_ACTION_INVOCATIONS
    }

    /**
     * Keys into drawables. This key set is separate from imageDrawable, so a Drawable stored here
     * is never returned by getDrawable, which reads imageDrawables.
     */
    public enum drawable {
        ZIA_CHAT_TOOLBAR_BACK_ICON
    }

    public enum textViewCustomization {
        ZIA_CHAT_TOOLBAR_TITLE
    }

    /**
     * Keys into imageDrawables, read through getDrawable.
     */
    public enum imageDrawable {
        ZIA_CHAT_HELP_ICON,
        ZIA_CHAT_SEND_BUTTON_ICON,
        ZIA_CHAT_SCROLL_TO_BOTTOM,
        ZIA_CHAT_TOOLBAR_BACK_ICON
    }

    /**
     * Keys for Bitmap values in bitmaps.
     */
    public enum bitmap {
        ZIA_CHAT_SEND_BUTTON_ICON,
    }


    /**
     * Keys for Float values in uiConfigs.
     */
    public enum uiConfig {
        ZIA_CHAT_TOOLBAR_ELEVATION,
    }

    /**
     * Public and writable. Whenever this is null, getInstance builds a fresh theme with empty
     * tables apart from its one preset.
     */
    public static ZiaTheme instance;

    public static ZiaTheme getInstance() {
        if (instance == null) {
            instance = new ZiaTheme();
            instance.visibilities.put(visibility.ZIA_CHAT_INVOCATIONS_SENTENCES, 0);
        }
        return instance;
    }

    /**
     * Hashtable rejects null keys and null values, so a put with a null value, such as setColor(c,
     * null), throws NullPointerException.
     */
    public final Hashtable<color, Integer> colors = new Hashtable<>();
    public final Hashtable<font, Typeface> typefaces = new Hashtable<>();
    public final Hashtable<textSize, Float> textSizes = new Hashtable<>();
    public final Hashtable<visibility, Integer> visibilities = new Hashtable<>();
    public final Hashtable<uiConfig, Float> uiConfigs = new Hashtable<>();
    public final Hashtable<bitmap, Bitmap> bitmaps = new Hashtable<>();
    public final Hashtable<drawable, Drawable> drawables = new Hashtable<>();
    public final Hashtable<textViewCustomization, Object> textViewCustomizations = new Hashtable<>();
    public final Hashtable<paramsAction, Object> paramsActions = new Hashtable<>();
    public final Hashtable<imageDrawable, Drawable> imageDrawables = new Hashtable<>();

    /**
     * Returns the stored colour if present, else defaultColor: with nothing set for
     * ZIA_CHAT_TOOLBAR_COLOR, passing 0xFF000000 as the default yields 0xFF000000.
     */
    public int getColorOrDefault(color color, int defaultColor) {
        return colors.containsKey(color) && colors.get(color) != null ? colors.get(color) : defaultColor;
    }

    /**
     * Returns null when no typeface has been stored for the key.
     */
    public Typeface getTypeface(font font) {
        return typefaces.get(font);
    }

    public Drawable getDrawable(imageDrawable imageDrawable) {return imageDrawables.get(imageDrawable);}

    /**
     * Returns a boxed Float, or null when unset; unboxing it into a float without a check throws
     * on unset keys.
     */
    public Float getTextSize(textSize textSize) {
        return textSizes.get(textSize);
    }

    /**
     * Returns null for unset keys; use getColorOrDefault when a primitive int is needed.
     */
    public Integer getColor(color color) {
        return colors.get(color);
    }

    public Integer getVisibility(visibility visibility) {
        return visibilities.get(visibility);
    }

    /**
     * Replaces any earlier colour for the key; a null value throws because Hashtable forbids
     * nulls.
     */
    public void setColor(color color, Integer value) {
        colors.put(color, value);
    }


}
