/* Stand-in server (see StandInServer): stock-in (purchase) bills, suppliers and the last purchase price (WP04). */
package standin;

final class StockInRoutes {

    private StockInRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
