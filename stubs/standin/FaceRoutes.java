/*
 * Stand-in server (see StandInServer): the Baidu face API: token, face set add/delete, search (endpoints.md 17.1-17.4).
 * The face set ("faces") keeps group_id -> user_id, user_info and the image. The stand-in can't compare faces by eye, so
 * a searched image matches a registered face when its bytes are equal (score 99). An image that matches no face gets an
 * empty user_list (the app reads that as "not registered": score below 80), so that registering a new staff face, which
 * searches first, can go on; a search of a group that holds no face at all answers error 216611 (user not exist).
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class FaceRoutes {

    private FaceRoutes() {
    }

    static void register() {
        // client_credentials: a fresh token each time, kept in "face_tokens" (not checked by the other calls)
        StandInServer.route("/oauth/2.0/token", req -> {
            if (!"client_credentials".equals(req.p("grant_type")) || req.p("client_id").isEmpty()) {
                return Db.row("error", "invalid_client", "error_description", "unknown client id");
            }
            String token = "24." + UUID.randomUUID().toString().replace("-", "") + ".2592000." + req.p("client_id");
            Db.add("face_tokens", "access_token", token, "client_id", req.p("client_id"), "expires_in", 2592000);
            return Db.row("access_token", token, "expires_in", 2592000, "scope", "public brain_all_scope",
                    "session_key", UUID.randomUUID().toString(), "session_secret", UUID.randomUUID().toString());
        });

        StandInServer.route("/rest/2.0/face/v3/faceset/user/add", req -> {
            byte[] image = image(req.p("image"));
            if (image == null) {
                return error(222203, "image check fail");
            }
            if (req.p("group_id").isEmpty() || req.p("user_id").isEmpty()) {
                return error(222001, "param[group_id] or param[user_id] is empty");
            }
            String faceToken = Db.md5(UUID.randomUUID().toString());
            Db.add("faces", "group_id", req.p("group_id"), "user_id", req.p("user_id"), "user_info", req.p("user_info"),
                    "image", image, "face_token", faceToken);
            return answer(Db.row("face_token", faceToken,
                    "location", Db.row("left", 0, "top", 0, "width", 0, "height", 0, "rotation", 0)));
        });

        StandInServer.route("/rest/2.0/face/v3/faceset/user/delete", req -> {
            List<Map<String, Object>> faces = Db.set("faces");
            boolean removed = faces.removeIf(f -> req.p("group_id").equals(f.get("group_id"))
                    && req.p("user_id").equals(f.get("user_id")));
            return removed ? answer(null) : error(223103, "user is not exist");
        });

        StandInServer.route("/rest/2.0/face/v3/search", req -> {
            byte[] image = image(req.p("image"));
            if (image == null) {
                return error(222203, "image check fail");
            }
            List<String> groups = Arrays.asList(req.p("group_id_list").split(","));
            boolean anyFace = false;
            Map<String, Object> match = null;
            for (Map<String, Object> f : Db.set("faces")) {
                if (groups.contains(String.valueOf(f.get("group_id")))) {
                    anyFace = true;
                    if (Arrays.equals(image, (byte[]) f.get("image"))) {
                        match = f;
                    }
                }
            }
            if (!anyFace) {
                return error(216611, "user is not exist");
            }
            List<Object> users = new ArrayList<>();
            if (match != null) {
                users.add(Db.row("group_id", match.get("group_id"), "user_id", match.get("user_id"),
                        "user_info", match.get("user_info"), "score", 99.0));
            }
            return answer(Db.row("face_token", Db.md5(Base64.getEncoder().encodeToString(image)), "user_list", users));
        });
    }

    /** The seeded employees' faces, one per employee (their photos stand for the captured images). */
    static void seed() {
        for (Map<String, Object> e : Db.set("employees")) {
            Db.add("faces", "group_id", String.valueOf(e.get("brand_id")), "user_id", e.get("md5_id"),
                    "user_info", String.valueOf(e.get("employee_id")),
                    "image", ("face:" + e.get("employee_name")).getBytes(java.nio.charset.StandardCharsets.UTF_8),
                    "face_token", Db.md5("face:" + e.get("md5_id")));
        }
    }

    /** The Base64 image of a request, or null when it is missing or not Base64. */
    private static byte[] image(String base64) {
        if (base64.isEmpty()) {
            return null;
        }
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Map<String, Object> answer(Object result) {
        return Db.row("error_code", 0, "error_msg", "SUCCESS", "log_id", System.nanoTime(),
                "timestamp", System.currentTimeMillis() / 1000, "cached", 0, "result", result);
    }

    private static Map<String, Object> error(int code, String msg) {
        return Db.row("error_code", code, "error_msg", msg, "log_id", System.nanoTime(),
                "timestamp", System.currentTimeMillis() / 1000, "cached", 0, "result", null);
    }
}
