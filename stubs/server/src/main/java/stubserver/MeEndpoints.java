package stubserver;

/** Endpoints of my tasks, items, income, messages and profile. */
final class MeEndpoints {

    private MeEndpoints() {
    }

    static void register(Router router) {
    }
}
