package stubserver;

/** Endpoints of patrols, duty screens, approvals and records. */
final class PatrolEndpoints {

    private PatrolEndpoints() {
    }

    static void register(Router router) {
    }
}
