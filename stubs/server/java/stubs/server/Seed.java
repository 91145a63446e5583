// Stand-in for the help-desk server: the data a fresh server starts with. Three portals (one of
// them MSP, with customers), per portal a base site, the header tabs, the general settings, the
// roles and their permission flags, the request meta-info and links, and a default request
// template. An account that signs in for the first time joins every portal marked "_auto_join"
// as a technician (SDAdmin), so whatever account the sign-in stand-in issued a token for can work.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class Seed {

    /** Every permission flag the app's UserPermissionsResponse.Requests reads. */
    static final List<String> PERMISSION_KEYS = Arrays.asList(
            "AddWorklog", "AddingNewProduct", "AddingNewVendor", "AddingRequestTasks", "AddingRequester", "ApprovePO",
            "AssigningTechnician", "CancelPurchaseOrder", "CancelRequest", "CloseAllowed", "CloseComment",
            "ClosingRequest", "CommonRole", "ConfigureAsset", "ConfigureCMDB", "ConfigureContract",
            "ConfigureDelegation", "ConfigureHelpdesk", "ConfigureProduct", "ConfigurePurchase", "ConfigureVendor",
            "CreateAccounts", "CreateAnnouncement", "CreateCMDB", "CreateChanges", "CreateContract",
            "CreateInventoryWS", "CreateProblems", "CreatePurchaseOrder", "CreateReleases", "CreateReports",
            "CreateRequestMaintenances", "CreateRequests", "CreateSolutions", "CustomFilter", "DeleteAccounts",
            "DeleteAnnouncement", "DeleteCMDB", "DeleteChanges", "DeleteContract", "DeleteInventoryWS",
            "DeleteProblems", "DeletePurchaseOrder", "DeleteReleases", "DeleteReports", "DeleteRequestMaintenances",
            "DeleteRequests", "DeleteSolutions", "DeleteWorklog", "DeletingOthersNotes", "DeletingOthersTimeEntry",
            "DeletingRequestTasks", "DisablingStopTimer", "EditDeleteOwnNotes", "EditWorklog", "EditingClosedRequest",
            "EditingRequester", "MergingRequests", "ModifyAccounts", "ModifyAnnouncement", "ModifyApprovers",
            "ModifyCMDB", "ModifyChanges", "ModifyContract", "ModifyInventoryWS", "ModifyProblems",
            "ModifyPurchaseOrder", "ModifyReleases", "ModifyReports", "ModifyRequestMaintenances", "ModifyRequests",
            "ModifyResolution", "ModifySolutions", "ModifyingDueTime", "My new role", "OrgAdmin", "ReopenAllowed",
            "ReOpeningRequest", "RemoteControl", "Requester", "ResolvingRequest", "Resources not in any site",
            "SDAdmin", "SDGuest", "SDSubscriptionInCharge", "SolutionsApprove", "TaskGroupTechnicianViewRequest",
            "TaskTechnicianViewRequest", "Technician", "ViewAccounts", "ViewAnnouncement", "ViewCMDB", "ViewChanges",
            "ViewContract", "ViewInventoryWS", "ViewProblems", "ViewPurchaseOrder", "ViewReleases", "ViewReports",
            "ViewRequestMaintenances", "ViewRequests", "ViewRequestsNotInAnySite", "ViewSolutions", "ViewWorklog");

    /** Flags a requester holds; a technician administrator holds all but these three. */
    static final List<String> REQUESTER_KEYS = Arrays.asList(
            "Requester", "CreateRequests", "ViewRequests", "ViewSolutions", "ViewAnnouncement", "CloseAllowed",
            "ReopenAllowed", "CancelRequest", "EditDeleteOwnNotes");
    static final List<String> NOT_FOR_ADMIN = Arrays.asList("Requester", "SDGuest", "My new role");

    private Seed() {
    }

    public static void fill(Store store, String accountsUrl) {
        store.putServerDocument("server_info", Json.obj(
                "dc_code", "local",
                "service_name", "helpdesk",
                "accounts_url", accountsUrl,
                "client_portal_url", null,
                "id", null,
                "is_client_portal", false));

        portal(store, "itdesk", "IT Help Desk", "Information technology support", false);
        portal(store, "facilities", "Facilities Desk", "Buildings, rooms and equipment", false);
        JsonObject msp = portal(store, "mspdesk", "Managed Services Desk", "Support for managed customers", true);
        String mspId = msp.get("id").getAsString();
        customer(store, mspId, "Managed Services Desk", true, "mspdesk.example", "support@mspdesk.example");
        customer(store, mspId, "Northwind Traders", false, "northwind.example", "it@northwind.example");
        customer(store, mspId, "Contoso Ltd", false, "contoso.example", "helpdesk@contoso.example");
        customer(store, mspId, "Fabrikam Inc", false, "fabrikam.example", "service@fabrikam.example");
        for (JsonObject p : store.portals()) seedApts(store, p.get("id").getAsString());
        for (JsonObject p : store.portals()) seedReqb(store, p.get("id").getAsString());
        for (JsonObject p : store.portals()) seedApts7(store, p.get("id").getAsString());
        for (JsonObject p : store.portals()) seedAddreq(store, p.get("id").getAsString());
        for (JsonObject p : store.portals()) seedAsset(store, p.get("id").getAsString());
        for (JsonObject p : store.portals()) seedAssetx(store, p.get("id").getAsString());
        for (JsonObject p : store.portals()) seedBulk(store, p.get("id").getAsString());
        for (JsonObject p : store.portals()) seedSiteretain(store, p.get("id").getAsString());
    }

    private static JsonObject portal(Store store, String name, String displayName, String description, boolean msp) {
        JsonObject p = store.addPortal(Json.obj(
                "name", name,
                "display_name", displayName,
                "description", description,
                "app_context", name,
                "custom_url", null,
                "department_type", msp ? "MSP" : "IT",
                "is_custom_url_default", false,
                "is_payload_encryption_enabled", false,
                "is_default", false,
                "is_msp", msp,
                "view_type", "SDP",
                "logo_url", "/images/" + name + "-logo.png",
                "owner", Json.obj("email", "owner@" + name + ".example", "owner_name", "Portal Owner"),
                "portal_type", "SDP",
                "scope", "public",
                "start_day_of_week", "Monday",
                "status", "Active",
                "timezone", "UTC",
                "_auto_join", true));
        String id = p.get("id").getAsString();

        store.create(id, "sites", Json.obj("name", "Base Site", "deleted", false, "is_default", true,
                "region", null));
        store.create(id, "roles", role("SDAdmin", "SDAdmin", allBut(NOT_FOR_ADMIN)));
        store.create(id, "roles", role("Requester", "Requester", REQUESTER_KEYS));

        String[][] tabs = {
                {"request", "Request", "Requests", "requests"},
                {"problem", "Problem", "Problems", "problems"},
                {"change", "Change", "Changes", "changes"},
                {"release", "Release", "Releases", "releases"},
                {"asset", "Asset", "Assets", "assets"},
                {"solution", "Solution", "Solutions", "solutions"},
                {"task", "Task", "Tasks", "tasks"}};
        for (String[] t : tabs) {
            store.create(id, "header_tabs", Json.obj("name", t[0], "display_name", t[1],
                    "display_name_plural", t[2], "api_plural_name", t[3], "icon_name", t[0]));
        }

        store.putDocument(id, "general_setting", generalSetting(store, id, msp));
        store.putDocument(id, "request_metainfo", requestMetaInfo());
        store.create(id, "request_templates", Json.obj("name", "Default Request", "description",
                "Template used when no other template is chosen", "is_default", true, "inactive", false,
                "is_service_template", false, "image", "incident-icon"));
        RequestsHandler.seedViews(store, id);
        WorklogsHandler.seed(store, id);
        ChecklistsHandler.seed(store, id);
        DashboardHandler.seed(store, id);
        AssetsHandler.seed(store, id);
        return p;
    }

    private static JsonObject role(String name, String code, List<String> flags) {
        JsonArray a = new JsonArray();
        flags.forEach(a::add);
        return Json.obj("name", name, "_role_code", code, "_permissions", a);
    }

    private static List<String> allBut(List<String> excluded) {
        return PERMISSION_KEYS.stream().filter(k -> !excluded.contains(k)).toList();
    }

    private static JsonObject generalSetting(Store store, String portalId, boolean msp) {
        JsonObject site = store.list(portalId, "sites").get(0);
        // The license type, edition and expiry date in these settings are fixed values that every
        // seeded portal gets, whereas a real server reports the license its installation actually
        // holds.
        return Json.obj(
                "date_format", "MMM dd, yyyy",
                "time_format", "MMM dd, yyyy hh:mm a",
                "default_currency", "$",
                "base_currency", Json.obj("id", "1", "name", "US Dollar", "symbol", "$", "code", "USD", "deleted", false,
                        "exchange_rate", "1"),
                "default_site", Json.obj("id", site.get("id").getAsString(), "name", Json.string(site, "name", "")),
                "disable_change_spot_edit", false,
                "disable_problem_spot_edit", false,
                "disable_release_spot_edit", false,
                "is_customer_restricted", false,
                "is_msp_instance", msp,
                "request_options", Json.obj(
                        "auto_close_enabled", false,
                        "mandate_approval_comments", false,
                        "overwrite_priority_matrix", true,
                        "portal_move_option", Json.obj("closure_code", null,
                                "status", Json.obj("id", "1", "name", "Open"), "action", "CLOSE_REQUEST"),
                        "request_asset_association_limit", 50,
                        "request_template_sort_order", "name",
                        "service_sla_options", Json.obj("service_sla_override", false,
                                "service_sla_system_mode", true, "service_sla_user_mode", false),
                        "show_popup_for_closure", true,
                        "status_change", Json.obj("mandate_reason", false, "schedule_status_change", false,
                                "scheduled_status", "")),
                "request_title_delimitter", " - ",
                "requester_options", Json.obj(
                        "allowed_to_view_all_assets", false,
                        "close_request_allowed", true,
                        "reopen_request_allowed", true,
                        "requester_edit_requests", true,
                        "requester_edit_requests_type", "open_requests",
                        "show_cost_per_hour_to_requester", false),
                "allow_adhoc_delegation", true,
                "restrict_solution_comment_edit", false,
                "restrict_solution_suggestion", false,
                "show_solution_forward_for_requester", true,
                "solution_self_approve", true,
                "worklog_options", Json.obj("set_response_time", false),
                "view_type", "SDP",
                "zia_chat_options", Json.obj(
                        "mobile_chat_enabled", false, "zia_orgid", null, "bot_name", null,
                        "integration_name", null, "mobile_voice_enabled", false, "zia_chat_enabled", false,
                        "is_solution_assist_enabled", false, "is_solution_assist_first_enabled", false),
                "license_type", "Subscription",
                "edition", "Enterprise",
                "license_expiry_date", 4102444800000L,
                "asset_options", Json.obj("has_asset_audit_view_permission", true,
                        "has_asset_view_permission", true, "is_asset_module_enabled", true),
                "allowed_to_view_cost_per_hour", true,
                "include_nonoperational_hours", false);
    }

    /** The request form's fields as the metainfo answer lists them (display names, types). */
    private static JsonObject requestMetaInfo() {
        String[][] fields = {
                {"subject", "Subject", "string", "Text"},
                {"description", "Description", "html", "HTML"},
                {"requester", "Requester", "user", "Lookup"},
                {"status", "Status", "status", "Lookup"},
                {"priority", "Priority", "priority", "Lookup"},
                {"urgency", "Urgency", "urgency", "Lookup"},
                {"impact", "Impact", "impact", "Lookup"},
                {"impact_details", "Impact Details", "string", "Textarea"},
                {"mode", "Mode", "mode", "Lookup"},
                {"level", "Level", "level", "Lookup"},
                {"request_type", "Request Type", "request_type", "Lookup"},
                {"category", "Category", "category", "Lookup"},
                {"subcategory", "Subcategory", "subcategory", "Lookup"},
                {"item", "Item", "item", "Lookup"},
                {"group", "Group", "group", "Lookup"},
                {"technician", "Technician", "technician", "Lookup"},
                {"site", "Site", "site", "Lookup"},
                {"assets", "Assets", "asset", "Lookup"},
                {"template", "Template", "request_template", "Lookup"},
                {"service_category", "Service Category", "service_category", "Lookup"},
                {"due_by_time", "Due By", "datetime", "DateTime"},
                {"first_response_due_by_time", "Response Due By", "datetime", "DateTime"},
                {"created_time", "Created Date", "datetime", "DateTime"},
                {"resolved_time", "Resolved Date", "datetime", "DateTime"},
                {"completed_time", "Completed Date", "datetime", "DateTime"},
                {"email_ids_to_notify", "E-mail(s) To Notify", "string", "Text"},
                {"lifecycle", "Life Cycle", "lifecycle", "Lookup"},
                {"editor", "Editor", "user", "Lookup"}};
        JsonObject fieldMap = new JsonObject();
        for (String[] f : fields) {
            fieldMap.add(f[0], Json.obj("name", f[0], "display_name", f[1], "type", f[2], "display_type", f[3],
                    "is_mandatory", f[0].equals("subject") || f[0].equals("requester")));
        }
        fieldMap.add("udf_fields", Json.obj("name", "udf_fields", "display_name", "Additional Fields",
                "type", "udf", "fields", new JsonObject()));
        return Json.obj("entity", "request", "plural_name", "requests", "is_dynamic", false,
                "relationship", false, "fields", fieldMap);
    }

    private static void customer(Store store, String portalId, String name, boolean isMsp, String domain, String mail) {
        long now = System.currentTimeMillis();
        store.create(portalId, "customers", Json.obj(
                "name", name,
                "is_msp", isMsp,
                "domain", domain,
                "email_id", mail,
                "support_email", mail,
                "support_name", name + " Support",
                "description", null,
                "city", null, "country", null, "state", null, "street", null, "door_no", null,
                "landmark", null, "location", null, "postal_code", null,
                "phone_number", null, "mobile", null, "fax", null, "website", "https://" + domain,
                "header_logo", null, "login_web_url", null,
                "created_time", Json.obj("display_value", new java.text.SimpleDateFormat("MMM dd, yyyy hh:mm a",
                        Locale.US).format(new java.util.Date(now)), "value", Long.toString(now)),
                "deleted_time", null,
                "default_site", Json.obj("id", store.list(portalId, "sites").get(0).get("id").getAsString(),
                        "name", "Base Site", "deleted", false)));
    }

    /**
     * Makes a first-seen account a technician (SDAdmin) of every "_auto_join" portal; an account
     * already in a portal is left as it is.
     */
    public static void ensureAccount(Store store, String account) {
        synchronized (store) {
            for (JsonObject p : store.portals()) {
                if (!Json.bool(p, "_auto_join", false)) continue;
                String id = p.get("id").getAsString();
                if (store.user(id, account) != null) continue;
                addUser(store, id, account, "SDAdmin", true);
            }
        }
    }

    /** Adds a user of the given role ("SDAdmin" or "Requester") to a portal. */
    public static JsonObject addUser(Store store, String portalId, String email, String roleName, boolean technician) {
        String local = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        String[] parts = local.split("[._-]+", 2);
        String first = capital(parts[0]);
        String last = parts.length > 1 ? capital(parts[1]) : "";
        JsonObject site = store.list(portalId, "sites").get(0);
        JsonObject p = store.portal(portalId);
        JsonObject siteRef = Json.obj("id", site.get("id").getAsString(), "name", Json.string(site, "name", ""),
                "deleted", false, "is_default", true, "customer", null);
        if (p != null && Json.bool(p, "is_msp", false)) {
            List<JsonObject> own = store.find(portalId, "customers", c -> Json.bool(c, "is_msp", false));
            if (!own.isEmpty()) siteRef.add("customer", Json.publicObject(own.get(0)));
        }
        return store.create(portalId, "users", Json.obj(
                "name", (first + " " + last).trim(),
                "first_name", first,
                "last_name", last,
                "email_id", email,
                "phone", "",
                "mobile", "",
                "photo_url", "",
                "is_vip_user", false,
                "is_technician", technician,
                "site", siteRef,
                "_login_name", local,
                "_role", roleName));
    }

    private static String capital(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** The task and change templates every portal starts with (approvals, changes and tasks part). */
    static void seedApts(Store store, String portalId) {
        TaskTemplatesHandler.add(store, portalId, "Default Task Template", true,
                "title", "description", "status", "owner", "group", "priority", "task_type",
                "scheduled_start_time", "scheduled_end_time", "attachments");
        ChangeTemplatesHandler.add(store, portalId, "Default Change Template", true,
                new String[]{"title", "description", "change_type", "priority", "scheduled_start_time", "scheduled_end_time"},
                new String[]{"roles.change_approver", "roles.line_manager"});
    }

    /** Reply templates of a portal: the default one starts every technician's reply. */
    static void seedReqb(Store store, String portalId) {
        store.create(portalId, ReplyForwardHandler.TEMPLATES, Json.obj("name", "Acknowledgement", "is_default", true,
                "inactive", false, "content", "<p>Thank you for reaching us. We are looking into your request.</p>"));
        store.create(portalId, ReplyForwardHandler.TEMPLATES, Json.obj("name", "Request resolved", "is_default", false,
                "inactive", false, "content", "<p>Your request has been resolved. Reply if the problem comes back.</p>"));
        String[][] lists = {{"Low", "Medium", "High", "Urgent"}, {"Low", "Medium", "High"}, {"Low", "Normal", "High"},
                {"Tier 1", "Tier 2", "Tier 3"}, {"E-Mail", "Phone Call", "Web Form"}, {"Incident", "Request"}};
        String[] colours = {"#666666", "#006600", "#ff6600", "#ff0000"};
        for (int l = 0; l < lists.length; l++) {
            for (int i = 0; i < lists[l].length; i++) {
                store.create(portalId, AddRequestFormHandler.LISTS[l], l == 0 ? Json.obj("name", lists[l][i], "color", colours[i])
                        : Json.obj("name", lists[l][i], "deleted", false));
            }
        }
        // Impact and urgency raise the priority together: the higher of the two, urgent when both are high.
        List<JsonObject> priorities = store.list(portalId, "priorities");
        for (JsonObject impact : store.list(portalId, "impacts")) {
            for (JsonObject urgency : store.list(portalId, "urgencies")) {
                int i = Arrays.asList(lists[1]).indexOf(Json.string(impact, "name", ""));
                int u = Arrays.asList(lists[2]).indexOf(Json.string(urgency, "name", ""));
                JsonObject priority = priorities.get(i == 2 && u == 2 ? 3 : Math.max(i, u));
                store.create(portalId, AddRequestFormHandler.MATRICES, Json.obj("impact", Json.publicObject(impact),
                        "urgency", Json.publicObject(urgency), "priority", Json.publicObject(priority)));
            }
        }
    }

    /** The change views of a portal. */
    static void seedApts7(Store store, String portalId) {
        ChangesHandler.seedViews(store, portalId);
    }

    /** The request form's requester field names where its pick list loads from. */
    static void seedAddreq(Store store, String portalId) {
        JsonObject meta = store.document(portalId, "request_metainfo");
        Json.object(Json.object(meta, "fields"), "requester").addProperty("href", "/requests/requester");
        store.putDocument(portalId, "request_metainfo", meta);
    }

    static void seedAsset(Store store, String portalId) {
        AssetAddHandler.seed(store, portalId);
    }

    /** The asset list views and the computer product type of a portal. */
    static void seedAssetx(Store store, String portalId) {
        AssetViews.seed(store, portalId);
        AssetSoftwareHandler.seed(store, portalId);
    }

    /** The request closure codes (the status comment dialog's closure code); an MSP portal's view of requests without a customer. */
    static void seedBulk(Store store, String portalId) {
        for (String name : new String[]{"Success", "Cancelled", "Unable to reproduce"}) {
            store.create(portalId, RequestListActionsHandler.CLOSURE_CODES, Json.obj("name", name, "inactive", false));
        }
        if (Json.bool(store.portal(portalId), "is_msp", false)) {
            store.create(portalId, RequestsHandler.VIEWS, Json.obj("name", "Unresolved Customer Requests",
                    "internal_name", "sdp.requests.viewrequest.customerunresolvedrequests", "is_public", true,
                    "for_requester", false, "view_type", "list",
                    "filter_module", Json.obj("name", "request", "api_plural_name", RequestsHandler.REQUESTS)));
        }
    }

    /** The Printer form's assignment section: state, user, site and retain_user_site. */
    static void seedSiteretain(Store store, String portalId) {
        for (JsonObject t : store.list(portalId, AssetsHandler.PRODUCT_TYPES)) {
            if (!"asset_printers".equals(Json.string(t, "api_plural_name", null))) continue;
            JsonObject fields = Json.obj(
                    "state", Json.obj("name", "state", "display_name", "Asset State", "type", "lookup", "href", "/asset_printers/state"),
                    "user", Json.obj("name", "user", "display_name", "User", "type", "lookup", "href", "/asset_printers/user"),
                    "site", Json.obj("name", "site", "display_name", "Site", "type", "lookup", "href", "/asset_printers/site"),
                    "retain_user_site", Json.obj("name", "retain_user_site", "display_name", "Retain User Site", "type", "boolean"));
            JsonObject section = Json.obj("name", "Assignment", "is_predefined_section", false, "fields", Json.arr(
                    Json.obj("name", "state", "mandatory", true), Json.obj("name", "user", "mandatory", false), Json.obj("name", "site", "mandatory", true),
                    Json.obj("name", "retain_user_site", "mandatory", false)));
            store.update(portalId, AssetsHandler.PRODUCT_TYPES, t.get("id").getAsString(),
                    Json.obj("form_fields", fields, "form_sections", Json.arr(section)));
        }
    }
}
