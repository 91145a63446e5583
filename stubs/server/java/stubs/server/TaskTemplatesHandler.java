// Stand-in for the help-desk server: the task form's meta info and task templates, as the task
// detail and add-task screens read them. Templates live in the portal's "task_templates" collection
// (Seed.seedApts adds "Default Task Template"); each holds one layout of sections naming task fields.
//   GET /tasks/_metainfo                          {"metainfo": {entity, fields{key: {display_name,
//                                                 data_type}}, is_dynamic, plural_name, relationship}}
//   GET /tasks/template, /{module}/{id}/tasks/template   input_data.list_info -> {template, list_info}
//   GET /tasks/template/{tid}, /{module}/{id}/tasks/template/{tid}   {"task_template", "list_info"}
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

public final class TaskTemplatesHandler implements ModuleHandler {

    static final String TEMPLATES = "task_templates";

    /** Field key, display name and data type of the task fields the stand-in keeps. */
    private static final String[][] FIELDS = {
            {"title", "Title", "string"}, {"description", "Description", "html"}, {"status", "Status", "lookup"},
            {"owner", "Owner", "lookup"}, {"group", "Group", "lookup"}, {"priority", "Priority", "lookup"},
            {"task_type", "Task Type", "lookup"}, {"scheduled_start_time", "Scheduled Start", "datetime"},
            {"scheduled_end_time", "Scheduled End", "datetime"}, {"actual_start_time", "Actual Start", "datetime"},
            {"actual_end_time", "Actual End", "datetime"}, {"attachments", "Attachments", "attachment"}};

    private final Store store;

    public TaskTemplatesHandler(Store store) {
        this.store = store;
    }

    /**
     * Adds a task template whose sections hold [fields] (task field keys): owner and group in the
     * "group_owner_details" section, the rest in one details section; returns its record.
     */
    public static JsonObject add(Store store, String portalId, String name, boolean isDefault, String... fields) {
        JsonArray sectionFields = new JsonArray();
        JsonArray ownerFields = new JsonArray();
        for (String f : fields) {
            (f.equals("owner") || f.equals("group") ? ownerFields : sectionFields).add(Json.obj("name", f, "mandatory", f.equals("title")));
        }
        String id = store.newId();
        JsonArray sections = Json.arr(Json.obj("id", id + "2", "name", "Task details", "predefined_section_id", id + "2",
                "fields", sectionFields));
        if (ownerFields.size() > 0) {
            sections.add(Json.obj("id", id + "3", "name", "Group and owner", "predefined_section_id", "group_owner_details",
                    "fields", ownerFields));
        }
        JsonObject layout = Json.obj("id", id + "1", "name", "Task layout", "comments", "", "sections", sections);
        return store.create(portalId, TEMPLATES, Json.obj("name", name, "default", isDefault, "inactive", false,
                "layouts", Json.arr(layout)));
    }

    @Override
    public void register(Router router) {
        String api = "/app/{portal}/api/v3";
        router.route("GET", api + "/tasks/_metainfo", this::metaInfo);
        for (String base : new String[]{api + "/tasks/template", api + "/{module}/{id}/tasks/template"}) {
            router.route("GET", base, call -> {
                call.user();
                call.sendPage("template", store.find(call.portalId(), TEMPLATES, t -> !Json.bool(t, "inactive", false)), 50);
            });
            router.route("GET", base + "/{tid}", this::one);
        }
    }

    private void metaInfo(Call call) throws IOException {
        call.user();
        JsonObject fields = new JsonObject();
        for (String[] f : FIELDS) fields.add(f[0], Json.obj("name", f[0], "display_name", f[1], "data_type", f[2]));
        fields.add("udf_fields", Json.obj("fields", new JsonObject()));
        call.send(Json.v3("metainfo", Json.obj("entity", "task", "fields", fields, "is_dynamic", false,
                "plural_name", "tasks", "relationship", false)));
    }

    private void one(Call call) throws IOException {
        call.user();
        JsonObject t = store.get(call.portalId(), TEMPLATES, call.var("tid"));
        if (t == null) throw ApiError.notFound("Task template " + call.var("tid"));
        JsonObject body = Json.v3("task_template", Json.publicObject(t));
        body.add("list_info", Json.obj("has_more_rows", false, "row_count", 1, "total_count", 1));
        call.send(body);
    }
}
