package stubserver;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Verification codes, one per phone (the latest wins). No SMS can be sent here: the code is
 * printed, and in-process tests read it with {@link StubServer#smsCode(String)}. Static, so a
 * test reads it without a reference to the server. A code is good for 5 minutes and one use.
 */
final class SmsCodes {

    static final long VALID_MILLIS = 5 * 60 * 1000L;

    private static final class Issued {
        final String code;
        final long expiresAt;

        Issued(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Issued> CODES = new ConcurrentHashMap<String, Issued>();

    private SmsCodes() {
    }

    static String issue(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, new Issued(code, System.currentTimeMillis() + VALID_MILLIS));
        return code;
    }

    /** The code last issued for the phone and not yet used or expired, or null. */
    static String current(String phone) {
        Issued issued = phone == null ? null : CODES.get(phone);
        if (issued == null || issued.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return issued.code;
    }

    /** True when the code is the phone's current one; a matching code is used up. */
    static boolean consume(String phone, String code) {
        String current = current(phone);
        if (current == null || !current.equals(code)) {
            return false;
        }
        CODES.remove(phone);
        return true;
    }
}
