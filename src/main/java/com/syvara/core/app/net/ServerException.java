package com.syvara.core.app.net;

/**
 * A response envelope that the server marked as failed: its code and message.
 */
public class ServerException extends RuntimeException {

    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
