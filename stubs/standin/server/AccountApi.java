/*
 * Requests for the paths registered in register() reach handle, which takes the access token from
 * the Access-Token header or else the access_token parameter and runs route while holding the
 * class lock. The lock means the shared static maps and the nextId counter change for only one
 * request at a time. route picks a handler by path and returns a {code, msg, response} triple,
 * which handle wraps into the reply with a random sid and sends with HTTP status 200 whatever the
 * code. The logins in accessToken, createEmailAccount, ssoLogin and the QR scan go through
 * login(), which stores a new session and gives the account a new device password. All state lives
 * in static fields for the life of the process.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's account server: keeps accounts (phone or email, password), the SMS
 * and email codes it "sends" (printed on standard error, and readable by a test through
 * {@link #lastCode}), access and refresh tokens, and device passwords. Replies are
 * {"meta":{"code","msg","sid"},"response":{...}}; a non-zero code is an error the screens react to.
 * Like a real server's per-app policy, the system property standin.bindPhone (read at each login)
 * asks an account without a phone to bind one: "need" sends need_phone, "suggest" bind_phone_suggest.
 */
public final class AccountApi {
    static final int OK = 0;
    static final int WRONG_CODE = 21405;          // shown as a message
    static final int WRONG_PASSWORD = 21406;      // shown as a message
    static final int NOT_REGISTERED = 21304;      // the page goes to phone login with the phone
    static final int EMPTY_FIELD = 21405;
    static final int EMAIL_CODE_EXPIRED = 21328;
    static final int DEVICE_PASSWORD_INVALID = 43001;
    static final int NEEDS_AUTHORIZATION = 45224; // the consent dialog, then agreed_authorization=1
    static final int TOKEN_INVALID = 10109;
    static final int WEAK_PASSWORD = 25004;       // an error dialog
    static final int OPERATOR_TOKEN_INVALID = 20120; // one-tap refused: the pages offer SMS login
    static final int EXTERNAL_TOKEN_INVALID = 20121; // a third-party token the provider didn't give
    static final int QR_CODE_INVALID = 90401;     // the QR page closes
    static final int AUTH_CODE_INVALID = 90402;   // a cloud disk's authorization code used, expired or not its own
    static final int NO_PHONE = 21402;            // OAuth for an account without a phone
    static final int PHONE_TAKEN = 20159;         // the phone is bound to another account: a message dialog
    static final int NOT_BOUND_PHONE = 21405;     // unbind / verify: not the phone bound to this account (a message)

    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;

    static final class Account {
        long id;
        String phoneCc, phone, email, password, screenName, clientId, devicePassword;
    }

    static final class Code {
        String code;
        long expiresAt;
        boolean checked; // the bind pages checked it (check_code) before binding or unbinding
    }

    static final class QrCode {
        String clientName, accessToken;
        long expiresAt, uid;
        int status;
    }

    static final class AuthCode {
        long uid, expiresAt;
        String clientId, phoneCc, phone;
    }

    static final class Session {
        long uid;
        String refreshToken, webviewToken, clientId;
    }

    private static final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, Code> codes = new ConcurrentHashMap<>();       // "sms:cc:phone" / "email:addr"
    private static final Map<String, Session> tokens = new ConcurrentHashMap<>();   // access token -> session
    private static final Map<String, String> registerTokens = new ConcurrentHashMap<>(); // token -> "email\npassword"
    private static final Map<String, String> operatorTokens = new ConcurrentHashMap<>(); // carrier token -> phone
    private static final Map<String, Long> externalAccounts = new ConcurrentHashMap<>(); // "platform:account" -> uid
    private static final Map<String, QrCode> qrCodes = new ConcurrentHashMap<>();
    private static final Map<String, AuthCode> authCodes = new ConcurrentHashMap<>(); // OAuth code -> grant
    private static final SecureRandom random = new SecureRandom();
    private static long nextId = 100001;

    private AccountApi() {
    }

    public static void register() {
        StandInServer.route("/account/", AccountApi::handle);
        StandInServer.route("/common/text_verify_code.json", AccountApi::handle);
    }

    /** The last code sent to a phone ("86", "13800000000") or, with cc null, to an email. */
    public static String lastCode(String cc, String phoneOrEmail) {
        Code c = codes.get(cc == null ? "email:" + phoneOrEmail : "sms:" + cc + ":" + phoneOrEmail);
        return c == null ? null : c.code;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StandInServer.params(ex);
        String access = ex.getRequestHeaders().getFirst("Access-Token");
        if (empty(access)) access = p.get("access_token");
        Object[] out;
        synchronized (AccountApi.class) {
            out = route(path, p, access);
        }
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("code", out[0]);
        meta.put("msg", out[1]);
        meta.put("sid", Long.toHexString(random.nextLong()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("meta", meta);
        body.put("response", out[2]);
        StandInServer.send(ex, 200, StandInServer.GSON.toJson(body));
    }

    private static Object[] ok(Object response) {
        return new Object[]{OK, "ok", response == null ? new LinkedHashMap<>() : response};
    }

    private static Object[] err(int code, String msg) {
        return new Object[]{code, msg, null};
    }

    private static Object[] route(String path, Map<String, String> p, String access) {
        switch (path) {
            case "/account/oauth/access_token.json":
                return accessToken(p);
            case "/account/verify_code/login.json":
            case "/account/verify_code/voice.json":
            case "/common/text_verify_code.json":
                return sendSms(p);
            // ---- bind, unbind, change the phone of the logged-in account ----
            case "/account/bind/verify_code.json":
            case "/account/bind/voice_code.json":
            case "/account/bind/check_code.json":
            case "/account/bind/phone.json":
            case "/account/bind/unbind_phone.json":
                return bind(path, p, access);
            case "/account/verify_code/email.json":
                return sendEmail(p);
            case "/account/password/strength.json": {
                String pwd = password(p);
                return strong(pwd) ? ok(null) : err(WEAK_PASSWORD, "The password needs 8 or more letters and digits");
            }
            case "/account/register/create.json":
                return createEmailAccount(p);
            case "/account/oauth/logout.json":
                if (!empty(access)) tokens.remove(access);
                return ok(null);
            case "/account/oauth/revoke.json":
                tokens.remove(p.getOrDefault("revoke_token", ""));
                return ok(null);
            case "/account/users/show_current.json": {
                Session s = empty(access) ? null : tokens.get(access);
                if (s == null || !accounts.containsKey(s.uid)) return err(TOKEN_INVALID, "Please log in again");
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("user", user(accounts.get(s.uid)));
                return ok(r);
            }
            case "/account/phone/is_registered.json": {
                if ("1".equals(p.get("is_operators"))) return operatorPhoneRegistered(p, access);
                Object[] bad = checkCode(p);
                if (bad != null) return bad;
                Map<String, Object> r = new LinkedHashMap<>();
                Account a = byPhone(p.get("phone_cc"), p.get("phone"));
                r.put("is_registered", a == null ? 0 : 1);
                if (a != null) r.put("user", user(a));
                return ok(r);
            }
            case "/account/common/area_code.json":
                return ok(com.google.gson.JsonParser.parseString(StandInServer.data("account_area_codes.json")));
            case "/account/device_password/check.json":
            case "/account/device_password/check_list.json":
                return checkDevicePasswords(p, path.endsWith("check_list.json"));
            // one-tap (the carriers' token service), SSO with sibling apps
            case "/account/operators/token.json":
                return operatorToken(p);
            case "/account/sso/package_names.json":
                return ssoPackageNames();
            case "/account/sso/check.json":
                return ssoCheck(p);
            case "/account/sso/access_token.json":
                return ssoLogin(p);
            // ---- QR-code authorization of another device ----
            case "/account/qr/create.json": { // the other device (a web login page) asks for a code to show
                QrCode q = new QrCode();
                q.clientName = p.getOrDefault("client_name", "Web");
                q.expiresAt = System.currentTimeMillis() + CODE_LIFETIME_MS;
                String code = "qr" + hex(12);
                qrCodes.put(code, q);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("qr_code", code);
                r.put("expires_in", CODE_LIFETIME_MS / 1000);
                return ok(r);
            }
            case "/account/qr/scan.json": { // the logged-in phone: 1 scanned, 2 cancel, 3 authorize
                Session s = empty(access) ? null : tokens.get(access);
                if (s == null || !accounts.containsKey(s.uid)) return err(TOKEN_INVALID, "Please log in again");
                QrCode q = qrCodes.get(p.getOrDefault("qr_code", ""));
                if (q == null || q.status >= 2 || System.currentTimeMillis() > q.expiresAt || (q.uid != 0 && q.uid != s.uid)) {
                    return err(QR_CODE_INVALID, "The QR code has expired, please scan again");
                }
                String status = p.getOrDefault("status", "");
                if (!status.matches("[123]")) return err(400, "Unknown status " + status);
                q.uid = s.uid;
                q.status = Integer.parseInt(status);
                if (q.status == 3) q.accessToken = (String) ((Map<?, ?>) login(accounts.get(s.uid), q.clientName, "qr", false)[2]).get("access_token");
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("clientName", q.clientName);
                r.put("label", "qrcode");
                return ok(r);
            }
            case "/account/qr/status.json": { // the other device polls: 0 waiting, 1 scanned, 2 cancelled, 3 authorized
                QrCode q = qrCodes.get(p.getOrDefault("qr_code", ""));
                if (q == null || System.currentTimeMillis() > q.expiresAt) return err(QR_CODE_INVALID, "The QR code has expired");
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("status", q.status);
                if (q.accessToken != null) r.put("access_token", q.accessToken);
                return ok(r);
            }
            // ---- OAuth of a cloud disk for the logged-in user ----
            case "/account/oauth/verify_code.json": { // a code to another phone, for a logged-in user
                Session s = empty(access) ? null : tokens.get(access);
                if (s == null || !accounts.containsKey(s.uid)) return err(TOKEN_INVALID, "Please log in again");
                return sendSms(p);
            }
            case "/account/oauth/authorize.json": { // the user consents: a one-time code for the cloud disk
                Session s = empty(access) ? null : tokens.get(access);
                if (s == null || !accounts.containsKey(s.uid)) return err(TOKEN_INVALID, "Please log in again");
                if (empty(p.get("client_id"))) return err(EMPTY_FIELD, "Unknown client");
                Account a = accounts.get(s.uid);
                AuthCode c = new AuthCode();
                c.uid = a.id;
                c.clientId = p.get("client_id");
                c.phoneCc = a.phoneCc;
                c.phone = a.phone;
                if (p.containsKey("phone")) { // authorized with another phone: its SMS code first
                    Object[] bad = checkCode(p);
                    if (bad != null) return bad;
                    c.phoneCc = p.get("phone_cc");
                    c.phone = p.get("phone");
                }
                if (empty(c.phone)) return err(NO_PHONE, "Please bind a phone first");
                c.expiresAt = System.currentTimeMillis() + CODE_LIFETIME_MS;
                String code = "ac" + hex(12);
                authCodes.put(code, c);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("code", code);
                r.put("expires_in", CODE_LIFETIME_MS / 1000);
                return ok(r);
            }
            case "/account/oauth/authorization_code.json": { // the cloud disk redeems the code, once
                AuthCode c = authCodes.remove(p.getOrDefault("code", ""));
                if (c == null || System.currentTimeMillis() > c.expiresAt || !c.clientId.equals(p.get("client_id"))) {
                    return err(AUTH_CODE_INVALID, "The authorization has expired, please authorize again");
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("uid", c.uid);
                r.put("phone_cc", c.phoneCc);
                r.put("phone", c.phone);
                return ok(r);
            }
            // ---- phone queries of the help centre (the code sent to the phone first) ----
            case "/account/phone/login_method.json":
            case "/account/phone/bind_method.json":
            case "/account/phone/log_off.json": {
                Object[] bad = checkCode(p);
                if (bad != null) return bad;
                return phoneQuery(path, byPhone(p.get("phone_cc"), p.get("phone")));
            }
            default:
                return err(404, "Unknown call " + path);
        }
    }

    // ---- login and registration ----

    private static Object[] accessToken(Map<String, String> p) {
        String grant = p.getOrDefault("grant_type", "");
        String clientId = p.getOrDefault("client_id", "");
        switch (grant) {
            case "phone": {
                if (empty(p.get("phone"))) return err(EMPTY_FIELD, "Please enter the phone number");
                if (p.containsKey("verify_code")) { // registration by phone: code, then a new account
                    Object[] bad = checkCode(p);
                    if (bad != null) return bad;
                    if (byPhone(p.get("phone_cc"), p.get("phone")) != null) return err(WRONG_CODE, "This phone is already registered");
                    Account a = newAccount(clientId);
                    a.phoneCc = p.get("phone_cc");
                    a.phone = p.get("phone");
                    a.password = password(p);
                    return login(a, clientId, "phone", true);
                }
                String pwd = password(p);
                if (empty(pwd)) return err(EMPTY_FIELD, "Please enter the password");
                Account a = byPhone(p.get("phone_cc"), p.get("phone"));
                if (a == null) return err(NOT_REGISTERED, "This phone is not registered");
                if (!pwd.equals(a.password)) return err(WRONG_PASSWORD, "Wrong phone number or password");
                return consent(a, p) ? login(a, clientId, "phone", false) : needsConsent();
            }
            case "phone_login_by_login_verify_code": {
                if (empty(p.get("phone"))) return err(EMPTY_FIELD, "Please enter the phone number");
                Object[] bad = checkCode(p);
                if (bad != null) return bad;
                Account a = byPhone(p.get("phone_cc"), p.get("phone"));
                boolean fresh = a == null;
                if (fresh) { // the first SMS login registers the phone
                    a = newAccount(clientId);
                    a.phoneCc = p.get("phone_cc");
                    a.phone = p.get("phone");
                }
                if (!fresh && !consent(a, p)) return needsConsent();
                return login(a, clientId, "sms", fresh);
            }
            case "email": {
                String email = p.get("email");
                String pwd = password(p);
                if (empty(email)) return err(EMPTY_FIELD, "Please enter the email");
                if (empty(pwd)) return err(EMPTY_FIELD, "Please enter the password");
                if ("1".equals(p.get("is_register"))) {
                    if (byEmail(email) != null) return err(WRONG_CODE, "This email is already registered");
                    if (!strong(pwd)) return err(WEAK_PASSWORD, "The password needs 8 or more letters and digits");
                    String token = hex(16);
                    registerTokens.put(token, email + "\n" + pwd);
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("need_verify_email", true);
                    r.put("register_token", token);
                    return ok(r);
                }
                Account a = byEmail(email);
                if (a == null) return err(WRONG_PASSWORD, "This email is not registered");
                if (!pwd.equals(a.password)) return err(WRONG_PASSWORD, "Wrong email or password");
                return consent(a, p) ? login(a, clientId, "email", false) : needsConsent();
            }
            case "device_login_pwd": {
                String pwd = p.get("device_login_pwd");
                for (Account a : accounts.values()) {
                    if (!empty(pwd) && pwd.equals(a.devicePassword)) return login(a, clientId, "device", false);
                }
                return err(DEVICE_PASSWORD_INVALID, "Please log in again");
            }
            case "refresh_token": {
                String refresh = p.get("refresh_token");
                for (Map.Entry<String, Session> e : new ArrayList<>(tokens.entrySet())) {
                    if (e.getValue().refreshToken.equals(refresh)) {
                        tokens.remove(e.getKey());
                        return login(accounts.get(e.getValue().uid), clientId, "refresh", false);
                    }
                }
                return err(TOKEN_INVALID, "Please log in again");
            }
            // one-tap: the carrier's token names the SIM's number
            case "phone_login_by_operators": {
                String phone = operatorTokens.get(p.getOrDefault("operator_token", ""));
                if (phone == null) return err(OPERATOR_TOKEN_INVALID, "One-tap login failed, please log in with an SMS code");
                Account a = byPhone("86", phone);
                boolean fresh = a == null;
                if (!fresh && !consent(a, p)) return needsConsent(); // the token stays for the retry
                operatorTokens.remove(p.get("operator_token"));
                if (fresh) { // the first one-tap login registers the number
                    a = newAccount(clientId);
                    a.phoneCc = "86";
                    a.phone = phone;
                }
                return login(a, clientId, "phone", fresh);
            }
            // third-party sign-in: the provider's token names the user there
            case "external_account": {
                String external = externalId(p.get("platform"), p.get("external_token"));
                if (external == null) return err(EXTERNAL_TOKEN_INVALID, "Sign-in failed, please try again");
                Account a = externalAccounts.containsKey(external) ? accounts.get(externalAccounts.get(external)) : null;
                boolean fresh = a == null;
                if (fresh) { // the first sign-in with a provider's account registers it
                    a = newAccount(clientId);
                    a.screenName = external.substring(external.indexOf(':') + 1);
                    externalAccounts.put(external, a.id);
                }
                if (!fresh && !consent(a, p)) return needsConsent();
                return login(a, clientId, p.get("platform"), fresh);
            }
            default:
                return err(400, "Unsupported grant_type " + grant);
        }
    }

    private static Object[] createEmailAccount(Map<String, String> p) {
        String pending = registerTokens.get(p.getOrDefault("register_token", ""));
        if (pending == null) return err(WRONG_CODE, "Please register again");
        String[] parts = pending.split("\n", 2);
        Code c = codes.get("email:" + parts[0]);
        if (c == null || System.currentTimeMillis() > c.expiresAt) return err(EMAIL_CODE_EXPIRED, "The code has expired");
        if (empty(p.get("verify_code"))) return err(EMPTY_FIELD, "Please enter the code");
        if (!c.code.equals(p.get("verify_code"))) return err(WRONG_CODE, "Wrong code");
        codes.remove("email:" + parts[0]);
        registerTokens.remove(p.get("register_token"));
        Account a = newAccount(p.getOrDefault("client_id", ""));
        a.email = parts[0];
        a.password = parts[1];
        return login(a, a.clientId, "email", true);
    }

    /** The help centre's answer for the phone's account a (null: none): how it logs in, whether it exists, whether it is closed. */
    private static Object[] phoneQuery(String path, Account a) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (path.endsWith("login_method.json")) {
            if (a == null) return err(NOT_REGISTERED, "This phone is not registered");
            List<Map<String, String>> ways = new ArrayList<>();
            ways.add(way("SMS code", "+" + a.phoneCc + " " + a.phone, "sms"));
            if (!empty(a.password)) ways.add(way("Phone and password", a.screenName, "phone_password"));
            if (!empty(a.email)) ways.add(way("Email", a.email, "email"));
            r.put("loginMethodList", ways);
        } else if (path.endsWith("bind_method.json")) {
            r.put("exist", a == null ? 0 : 1);
            r.put("log_off_audit", 0);
            r.put("log_off", 0);
        } else {
            r.put("msg", a == null ? "No account uses this phone" : "The account " + a.screenName + " is not closed");
        }
        return ok(r);
    }

    private static Map<String, String> way(String title, String subtitle, String platform) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("subtitle", subtitle);
        m.put("platform", platform);
        return m;
    }

    /** An account made by another client needs the user's consent (agreed_authorization=1) first. */
    private static boolean consent(Account a, Map<String, String> p) {
        return "1".equals(p.get("agreed_authorization")) || a.clientId.equals(p.getOrDefault("client_id", ""));
    }

    private static Object[] needsConsent() {
        return err(NEEDS_AUTHORIZATION, "Allow this app to use your account information?");
    }

    private static Object[] login(Account a, String clientId, String platform, boolean register) {
        long now = System.currentTimeMillis() / 1000L;
        Session s = new Session();
        s.uid = a.id;
        s.clientId = clientId;
        s.refreshToken = hex(16);
        s.webviewToken = hex(16);
        String access = hex(16);
        tokens.put(access, s);
        a.devicePassword = hex(12);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("access_token", access);
        r.put("refresh_token", s.refreshToken);
        r.put("expires_at", now + 30 * 86400L);
        r.put("refresh_expires_at", now + 60 * 86400L);
        r.put("refresh_time", now + 20 * 86400L);
        r.put("webview_token", s.webviewToken);
        r.put("uid", String.valueOf(a.id));
        r.put("platform", platform);
        r.put("device_login_pwd", a.devicePassword);
        r.put("is_register", register);
        r.put("user", user(a));
        String bindPhone = System.getProperty("standin.bindPhone", "");
        if (a.phone == null && bindPhone.equals("need")) r.put("need_phone", true);
        if (a.phone == null && bindPhone.equals("suggest")) r.put("bind_phone_suggest", true);
        return ok(r);
    }

    private static Map<String, Object> user(Account a) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", a.id);
        u.put("screen_name", a.screenName);
        u.put("phone", a.phone);
        u.put("phone_cc", a.phoneCc);
        u.put("email", a.email);
        u.put("has_phone", a.phone != null);
        return u;
    }

    private static Account newAccount(String clientId) {
        Account a = new Account();
        a.id = nextId++;
        a.clientId = clientId;
        a.screenName = "User" + a.id;
        accounts.put(a.id, a);
        return a;
    }

    // ---- bind ----

    /**
     * The logged-in account's phone: a code to bind (type bind_phone, any free number) or to
     * verify or unbind (type unbind_phone, only the bound number); check_code checks it and says
     * whether another account has the number; phone.json binds it (replacing the old one: change
     * phone), by code or by a carrier token; unbind_phone.json unbinds after a checked code.
     */
    private static Object[] bind(String path, Map<String, String> p, String access) {
        Session s = empty(access) ? null : tokens.get(access);
        Account me = s == null ? null : accounts.get(s.uid);
        if (me == null) return err(TOKEN_INVALID, "Please log in again");
        if (path.endsWith("unbind_phone.json")) {
            Code c = empty(me.phone) ? null : codes.get("sms:" + me.phoneCc + ":" + me.phone);
            if (c == null || !c.checked) return err(WRONG_CODE, "Please verify the phone first");
            codes.remove("sms:" + me.phoneCc + ":" + me.phone);
            me.phone = null;
            me.phoneCc = null;
            return ok(null);
        }
        String cc = p.getOrDefault("phone_cc", "");
        String phone = p.get("phone");
        if ("1".equals(p.get("is_operators"))) { // one-tap bind: the carrier's token names the number
            phone = operatorTokens.get(p.getOrDefault("operator_token", ""));
            if (phone == null) return err(OPERATOR_TOKEN_INVALID, "One-tap binding failed, please bind by SMS code");
            cc = "86";
        }
        Account owner = byPhone(cc, phone);
        boolean taken = owner != null && owner.id != me.id;
        if (path.endsWith("verify_code.json") || path.endsWith("voice_code.json")) {
            if ("unbind_phone".equals(p.get("type")) && !(cc.equals(me.phoneCc) && phone != null && phone.equals(me.phone))) {
                return err(NOT_BOUND_PHONE, "This isn't the phone bound to your account");
            }
            return sendSms(p);
        }
        if (!"1".equals(p.get("is_operators"))) {
            Code c = codes.get("sms:" + cc + ":" + phone);
            if (empty(p.get("verify_code"))) return err(EMPTY_FIELD, "Please enter the code");
            if (c == null || System.currentTimeMillis() > c.expiresAt) return err(WRONG_CODE, "The code has expired, please get a new one");
            if (!c.code.equals(p.get("verify_code"))) return err(WRONG_CODE, "Wrong code");
            if (path.endsWith("check_code.json")) {
                c.checked = true;
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("is_registered", taken ? 1 : 0);
                if (taken) {
                    r.put("user", user(owner));
                    r.put("current_user", user(me));
                }
                return ok(r);
            }
            codes.remove("sms:" + cc + ":" + phone);
        }
        if (taken) return err(PHONE_TAKEN, "This phone is bound to another account");
        operatorTokens.remove(p.getOrDefault("operator_token", ""));
        me.phoneCc = cc;
        me.phone = phone;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("uid", String.valueOf(me.id));
        r.put("user", user(me));
        // the binding session's login data: a login whose reply asked for a phone ends with it
        r.put("access_token", access);
        r.put("refresh_token", s.refreshToken);
        r.put("webview_token", s.webviewToken);
        r.put("device_login_pwd", me.devicePassword);
        return ok(r);
    }

    /** One-tap bind's check: whether another account has the number the carrier's token names (the token stays for the bind). */
    private static Object[] operatorPhoneRegistered(Map<String, String> p, String access) {
        Session s = empty(access) ? null : tokens.get(access);
        Account me = s == null ? null : accounts.get(s.uid);
        if (me == null) return err(TOKEN_INVALID, "Please log in again");
        String phone = operatorTokens.get(p.getOrDefault("operator_token", ""));
        if (phone == null) return err(OPERATOR_TOKEN_INVALID, "One-tap binding failed, please bind by SMS code");
        Account owner = byPhone("86", phone);
        Map<String, Object> r = new LinkedHashMap<>();
        boolean taken = owner != null && owner.id != me.id;
        r.put("is_registered", taken ? 1 : 0);
        if (taken) {
            r.put("user", user(owner));
            r.put("current_user", user(me));
        }
        return ok(r);
    }

    // ---- codes ----

    private static Object[] sendSms(Map<String, String> p) {
        String cc = p.getOrDefault("phone_cc", "");
        String phone = p.get("phone");
        if (empty(phone)) return err(EMPTY_FIELD, "Please enter the phone number");
        if (!phone.matches("\\d{5,15}")) return err(WRONG_CODE, "Please enter a valid phone number");
        String code = issue("sms:" + cc + ":" + phone);
        System.err.println("[account server] SMS to +" + cc + " " + phone + ": code " + code);
        return ok(null);
    }

    private static Object[] sendEmail(Map<String, String> p) {
        String email = p.get("email");
        if (empty(email)) return err(EMPTY_FIELD, "Please enter the email");
        String code = issue("email:" + email);
        System.err.println("[account server] email to " + email + ": code " + code);
        return ok(null);
    }

    private static String issue(String key) {
        Code c = new Code();
        c.code = String.format("%04d", random.nextInt(10_000));
        c.expiresAt = System.currentTimeMillis() + CODE_LIFETIME_MS;
        codes.put(key, c);
        return c.code;
    }

    /** Null when the SMS code in p is the one sent to its phone and still fresh (it is used up then). */
    private static Object[] checkCode(Map<String, String> p) {
        String key = "sms:" + p.getOrDefault("phone_cc", "") + ":" + p.get("phone");
        String given = p.get("verify_code");
        if (empty(given)) return err(EMPTY_FIELD, "Please enter the code");
        Code c = codes.get(key);
        if (c == null || System.currentTimeMillis() > c.expiresAt) return err(WRONG_CODE, "The code has expired, please get a new one");
        if (!c.code.equals(given)) return err(WRONG_CODE, "Wrong code");
        codes.remove(key);
        return null;
    }

    // ---- device passwords ----

    private static Object[] checkDevicePasswords(Map<String, String> p, boolean list) {
        String raw = p.getOrDefault("device_login_pwd", "");
        List<String> pwds = new ArrayList<>();
        if (list) {
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(raw.isEmpty() ? "[]" : raw).getAsJsonArray()) {
                pwds.add(e.getAsString());
            }
        } else {
            pwds.add(raw);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (String pwd : pwds) {
            Map<String, Object> r = new LinkedHashMap<>();
            Account match = null;
            for (Account a : accounts.values()) if (!empty(pwd) && pwd.equals(a.devicePassword)) match = a;
            r.put("isValid", match != null);
            r.put("deviceLoginPwd", pwd);
            if (match != null) {
                r.put("screenName", match.screenName);
                r.put("loginHistory", "Last login on this device");
            }
            if (match != null || !list) out.add(r); // the list names only the confirmed passwords
        }
        return ok(list ? out : out.get(0));
    }

    // ---- one-tap, SSO and platform login ----

    /** The carriers' token service: a one-use token for the number of the SIM that asks. */
    private static Object[] operatorToken(Map<String, String> p) {
        String phone = p.get("phone");
        if (empty(phone) || !phone.matches("1\\d{10}")) return err(OPERATOR_TOKEN_INVALID, "No number for this SIM");
        String token = hex(16);
        operatorTokens.put(token, phone);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("operator_token", token);
        return ok(r);
    }

    /** The account server's apps (client id, package, name) that share logins on a device. */
    private static com.google.gson.JsonArray ssoApps() {
        return com.google.gson.JsonParser.parseString(StandInServer.data("account_sso_apps.json")).getAsJsonArray();
    }

    private static String ssoAppName(String clientId) {
        for (com.google.gson.JsonElement e : ssoApps()) {
            if (e.getAsJsonObject().get("client_id").getAsString().equals(clientId)) return e.getAsJsonObject().get("app_name").getAsString();
        }
        return null;
    }

    private static Object[] ssoPackageNames() {
        List<String> names = new ArrayList<>();
        for (com.google.gson.JsonElement e : ssoApps()) names.add(e.getAsJsonObject().get("package_name").getAsString());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("packageNames", names);
        return ok(r);
    }

    /** The logins of access_token_list ({client id: access token}) that are still valid, as SSO offers. */
    private static Object[] ssoCheck(Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        String raw = p.getOrDefault("access_token_list", "");
        com.google.gson.JsonObject list = raw.isEmpty() ? new com.google.gson.JsonObject() : com.google.gson.JsonParser.parseString(raw).getAsJsonObject();
        for (Map.Entry<String, com.google.gson.JsonElement> e : list.entrySet()) {
            String token = e.getValue().getAsString();
            Session s = tokens.get(token);
            if (s == null || !e.getKey().equals(s.clientId) || ssoAppName(s.clientId) == null) continue;
            Account a = accounts.get(s.uid);
            if (a == null) continue;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("uid", String.valueOf(a.id));
            bean.put("client_id", s.clientId);
            bean.put("access_token", token);
            bean.put("screen_name", a.screenName);
            bean.put("icon", "");
            bean.put("app_name", ssoAppName(s.clientId));
            out.add(bean);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("access_token_list", out);
        return ok(r);
    }

    /** Login with another app's valid login on this device (check_access_token: the bean ssoCheck gave). */
    private static Object[] ssoLogin(Map<String, String> p) {
        String raw = p.getOrDefault("check_access_token", "");
        if (raw.isEmpty()) return err(TOKEN_INVALID, "Please log in again");
        com.google.gson.JsonObject bean = com.google.gson.JsonParser.parseString(raw).getAsJsonObject();
        Session s = bean.has("access_token") ? tokens.get(bean.get("access_token").getAsString()) : null;
        if (s == null || !bean.has("uid") || !String.valueOf(s.uid).equals(bean.get("uid").getAsString())) {
            return err(TOKEN_INVALID, "That app's login has ended, please log in again");
        }
        Account a = accounts.get(s.uid);
        return consent(a, p) ? login(a, p.getOrDefault("client_id", ""), "sso", false) : needsConsent();
    }

    /** "platform:account" that a sign-in kit's token names, or null when it names none for that platform. */
    private static String externalId(String platform, String token) {
        if (empty(platform) || empty(token)) return null;
        try {
            String id = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            return id.startsWith(platform + ":") && id.length() > platform.length() + 1 ? id : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- helpers ----

    private static Account byPhone(String cc, String phone) {
        for (Account a : accounts.values()) {
            if (phone != null && phone.equals(a.phone) && (cc == null || cc.equals(a.phoneCc))) return a;
        }
        return null;
    }

    private static Account byEmail(String email) {
        for (Account a : accounts.values()) if (email != null && email.equalsIgnoreCase(a.email)) return a;
        return null;
    }

    /** The password field, decoded with the client id's key; a value that isn't encoded is taken as it is. */
    private static String password(Map<String, String> p) {
        String enc = p.get("password");
        if (empty(enc)) return enc;
        try {
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest(p.getOrDefault("client_id", "").getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(java.util.Arrays.copyOf(key, 16), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(enc)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return enc;
        }
    }

    private static boolean strong(String pwd) {
        return pwd != null && pwd.length() >= 8 && pwd.matches(".*[A-Za-z].*") && pwd.matches(".*\\d.*");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
