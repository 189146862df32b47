package stubserver;

/** Endpoints of chat contacts and groups. */
final class ChatEndpoints {

    private ChatEndpoints() {
    }

    static void register(Router router) {
    }
}
