/* Stand-in server (see StandInServer): the supply marketplace: its users, addresses, regions, product classes, products, merchants, cart, orders and payment (WP11). */
package standin;

final class SupplyRoutes {

    private SupplyRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
