/* Stand-in server (see StandInServer): goods tags (RFID/EPC): tag classes, registering, binding to goods and batches, unbinding, lookup (the tag endpoints of WP03). */
package standin;

final class TagRoutes {

    private TagRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
