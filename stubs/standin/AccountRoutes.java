/*
 * Stand-in server (see StandInServer): login, account, SMS codes, QR login, uploads (endpoints.md WP01).
 * Sets: "users" (Seed), "sms" (one row per code sent: verify token, mobile, code, user_id; the code itself is also
 * "texted" into Db.SMS), "uploads" (uploaded files, served back under https://api.shop.example/img/<id>.jpg),
 * "app_versions", "qr_logins" (web-console logins waiting for a scan: state 0 waiting, 1 scanned, 2 approved),
 * "feedback". Also, in a small private part, the pre-login store application of WP08 used by the login screens:
 * StoreAllpy ("store_applies", pending until checked: is_check 0).
 */
package standin;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The class holds only static members; register() adds every route below to StandInServer, and
 * seed() adds the starting rows. Handlers change stored rows by calling put on the maps that
 * Db.find, Db.where or Db.user return, so later requests see those changes.
 */
final class AccountRoutes {

    /**
     * Draws the six-digit SMS codes in text(); the verification tokens come from UUID instead.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /** A 1x1 PNG: the seeded brand logo and any image the stand-in doesn't hold. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * Private constructor: nothing here is meant to be instantiated.
     */
    private AccountRoutes() {
    }

    /**
     * Must run before requests arrive. It ends with storeApply(), so the pre-login store
     * application is registered together with the rest.
     */
    static void register() {
        // ---- brand and login (A3, A4, A10)
        StandInServer.route("/api/Market/Account/IfExistUser", req -> {
            // The mobile parameter may hold a brand id or a phone number; byAccount tries the
            // brand id first.
            Map<String, Object> u = byAccount(req.p("mobile"));
            if (u == null) {
                return Db.fail("加盟商ID或预留手机号不存在");
            }
            return Db.ok("user_id", u.get("user_id"), "token", u.get("token"), "mobile", u.get("mobile"),
                    "devmobiles", u.get("devmobiles"), "comid", u.get("comid"));
        });
        StandInServer.route("/api/Market/Account/IfComIdSame", req -> {
            // An empty appcomid fails even when servercomid is also empty, so two blanks never
            // count as the same company.
            if (req.p("appcomid").isEmpty() || !req.p("appcomid").equals(req.p("servercomid"))) {
                return Db.fail("该账号不属于本应用，请使用对应的APP登录");
            }
            return Db.ok();
        });
        StandInServer.route("/api/Market/Account/GetBrandId", req -> {
            Map<String, Object> u = Db.user(req);
            // Resolving the user is not enough: the request's token must also equal the stored
            // one.
            if (u == null || !String.valueOf(u.get("token")).equals(req.p("token"))) {
                return Db.fail("登录信息已失效，请重新登录");
            }
            // The brand is found through the user's brand_id. A user without a matching brands row
            // fails here, even with a valid token.
            Map<String, Object> b = Db.find("brands", "brandId", u.get("brand_id"));
            if (b == null) {
                return Db.fail("未找到所属品牌");
            }
            return Db.ok("brandId", b.get("brandId"), "brandName", b.get("brandName"), "logo", b.get("logo"),
                    "expireTime", b.get("expireTime"));
        });
        StandInServer.route("/api/Market/Account/GetExployeeInfo", req -> {
            // Only the first employee of the brand whose md5_id matches is returned, wrapped in a
            // one-element list.
            for (Map<String, Object> e : Db.where("employees", "brand_id", req.p("brandid"))) {
                // The comparison ignores case, so an upper-case hex id from the app matches a
                // lower-case stored one.
                if (String.valueOf(e.get("md5_id")).equalsIgnoreCase(req.p("employeeid"))) {
                    return Db.ok("data", Db.list(Db.row("employee_id", e.get("employee_id"),
                            "employee_name", e.get("employee_name"), "face_url", e.get("face_url"),
                            "mobile", e.get("mobile"), "is_admin", e.get("is_admin"), "md5_id", e.get("md5_id"),
                            "stores", e.get("stores"))));
                }
            }
            return Db.fail("员工信息不存在");
        });
        StandInServer.route("/api/member/login", req -> {
            // byMobile also matches reserved phones, so a user can log in with a devmobiles number
            // plus the password. Passwords are compared as plain text.
            Map<String, Object> u = byMobile(req.p("loginname"));
            if (u == null || !String.valueOf(u.get("password")).equals(req.p("nloginpwd"))) {
                return Db.fail("用户名或密码错误");
            }
            return Db.ok("user_id", u.get("user_id"), "token", u.get("token"));
        });

        // ---- SMS codes (A5, A8, A9, binding a new phone)
        StandInServer.route("/api/Market/Account/SendMobileCodeForValidateUser", req -> {
            Map<String, Object> u = byMobile(req.p("mobile"));
            // Three conditions: the phone is known, it belongs to the requested brand, and it is
            // one of the reserved devmobiles. The account's main mobile alone is not enough.
            if (u == null || !String.valueOf(u.get("brand_id")).equals(req.p("brandid"))
                    || !devMobiles(u).contains(req.p("mobile"))) {
                return Db.fail("该手机号不是加盟商预留手机号");
            }
            return Db.ok("mobile_verify", text(req.p("mobile"), u));
        });
        StandInServer.route("/api/Market/Account/LoginWithValidateCode", req -> {
            // The token, phone and code must all match. On success the sms row is removed, so each
            // code logs in only once.
            Map<String, Object> s = session(req.p("verify"), req.p("mobile"), req.p("mobilecode"));
            if (s == null) {
                return Db.fail("验证码错误");
            }
            Db.set("sms").remove(s);
            return Db.ok();
        });
        StandInServer.route("/api/Market/Account/SendBindMobile", req -> {
            // Exactly eleven digits starting with 1, e.g. "13800000000"; "+8613800000000" fails.
            if (!req.p("mobile").matches("1[0-9]{10}")) {
                return Db.fail("请输入正确的手机号");
            }
            // A logged-in user binding a new phone gets the code under their own user_id, even if
            // no account owns that phone. Without a login (forgot password), the phone must
            // resolve to an account.
            Map<String, Object> u = Db.user(req);
            if (u == null) {
                // forgot password: the phone must belong to an account
                u = byMobile(req.p("mobile"));
                if (u == null) {
                    return Db.fail("该手机号未注册");
                }
            }
            return Db.ok("mobile_verify", text(req.p("mobile"), u));
        });
        StandInServer.route("/api/Market/Account/CheckMobileCode", req -> {
            Map<String, Object> s;
            // Without a token, the check falls back to the user's code rows.
            if (req.p("verify").isEmpty()) {
                // the mine/bind-phone variant names only the user: his last code
                s = null;
                // The loop keeps the last row in Db.where order, so only the newest code counts
                // and older codes are rejected.
                for (Map<String, Object> r : Db.where("sms", "user_id", req.p("userid"))) {
                    s = r;
                }
                if (s != null && !s.get("code").equals(req.p("mobilecode"))) {
                    s = null;
                }
            } else {
                // The code is checked but not consumed: the sms row stays, so a later step such as
                // UpdateBindMobile can still use it.
                s = session(req.p("verify"), req.p("mobile"), req.p("mobilecode"));
            }
            return s == null ? Db.fail("验证码错误") : Db.ok();
        });
        StandInServer.route("/api/txmember/checkcode", req -> {
            // An empty mobile makes session() skip the phone comparison, so only the token and
            // code are checked.
            Map<String, Object> s = session(req.p("mobile_verify"), "", req.p("mobilecode"));
            return s == null ? Db.fail("验证码错误") : Db.ok();
        });
        StandInServer.route("/api/member/forgetpwd", req -> {
            Map<String, Object> s = session(req.p("mobile_verify"), "", req.p("mobilecode"));
            if (s == null) {
                return Db.fail("验证码错误");
            }
            // The account comes from the phone stored with the code, not from a request parameter.
            Map<String, Object> u = byMobile(String.valueOf(s.get("mobile")));
            if (u == null) {
                return Db.fail("该手机号未注册");
            }
            // This check comes after the code check, and the session is removed only on success,
            // so a retry with a password can reuse the same code.
            if (req.p("password").isEmpty()) {
                return Db.fail("请输入密码");
            }
            u.put("password", req.p("password"));
            Db.set("sms").remove(s);
            return Db.ok();
        });
        StandInServer.route("/api/Market/Account/UpdateBindMobile", req -> {
            Map<String, Object> u = Db.user(req);
            // Both lookups happen first, but an expired login is reported before a wrong code.
            Map<String, Object> s = session(req.p("verify"), "", req.p("mobilecode"));
            if (u == null) {
                return Db.fail("登录信息已失效，请重新登录");
            }
            if (s == null) {
                return Db.fail("验证码错误");
            }
            // The new mobile is the number the code was sent to, taken from the session rather
            // than from the request.
            u.put("mobile", s.get("mobile"));
            Db.set("sms").remove(s);
            return Db.ok();
        });

        // ---- account
        StandInServer.route("/api/Market/Account/UpdatePwd", req -> {
            Map<String, Object> u = Db.user(req);
            if (u == null) {
                return Db.fail("登录信息已失效，请重新登录");
            }
            // The new password is stored without any length or emptiness check.
            if (!String.valueOf(u.get("password")).equals(req.p("oldpwd"))) {
                return Db.fail("原密码错误");
            }
            u.put("password", req.p("newpwd"));
            return Db.ok();
        });
        StandInServer.route("/api/Market/Account/GetAccountInfo", req -> {
            Map<String, Object> u = Db.user(req);
            if (u == null) {
                return Db.fail("登录信息已失效，请重新登录");
            }
            String brand = String.valueOf(u.get("brand_id"));
            Map<String, Object> b = Db.find("brands", "brandId", brand);
            // Integer.parseInt throws NumberFormatException when the stored user_id is not
            // numeric.
            Map<String, Object> row = Db.row("UserID", Integer.parseInt(String.valueOf(u.get("user_id"))),
                    "Nickname", u.get("nickname"), "Email", "", "Sex", true, "Realname", u.get("nickname"),
                    "Photo", u.get("photo"), "Province", 0, "City", 0, "Area", 0, "Address", "", "Mobile", u.get("mobile"));
            // Counts are returned as strings from count(). A missing brand gives an empty
            // brandName rather than a failure.
            return Db.ok("count", 1, "list", Db.list(row), "brandName", b == null ? "" : b.get("brandName"), "type", "0",
                    "storeCount", count("stores", brand), "epcCount", count("rfid_tags", brand),
                    "goodsClassCount", count("goods_classes", brand), "customerCount", count("customers", brand),
                    "printerCount", count("printers", brand));
        });
        StandInServer.route("/api/Market/Account/UpdateMyPhoto", req -> {
            Map<String, Object> u = Db.user(req);
            if (u == null) {
                return Db.fail("登录信息已失效，请重新登录");
            }
            u.put("photo", req.p("photo"));
            return Db.ok();
        });
        StandInServer.route("/api/Market/Account/AddFeedBack", req -> {
            if (Db.user(req) == null) {
                return Db.fail("登录信息已失效，请重新登录");
            }
            if (req.p("feedBack").trim().isEmpty()) {
                return Db.fail("请输入反馈内容");
            }
            Db.add("feedback", "id", Db.id(), "user_id", req.p("userid"), "content", req.p("feedBack"), "add_time", now());
            return Db.ok();
        });

        // ---- start-up checks (P3, P4)
        StandInServer.route("/api/Market/Account/IsMobileCbo", req -> {
            // CBO permission: the phone is one of a brand's reserved mobiles
            Map<String, Object> u = byMobile(req.p("mobile"));
            // byMobile also finds a user by main mobile; such a user still fails unless the number
            // is also among the reserved devmobiles.
            if (u == null || !devMobiles(u).contains(req.p("mobile"))) {
                return Db.fail("您还没有CBO权限");
            }
            return Db.ok();
        });
        StandInServer.route("/api/Market/Account/CheckAppVersion", req -> {
            List<Object> list = new ArrayList<>();
            List<Map<String, Object>> versions = Db.set("app_versions");
            // Walks the set backwards, so the most recently added versions come first in the list.
            for (int i = versions.size() - 1; i >= 0; i--) {
                Map<String, Object> v = versions.get(i);
                // apptype goes through String.valueOf because the seed stores it as the Integer 1
                // while the request carries "1".
                if (req.p("app_package").equals(v.get("app_package")) && req.p("apptype").equals(String.valueOf(v.get("apptype")))) {
                    list.add(v);
                }
            }
            return Db.ok("list", list);
        });

        // ---- web-console login by QR code (A7)
        StandInServer.route("/api/users/scanqr", req -> {
            Map<String, Object> q = Db.find("qr_logins", "id", req.p("id"));
            // Only a logged-in user can scan, and only a code still in state 0. A second scan of
            // the same code fails.
            if (Db.user(req) == null || q == null || !"0".equals(String.valueOf(q.get("state")))) {
                return Db.fail("二维码已失效，请刷新后重新扫描");
            }
            // The scanner's user and employee are recorded so that authqr can check who approves.
            q.put("state", 1);
            q.put("user_id", req.p("userid"));
            q.put("employee_id", req.p("employeeid"));
            return Db.ok();
        });
        StandInServer.route("/api/users/authqr", req -> {
            Map<String, Object> q = Db.find("qr_logins", "id", req.p("id"));
            // Approval needs state 1 and the same userid that scanned; anyone else gets a failure.
            if (q == null || !"1".equals(String.valueOf(q.get("state"))) || !req.p("userid").equals(q.get("user_id"))) {
                return Db.fail("登录失败");
            }
            q.put("state", 2);
            q.put("auth_time", now());
            return Db.ok();
        });

        // ---- uploads, served back under /img/<id>.jpg
        StandInServer.route("/api/Market/goods/UploadImg", req -> {
            // The image arrives as the multipart file part named "type".
            byte[] file = req.files.get("type");
            if (file == null || file.length == 0) {
                return Db.fail("请选择图片");
            }
            // Each upload registers its own route at its path; image() then finds the bytes by the
            // request path.
            int id = Db.id();
            String path = "/img/" + id + ".jpg";
            Db.add("uploads", "id", id, "path", path, "bytes", file, "add_time", now());
            StandInServer.route(path, AccountRoutes::image);
            return Db.ok("url", "https://api.shop.example" + path);
        });
        // The logo path always serves the built-in PNG.
        StandInServer.route("/img/logo.png", req -> PNG);

        storeApply();
    }

    static void seed() {
        // One version row for the app package with apptype 1, matched by CheckAppVersion.
        Db.add("app_versions", "app_package", "com.garvevel.bianligou", "apptype", 1, "old_version", "0.9",
                "new_version", "1.0", "version_info", "1.0 正式版", "download_url", "https://api.shop.example/download/bianligou-1.0.apk");
        // One web-console login waiting in state 0, which scanqr can move to 1.
        Db.add("qr_logins", "id", "WEB1001", "state", 0, "add_time", "2026-01-01 09:00:00");
    }

    // ---- WP08 part used before login (A6): the store application (its area ids come from StoreRoutes' GetArea)

    private static void storeApply() {
        StandInServer.route("/api/Market/Store/StoreAllpy", req -> {
            // Whitespace-only values count as missing for each of these five fields; city and area
            // are optional.
            for (String k : new String[]{"link_man", "link_mobile", "store_name", "store_address", "companyprovince"}) {
                if (req.p(k).trim().isEmpty()) {
                    return Db.fail("请填写完整的申请信息");
                }
            }
            // Apply type "1" also needs a store photo and a business licence (zhizhao) upload.
            if ("1".equals(req.p("apply_type")) && (req.p("store_photo").isEmpty() || req.p("zhizhao").isEmpty())) {
                return Db.fail("请上传店铺照片和营业执照");
            }
            Db.add("store_applies", "id", Db.id(), "link_man", req.p("link_man"), "link_mobile", req.p("link_mobile"),
                    "store_name", req.p("store_name"), "store_address", req.p("store_address"),
                    "companyprovince", req.p("companyprovince"), "companycity", req.p("companycity"),
                    "companyarea", req.p("companyarea"), "apply_type", req.i("apply_type", 0),
                    "store_photo", req.p("store_photo"), "zhizhao", req.p("zhizhao"), "is_check", 0, "add_time", now());
            return Db.ok();
        });
    }

    // ---- helpers

    private static Object image(StandInServer.Req req) {
        // An unknown path falls back to the PNG rather than failing.
        Map<String, Object> up = Db.find("uploads", "path", req.path);
        return up == null ? PNG : up.get("bytes");
    }

    /** The account a franchisee id (brand id) or one of its phones names. */
    private static Map<String, Object> byAccount(String account) {
        // An empty account returns null at once, so it can never match a row whose brand_id is
        // empty.
        if (account.isEmpty()) {
            return null;
        }
        Map<String, Object> u = Db.find("users", "brand_id", account);
        return u != null ? u : byMobile(account);
    }

    /** The account whose phone, or one of whose reserved phones, is the given number. */
    private static Map<String, Object> byMobile(String mobile) {
        for (Map<String, Object> u : Db.set("users")) {
            // The first user in set order matching either the main or a reserved phone wins.
            if (mobile.equals(u.get("mobile")) || devMobiles(u).contains(mobile)) {
                return u;
            }
        }
        return null;
    }

    private static List<String> devMobiles(Map<String, Object> u) {
        List<String> out = new ArrayList<>();
        Object dev = u.get("devmobiles");
        // A devmobiles value that is not a List gives an empty list, so such an account has no
        // reserved phones.
        if (dev instanceof List) {
            for (Object m : (List<?>) dev) {
                out.add(String.valueOf(m));
            }
        }
        return out;
    }

    /** "Texts" a fresh 6-digit code to the phone and returns the verification token that goes with it. */
    private static String text(String mobile, Map<String, Object> user) {
        // %06d keeps leading zeros: a draw of 4217 becomes "004217", always six digits.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        // A 32-hex-digit token with the dashes removed, returned to the app as mobile_verify.
        String verify = UUID.randomUUID().toString().replace("-", "");
        Db.add("sms", "verify", verify, "mobile", mobile, "code", code, "user_id", user.get("user_id"), "add_time", now());
        // Db.SMS keeps only the latest code per phone, while the sms set keeps a row for every
        // code sent.
        Db.SMS.put(mobile, code);
        return verify;
    }

    /** The code session of a verification token when the code (and the phone, if given) match it, else null. */
    private static Map<String, Object> session(String verify, String mobile, String code) {
        Map<String, Object> s = Db.find("sms", "verify", verify);
        // The code is compared through the stored value's equals, so a null request code fails. An
        // empty mobile skips the phone check.
        if (s == null || verify.isEmpty() || !s.get("code").equals(code) || (!mobile.isEmpty() && !mobile.equals(s.get("mobile")))) {
            return null;
        }
        return s;
    }

    private static String count(String set, String brand) {
        int n = 0;
        for (Map<String, Object> r : Db.set(set)) {
            // Rows may use brand_id or brandId. A row with neither is counted for every brand.
            Object b = r.containsKey("brand_id") ? r.get("brand_id") : r.get("brandId");
            if (b == null || brand.equals(String.valueOf(b))) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    /**
     * A new formatter on each call, in the server's default time zone, e.g. "2026-01-01 09:00:00".
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
