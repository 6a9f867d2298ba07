/* Stand-in server (see StandInServer): warehouses, batches, inventory rows, inventory log and stock-taking, */
package standin;

final class WmsRoutes {

    private WmsRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
