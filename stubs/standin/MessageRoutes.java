/* Stand-in server (see StandInServer): device and push messages (WP09 messages). The "messages" set holds the */
package standin;

final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
