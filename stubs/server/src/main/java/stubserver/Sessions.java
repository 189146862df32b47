package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tokens handed out by the security handshake. A token is valid until the server stops or
 * {@link #expireAll()} is called; a login ties the logged-in user to the token it came with.
 */
public final class Sessions {

    /** One token's state. */
    public static final class Session {
        public final String token;
        public final long createTime;
        /** The logged-in user's key, or null before a login with this token. */
        public volatile String userKey;
        /** The push device id the login sent, if any. */
        public volatile String deviceId;

        Session(String token) {
            this.token = token;
            this.createTime = System.currentTimeMillis();
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

    /** A fresh token. */
    public Session issue() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        Session session = new Session(token.toString());
        sessions.put(session.token, session);
        return session;
    }

    /** The session of a token, or null when the token is unknown. */
    public Session get(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Makes every token invalid, so the next request answers 401. */
    public void expireAll() {
        sessions.clear();
    }

    /** Makes one token invalid. */
    public void expire(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }
}
