/*
 * Stand-in for androidx.room:room-rxjava2 (not served here): the exception the generated RxJava
 * DAO code throws when a query for a single row finds none.
 */
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
