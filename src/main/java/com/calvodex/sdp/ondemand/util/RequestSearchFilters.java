/*
 * Keeps, as a single enum instance, which of five request columns a search matches and the
 * SQL-style selection text built from them. On first use the constructor reads a saved selection
 * from AppDelegate. Without one it enables all five columns and stores the default text through
 * SDPUtil; otherwise it infers the enabled columns by looking for each column name in the saved
 * text. setSearchFilters rebuilds the text from new flags and saves it through SDPUtil.
 * filterCount links getSelectionString to getSelectionArguments: it holds the number of enabled
 * columns, which sets the length of the argument array.
 */
package com.calvodex.sdp.ondemand.util;

public enum RequestSearchFilters {

    INSTANCE;

    private StringBuilder selectionString;
    private boolean filterRequestId;
    private boolean filterSubject;
    private boolean filterPriority;
    private boolean filterStatus;
    private boolean filterRequester;
    /**
     * Instance field initializers run before the constructor body, so appDelegate, sdpUtil and the
     * query fragments are already set when loadSearchFilterDetails reads them.
     */
    AppDelegate appDelegate = AppDelegate.appDelegate;
    SDPUtil sdpUtil = SDPUtil.INSTANCE;
    /**
     * Number of enabled columns; each enabled column adds one '?' placeholder and one selection
     * argument. It starts at 5 to match the all-columns default.
     */
    private int filterCount = 5;
    private String orQuery = " OR ";
    private String likeQuery = " like ? ";

    RequestSearchFilters() {
        // Runs once, when the enum constant is first created, so a later change to
        // AppDelegate.selectionString is only picked up by calling loadSearchFilterDetails again.
        loadSearchFilterDetails();
    }

    public void loadSearchFilterDetails() {
        selectionString = new StringBuilder();
        String tempSelectionString = appDelegate.selectionString;
        // With no saved selection, all five columns are enabled and the default text is stored
        // through SDPUtil.
        if (tempSelectionString == null) {
            setFilterAttributes(true, true, true, true, true);
            filterCount = 5;
            tempSelectionString = "WORKORDERID like ?  OR SUBJECT like ?  OR REQUESTER like ?  OR PRIORITY like ? OR STATUS like ? ";
            sdpUtil.setSearchFilters(tempSelectionString);
        } else {
            setFilterAttributes(tempSelectionString);
        }
        selectionString.append(tempSelectionString);
    }

    private void setFilterAttributes(boolean filterRequestId, boolean filterSubject, boolean filterRequester, boolean filterPriority, boolean filterStatus) {
        this.filterRequestId = filterRequestId;
        this.filterSubject = filterSubject;
        this.filterRequester = filterRequester;
        this.filterPriority = filterPriority;
        this.filterStatus = filterStatus;
    }

    private void setFilterAttributes(String tempSelectionString) {
        // Reset first because getValue adds one per column found; for example, a saved "SUBJECT
        // like ?  OR STATUS like ? " turns on subject and status and leaves filterCount at 2.
        filterCount = 0;
        filterRequestId = getValue(tempSelectionString, "WORKORDERID");
        filterSubject = getValue(tempSelectionString, "SUBJECT");
        filterRequester = getValue(tempSelectionString, "REQUESTER");
        filterPriority = getValue(tempSelectionString, "PRIORITY");
        filterStatus = getValue(tempSelectionString, "STATUS");
    }

    private boolean getValue(String tempSelectionString, String value) {
        // A plain substring test, so the column name counts wherever it appears in the text.
        if (tempSelectionString.contains(value)) {
            filterCount++;
            return true;
        }
        return false;
    }

    private void constructSelectionString() {
        StringBuilder newSelectionString = new StringBuilder();
        // filterCount doubles as a running index: the first appended column gets no OR prefix,
        // each later one does, and the final value is the number of enabled columns.
        filterCount = 0;
        try {
            if (filterRequestId) {
                newSelectionString.append(constructQuery(filterCount++, "WORKORDERID"));
            }
            if (filterSubject) {
                newSelectionString.append(constructQuery(filterCount++, "SUBJECT"));
            }
            if (filterRequester) {
                newSelectionString.append(constructQuery(filterCount++, "REQUESTER"));
            }
            if (filterPriority) {
                newSelectionString.append(constructQuery(filterCount++, "PRIORITY"));
            }
            if (filterStatus) {
                newSelectionString.append(constructQuery(filterCount++, "STATUS"));
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // If every flag is false, the selection becomes empty and filterCount is 0, so
        // getSelectionArguments returns an empty array.
        selectionString = newSelectionString;
    }

    private String constructQuery(int filterCount, String filterName) {
        // Example: subject and status enabled give "SUBJECT like ? " from index 0, then " OR
        // STATUS like ? " from index 1.
        return ((filterCount > 0 ? (new StringBuilder().append(orQuery)) : new StringBuilder()).append(filterName).append(likeQuery).toString());
    }

    public String getSelectionString() {
        return selectionString.toString();
    }

    public String[] getSelectionArguments(CharSequence searchContent) {
        // Every placeholder gets the same pattern wrapped in % wildcards, so "abc" yields "%abc%"
        // for each enabled column; a null searchContent becomes "%null%" through string
        // concatenation.
        String[] selectionArguments = new String[filterCount];
        for (int filterCount = 0; filterCount < this.filterCount; filterCount++) {
            selectionArguments[filterCount] = "%" + searchContent + "%";
        }
        return selectionArguments;
    }

    public boolean getFilterRequestId() {
        return filterRequestId;
    }

    public boolean getFilterSubject() {
        return filterSubject;
    }

    public boolean getFilterRequester() {
        return filterRequester;
    }

    public boolean getFilterPriority() {
        return filterPriority;
    }

    public boolean getFilterStatus() {
        return filterStatus;
    }

    /**
     * update the filter details to utilities file
     *
     * @param filterRequestId true if need to enable request id filter
     * @param filterSubject   true if need to enable subject filter
     * @param filterRequester true if need to enable requester filter
     * @param filterPriority  true if need to enable priority filter
     * @param filterStatus    true if need to enable status filter
     */
    public void setSearchFilters(boolean filterRequestId, boolean filterSubject, boolean filterRequester, boolean filterPriority, boolean filterStatus) {
        // The flags must be set before the text is rebuilt, and the rebuilt text is what gets
        // stored.
        setFilterAttributes(filterRequestId, filterSubject, filterRequester, filterPriority, filterStatus);
        constructSelectionString();
        sdpUtil.setSearchFilters(selectionString.toString());
    }

}
