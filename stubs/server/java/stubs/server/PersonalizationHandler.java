// Stand-in for the help-desk server: a user's personalizations, such as the favourite filters of a
// module's filter sheet (category = module, param = its favourite key). Each one belongs to the user
// who saved it; its value is kept as the JSON text the app reads back.
//   GET  /personalization            the caller's ones (input_data.list_info: category, param)
//   POST /personalization            input_data.personalization {category, param, value}
//   PUT  /personalization/{id}       input_data.personalization {value, ...} (the caller's own)
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public final class PersonalizationHandler implements ModuleHandler {

    static final String PERSONALIZATIONS = "personalizations";

    private final Store store;

    public PersonalizationHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String base = "/app/{portal}/api/v3/personalization";
        router.route("GET", base, this::list);
        router.route("POST", base, this::add);
        router.route("PUT", base + "/{id}", this::update);
    }

    private void list(Call call) throws IOException {
        String me = call.user().get("id").getAsString();
        call.sendPage("personalization", store.find(call.portalId(), PERSONALIZATIONS,
                p -> me.equals(Json.string(p, "_user", null))), 100);
    }

    /** The input's personalization with its value as JSON text; 400 without one. */
    private static JsonObject input(Call call) {
        JsonObject in = Json.object(call.inputData(), "personalization");
        if (in == null) throw ApiError.badRequest("input_data.personalization is required");
        JsonObject out = in.deepCopy();
        JsonElement value = in.get("value");
        if (value != null && !value.isJsonPrimitive()) out.addProperty("value", value.toString());
        return out;
    }

    private void add(Call call) throws IOException {
        JsonObject in = input(call);
        if (Json.string(in, "category", null) == null || Json.string(in, "param", null) == null) {
            throw ApiError.badRequest("category and param are required");
        }
        in.addProperty("_user", call.user().get("id").getAsString());
        call.send(Json.v3("personalization", Json.publicObject(store.create(call.portalId(), PERSONALIZATIONS, in))));
    }

    private void update(Call call) throws IOException {
        String me = call.user().get("id").getAsString();
        JsonObject p = store.get(call.portalId(), PERSONALIZATIONS, call.var("id"));
        if (p == null || !me.equals(Json.string(p, "_user", null))) throw ApiError.notFound("Personalization " + call.var("id"));
        JsonObject patch = input(call);
        patch.remove("_user");
        call.send(Json.v3("personalization", Json.publicObject(store.update(call.portalId(), PERSONALIZATIONS, call.var("id"), patch))));
    }
}
