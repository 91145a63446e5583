/*
 * Keeps track of which of four task columns a search matches against. It turns that choice into a
 * SQL-style selection with one LIKE placeholder per enabled column, plus a matching argument
 * array. When the single instance is created it reads the stored selection string from
 * AppDelegate. If none is stored, it enables every column and builds and hands off a fresh string;
 * otherwise it works out the enabled set from which column names appear in the string.
 * toggleSearchFilterStatus changes only the in-memory state, so persistFilterSelectionString must
 * be called afterwards to rebuild the string.
 */
package com.calvodex.sdp.ondemand.util;

import com.calvodex.sdp.ondemand.R;

import java.util.HashMap;

public class TasksSearchFilters {

    /**
     * toggleSearchFilterStatus takes its position argument as an index into this array, and the
     * selection string lists enabled columns in this order.
     */
    private static final String FILTER_ATTRS_NAME[] = {
            "TITLE",
            "OWNER",
            "PRIORITY",
            "SCH_END"
    };

    /**
     * Static, while filterAttrStatus belongs to the instance; it must equal the number of true
     * entries so the argument count matches the placeholders.
     */
    private static int filterCount;

    private static final int DEFAULT_FILTER_COUNT = FILTER_ATTRS_NAME.length;

    private static final String APPENDEE_OR_QUERY = " OR ";

    private static final String APPENDEE_LIKE_QUERY = " like ? ";

    private String selectionString;

    private HashMap<String, Boolean> filterAttrStatus;

    private AppDelegate appDelegate = AppDelegate.appDelegate;

    private SDPUtil sdpUtil = SDPUtil.INSTANCE;

    private static TasksSearchFilters instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static TasksSearchFilters getInstance() {
        if (instance == null) {
            synchronized (TasksSearchFilters.class) {
                instance = new TasksSearchFilters();
            }
        }
        return instance;
    }

    private TasksSearchFilters() {
        filterAttrStatus = new HashMap<>();
        loadDefaultSearchFilters();
    }

    private void loadDefaultSearchFilters() {
        this.selectionString = appDelegate.tasksFilterSelectionString;
        if (this.selectionString == null) {
            makeDefaultSelectionString();
        } else {
            setFilterCountNFilterAttrStatus();
        }
    }

    private void setFilterCountNFilterAttrStatus() {
        filterCount = 0;
        for (int i = 0; i < DEFAULT_FILTER_COUNT; i++) {
            String filterAttr = FILTER_ATTRS_NAME[i];
            // A plain substring test on the stored string; a name counts as enabled wherever it
            // appears.
            if (selectionString.contains(filterAttr)) {
                filterCount++;
                filterAttrStatus.put(filterAttr, true);
            } else {
                filterAttrStatus.put(filterAttr, false);
            }
        }
    }

    private void makeDefaultSelectionString() {
        setDefaultFilterCount();
        setDefaultFilterAttrsStatus();
        persistFilterSelectionString();
    }

    private void setDefaultFilterCount() {
        filterCount = DEFAULT_FILTER_COUNT;
    }

    private void setDefaultFilterAttrsStatus() {
        for (String filterAttr : FILTER_ATTRS_NAME) {
            filterAttrStatus.put(filterAttr, true);
        }
    }

    //Generate selection string
    public void persistFilterSelectionString() {
        StringBuilder selectionStringBuilder = new StringBuilder();
        for (int i = 0; i < DEFAULT_FILTER_COUNT; i++) {
            // With TITLE and PRIORITY enabled this builds "TITLE like ?  OR PRIORITY like ? ",
            // joining terms with " OR " only after the first.
            if (this.filterAttrStatus.get(FILTER_ATTRS_NAME[i])) {
                if (selectionStringBuilder.length() > 0) {
                    selectionStringBuilder.append(APPENDEE_OR_QUERY);
                }
                selectionStringBuilder.append(FILTER_ATTRS_NAME[i]);
                selectionStringBuilder.append(APPENDEE_LIKE_QUERY);
            }
        }
        sdpUtil.setTasksSearchFiltersSelectionString(selectionStringBuilder.toString());
        //assigning the selectionString to class variable
        selectionString = selectionStringBuilder.toString();
    }

    public String getSelectionString() {
        return selectionString;
    }

    public HashMap<String, Boolean> getFilterAttrStatus() {
        return filterAttrStatus;
    }

    public String[] getSelectionArguments(String constraint) {
        // One "%constraint%" per placeholder, so a constraint "ab" with two filters enabled gives
        // ["%ab%", "%ab%"].
        String[] selectionArgs = new String[filterCount];
        for (int i = 0; i < filterCount; i++) {
            selectionArgs[i] = "%" + constraint + "%";
        }
        return selectionArgs;
    }

    public String[] getFilterAttrsDisplayName() {
        return sdpUtil.getStringArray(R.array.sdp_tasks_search_filters_attrs_display_name);
    }

    public String[] getFilterAttrsName() {
        return FILTER_ATTRS_NAME;
    }

    /**
     * Returns 0 and changes nothing when asked to disable the last enabled column, so at least one
     * filter always stays on; otherwise it flips the column and returns the new count.
     */
    public int toggleSearchFilterStatus(int pos) {
        boolean filterStatus = this.filterAttrStatus.get(FILTER_ATTRS_NAME[pos]);
        if (filterStatus) {
            if (filterCount > 1) {
                filterCount--;
            } else {
                return 0;
            }
        } else {
            filterCount++;
        }
        filterAttrStatus.put(FILTER_ATTRS_NAME[pos], !filterStatus);
        return filterCount;
    }

}
