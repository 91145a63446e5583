// Stand-in for the help-desk server: the in-memory store behind every handler. Portals are kept
// server-wide; everything else (users, sites, header tabs, customers, settings and, later,
// requests, assets, changes ...) lives in named collections per portal. Records are JSON objects
// in the shape the app reads; keys starting with "_" are internal and never sent.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class Store {

    /** portal id -> portal record. */
    private final Map<String, JsonObject> portals = new LinkedHashMap<>();
    /** The portal id under which server-wide collections (not of one portal) are kept. */
    public static final String SERVER = "";

    /** portal id -> collection name -> record id -> record. */
    private final Map<String, Map<String, Map<String, JsonObject>>> collections = new HashMap<>();
    /** portal id -> singleton documents (e.g. "general_setting"). */
    private final Map<String, Map<String, JsonObject>> documents = new HashMap<>();
    /** account e-mail -> id of the portal the account marked as default. */
    private final Map<String, String> defaultPortals = new HashMap<>();
    /** Server-wide documents (e.g. "server_info"). */
    private final Map<String, JsonObject> serverDocuments = new HashMap<>();
    private long nextId = 100000000000001L;

    /** A new id in the long numeric form the app receives as a string. */
    public synchronized String newId() {
        return Long.toString(nextId++);
    }

    // ---- portals -------------------------------------------------------------------------

    public synchronized JsonObject addPortal(JsonObject portal) {
        JsonObject copy = portal.deepCopy();
        if (!copy.has("id")) copy.addProperty("id", newId());
        portals.put(copy.get("id").getAsString(), copy);
        return copy.deepCopy();
    }

    /** The portal named by a path segment: the app sends the portal's name, some calls its id. */
    public synchronized JsonObject portal(String nameOrId) {
        JsonObject p = portals.get(nameOrId);
        if (p == null) {
            for (JsonObject candidate : portals.values()) {
                if (nameOrId.equalsIgnoreCase(Json.string(candidate, "name", ""))) {
                    p = candidate;
                    break;
                }
            }
        }
        return p == null ? null : p.deepCopy();
    }

    public synchronized List<JsonObject> portals() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : portals.values()) out.add(p.deepCopy());
        return out;
    }

    public synchronized String defaultPortalId(String account) {
        return defaultPortals.get(account.toLowerCase());
    }

    /** Marks the account's default portal; null clears it. */
    public synchronized void setDefaultPortal(String account, String portalId) {
        if (portalId == null) defaultPortals.remove(account.toLowerCase());
        else defaultPortals.put(account.toLowerCase(), portalId);
    }

    // ---- collections ---------------------------------------------------------------------

    private Map<String, JsonObject> collection(String portalId, String name) {
        return collections.computeIfAbsent(portalId, k -> new HashMap<>())
                .computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** Adds a record (an id is given when it has none) and returns a copy of what was stored. */
    public synchronized JsonObject create(String portalId, String name, JsonObject record) {
        JsonObject copy = record.deepCopy();
        if (!copy.has("id") || copy.get("id").isJsonNull()) copy.addProperty("id", newId());
        collection(portalId, name).put(copy.get("id").getAsString(), copy);
        return copy.deepCopy();
    }

    public synchronized JsonObject get(String portalId, String name, String id) {
        JsonObject r = collection(portalId, name).get(id);
        return r == null ? null : r.deepCopy();
    }

    /** All records of a collection, in the order they were added. */
    public synchronized List<JsonObject> list(String portalId, String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : collection(portalId, name).values()) out.add(r.deepCopy());
        return out;
    }

    public synchronized List<JsonObject> find(String portalId, String name, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : collection(portalId, name).values()) {
            if (filter.test(r)) out.add(r.deepCopy());
        }
        return out;
    }

    /** Merges the patch into the stored record; null when there is no such record. */
    public synchronized JsonObject update(String portalId, String name, String id, JsonObject patch) {
        JsonObject r = collection(portalId, name).get(id);
        if (r == null) return null;
        JsonObject p = patch.deepCopy();
        p.remove("id");
        Json.merge(r, p);
        return r.deepCopy();
    }

    public synchronized boolean delete(String portalId, String name, String id) {
        return collection(portalId, name).remove(id) != null;
    }

    // ---- documents -----------------------------------------------------------------------

    public synchronized JsonObject document(String portalId, String name) {
        JsonObject d = documents.computeIfAbsent(portalId, k -> new HashMap<>()).get(name);
        return d == null ? null : d.deepCopy();
    }

    public synchronized void putDocument(String portalId, String name, JsonObject doc) {
        documents.computeIfAbsent(portalId, k -> new HashMap<>()).put(name, doc.deepCopy());
    }

    public synchronized JsonObject serverDocument(String name) {
        JsonObject d = serverDocuments.get(name);
        return d == null ? null : d.deepCopy();
    }

    public synchronized void putServerDocument(String name, JsonObject doc) {
        serverDocuments.put(name, doc.deepCopy());
    }

    // ---- users ---------------------------------------------------------------------------

    /** The portal's user record of an account, or null when the account is not in the portal. */
    public synchronized JsonObject user(String portalId, String account) {
        for (JsonObject u : collection(portalId, "users").values()) {
            JsonElement mail = u.get("email_id");
            if (mail != null && mail.isJsonPrimitive() && mail.getAsString().equalsIgnoreCase(account)) {
                return u.deepCopy();
            }
        }
        return null;
    }
}
