package stubserver;

/**
 * A failed request. Business failures answer HTTP 200 with a failed envelope
 * ({@code success=false}, {@code code}, {@code message}), as the app's ServerResponseFunc expects;
 * a missing or unknown token answers HTTP 401, which the app treats as an expired login.
 */
public class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Envelope code for a request whose parameters are missing or wrong. */
    public static final int BAD_REQUEST = 400;
    /** Envelope code (and HTTP status) for a missing or unknown token. */
    public static final int UNAUTHORIZED = 401;
    /** Envelope code for a record that does not exist. */
    public static final int NOT_FOUND = 404;
    /** Envelope code for a request the data does not allow. */
    public static final int FAILED = 500;

    private final int code;
    private final int httpStatus;

    public ApiException(int code, String message) {
        this(code, message, 200);
    }

    public ApiException(int code, String message, int httpStatus) {
        super(message);
        this.code = code;
        this.httpStatus = httpStatus;
    }

    public int code() {
        return code;
    }

    public int httpStatus() {
        return httpStatus;
    }

    public static ApiException badRequest(String message) {
        return new ApiException(BAD_REQUEST, message);
    }

    public static ApiException notFound(String message) {
        return new ApiException(NOT_FOUND, message);
    }

    public static ApiException failed(String message) {
        return new ApiException(FAILED, message);
    }

    public static ApiException unauthorized(String message) {
        return new ApiException(UNAUTHORIZED, message, 401);
    }
}
