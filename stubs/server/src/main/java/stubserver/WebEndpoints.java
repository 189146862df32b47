package stubserver;

/** Endpoints of the web screen's bridge. */
final class WebEndpoints {

    private WebEndpoints() {
    }

    static void register(Router router) {
    }
}
