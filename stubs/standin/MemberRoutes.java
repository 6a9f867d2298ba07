/* Stand-in server (see StandInServer): staff (the core "employees" set), customers/members ("customers"), the */
package standin;

final class MemberRoutes {

    private MemberRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
