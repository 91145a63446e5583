// Stand-in for the help-desk server: the knowledge base. The app reads solutions, rates them and
// comments on them; it writes no solution, so a fresh server holds none and a test or a shell
// session adds them with add(...). Solutions live in "solutions" (solution/model/SolutionResponse's
// shape), ratings in "solution_votes", comments in "solution_comments".
//   GET /solutions (input_data.list_info), /solutions/{id} (counts a hit; with its attachments), /solutions/{id}/_links
//   PUT /solutions/{id}/_like | _dislike | _removelike; GET /solutions/{id}/liked_disliked_users
//   GET/POST /solutions/{id}/comments; PUT/DELETE /solutions/{id}/comments/{cid} (own comments only)
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

public final class SolutionsHandler implements ModuleHandler {

    static final String SOLUTIONS = "solutions";
    static final String VOTES = "solution_votes";
    static final String COMMENTS = "solution_comments";

    private final Store store;

    public SolutionsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        String base = "/app/{portal}/api/v3/solutions";
        router.route("GET", base, this::list);
        router.route("GET", base + "/{id}", this::one);
        router.route("GET", base + "/{id}/_links", this::links);
        router.route("PUT", base + "/{id}/_like", call -> vote(call, "like"));
        router.route("PUT", base + "/{id}/_dislike", call -> vote(call, "dislike"));
        router.route("PUT", base + "/{id}/_removelike", call -> vote(call, null));
        router.route("GET", base + "/{id}/liked_disliked_users", this::voters);
        router.route("GET", base + "/{id}/comments", this::comments);
        router.route("POST", base + "/{id}/comments", this::addComment);
        router.route("PUT", base + "/{id}/comments/{cid}", this::editComment);
        router.route("DELETE", base + "/{id}/comments/{cid}", this::deleteComment);
    }

    /** Adds a public, approved solution under a topic; returns its record. */
    public static JsonObject add(Store store, String portalId, String title, String description, String topic, String keywords) {
        JsonObject now = RequestsHandler.now();
        long number = store.list(portalId, SOLUTIONS).size() + 1;
        return store.create(portalId, SOLUTIONS, Json.obj("title", title, "description", description,
                "keywords", keywords, "topic", Json.obj("name", topic), "is_public", true,
                "approval_status", Json.obj("name", "Approved"), "display_id", Json.obj("value", Long.toString(number),
                        "display_value", "SOL-" + number), "created_time", now, "last_updated_time", now,
                "created_by", Json.obj("name", "Administrator"), "no_of_hits", "0", "likes", 0, "dislikes", 0,
                "public_comment_count", 0, "private_comment_count", 0, "has_user_group", false));
    }

    private JsonObject solution(Call call) {
        call.user();
        JsonObject s = store.get(call.portalId(), SOLUTIONS, call.var("id"));
        if (s == null) throw ApiError.notFound("Solution " + call.var("id"));
        return s;
    }

    private void list(Call call) throws IOException {
        call.user();
        // A global search (list_info.gsearch, e.g. a request's subject) keeps the solutions whose
        // title, description or keywords hold one of its words.
        String gsearch = Json.string(call.listInfo(), "gsearch", "").toLowerCase(java.util.Locale.ROOT);
        List<String> words = java.util.Arrays.stream(gsearch.split("\\W+")).filter(w -> w.length() > 2).toList();
        call.sendPage(SOLUTIONS, store.find(call.portalId(), SOLUTIONS, s -> words.isEmpty() || words.stream().anyMatch(w ->
                (Json.string(s, "title", "") + " " + Json.string(s, "description", "") + " " + Json.string(s, "keywords", ""))
                        .toLowerCase(java.util.Locale.ROOT).contains(w))), 25);
    }

    private void one(Call call) throws IOException {
        JsonObject s = solution(call);
        int hits = Integer.parseInt(Json.string(s, "no_of_hits", "0")) + 1;
        String id = s.get("id").getAsString();
        JsonObject updated = Json.publicObject(store.update(call.portalId(), SOLUTIONS, id, Json.obj("no_of_hits", Integer.toString(hits))));
        JsonArray files = new JsonArray();  // the solution's files, as AttachmentsHandler keeps them
        for (JsonObject a : store.find(call.portalId(), AttachmentsHandler.ATTACHMENTS, a -> SOLUTIONS.equals(Json.string(a, "_module", null))
                && id.equals(Json.string(a, "_item", null)))) {
            files.add(Json.publicObject(a));
        }
        updated.add("attachments", files);
        call.send(Json.v3("solution", updated));
    }

    private void links(Call call) throws IOException {
        String id = solution(call).get("id").getAsString();
        call.send(Json.v3("_links", Json.obj("id", id, "links", Json.arr(Json.obj("name", "like", "method", "put", "href", ""),
                Json.obj("name", "dislike", "method", "put", "href", ""), Json.obj("name", "comments", "method", "get", "href", ""),
                Json.obj("name", "comments", "method", "post", "href", "")))));
    }

    /** Records the caller's like or dislike (null removes it) and recounts the solution's votes. */
    private void vote(Call call, String kind) throws IOException {
        JsonObject user = call.user();
        JsonObject s = solution(call);
        String portalId = call.portalId(), id = s.get("id").getAsString(), me = user.get("id").getAsString();
        for (JsonObject v : store.find(portalId, VOTES, v -> id.equals(Json.string(v, "_solution", null))
                && me.equals(Json.string(Json.object(v, "user"), "id", null)))) {
            store.delete(portalId, VOTES, v.get("id").getAsString());
        }
        if (kind != null) {
            store.create(portalId, VOTES, Json.obj("_solution", id, "like_dislike", kind.equals("like"), "user", Json.obj("id", me,
                    "name", Json.string(user, "name", ""), "email_id", Json.string(user, "email_id", ""),
                    "is_technician", Json.bool(user, "is_technician", false))));
        }
        int likes = store.find(portalId, VOTES, v -> id.equals(Json.string(v, "_solution", null)) && Json.bool(v, "like_dislike", false)).size();
        int dislikes = store.find(portalId, VOTES, v -> id.equals(Json.string(v, "_solution", null)) && !Json.bool(v, "like_dislike", true)).size();
        JsonObject updated = store.update(portalId, SOLUTIONS, id, Json.obj("likes", likes, "dislikes", dislikes));
        call.send(Json.v3("solution", Json.publicObject(updated)));
    }

    private void voters(Call call) throws IOException {
        String id = solution(call).get("id").getAsString();
        List<JsonObject> rows = store.find(call.portalId(), VOTES, v -> id.equals(Json.string(v, "_solution", null)));
        call.sendPage("liked_disliked_users", rows, 50);
    }

    private void comments(Call call) throws IOException {
        String id = solution(call).get("id").getAsString();
        List<JsonObject> rows = store.find(call.portalId(), COMMENTS, c -> id.equals(Json.string(c, "_solution", null)));
        ListQuery.Page page = ListQuery.apply(rows, call.listInfo(), 50);
        JsonObject body = Json.v3("comments", Json.publicArray(page.rows));
        body.add("list_info", page.listInfo());
        body.add("response_status", Json.arr(Json.successStatus()));  // this list's response_status is an array
        call.send(body);
    }

    private JsonObject commentInput(Call call) {
        JsonObject input = Json.object(call.inputData(), "solution_comment");
        if (input == null || Json.string(input, "comment", "").trim().isEmpty()) {
            throw new ApiError(400, 4012, "Comment is a mandatory field");
        }
        return input.deepCopy();
    }

    private void recount(Call call, String id) {
        List<JsonObject> all = store.find(call.portalId(), COMMENTS, c -> id.equals(Json.string(c, "_solution", null)));
        long pub = all.stream().filter(c -> Json.bool(c, "is_public", false)).count();
        store.update(call.portalId(), SOLUTIONS, id, Json.obj("public_comment_count", pub, "private_comment_count", all.size() - pub));
    }

    private void addComment(Call call) throws IOException {
        JsonObject user = call.user();
        JsonObject s = solution(call);
        JsonObject c = commentInput(call);
        JsonObject now = RequestsHandler.now();
        c.add("user", Json.obj("id", user.get("id").getAsString(), "name", Json.string(user, "name", ""),
                "email_id", Json.string(user, "email_id", ""), "is_technician", Json.bool(user, "is_technician", false)));
        c.add("created_time", now);
        c.add("updated_time", now);
        c.add("solution", Json.obj("id", s.get("id").getAsString(), "title", Json.string(s, "title", "")));
        c.addProperty("_solution", s.get("id").getAsString());
        JsonObject created = store.create(call.portalId(), COMMENTS, c);
        recount(call, s.get("id").getAsString());
        call.send(Json.v3("solution_comment", Json.publicObject(created)));
    }

    /** The caller's own comment on the solution; 404 for another's. */
    private JsonObject ownComment(Call call) {
        JsonObject user = call.user();
        String id = solution(call).get("id").getAsString();
        JsonObject c = store.get(call.portalId(), COMMENTS, call.var("cid"));
        if (c == null || !id.equals(Json.string(c, "_solution", null))) throw ApiError.notFound("Comment " + call.var("cid"));
        if (!user.get("id").getAsString().equals(Json.string(Json.object(c, "user"), "id", null))) {
            throw new ApiError(403, 4008, "Only the author may change a comment");
        }
        return c;
    }

    private void editComment(Call call) throws IOException {
        JsonObject c = ownComment(call);
        JsonObject patch = commentInput(call);
        patch.add("updated_time", RequestsHandler.now());
        JsonObject updated = store.update(call.portalId(), COMMENTS, c.get("id").getAsString(), patch);
        recount(call, call.var("id"));
        call.send(Json.v3("solution_comment", Json.publicObject(updated)));
    }

    private void deleteComment(Call call) throws IOException {
        JsonObject c = ownComment(call);
        store.delete(call.portalId(), COMMENTS, c.get("id").getAsString());
        recount(call, call.var("id"));
        call.sendDone();
    }
}
