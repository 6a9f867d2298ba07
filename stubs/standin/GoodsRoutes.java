/* Stand-in server (see StandInServer): goods classes, goods, barcode library and lookup (WP02, gateway goods of WP03, showapi). */
package standin;

final class GoodsRoutes {

    private GoodsRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
