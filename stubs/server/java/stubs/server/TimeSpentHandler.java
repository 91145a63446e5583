// Stand-in for the help-desk server: the time-spent calculator of the worklog form. The portal keeps
// no operational hours, so every hour counts and the answer is plain arithmetic on what is sent:
//   PUT /time_spent/_calculate_time_spent   input_data.time_spent {start_time, end_time, time_spent}
//       start+end -> timespent; start+duration -> endtime; end+duration -> starttime
//       -> {"time_spent": {"starttime", "endtime", "timespent", "nonOperHours"}}
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public final class TimeSpentHandler implements ModuleHandler {

    private static final long MINUTE = 60_000L;

    private final Store store;

    public TimeSpentHandler(Store store) {
        this.store = store;
    }

    @Override
    public void register(Router router) {
        router.route("PUT", "/app/{portal}/api/v3/time_spent/_calculate_time_spent", this::calculate);
    }

    private void calculate(Call call) throws IOException {
        call.user();
        JsonObject input = Json.object(call.inputData(), "time_spent");
        if (input == null) throw ApiError.badRequest("input_data.time_spent is required");
        Long start = millis(Json.object(input, "start_time"));
        Long end = millis(Json.object(input, "end_time"));
        JsonObject spent = Json.object(input, "time_spent");
        Long duration = spent == null ? null
                : (number(spent.get("hours")) * 60 + number(spent.get("minutes"))) * MINUTE;
        if (start == null && end == null) throw ApiError.badRequest("A start or end time is required");
        if (duration != null) {
            if (start != null) end = start + duration;
            else start = end - duration;
        } else if (start != null && end != null) {
            if (end < start) throw new ApiError(400, 4001, "End time should be after the start time");
            duration = end - start;
        }
        JsonObject result = new JsonObject();
        if (start != null) result.addProperty("starttime", start);
        if (end != null) result.addProperty("endtime", end);
        if (duration != null) result.addProperty("timespent", duration);
        result.addProperty("nonOperHours", false);
        call.send(Json.v3("time_spent", result));
    }

    private static Long millis(JsonObject time) {
        if (time == null || !time.has("value") || time.get("value").isJsonNull()) return null;
        return time.get("value").getAsLong();
    }

    private static long number(JsonElement e) {
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }
}
