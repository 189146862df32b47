package stubserver;

/** Endpoints of clock-in, duty and tracks. */
final class ClockInEndpoints {

    private ClockInEndpoints() {
    }

    static void register(Router router) {
    }
}
