// Part of the stand-in server (see StubServer): the endpoints of one area of the app.
//
// Login area: password login, SMS codes, SMS login and fast registration, registration, identity
// pictures, forgotten and changed passwords, the login token, logout, the user agreement.
//
// Table "users" (seeded from data/users.json), fields the app reads (UserBean): id, phone,
// loginToken, headPic, status ("1" not certified, "2" pictures under review, "3" certified),
// zmCreditView, otherPicType ("0" none, "1" work card, "2" other card + hand-held ID photo),
// otherPicDesc, otherPicFist, otherPicFistContent, otherPicSecond, otherPicSecondContent; server-only
// fields: password, devices (the user's common devices, commonDevice values), name, idCard, sex,
// birthday, driveType, effective, company, dept, pictures (uploaded part names).
// Table "authConfigs" (data/login.json): per comCode the extra pictures a new user must upload
// (otherPic* fields above); a comCode without a row asks for none.
// Table "protocols" (data/login.json): the user agreement, field html.
//
// Session attributes: userId (the logged-in user), tokenExpires (ms; after it the session answers
// ic0002 until the token is refreshed), logoutCode/logoutMsg (set when the user was forced out of
// this session: ec00045 logged in elsewhere, ec00044 password changed elsewhere).
package stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginEndpoints {

    /** How long a login token lasts. */
    static final long TOKEN_LIFETIME_MS = 2 * 60 * 60 * 1000L;
    /** How many SMS codes one phone may ask for (per server run). */
    static final int MAX_CODES_PER_PHONE = 10;

    /** The last SMS code sent to each phone (no SMS can be sent: tests read it with lastCode). */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> CODE_COUNTS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The fields of a user row the app reads (UserBean). */
    private static final String[] USER_FIELDS = {"id", "phone", "loginToken", "headPic", "status", "zmCreditView",
            "otherPicType", "otherPicDesc", "otherPicFist", "otherPicFistContent", "otherPicSecond",
            "otherPicSecondContent"};
    private static final String[] OTHER_PIC_FIELDS = {"otherPicType", "otherPicDesc", "otherPicFist",
            "otherPicFistContent", "otherPicSecond", "otherPicSecondContent"};

    private LoginEndpoints() {
    }

    /** The last SMS code the server "sent" to the phone, or null. */
    public static String lastCode(String phone) {
        return CODES.get(phone);
    }

    /** Lets the login token of every session of the user run out (as after TOKEN_LIFETIME_MS). */
    public static void expireToken(StubServer s, String phone) {
        for (Map<String, Object> session : sessionsOf(s, phone)) {
            session.put("tokenExpires", 0L);
        }
    }

    /** Ends the server sessions of the user (as a session timeout does): the next call answers ic00021. */
    public static void expireSessions(StubServer s, String phone) {
        for (Map<String, Object> session : sessionsOf(s, phone)) {
            session.remove("userId");
        }
    }

    /**
     * Called by Req.user() before it looks up the session's user: a forced-out session answers its
     * logout code, an expired login token answers ic0002.
     */
    static void checkSession(Map<String, Object> session) throws StubServer.Fail {
        Object code = session.get("logoutCode");
        if (code != null) {
            throw new StubServer.Fail(String.valueOf(code), String.valueOf(session.get("logoutMsg")));
        }
        Object expires = session.get("tokenExpires");
        if (session.get("userId") != null && expires instanceof Long && System.currentTimeMillis() > (Long) expires) {
            throw new StubServer.Fail("ic0002", "登录令牌已过期");
        }
    }

    static void register(final StubServer s) {
        // 密码登录
        s.post("/login", r -> {
            Map<String, Object> u = registeredUser(r);
            checkPassword(u, r.need("password"));
            if (!isCommonDevice(u, r.need("commonDevice"))) {
                throw new StubServer.Fail("ec00044", "您正在新设备上登录，请验证手机号");
            }
            return logIn(s, r, u, false);
        });

        // 发送短信验证码: type 0 注册, 1 找回密码, 2 新设备验证, 3 短信登录
        s.post("/refreshEvent", r -> sendCode(r));
        s.post("/sendValidCode", r -> sendCode(r));
        s.post("/validCode", r -> sendCode(r));

        // 新设备: 验证码 + 密码登录
        s.post("/validCodeLogin", r -> {
            Map<String, Object> u = registeredUser(r);
            checkPassword(u, r.need("password"));
            useCode(r);
            return logIn(s, r, u, "true".equals(r.param("isCommon")));
        });

        // 短信验证码登录; 未注册的手机号答 ec0002 (验证码保留给快速注册)
        s.post("/smsLogin", r -> {
            checkCode(r);
            Map<String, Object> u = r.store().find("users", "phone", r.need("phone"));
            if (u == null) {
                throw new StubServer.Fail("ec0002", "用户不存在");
            }
            useCode(r);
            return logIn(s, r, u, "true".equals(r.param("isCommon")));
        });

        // 快速注册 (短信登录的新用户同意协议后) 与注册
        s.post("/fastLogin", r -> createUser(s, r));
        s.post("/register", r -> createUser(s, r));

        // 身份认证照片 (multipart): 身份证, 驾驶证, 工作证/其它证件, 手持身份证
        s.post("/uploadAuthPics", r -> {
            Map<String, Object> u = r.user();
            if (r.files.isEmpty()) {
                throw new StubServer.Fail("ec0001", "请上传证件照片");
            }
            if (r.files.containsKey("idCardPic")) {
                u.put("name", r.need("userName"));
                u.put("idCard", r.need("credentials"));
                u.put("sex", r.param("sex"));
                u.put("birthday", r.param("birthday"));
            }
            if (r.files.containsKey("dlPic")) {
                u.put("driveType", r.need("driveType"));
                u.put("effective", r.need("effective"));
            }
            if (r.param("uploadPicCompany") != null) {
                u.put("company", r.param("uploadPicCompany"));
                u.put("dept", r.param("uploadPicDept"));
            }
            List<Object> pictures = new ArrayList<>();
            if (u.get("pictures") instanceof List) {
                pictures.addAll((List<?>) u.get("pictures"));
            }
            for (String part : r.files.keySet()) {
                if (!pictures.contains(part)) {
                    pictures.add(part);
                }
            }
            u.put("pictures", pictures);
            u.put("status", "2");
            return "";
        });

        // 找回密码 (验证码 + 新密码); the user's other sessions are logged out (ec00044)
        s.post("/resetPassword", r -> {
            Map<String, Object> u = registeredUser(r);
            useCode(r);
            u.put("password", r.need("password"));
            for (Map<String, Object> session : sessionsOf(s, Store.text(u.get("phone")))) {
                if (session != r.session()) {
                    forceOut(session, "ec00044", "密码已修改，请重新登录");
                }
            }
            return "";
        });

        // 修改密码 (已登录)
        s.post("/resetPwd", r -> {
            Map<String, Object> u = r.user();
            if (!r.need("oldPwd").equals(u.get("password"))) {
                throw new StubServer.Fail("ec0004", "原密码错误");
            }
            u.put("password", r.need("newPwd"));
            return "";
        });

        // 刷新登录令牌: answers the new token; the session is logged in again
        s.post("/loginToken", r -> {
            Map<String, Object> u = r.store().find("users", "phone", r.need("phone"));
            if (u == null || !r.need("loginToken").equals(u.get("loginToken"))
                    || !isCommonDevice(u, r.need("commonDevice"))) {
                throw new StubServer.Fail("ic00021", "登录信息已过期，请重新登录");
            }
            String token = newToken();
            u.put("loginToken", token);
            r.session().remove("logoutCode");
            r.session().put("userId", Store.text(u.get("id")));
            r.session().put("tokenExpires", System.currentTimeMillis() + TOKEN_LIFETIME_MS);
            return token;
        });

        s.post("/logout", LoginEndpoints::logout);

        // 用户协议 (HTML)
        s.post("/protocolText", r -> {
            List<Map<String, Object>> rows = r.store().table("protocols");
            if (rows.isEmpty()) {
                throw new StubServer.Fail("ec0003", "暂无用户协议");
            }
            return Store.text(rows.get(0).get("html"));
        });
    }

    private static Map<String, Object> registeredUser(Req r) throws StubServer.Fail {
        Map<String, Object> u = r.store().find("users", "phone", r.need("phone"));
        if (u == null) {
            throw new StubServer.Fail("ec0002", "该手机号尚未注册");
        }
        return u;
    }

    private static void checkPassword(Map<String, Object> u, String password) throws StubServer.Fail {
        if (!password.equals(u.get("password"))) {
            throw new StubServer.Fail("ec0004", "手机号或密码错误");
        }
    }

    private static boolean isCommonDevice(Map<String, Object> u, String device) {
        List<?> devices = u.get("devices") instanceof List ? (List<?>) u.get("devices") : null;
        return devices == null || devices.isEmpty() || devices.contains(device);
    }

    @SuppressWarnings("unchecked")
    private static void addDevice(Map<String, Object> u, String device) {
        List<Object> devices = new ArrayList<>();
        if (u.get("devices") instanceof List) {
            devices.addAll((List<Object>) u.get("devices"));
        }
        if (device != null && !devices.contains(device)) {
            devices.add(device);
        }
        u.put("devices", devices);
    }

    private static Object sendCode(Req r) throws StubServer.Fail {
        String phone = r.need("phone");
        String type = r.need("type");
        if (!phone.matches("1\\d{10}")) {
            throw new StubServer.Fail("ec0000", "手机号码格式不正确");
        }
        boolean registered = r.store().find("users", "phone", phone) != null;
        if ("0".equals(type) && registered) {
            throw new StubServer.Fail("ec0003", "该手机号已注册");
        }
        if (("1".equals(type) || "2".equals(type)) && !registered) {
            throw new StubServer.Fail("ec0002", "该手机号尚未注册");
        }
        int count = CODE_COUNTS.merge(phone, 1, Integer::sum);
        if (count > MAX_CODES_PER_PHONE) {
            throw new StubServer.Fail("ec00046", "该手机号获取验证码次数过多，请稍后再试");
        }
        CODES.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return "";
    }

    private static void checkCode(Req r) throws StubServer.Fail {
        String code = CODES.get(r.need("phone"));
        if (code == null || !code.equals(r.need("validCode"))) {
            throw new StubServer.Fail("ec0005", "验证码错误");
        }
    }

    /** Checks the phone's code and uses it up. */
    private static void useCode(Req r) throws StubServer.Fail {
        checkCode(r);
        CODES.remove(r.need("phone"));
    }

    private static Object createUser(StubServer s, Req r) throws StubServer.Fail {
        String phone = r.need("phone");
        String password = r.need("password");
        checkCode(r);
        if (r.store().find("users", "phone", phone) != null) {
            throw new StubServer.Fail("ec0003", "该手机号已注册");
        }
        useCode(r);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", r.store().nextId());
        u.put("phone", phone);
        u.put("password", password);
        u.put("status", "1");
        u.put("headPic", "");
        u.put("zmCreditView", "1");
        u.put("otherPicType", "0");
        Map<String, Object> config = r.store().find("authConfigs", "comCode", r.param("comCode"));
        if (config != null) {
            for (String f : OTHER_PIC_FIELDS) {
                u.put(f, config.get(f));
            }
        }
        r.store().table("users").add(u);
        return logIn(s, r, u, true);
    }

    /** Binds the user to this session (other sessions of the user are forced out) and answers the user. */
    private static Object logIn(StubServer s, Req r, Map<String, Object> u, boolean addDevice) {
        if (addDevice || !(u.get("devices") instanceof List) || ((List<?>) u.get("devices")).isEmpty()) {
            addDevice(u, r.param("commonDevice"));
        }
        for (Map<String, Object> session : sessionsOf(s, Store.text(u.get("phone")))) {
            if (session != r.session()) {
                forceOut(session, "ec00045", "您的账号已在其他设备登录，如非本人操作，请及时修改密码");
            }
        }
        u.put("loginToken", newToken());
        r.session().remove("logoutCode");
        r.session().remove("logoutMsg");
        r.session().put("userId", Store.text(u.get("id")));
        r.session().put("tokenExpires", System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        return userInfo(u);
    }

    /** Ends the session's login; the person area's credit page does it too. */
    static Object logout(Req r) {
        r.session().remove("userId");
        r.session().remove("tokenExpires");
        return "";
    }

    /** The fields of a user row the app reads (UserBean); the person area answers them too. */
    static Map<String, Object> userInfo(Map<String, Object> u) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : USER_FIELDS) {
            out.put(f, u.get(f) == null ? null : Store.text(u.get(f)));
        }
        return out;
    }

    private static void forceOut(Map<String, Object> session, String code, String msg) {
        session.remove("userId");
        session.put("logoutCode", code);
        session.put("logoutMsg", msg);
    }

    private static List<Map<String, Object>> sessionsOf(StubServer s, String phone) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> u = s.store.find("users", "phone", phone);
        if (u != null) {
            for (Map<String, Object> session : s.sessions.values()) {
                if (Store.same(session.get("userId"), u.get("id"))) {
                    out.add(session);
                }
            }
        }
        return out;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
