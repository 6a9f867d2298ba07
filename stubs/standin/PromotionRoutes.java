/* Stand-in server (see StandInServer): promotions: v2 promo.api, legacy coupons, discounts, full reductions (WP10). */
package standin;

final class PromotionRoutes {

    private PromotionRoutes() {
    }

    static void register() {
    }

    static void seed() {
    }
}
