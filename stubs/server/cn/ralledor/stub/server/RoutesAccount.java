// Stand-in server routes for the member account: login, register with an SMS code, forgotten and changed
// password, change of phone, account info, and the notices. Users, codes and notices live in account.json.
package cn.ralledor.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

public class RoutesAccount {

    /** How long a sent SMS code, and a passed reset check, stay good. */
    static final long CODE_LIFETIME = 10 * 60 * 1000L;

    private static final Random RANDOM = new Random();

    public static void register(final AppServer s) {
        s.route("/user/login", req -> {
            String username = req.params.get("username");
            JsonObject user = findByAccount(s, username);
            if (user == null) {
                return AppServer.fail("用户不存在");
            }
            if (!"1".equals(str(user, "active"))) {
                return AppServer.fail("该账号尚未激活，请先完成注册");
            }
            if (!str(user, "password").equals(req.params.get("password"))) {
                return AppServer.fail("用户名或密码错误");
            }
            return publicUser(user);
        });
        s.route("/user/sendverifycodetophone", req -> {
            String mobile = req.params.get("mobile");
            if (mobile == null || !mobile.matches("^1[3-9]\\d{9}$")) {
                return AppServer.fail("手机号码不正确");
            }
            sendCode(s, mobile);
            return AppServer.ok("校验码已发送至" + mobile);
        });
        s.route("/user/register", req -> {
            String mobile = req.params.get("mobile");
            String password = req.params.get("password");
            if (mobile == null || !mobile.matches("^1[3-9]\\d{9}$")) {
                return AppServer.fail("手机号码不正确");
            }
            if (password == null || password.length() < 6 || password.length() > 20) {
                return AppServer.fail("密码长度应为6~20个字符");
            }
            JsonObject user = findByAccount(s, mobile);
            if (user != null && "1".equals(str(user, "active"))) {
                return AppServer.fail("该手机号已注册");
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("userid", String.valueOf(nextUserId(s)));
                user.addProperty("username", mobile);
                user.addProperty("usernickname", "null");
                user.addProperty("realname", "null");
                user.addProperty("idnum", "null");
                user.addProperty("sex", "2");
                user.addProperty("phonenum", mobile);
                user.addProperty("active", "0");
                users(s).add(user);
            }
            // a second try before activation keeps the account and takes the new password
            user.addProperty("password", password);
            user.addProperty("clientid", req.params.get("clientid"));
            return publicUser(user);
        });
        s.route("/user/activephoneuser", req -> {
            String mobile = req.params.get("mobile");
            JsonObject user = findById(s, req.params.get("userid"));
            if (user == null || !str(user, "phonenum").equals(mobile)) {
                return AppServer.fail("用户不存在");
            }
            if (!takeCode(s, mobile, req.params.get("verifycode"))) {
                return AppServer.fail("校验码错误或已过期");
            }
            user.addProperty("active", "1");
            return publicUser(user);
        });
        s.route("/user/sendcheckcodebyusername/0", req -> {
            JsonObject user = findByAccount(s, req.params.get("username"));
            if (user == null || !"1".equals(str(user, "active"))) {
                return AppServer.fail("用户不存在");
            }
            String phone = str(user, "phonenum");
            if (!phone.matches("^1[3-9]\\d{9}$")) {
                return AppServer.fail("该账号未绑定手机，无法找回密码");
            }
            sendCode(s, phone);
            return AppServer.ok("校验码已发送至尾号" + phone.substring(7) + "的手机");
        });
        s.route("/user/checkusername_phone/0", req -> {
            JsonObject user = findByAccount(s, req.params.get("username"));
            if (user == null || !"1".equals(str(user, "active"))) {
                return AppServer.fail("用户不存在");
            }
            if (!takeCode(s, str(user, "phonenum"), req.params.get("verifycode"))) {
                return AppServer.fail("校验码错误或已过期");
            }
            user.addProperty("resetuntil", System.currentTimeMillis() + CODE_LIFETIME);
            return AppServer.ok("校验通过，请设置新密码");
        });
        s.route("/user/modifypassword", req -> {
            JsonObject user = findByAccount(s, req.params.get("username"));
            if (user == null) {
                return AppServer.fail("用户不存在");
            }
            if (!user.has("resetuntil") || user.get("resetuntil").getAsLong() < System.currentTimeMillis()) {
                return AppServer.fail("请先验证手机校验码");
            }
            String password = req.params.get("password");
            if (password == null || password.length() < 6 || password.length() > 20) {
                return AppServer.fail("密码长度应为6~20个字符");
            }
            user.addProperty("password", password);
            user.remove("resetuntil");
            return AppServer.ok("密码已重新设置，请登录");
        });
        s.route("/user/updatepassword", req -> {
            JsonObject user = findById(s, req.params.get("userid"));
            if (user == null) {
                return AppServer.fail("用户不存在");
            }
            if (!str(user, "password").equals(req.params.get("oldpassword"))) {
                return AppServer.fail("旧密码不正确");
            }
            String password = req.params.get("newpassword");
            if (password == null || password.length() < 6 || password.length() > 20) {
                return AppServer.fail("新密码长度应为6~20个字符");
            }
            user.addProperty("password", password);
            return AppServer.ok("密码修改成功");
        });
        s.route("/user/updateuser", req -> {
            JsonObject user = findById(s, req.params.get("userid"));
            if (user == null) {
                return AppServer.fail("用户不存在");
            }
            for (String key : new String[] {"usernickname", "realname", "idnum", "sex"}) {
                String value = req.params.get(key);
                if (value != null && !value.isEmpty()) {
                    user.addProperty(key, value);
                }
            }
            return AppServer.ok("资料已保存");
        });
        s.route("/user/checkphoneverifycode", req -> {
            String mobile = req.params.get("mobile");
            JsonObject user = findById(s, req.params.get("userid"));
            if (user == null) {
                return AppServer.fail("用户不存在");
            }
            JsonObject other = findByAccount(s, mobile);
            if (other != null && other != user) {
                return AppServer.fail("该手机号已被其他账号绑定");
            }
            if (!takeCode(s, mobile, req.params.get("verifycode"))) {
                return AppServer.fail("校验码错误或已过期");
            }
            user.addProperty("phonenum", mobile);
            return AppServer.ok("绑定手机已更换为" + mobile);
        });
        s.route("/app/notice0", req -> {
            String types = "|" + req.params.get("resulttype") + "|";
            JsonArray found = new JsonArray();
            for (JsonElement e : s.data("appnotices").getAsJsonArray()) {
                if (types.contains("|" + str(e.getAsJsonObject(), "resulttype") + "|")) {
                    found.add(e);
                }
            }
            return found.toString();
        });
    }

    /** The code last sent to the phone and not yet used, or null: what a test reads from the "SMS". */
    public static String sentCode(AppServer s, String phone) {
        JsonElement sent = s.data("smscodes").getAsJsonObject().get(phone);
        return sent == null ? null : sent.getAsJsonObject().get("code").getAsString();
    }

    /** A user by id, or null; changes to it are kept. */
    public static JsonObject findById(AppServer s, String userid) {
        for (JsonElement e : users(s)) {
            if (str(e.getAsJsonObject(), "userid").equals(userid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A user whose account name or bound phone is the given name (a pending registration included). */
    static JsonObject findByAccount(AppServer s, String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (JsonElement e : users(s)) {
            JsonObject user = e.getAsJsonObject();
            if (account.equals(str(user, "username")) || account.equals(str(user, "phonenum"))) {
                return user;
            }
        }
        return null;
    }

    private static JsonArray users(AppServer s) {
        return s.data("vipusers").getAsJsonArray();
    }

    private static int nextUserId(AppServer s) {
        int max = 1000;
        for (JsonElement e : users(s)) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "userid")));
        }
        return max + 1;
    }

    private static void sendCode(AppServer s, String phone) {
        JsonObject sent = new JsonObject();
        sent.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        sent.addProperty("expires", System.currentTimeMillis() + CODE_LIFETIME);
        s.data("smscodes").getAsJsonObject().add(phone, sent);
    }

    /** True when the code is the one sent to the phone and still good; a good code is used up. */
    private static boolean takeCode(AppServer s, String phone, String code) {
        JsonObject codes = s.data("smscodes").getAsJsonObject();
        JsonElement sent = phone == null ? null : codes.get(phone);
        if (sent == null || code == null) {
            return false;
        }
        JsonObject o = sent.getAsJsonObject();
        if (o.get("expires").getAsLong() < System.currentTimeMillis()) {
            codes.remove(phone);
            return false;
        }
        if (!o.get("code").getAsString().equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** The user as the app sees it: no password or server bookkeeping. */
    private static String publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.remove("active");
        out.remove("resetuntil");
        out.remove("clientid");
        return out.toString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
