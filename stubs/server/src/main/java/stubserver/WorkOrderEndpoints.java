package stubserver;

/** Endpoints of work orders. */
final class WorkOrderEndpoints {

    private WorkOrderEndpoints() {
    }

    static void register(Router router) {
    }
}
