/*
 * A process-wide store of UI customization values. It keeps one Hashtable per kind of value, each
 * keyed by its own nested enum. The overloaded set and get methods pick the table from the key's
 * type. Because of this, constants with the same name in different enums, such as
 * ZIA_CHAT_TOOLBAR_TITLE, are separate entries. get returns null for any key never set, and
 * callers decide what to use in that case.
 */
package com.zoho.zia_sdk.utils;

import android.graphics.Typeface;

import java.util.Hashtable;

public class ZiaTheme {
    /**
     * Created on the first getInstance call.
     */
    private static ZiaTheme instance;
    private Hashtable<color, Integer> colorDataSet = new Hashtable<>();
    private Hashtable<font, Typeface> fontDataSet = new Hashtable<>();
    private Hashtable<textSize, Float> textSizeDataSet = new Hashtable<>();
    private Hashtable<visibility, Integer> visibilityDataSet = new Hashtable<>();
    private Hashtable<paramsAction, Boolean> paramsAction = new Hashtable<>();
    /**
     * Hashtable throws NullPointerException on a null key or value, so passing null to any set
     * fails instead of removing the entry.
     */
    private Hashtable<textViewCustomization, String> textViewCustomization = new Hashtable<>();

    private ZiaTheme() {
    }

    public static ZiaTheme getInstance() {
        if (instance == null) {
            instance = new ZiaTheme();
        }
        return instance;
    }

    /**
     * Drops only the static reference. Anyone holding the old object still sees its values, and
     * the next getInstance returns a new, empty theme.
     */
    public void clear() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Setting a key again replaces its earlier value.
     */
    public void set(color key, Integer value) {
        colorDataSet.put(key, value);
    }

    public void set(font key, Typeface value) {
        fontDataSet.put(key, value);
    }

    public void set(textSize key, Float value) {
        textSizeDataSet.put(key, value);
    }

    public void set(visibility key, Integer value) {
        visibilityDataSet.put(key, value);
    }

    public void set(paramsAction key, Boolean value){
        paramsAction.put(key,value);
    }

    public void set(textViewCustomization key,String value){
        textViewCustomization.put(key,value);
    }

    /**
     * A null result for an unset key throws NullPointerException if it is unboxed straight to int.
     * The same applies to the other boxed getters.
     */
    public Integer get(color key) {
        return colorDataSet.get(key);
    }

    public Typeface get(font key) {
        return fontDataSet.get(key);
    }

    public Float get(textSize key) {
        return textSizeDataSet.get(key);
    }

    public Integer get(visibility key) {
        return visibilityDataSet.get(key);
    }

    public Boolean get(paramsAction key){
        return paramsAction.get(key);
    }

    public String get(textViewCustomization key){
        return textViewCustomization.get(key);
    }

    /**
     * The constants serve only as lookup keys, so their order has no effect.
     */
    public enum color {
        ZIA_CHAT_TOOLBAR_TITLE,
        ZIA_CHAT_WINDOW_BACKGROUND,
        ZIA_CHAT_WINDOW_PROMPT_DISCARD_BUTTON_BG,
        ZIA_CHAT_WINDOW_EDITTEXT,
        ZIA_CHAT_WINDOW_EDITTEXT_BACKGROUND,
        ZIA_CHAT_WINDOW_EDITTEXT_BORDER,
        ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_DISABLE,
        ZIA_CHAT_WINDOW_EDITTEXT_INPUT_SEND_ENABLE,
        ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON_BG_ENABLE,
        ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON_BG_DISABLE,
        ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON_TEXT,
        ZIA_CHAT_WINDOW_PROMPT_DISCARD_BUTTON,
        ZIA_CHAT_WINDOW_PROMPT_DISCARD_TEXT,
        ZIA_CHAT_CHATBUBBLE_RIGHT_BG,
        ZIA_CHAT_CHATBUBBLE_LEFT_BG,
        ZIA_CHAT_CHATBUBBLE_RIGHT_TEXT,
        ZIA_CHAT_CHATBUBBLE_LEFT_TEXT,
        ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE,
        ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE_BG,
    }

    public enum font {
        ZIA_CHAT_TOOLBAR_TITLE,
        ZIA_CHAT_WINDOW_EDITTEXT_INPUT,
        ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON,
        ZIA_CHAT_WINDOW_PROMPT_DISCARD_BUTTON,
        ZIA_CHAT_CHATBUBBLE_TEXT
    }

    public enum textSize {
        ZIA_CHAT_CHATBUBBLE_TEXT,
        ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON,
        ZIA_CHAT_WINDOW_PROMPT_DISCARD_BUTTON
    }

    public enum visibility {
        ZIA_CHAT_INVOCATIONS_SENTENCES,
        ZIA_CHAT_CALL_BUTTON,
        ZIA_INVOCATIONS_ON_SHOW_HELP_TRIGGER
    }

    public enum paramsAction{
        ZIA_CHAT_NO_ACTION_TOOLTIP,
        ZIA_CALL_NO_ACTION_INVOCATIONS
    }

    public enum textViewCustomization{
        ZIA_CHAT_TOOLBAR_TITLE
    }
}
