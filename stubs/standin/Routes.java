/* Stand-in server (see StandInServer): registers every endpoint group. */
package standin;

final class Routes {

    private Routes() {
    }

    static void registerAll() {
    }
}
