/* Stand-in server (see StandInServer): shop orders and the reports computed from them (WP05). */
package standin;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
