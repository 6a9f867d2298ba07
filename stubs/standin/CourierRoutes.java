/* Stand-in server (see StandInServer): couriers (the courier endpoints of WP06: list, add, update, delete). */
package standin;

final class CourierRoutes {

    private CourierRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
