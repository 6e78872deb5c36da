// Stand-in for Firebase Realtime Database's error (not served here), under the name the code gives
// it: the status and message of a failed write.
package errors;

public final class ErrorStatus {
    public final String status;
    public final String message;

    private ErrorStatus(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public static ErrorStatus fromStatus(String status, String message) {
        return new ErrorStatus(status, message);
    }
}
