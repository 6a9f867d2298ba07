/* Stand-in server (see StandInServer): the ys7 (EZVIZ) open API on open.ys7.com (endpoints.md 17.5-17.7): the paths the */
package standin;

final class VideoRoutes {

    private VideoRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
