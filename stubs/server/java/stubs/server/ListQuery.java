// Stand-in for the help-desk server: applies the "list_info" of an input_data to a list of
// records the way the app expects: search_criteria (nested, with logical_operator), search_fields,
// sort_field/sort_order or sort_fields, start_index/row_count paging and fields_required (added to the
// record's default fields: id, display id, title or subject, and the fields the module always lists).
// Module filters such as filter_by are applied by each handler before this.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ListQuery {

    /** One page of a list and the list_info that describes it. */
    public static final class Page {
        public final List<JsonObject> rows;
        public final int startIndex;
        public final int totalCount;
        public final boolean hasMoreRows;
        public final String sortField;
        public final String sortOrder;

        Page(List<JsonObject> rows, int startIndex, int totalCount, boolean hasMoreRows, String sortField, String sortOrder) {
            this.rows = rows;
            this.startIndex = startIndex;
            this.totalCount = totalCount;
            this.hasMoreRows = hasMoreRows;
            this.sortField = sortField;
            this.sortOrder = sortOrder;
        }

        public JsonObject listInfo() {
            JsonObject li = new JsonObject();
            li.addProperty("has_more_rows", hasMoreRows);
            li.addProperty("row_count", rows.size());
            li.addProperty("start_index", startIndex);
            li.addProperty("total_count", totalCount);
            li.addProperty("sort_field", sortField);
            li.addProperty("sort_order", sortOrder);
            return li;
        }

        public JsonArray publicRows() {
            return Json.publicArray(rows);
        }
    }

    private ListQuery() {
    }

    /** Filters, sorts, pages and projects rows by listInfo (may be null); listed: the fields the module always lists. */
    public static Page apply(List<JsonObject> rows, JsonObject listInfo, int defaultRowCount, String... listed) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement criteria = listInfo == null ? null : listInfo.get("search_criteria");
        JsonObject searchFields = Json.object(listInfo, "search_fields");
        for (JsonObject r : rows) {
            if (criteria != null && !criteria.isJsonNull() && !matches(r, criteria)) continue;
            if (searchFields != null && !matchesSearchFields(r, searchFields)) continue;
            out.add(r);
        }

        String sortField = Json.string(listInfo, "sort_field", "id");
        String sortOrder = Json.string(listInfo, "sort_order", "asc");
        Comparator<JsonObject> cmp = null;
        JsonElement sortFields = listInfo == null ? null : listInfo.get("sort_fields");
        if (sortFields != null && sortFields.isJsonArray() && sortFields.getAsJsonArray().size() > 0) {
            for (JsonElement sf : sortFields.getAsJsonArray()) {
                if (!sf.isJsonObject()) continue;
                Comparator<JsonObject> c = comparator(Json.string(sf.getAsJsonObject(), "field", "id"),
                        Json.string(sf.getAsJsonObject(), "order", "asc"));
                cmp = cmp == null ? c : cmp.thenComparing(c);
            }
            JsonObject first = sortFields.getAsJsonArray().get(0).getAsJsonObject();
            sortField = Json.string(first, "field", sortField);
            sortOrder = Json.string(first, "order", sortOrder);
        } else if (listInfo != null && listInfo.has("sort_field")) {
            cmp = comparator(sortField, sortOrder);
        }
        if (cmp != null) out.sort(cmp);

        int total = out.size();
        int start = Math.max(1, Json.integer(listInfo, "start_index", 1));
        int count = Json.integer(listInfo, "row_count", defaultRowCount);
        if (count <= 0) count = defaultRowCount;
        int from = Math.min(total, start - 1);
        int to = Math.min(total, from + count);
        List<JsonObject> page = new ArrayList<>(out.subList(from, to));

        JsonElement required = listInfo == null ? null : listInfo.get("fields_required");
        if (required != null && required.isJsonArray()) {
            List<JsonObject> projected = new ArrayList<>();
            for (JsonObject r : page) projected.add(project(r, required.getAsJsonArray(), listed));
            page = projected;
        }
        return new Page(page, start, total, to < total, sortField, sortOrder);
    }

    /** Keeps the default fields plus the fields asked for (a dotted name keeps its top-level field). */
    private static JsonObject project(JsonObject r, JsonArray fields, String... listed) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "display_id", "title", "subject"}) if (r.has(f)) o.add(f, r.get(f));
        for (String f : listed) if (r.has(f)) o.add(f, r.get(f));
        for (JsonElement f : fields) {
            String top = f.getAsString().split("\\.")[0];
            if (r.has(top)) o.add(top, r.get(top));
        }
        return o;
    }

    private static Comparator<JsonObject> comparator(String field, String order) {
        Comparator<JsonObject> c = (a, b) -> compareValues(sortValue(Json.path(a, field)), sortValue(Json.path(b, field)));
        return "desc".equalsIgnoreCase(order) ? c.reversed() : c;
    }

    private static String sortValue(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new String[]{"value", "name", "id"}) {
                if (o.has(k) && o.get(k).isJsonPrimitive()) return o.get(k).getAsString();
            }
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int compareValues(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        BigDecimal na = number(a), nb = number(b);
        if (na != null && nb != null) return na.compareTo(nb);
        if ("true".equals(a) || "false".equals(a)) return Boolean.compare(Boolean.parseBoolean(a), Boolean.parseBoolean(b));
        return a.compareToIgnoreCase(b);
    }

    private static BigDecimal number(String s) {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean matchesSearchFields(JsonObject r, JsonObject fields) {
        for (Map.Entry<String, JsonElement> en : fields.entrySet()) {
            String want = en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : en.getValue().toString();
            if (!anyValue(Json.path(r, en.getKey()), v -> v.toLowerCase(Locale.ROOT).contains(want.toLowerCase(Locale.ROOT)))) {
                return false;
            }
        }
        return true;
    }

    /** search_criteria: one criterion or a list joined by each item's logical_operator. */
    public static boolean matches(JsonObject r, JsonElement criteria) {
        if (criteria.isJsonObject()) return matchesOne(r, criteria.getAsJsonObject());
        if (!criteria.isJsonArray()) return true;
        Boolean result = null;
        for (JsonElement c : criteria.getAsJsonArray()) {
            if (!c.isJsonObject()) continue;
            boolean m = matchesOne(r, c.getAsJsonObject());
            String op = Json.string(c.getAsJsonObject(), "logical_operator", "and");
            if (result == null) result = m;
            else result = "or".equalsIgnoreCase(op) ? (result || m) : (result && m);
        }
        return result == null || result;
    }

    private static boolean matchesOne(JsonObject r, JsonObject c) {
        boolean m = true;
        if (c.has("field")) {
            List<String> values = new ArrayList<>();
            JsonElement vs = c.has("values") ? c.get("values") : c.get("value");
            if (vs != null && vs.isJsonArray()) {
                for (JsonElement v : vs.getAsJsonArray()) values.add(valueText(v));
            } else if (vs != null && !vs.isJsonNull()) {
                values.add(valueText(vs));
            }
            m = test(Json.path(r, c.get("field").getAsString()), Json.string(c, "condition", "is"), values);
        }
        JsonElement children = c.get("children");
        if (children != null && children.isJsonArray() && children.getAsJsonArray().size() > 0) {
            if (!c.has("field")) return matches(r, children);
            // each child joins the criterion by its own logical_operator (requester is me or on_behalf_of is me)
            for (JsonElement child : children.getAsJsonArray()) {
                if (!child.isJsonObject()) continue;
                boolean cm = matchesOne(r, child.getAsJsonObject());
                m = "or".equalsIgnoreCase(Json.string(child.getAsJsonObject(), "logical_operator", "and")) ? m || cm : m && cm;
            }
        }
        return m;
    }

    private static String valueText(JsonElement v) {
        if (v.isJsonObject()) {
            String id = Json.string(v.getAsJsonObject(), "id", null);
            return id != null ? id : Json.string(v.getAsJsonObject(), "name", v.toString());
        }
        return v.isJsonNull() ? null : v.getAsString();
    }

    private static boolean test(JsonElement actual, String condition, List<String> values) {
        String cond = condition.toLowerCase(Locale.ROOT).trim();
        switch (cond) {
            case "eq":
            case "is":
                if (values.isEmpty() || values.contains(null)) return actual == null || values.stream().anyMatch(v -> v != null && anyValue(actual, x -> x.equalsIgnoreCase(v)));
                return values.stream().anyMatch(v -> anyValue(actual, x -> x.equalsIgnoreCase(v)));
            case "neq":
            case "is not":
                if (values.isEmpty() || values.contains(null)) return actual != null && values.stream().noneMatch(v -> v != null && anyValue(actual, x -> x.equalsIgnoreCase(v)));
                return values.stream().noneMatch(v -> anyValue(actual, x -> x.equalsIgnoreCase(v)));
            case "like":
            case "contains":
                return values.stream().anyMatch(v -> anyValue(actual, x -> lc(x).contains(lc(v))));
            case "not like":
            case "not contains":
                return values.stream().noneMatch(v -> anyValue(actual, x -> lc(x).contains(lc(v))));
            case "starts with":
                return values.stream().anyMatch(v -> anyValue(actual, x -> lc(x).startsWith(lc(v))));
            case "ends with":
                return values.stream().anyMatch(v -> anyValue(actual, x -> lc(x).endsWith(lc(v))));
            case "greater than":
                return !values.isEmpty() && compareValues(sortValue(actual), values.get(0)) > 0;
            case "greater or equal":
                return !values.isEmpty() && compareValues(sortValue(actual), values.get(0)) >= 0;
            case "lesser than":
                return !values.isEmpty() && compareValues(sortValue(actual), values.get(0)) < 0;
            case "lesser or equal":
                return !values.isEmpty() && compareValues(sortValue(actual), values.get(0)) <= 0;
            case "between":
                return values.size() >= 2 && compareValues(sortValue(actual), values.get(0)) >= 0
                        && compareValues(sortValue(actual), values.get(1)) <= 0;
            case "not between":
                return values.size() >= 2 && (compareValues(sortValue(actual), values.get(0)) < 0
                        || compareValues(sortValue(actual), values.get(1)) > 0);
            default:
                throw ApiError.badRequest("Unsupported condition: " + condition);
        }
    }

    private static String lc(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    /** Tests a value; an object is tested by its id, name and value, an array by each item. */
    private static boolean anyValue(JsonElement e, java.util.function.Predicate<String> p) {
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (anyValue(x, p)) return true;
            return false;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new String[]{"id", "name", "value", "display_value"}) {
                if (o.has(k) && o.get(k).isJsonPrimitive() && p.test(o.get(k).getAsString())) return true;
            }
            return false;
        }
        return p.test(e.getAsString());
    }
}
