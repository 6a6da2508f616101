package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The anti-fraud gateway's traffic check on the driver server stand-in, as the app's captcha flow
 * (CaptchaInterceptor) meets it: a guarded endpoint answers HTTP 418 with the verify-traffic body
 * (error 90309999, action_type 3 = open the captcha page, challenge_type 1, a tracking id) until the
 * request carries an AC_CERT_D cookie that the gateway issued. The captcha page (web; its JS is not in
 * this repo) posts its tracking id to POST captcha/verify once the driver has passed the challenge and
 * gets the certificate (af_certificate) that it hands back to the app.
 */
public final class CaptchaRoutes {

    /** Challenges by tracking id: true once passed. */
    public final Map<String, Boolean> challenges = new ConcurrentHashMap<>();
    /** Issued certificates. */
    public final Set<String> certificates = ConcurrentHashMap.newKeySet();

    public static CaptchaRoutes install(DriverServer server) {
        CaptchaRoutes captcha = new CaptchaRoutes();
        server.state.put("captcha", captcha);
        server.route("POST", "/captcha/verify", (req, s) -> {
            String id = req.json().has("tracking_id") ? req.json().get("tracking_id").getAsString() : null;
            if (id == null || !captcha.challenges.containsKey(id)) return DriverServer.error(400, 1, "unknown challenge");
            captcha.challenges.put(id, true);
            String certificate = UUID.randomUUID().toString();
            captcha.certificates.add(certificate);
            JsonObject data = new JsonObject();
            data.addProperty("af_certificate", certificate);
            return DriverServer.ok(data);
        });
        return captcha;
    }

    public static CaptchaRoutes of(DriverServer server) {
        return (CaptchaRoutes) server.state.get("captcha");
    }

    /** Serves {@code handler} at method and path behind the traffic check. */
    public CaptchaRoutes guard(DriverServer server, String method, String path, DriverServer.Handler handler) {
        server.route(method, path, (req, s) -> {
            String certificate = cookie(req.header("cookie"), "AC_CERT_D");
            if (certificate != null && certificates.contains(certificate)) return handler.handle(req, s);
            String id = "trk-" + s.nextSeq();
            challenges.put(id, false);
            JsonObject extra = new JsonObject();
            extra.addProperty("tracking_id", id);
            JsonObject body = new JsonObject();
            body.addProperty("error", 90309999);
            body.addProperty("tracking_id", id);
            body.addProperty("action_type", 3);
            body.addProperty("challenge_type", 1);
            body.add("captcha_extra_info", extra);
            DriverServer.Response r = DriverServer.Response.json(418, body.toString());
            r.reason = "I'm a teapot";
            return r;
        });
        return this;
    }

    private static String cookie(String header, String name) {
        if (header == null) return null;
        for (String pair : header.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(name)) return pair.substring(eq + 1).trim();
        }
        return null;
    }
}
