/* Stand-in server (see StandInServer): stores, store applications, the area tree, per-store settings, brand */
package standin;

final class StoreRoutes {

    private StoreRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
