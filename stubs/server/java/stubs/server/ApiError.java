// Stand-in for the help-desk server: the error a handler throws to answer with an HTTP error
// status and the response_status body the app's ErrorResponse model reads.
package stubs.server;

public final class ApiError extends RuntimeException {

    final int httpStatus;
    final int statusCode;

    public ApiError(int httpStatus, int statusCode, String message) {
        super(message);
        this.httpStatus = httpStatus;
        this.statusCode = statusCode;
    }

    public static ApiError unauthorized() {
        return new ApiError(401, 4001, "Invalid or expired OAuth token");
    }

    public static ApiError notFound(String what) {
        return new ApiError(404, 4007, what + " not found");
    }

    public static ApiError badRequest(String message) {
        return new ApiError(400, 4000, message);
    }
}
