/*
 * Models the JSON body of a list request, serialised by Gson through the @SerializedName keys.
 * RequestBody only wraps a ListInfo under "list_info". ListInfo carries paging (row_count,
 * start_index), a total-count flag, an optional filter id, sort fields, search fields and the
 * required field names. For example, new ListInfo(10, 0, true, new FilterBy("x"), null, null,
 * null) yields row_count 10, start_index 0, get_total_count true and filter_by {"id":"x"}, and
 * Gson's default settings leave the null members out.
 */
package com.calvodex.sdp.ondemand.requests.model;

import java.util.HashMap;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RequestBody {
    @SerializedName("list_info")
    public ListInfo listInfo;

    public static class ListInfo {
        @SerializedName("filter_by")
        public FilterBy filterBy;
        @SerializedName("get_total_count")
        public Boolean getTotalCount;
        /**
         * A primitive int is always written, as 0 when never set.
         */
        @SerializedName("row_count")
        public int rowCount;
        @SerializedName("search_fields")
        private HashMap<String, String> searchFileds;
        @SerializedName("sort_fields")
        public List<SortField> sortFields;
        /**
         * Stored as int although the constructor, getter and setter use Integer.
         */
        @SerializedName("start_index")
        public int startIndex;

        @SerializedName("fields_required")
        public String[] fieldsRequired;

        public static class FilterBy {
            @SerializedName("id")
            public String id;

            public FilterBy(String id) {
                this.id = id;
            }
        }

        public static class SortField {
            @SerializedName("order")
            public String order;
            @SerializedName("field")
            public String field;

            /**
             * Arguments come in (field, order) order, the reverse of the field declarations.
             */
            public SortField(String field, String order) {
                this.field = field;
                this.order = order;
            }

            public String getField() {
                return field;
            }

            public String getOrder() {
                return order;
            }

            public void setField(String field) {
                this.field = field;
            }

            public void setOrder(String order) {
                this.order = order;
            }
        }

        /**
         * startIndex is auto-unboxed, so passing null throws NullPointerException; the list, map
         * and array are stored as given, not copied.
         */
        public ListInfo(int rowCount, Integer startIndex, Boolean getTotalCount, FilterBy filterBy, List<SortField> sortFields, HashMap<String, String> searchFileds, String[] fieldsRequired) {
            this.rowCount = rowCount;
            this.fieldsRequired = fieldsRequired;
            this.startIndex = startIndex;
            this.getTotalCount = getTotalCount;
            this.filterBy = filterBy;
            this.sortFields = sortFields;
            this.searchFileds = searchFileds;
        }

        public FilterBy getFilterBy() {
            return filterBy;
        }

        public Boolean getGetTotalCount() {
            return getTotalCount;
        }

        public int getRowCount() {
            return rowCount;
        }

        public List<SortField> getSortFields() {
            return sortFields;
        }

        /**
         * Boxes the int, so the result is never null.
         */
        public Integer getStartIndex() {
            return startIndex;
        }

        public void setFilterBy(FilterBy filterBy) {
            this.filterBy = filterBy;
        }

        public void setGetTotalCount(Boolean getTotalCount) {
            this.getTotalCount = getTotalCount;
        }

        public void setRowCount(int rowCount) {
            this.rowCount = rowCount;
        }

        public void setSortFields(List<SortField> sortFields) {
            this.sortFields = sortFields;
        }

        /**
         * Unboxes on assignment, so null throws NullPointerException.
         */
        public void setStartIndex(Integer startIndex) {
            this.startIndex = startIndex;
        }
    }

    public RequestBody(ListInfo listInfo) {
        this.listInfo = listInfo;
    }
}
