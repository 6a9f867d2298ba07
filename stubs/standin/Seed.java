/*
 * Stand-in server (see StandInServer): the seed data. Core sets, with the JSON field names the app reads:
 * "brands", "users" (the owner account), "employees", "stores", "warehouses". Each endpoint group seeds
 * its own further sets in its seed() method.
 */
package standin;

import java.util.UUID;

final class Seed {

    private Seed() {
    }

    static void fill() {
        Db.add("brands", "brandId", Db.BRAND_ID, "brandName", "便利购示范店", "logo", "https://api.shop.example/img/logo.png",
                "expireTime", "2027-12-31 23:59:59");
        Db.add("users", "user_id", "10001", "token", UUID.randomUUID().toString(), "mobile", Db.OWNER_MOBILE,
                "devmobiles", Db.list(Db.OWNER_MOBILE, "13900000000"), "comid", "1", "password", "123456",
                "nickname", "张老板", "photo", "", "brand_id", Db.BRAND_ID);
        String stores = "[{\"id\":1,\"name\":\"中山路店\"}]";
        employee(1, "李店长", "13700000001", 1, stores);
        employee(2, "王理货", "13700000002", 2, stores);
        employee(3, "赵配送", "13700000003", 3, stores);
        employee(4, "钱推广", "13700000004", 4, stores);
        Db.add("stores", "store_id", 1, "store_name", "中山路店", "brand_id", Db.BRAND_ID, "address", "中山路1号",
                "area", "广东省", "city", "广州市", "county", "越秀区", "areaId", 440000, "cityId", 440100, "countyId", 440104,
                "bmapX", "113.2665", "bmapY", "23.1322", "is_check", 1, "is_binding", false, "phone", "020-80000001",
                "open_time", "08:00", "close_time", "22:00");
        Db.add("stores", "store_id", 2, "store_name", "解放路店", "brand_id", Db.BRAND_ID, "address", "解放路8号",
                "area", "广东省", "city", "广州市", "county", "越秀区", "areaId", 440000, "cityId", 440100, "countyId", 440104,
                "bmapX", "113.2640", "bmapY", "23.1380", "is_check", 0, "is_binding", false, "phone", "020-80000002",
                "open_time", "09:00", "close_time", "21:00");
        Db.add("warehouses", "warehouse_id", 1, "warehouse_name", "默认仓库", "brand_id", Db.BRAND_ID);
        Routes.seedAll();
    }

    /** An employee; md5_id is the upper-case MD5 of the decimal id, as the app and the face set use it. */
    static void employee(int id, String name, String mobile, int isAdmin, String stores) {
        Db.add("employees", "employee_id", id, "md5_id", Db.md5(String.valueOf(id)).toUpperCase(), "employee_name", name,
                "mobile", mobile, "is_admin", isAdmin, "face_url", "", "stores", stores, "brand_id", Db.BRAND_ID,
                "add_time", "2026-01-01 09:00:00");
    }
}
