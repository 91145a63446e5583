// Stand-in for the help-desk server: the change module's meta info, the fields the change screens
// name (ChangeMetaInfoResponse.MetaInfo), from the fields ChangesHandler keeps on a change.
//   GET /changes/_metainfo   {"metainfo": {display_key, display_name, entity, fields{key: {name,
//                            display_name, data_type}, roles: {fields{"roles.<role>": {...}}}}, is_dynamic,
//                            plural_name, relationship}}: the roles group names the role fields of the role layouts
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;

public final class ChangeMetaHandler implements ModuleHandler {

    /** Field key, display name and data type of a change's fields. */
    private static final String[][] FIELDS = {
            {"title", "Title", "string"}, {"description", "Description", "html"}, {"display_id", "ID", "string"},
            {"stage", "Stage", "lookup"}, {"status", "Status", "lookup"}, {"change_type", "Change Type", "lookup"},
            {"priority", "Priority", "lookup"}, {"change_requester", "Requester", "lookup"},
            {"change_owner", "Change Owner", "lookup"}, {"created_time", "Created Time", "datetime"},
            {"change_manager", "Change Manager", "lookup"}, {"site", "Site", "lookup"},
            {"scheduled_start_time", "Scheduled Start Time", "datetime"}, {"scheduled_end_time", "Scheduled End Time", "datetime"}};

    /** The roles a change's users hold (its "roles"), as its role layouts name them, and their display names. */
    private static final String[][] ROLES = {{"roles.change_approver", "Change Approver"}, {"roles.line_manager", "Line Manager"}};

    private final Store store;

    public ChangeMetaHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("GET", "/app/{portal}/api/v3/changes/_metainfo", this::metaInfo);
    }

    private void metaInfo(Call call) throws IOException {
        call.user();
        JsonObject fields = new JsonObject();
        for (String[] f : FIELDS) fields.add(f[0], Json.obj("name", f[0], "display_name", f[1], "data_type", f[2]));
        fields.add("udf_fields", Json.obj("fields", new JsonObject()));
        JsonObject roles = new JsonObject();
        for (String[] r : ROLES) roles.add(r[0], Json.obj("name", r[0], "display_name", r[1], "data_type", "lookup"));
        fields.add("roles", Json.obj("name", "roles", "display_name", "Roles", "fields", roles));
        call.send(Json.v3("metainfo", Json.obj("display_key", "title", "display_name", "Change", "entity", "change",
                "fields", fields, "is_dynamic", false, "plural_name", "changes", "relationship", false)));
    }
}
