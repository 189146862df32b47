package stubserver;

/** Endpoints of the matters tab. */
final class MatterEndpoints {

    private MatterEndpoints() {
    }

    static void register(Router router) {
    }
}
