package stubserver;

/** Endpoints of the main screen, drawer, location, push and page-visit statistics. */
final class MainEndpoints {

    private MainEndpoints() {
    }

    static void register(Router router) {
    }
}
