package com.zoho.zanalytics;

import java.util.HashMap;

/**
 * <p>
 * This class having the data object which contains the information retrieved from the version database.
 * </p>
 *
 */
public class AppUpdateAlertData {
    String updateId;
    String currentVersion;
    /**
     * The description text, URL-encoded when it comes from the top-level response.
     */
    String feature;
    String featureTitle;
    /**
     * Option code sent by the server as a string and compared with "2" and "3".
     */
    String option;
    /**
     * Days as a string, parsed with Integer.parseInt when the dialog is checked; an empty value
     * ends up in the exception path.
     */
    String reminder;
    String metaData;
    String customStoreUrl;
    /**
     * Starts as an empty string, so a button shows no text if neither the default nor the language
     * data sets it.
     */
    String remindLaterText = "";
    String updateNowText = "";
    String neverAgainText = "";
    /**
     * Maps a locale key to text entries keyed featureTitle, feature, remindLaterText,
     * updateNowText and neverAgainText.
     */
    HashMap<String, HashMap<String,String>> languages = new HashMap<>();

    /**
     * <p>
     * Returns the update ID of the record.
     * </p>
     *
     * @return the updateId.
     */
    public String getUpdateId() {
        return updateId;
    }

    /**
     * <p>
     * Sets the update ID of the record.
     * </p>
     *
     * @param updateId the updateId to set.
     */
    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    /**
     * <p>
     * Returns retrieved version from the record.
     * </p>
     *
     * @return the currentVersion.
     */
    public String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * <p>
     * Sets the retrieved version from the record.
     * </p>
     *
     * @param currentVersion the currentVersion to set.
     */
    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * <p>
     * Returns the feature information of the record.
     * </p>
     *
     * @return the feature.
     */
    public String getFeature() {
        return feature;
    }

    /**
     * <p>
     * Sets the feature information of the record.
     * </p>
     *
     * @param feature the feature to set.
     */
    public void setFeature(String feature) {
        this.feature = feature;
    }

    /**
     * <p>
     * Returns the feature title of the record.
     * </p>
     *
     * @return the featureTitle.
     */
    public String getFeatureTitle() {
        return featureTitle;
    }

    /**
     * <p>
     * Sets the feature title of the record.
     * </p>
     *
     * @param featureTitle the featureTitle to set.
     */
    public void setFeatureTitle(String featureTitle) {
        this.featureTitle = featureTitle;
    }

    /**
     * <p>
     * Returns the options available based on which app update alert will behave.
     * Option 2, the alert dialog is shown without the ignore button
     * Option 3, no dialog is shown and a custom update event is reported
     * Any other option, the alert dialog is shown with all buttons
     * </p>
     *
     * @return the option.
     */
    public String getOption() {
        return option;
    }

    /**
     * <p>
     * Sets the options available based on which app update alert will behave.
     * Option 2, the alert dialog is shown without the ignore button
     * Option 3, no dialog is shown and a custom update event is reported
     * Any other option, the alert dialog is shown with all buttons
     * </p>
     *
     * @param option the option to set.
     */
    public void setOption(String option) {
        this.option = option;
    }

    /**
     * <p>
     * Returns the number of days to wait before showing the alert again after remind me later
     * </p>
     *
     * @return the reminder
     */
    public String getReminder() {
        return reminder;
    }

    /**
     * <p>
     * Sets the number of days to wait before showing the alert again after remind me later
     * </p>
     *
     * @param reminder the reminder to set
     */
    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    /**
     * <p>
     * Returns the meta information of the record.
     * </p>
     *
     * @return the metaData
     */
    public String getMetaData() {
        return metaData;
    }

    /**
     * <p>
     * Sets the meta information of the record.
     * </p>
     *
     * @param metaData the metaData to set
     */
    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    /**
     * <p>
     * Returns the custom store url to be opens while click update.
     * </p>
     *
     * @return the customStoreUrl
     */
    public String getCustomStoreUrl() {
        return customStoreUrl;
    }

    /**
     * <p>
     * Sets the custom store url to be opens while click update.
     * </p>
     *
     * @param customStoreUrl the customStoreUrl to set
     */
    public void setCustomStoreUrl(String customStoreUrl) {
        this.customStoreUrl = customStoreUrl;
    }

    /**
     * <p>
     * Returns the supported languages
     * </p>
     *
     * @return the languages
     */
    public HashMap<String, HashMap<String, String>> getLanguages() {
        return languages;
    }

    /**
     * <p>
     * Sets the supported languages
     * </p>
     *
     * @param languages the languages to set
     */
    public void setLanguages(HashMap<String, HashMap<String, String>> languages) {
        this.languages = languages;
    }
}
