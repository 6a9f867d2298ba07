/* Stand-in server (see StandInServer): rider tasks, rider account and income, the rider home's deliverer info and the */
package standin;

final class RiderRoutes {

    private RiderRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
