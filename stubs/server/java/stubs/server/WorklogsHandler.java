// Stand-in for the help-desk server: worklogs of a request, change or task, in the portal's
// "worklogs" collection tied to the module and item; worklog types and currencies are per-portal
// lists seeded with the portal, owners are the portal's technicians.
//   GET    /{module}/{id}/worklogs                     list (input_data.list_info) -> {worklogs, list_info}
//   POST   /{module}/{id}/worklogs                     adds input_data.worklog -> {"worklog"}
//   GET    /{module}/{id}/worklogs/{wid}               {"worklog"}
//   PUT    /{module}/{id}/worklogs/{wid}               edits it
//   DELETE /{module}/{id}/worklogs/{wid}
//   GET    /{module}/{id}/worklogs/_links              add, edit and delete links for a technician
//   GET    /{module}/{id}/worklogs/owner | worklog_type | currency
// Each worklog keeps its tech_charge, other_charge and total_charge as the server works them out (charge(...)).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class WorklogsHandler implements ModuleHandler {

    static final String WORKLOGS = "worklogs";
    static final String TYPES = "worklog_types";
    static final String CURRENCIES = "currencies";

    private final Store store;

    public WorklogsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String base = "/app/{portal}/api/v3/{module}/{id}/worklogs";
        router.route("GET", base, this::list);
        router.route("POST", base, this::add);
        router.route("GET", base + "/_links", this::links);
        router.route("GET", base + "/owner", call -> named(call, "owner", technicians(call)));
        router.route("GET", base + "/worklog_type", call -> named(call, "worklog_type", store.list(call.portalId(), TYPES)));
        router.route("GET", base + "/currency", call -> named(call, "currency", store.list(call.portalId(), CURRENCIES)));
        router.route("GET", base + "/{wid}", call -> call.send(Json.v3("worklog", Json.publicObject(worklog(call)))));
        router.route("PUT", base + "/{wid}", this::edit);
        router.route("DELETE", base + "/{wid}", this::delete);
    }

    static void seed(Store store, String portalId) {
        for (String t : new String[]{"General", "Installation", "Repair", "Maintenance"}) {
            store.create(portalId, TYPES, Json.obj("name", t));
        }
        store.create(portalId, CURRENCIES, Json.obj("name", "US Dollar", "code", "USD", "symbol", "$",
                "is_base_currency", true, "exchange_rate", "1"));
    }

    private void item(Call call) {
        call.user();
        if (store.get(call.portalId(), call.var("module"), call.var("id")) == null) {
            throw ApiError.notFound(call.var("module") + " " + call.var("id"));
        }
    }

    private List<JsonObject> technicians(Call call) {
        item(call);
        return store.find(call.portalId(), "users", u -> Json.bool(u, "is_technician", false));
    }

    private void named(Call call, String key, List<JsonObject> rows) throws IOException {
        item(call);
        call.sendPage(key, rows, 100);
    }

    private void list(Call call) throws IOException {
        item(call);
        List<JsonObject> rows = store.find(call.portalId(), WORKLOGS, w -> call.var("module").equals(Json.string(w, "_module", null))
                && call.var("id").equals(Json.string(w, "_item", null)));
        named(call, WORKLOGS, rows);
    }

    private void links(Call call) throws IOException {
        boolean technician = Json.bool(call.user(), "is_technician", false);
        item(call);
        JsonArray links = new JsonArray();
        if (technician) {
            links.add(Json.obj("name", "add", "method", "post", "href", ""));
            links.add(Json.obj("name", "edit", "method", "put", "href", ""));
            links.add(Json.obj("name", "delete", "method", "delete", "href", ""));
        }
        call.send(Json.v3("_links", links));
    }

    private JsonObject worklog(Call call) {
        item(call);
        JsonObject w = store.get(call.portalId(), WORKLOGS, call.var("wid"));
        if (w == null || !call.var("id").equals(Json.string(w, "_item", null))
                || !call.var("module").equals(Json.string(w, "_module", null))) {
            throw ApiError.notFound("Worklog " + call.var("wid"));
        }
        return w;
    }

    /** The worklog as stored: owner, type, currency and times resolved to what the list shows. */
    private JsonObject resolve(Call call, JsonObject input, JsonObject user) {
        JsonObject w = input.deepCopy();
        String portalId = call.portalId();
        String ownerId = Json.string(Json.object(input, "owner"), "id", null);
        JsonObject owner = ownerId == null ? null : store.get(portalId, "users", ownerId);
        if (ownerId != null && owner == null) throw ApiError.badRequest("Owner " + ownerId + " is no user of this portal");
        if (ownerId == null && !input.has("owner") && call.method.equals("POST")) owner = user;
        if (owner != null) w.add("owner", Json.obj("id", owner.get("id").getAsString(), "name", Json.string(owner, "name", ""),
                "email_id", Json.string(owner, "email_id", "")));
        String typeId = Json.string(Json.object(input, "worklog_type"), "id", null);
        JsonObject type = typeId == null ? null : store.get(portalId, TYPES, typeId);
        if (type != null) w.add("worklog_type", Json.publicObject(type));
        JsonObject currencyInput = Json.object(input, "currency");
        if (currencyInput != null) {
            // The currency named by its id, an empty id being the portal's base currency.
            String currencyId = Json.string(currencyInput, "id", "");
            JsonObject currency = currencyId.isEmpty()
                    ? store.find(portalId, CURRENCIES, c -> Json.bool(c, "is_base_currency", false)).stream().findFirst().orElse(null)
                    : store.get(portalId, CURRENCIES, currencyId);
            if (currency == null) throw ApiError.badRequest("Currency " + currencyId + " is no currency of this portal");
            w.add("currency", Json.publicObject(currency));
        }
        for (String key : new String[]{"start_time", "end_time"}) {
            String value = Json.string(Json.object(input, key), "value", null);
            if (value != null) w.add(key, RequestsHandler.time(value));
        }
        JsonObject spent = Json.object(input, "time_spent");
        if (spent != null) {
            long hours = parse(spent.get("hours")), minutes = parse(spent.get("minutes"));
            spent = spent.deepCopy();
            spent.addProperty("display_value", hours + " hrs " + minutes + " mins");
            w.add("time_spent", spent);
        }
        return w;
    }

    /**
     * The worklog's charges in the base currency, as the list and detail read them: the technician's (as the app sends it,
     * else the owner's cost per hour times the time spent), the other charge and their total, each with its display value
     * and symbol, and in secondary_currency the same in the worklog's currency at its exchange rate.
     */
    private void charge(String portalId, JsonObject input, JsonObject w) {
        JsonObject base = store.find(portalId, CURRENCIES, c -> Json.bool(c, "is_base_currency", false)).stream().findFirst().orElse(null);
        JsonObject spent = Json.object(w, "time_spent");
        double hours = spent == null ? 0 : parse(spent.get("hours")) + parse(spent.get("minutes")) / 60.0;
        JsonObject owner = store.get(portalId, "users", Json.string(Json.object(w, "owner"), "id", ""));
        double tech = input.has("tech_charge") ? amount(Json.string(Json.object(input, "tech_charge"), "value", ""))
                : hours * amount(Json.string(owner, "cost_per_hour", ""));
        double other = amount(Json.string(Json.object(w, "other_charge"), "value", ""));
        double rate = amount(Json.string(w, "exchange_rate", "1"));
        String symbol = Json.string(base, "symbol", ""), own = Json.string(Json.object(w, "currency"), "symbol", symbol);
        w.add("tech_charge", money(tech, rate, symbol, own));
        w.add("other_charge", money(other, rate, symbol, own));
        w.add("total_charge", money(tech + other, rate, symbol, own));
    }

    private static JsonObject money(double value, double rate, String symbol, String secondarySymbol) {
        return Json.obj("value", value, "display_value", String.format(Locale.ENGLISH, "%.2f", value), "currency_symbol", symbol,
                "secondary_currency", Json.obj("value", value * rate, "display_value", String.format(Locale.ENGLISH, "%.2f", value * rate),
                        "currency_symbol", secondarySymbol));
    }

    static double amount(String s) {
        try {
            return s == null || s.isBlank() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException ex) {
            throw new ApiError(400, 4001, "A charge must be a number");
        }
    }

    static long parse(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? 0 : Long.parseLong(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            throw new ApiError(400, 4001, "Time spent must be a whole number");
        }
    }

    private void add(Call call) throws IOException {
        JsonObject user = call.user();
        item(call);
        JsonObject input = Json.object(call.inputData(), "worklog");
        if (input == null) throw ApiError.badRequest("input_data.worklog is required");
        JsonObject w = resolve(call, input, user);
        charge(call.portalId(), input, w);
        w.add("created_by", Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", "")));
        w.add("recorded_time", RequestsHandler.now());
        w.addProperty("_module", call.var("module"));
        w.addProperty("_item", call.var("id"));
        call.send(Json.v3("worklog", Json.publicObject(store.create(call.portalId(), WORKLOGS, w))));
    }

    private void edit(Call call) throws IOException {
        JsonObject w = worklog(call);
        JsonObject input = Json.object(call.inputData(), "worklog");
        if (input == null) throw ApiError.badRequest("input_data.worklog is required");
        Json.merge(w, resolve(call, input, call.user()));
        charge(call.portalId(), input, w);
        JsonObject updated = store.update(call.portalId(), WORKLOGS, w.get("id").getAsString(), w);
        call.send(Json.v3("worklog", Json.publicObject(updated)));
    }

    private void delete(Call call) throws IOException {
        JsonObject w = worklog(call);
        store.delete(call.portalId(), WORKLOGS, w.get("id").getAsString());
        call.sendDone();
    }
}
