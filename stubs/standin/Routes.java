/* Stand-in server (see StandInServer): registers and seeds every endpoint group. */
package standin;

final class Routes {

    private Routes() {
    }

    static void registerAll() {
        AccountRoutes.register();
        FaceRoutes.register();
        StoreRoutes.register();
        DeviceRoutes.register();
        GoodsRoutes.register();
        OrderRoutes.register();
        MessageRoutes.register();
        MemberRoutes.register();
        CourierRoutes.register();
        CloudRoutes.register();
        PromotionRoutes.register();
        WmsRoutes.register();
        StockInRoutes.register();
        VideoRoutes.register();
        TagRoutes.register();
        SupplyRoutes.register();
        RiderRoutes.register();
    }

    static void seedAll() {
        AccountRoutes.seed();
        FaceRoutes.seed();
        StoreRoutes.seed();
        DeviceRoutes.seed();
        GoodsRoutes.seed();
        OrderRoutes.seed();
        MessageRoutes.seed();
        MemberRoutes.seed();
        CourierRoutes.seed();
        CloudRoutes.seed();
        PromotionRoutes.seed();
        WmsRoutes.seed();
        StockInRoutes.seed();
        VideoRoutes.seed();
        TagRoutes.seed();
        SupplyRoutes.seed();
        RiderRoutes.seed();
    }
}
