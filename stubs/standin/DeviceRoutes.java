/* Stand-in server (see StandInServer): store devices (cameras, doors, authentication and settlement stations), their */
package standin;

final class DeviceRoutes {

    private DeviceRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
