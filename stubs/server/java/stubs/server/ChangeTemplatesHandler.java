// Stand-in for the help-desk server: change templates, as the change detail screens read a change's
// template (its layouts name the fields and roles shown). Templates live in the portal's
// "change_templates" collection (Seed.seedApts adds "Default Change Template"); a change uses the
// template its "template" names, else the default one.
//   GET /changes/{id}/template, /changes/{id}/template/{tid}   {"change_template": {id, name, is_default,
//       inactive, is_emergency, layouts[{id, name, is_role_layout, sections[{name, fields[{name,
//       mandatory, position}], position}], stage, template, user}]}}
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

public final class ChangeTemplatesHandler implements ModuleHandler {

    static final String TEMPLATES = "change_templates";

    private final Store store;

    public ChangeTemplatesHandler(Store store) {
        this.store = store;
    }

    /** Adds a change template: one layout of [fields] and one role layout of [roles]; returns its record. */
    public static JsonObject add(Store store, String portalId, String name, boolean isDefault, String[] fields, String[] roles) {
        String id = store.newId();
        JsonObject ref = Json.obj("id", id, "name", name);
        JsonArray layouts = Json.arr(layout(id + "1", "Change details", false, "Details", fields, ref),
                layout(id + "2", "Roles", true, "Change roles", roles, ref));
        return store.create(portalId, TEMPLATES, Json.obj("id", id, "name", name, "is_default", isDefault, "inactive", false,
                "is_emergency", false, "is_planning_needed_in_submission", false, "show_to_requester", true,
                "comments", "", "layouts", layouts));
    }

    private static JsonObject layout(String id, String name, boolean roles, String sectionName, String[] fields, JsonObject template) {
        JsonArray sectionFields = new JsonArray();
        int row = 0;
        for (String f : fields) {
            sectionFields.add(Json.obj("name", f, "mandatory", f.equals("title"),
                    "position", Json.obj("row", row++, "col", 0, "col_size", 1)));
        }
        JsonObject section = Json.obj("name", sectionName, "fields", sectionFields, "collapsed_state", "expanded",
                "field_align", "left", "is_predefined_section", false, "predefined_section_id", null,
                "position", Json.obj("row", 0, "col", 0, "col_size", 1));
        return Json.obj("id", id, "name", name, "is_role_layout", roles, "sections", Json.arr(section), "stage", null,
                "template", template, "user", "technician");
    }

    @Override
    public void register(Router router) {
        String base = "/app/{portal}/api/v3/changes/{id}/template";
        router.route("GET", base, call -> send(call, null));
        router.route("GET", base + "/{tid}", call -> send(call, call.var("tid")));
    }

    private void send(Call call, String templateId) throws IOException {
        call.user();
        JsonObject change = store.get(call.portalId(), ChangesHandler.CHANGES, call.var("id"));
        if (change == null) throw ApiError.notFound("Change " + call.var("id"));
        String wanted = templateId != null ? templateId : Json.string(Json.object(change, "template"), "id", null);
        JsonObject template = wanted == null ? null : store.get(call.portalId(), TEMPLATES, wanted);
        if (template == null && templateId != null) throw ApiError.notFound("Change template " + templateId);
        if (template == null) {
            List<JsonObject> defaults = store.find(call.portalId(), TEMPLATES, t -> Json.bool(t, "is_default", false));
            if (defaults.isEmpty()) throw ApiError.notFound("Change template");
            template = defaults.get(0);
        }
        call.send(Json.v3("change_template", Json.publicObject(template)));
    }
}
