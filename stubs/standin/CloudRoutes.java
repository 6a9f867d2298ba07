/* Stand-in server (see StandInServer): the Baidu LBS cloud search (https://api.map.baidu.com) that */
package standin;

final class CloudRoutes {

    private CloudRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
