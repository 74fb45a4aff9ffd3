/*
 * Stand-in for the SDK's platform server (a game's server, which can't be had here). It listens
 * on 127.0.0.1 at the port of FG_DOMAIN_URL in src/main/assets/fgsdkconf.ini, checks every signed
 * request with FG_APP_KEY from the same file, and answers each endpoint the SDK calls from what
 * it was sent and what it stores in memory: accounts, tokens, login codes, orders, roles and
 * device records. Orders stay unpaid: this is billing, so nothing here ever marks one paid.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class PlatformServer {

    /** eContentVersion's ordinals: PLATFORM, THIRDPARTY. */
    private static final int PLATFORM = 0, THIRDPARTY = 1;
    private static final int GUEST = 0, PHONE = 3;

    /** Fields each endpoint sends after the sign, so they are not part of it. */
    private static final Map<String, Set<String>> UNSIGNED = new HashMap<>();
    static {
        UNSIGNED.put("/api/appsdk/login", new HashSet<>(Arrays.asList("nickname", "headico", "unionid", "qq_accessToken")));
        UNSIGNED.put("/api/appsdk/createorder", new HashSet<>(Arrays.asList("channel_id", "goodsname", "goodsnum", "goodsdesc")));
        UNSIGNED.put("/api/appsdk/mobilevice", new HashSet<>(Arrays.asList("username", "phoneno", "phonemodel", "phonebrand", "metrics", "android_version")));
    }

    private final Properties conf = new Properties();
    private final int port;
    private HttpServer server;
    private final Random random = new Random();
    /** Opening time of the game server in ms; 0 means open. */
    private long openTime;

    private final Map<String, JSONObject> accounts = new HashMap<>();      // username -> account
    private final Map<String, String> identities = new HashMap<>();        // "type:openid" -> username
    private final Map<String, String> tokens = new HashMap<>();            // api_token -> username
    private final Map<String, String> loginCodes = new HashMap<>();        // phone -> code
    private final Map<String, JSONObject> orders = new HashMap<>();        // order_no -> order
    private final Map<String, JSONObject> roles = new HashMap<>();         // uid -> role
    private final Map<String, JSONObject> devices = new HashMap<>();       // deviceId -> record

    public PlatformServer(String confFile) throws IOException {
        try (InputStream in = new FileInputStream(confFile)) {
            conf.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        port = URI.create(conf.getProperty("FG_DOMAIN_URL")).getPort();
    }

    public static void main(String[] args) throws IOException {
        new PlatformServer(args.length > 0 ? args[0] : "src/main/assets/fgsdkconf.ini").start();
    }

    public PlatformServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[platform-server] listening on 127.0.0.1:" + port);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public String loginCode(String phone) {
        return loginCodes.get(phone);
    }

    public JSONObject order(String orderNo) {
        return orders.get(orderNo);
    }

    public void putRole(String uid, JSONObject role) {
        roles.put(uid, role);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            JSONObject req = new JSONObject(readBody(exchange.getRequestBody()));
            answer = answer(path, req);
        } catch (JSONException e) {
            answer = "{\"errno\":0,\"errmsg\":\"参数错误\",\"statusCode\":302}";
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String path, JSONObject req) throws JSONException {
        switch (path) {
            case "/api/app/gametype":
                return String.valueOf(conf.getProperty("FG_GAME_TYPE").equals(req.optString("number")) ? PLATFORM : THIRDPARTY);
            case "/api/appsdk/gethosturl":
                return new JSONObject().put("errno", true)
                        .put("data", new JSONObject().put("hosturl", "http://127.0.0.1:" + port + "/game")).toString();
            case "/api/payno":
                return payno(new JSONObject(req.getString("param")));
            default:
                break;
        }
        if (!signed(path, req)) {
            return result(0, "签名错误", 302, null).toString();
        }
        switch (path) {
            case "/api/appsdk/quickLogin":
                return loggedIn(newAccount(GUEST, ""), "游客登陆成功");
            case "/api/appsdk/logincode":
                return loginCode(req);
            case "/api/appsdk/login":
                return login(req);
            case "/api/sdklogin":
                String username = tokens.get(req.optString("code"));
                if (username == null) {
                    return result(0, "登陆已失效，请重新登陆", 401, null).toString();
                }
                return result(1001, "会员信息", 200, new JSONObject(accounts.get(username).toString())
                        .put("api_token", req.getString("code"))).toString();
            case "/api/appsdk/realname":
                return realName(req);
            case "/api/appsdk/openprep":
                long left = (openTime - System.currentTimeMillis() + 999) / 1000;
                if (left <= 0) {
                    return result(1001, "已开服", 200, new JSONObject()).toString();
                }
                return result(0, "尚未开服", 302, new JSONObject().put("time", left)
                        .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(openTime)))).toString();
            case "/api/appsdk/createorder":
                return createOrder(req);
            case "/api/appsdk/getorder":
                JSONObject order = orders.get(req.optString("order_no"));
                if (order == null) {
                    return result(0, "订单不存在", 3001, null).toString();
                }
                return result(1001, "订单信息", 200, order).toString();
            case "/api/appsdk/alipay":
                return alipay(req);
            case "/api/appsdk/roleinfo":
                JSONObject role = roles.get(req.optString("uid"));
                return role == null ? result(0, "无角色信息", 302, null).toString() : result(1001, "角色信息", 200, role).toString();
            case "/api/appsdk/mobilevice":
                devices.put(req.optString("deviceId"), req);
                return result(1001, "设备信息已保存", 200, new JSONObject()).toString();
            default:
                return null;
        }
    }

    private String loginCode(JSONObject req) throws JSONException {
        String phone = req.optString("phone");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return result(0, "手机号格式错误", 302, null).toString();
        }
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        loginCodes.put(phone, code);
        System.out.println("[platform-server] login code for " + phone + ": " + code);
        return result(1001, "验证码已发送", 200, new JSONObject()).toString();
    }

    /**
     * Finds or makes the account of (type, openid). An identity bound to another account than the
     * caller's (username) answers 109, unless the caller asks to switch to it (logbind).
     */
    private String login(JSONObject req) throws JSONException {
        int type = req.getInt("type");
        String openid = req.optString("openid");
        if (openid.isEmpty()) {
            return result(0, "缺少openid", 302, null).toString();
        }
        if (type == PHONE && !req.optString("code").equals(loginCodes.get(openid))) {
            return result(0, "验证码错误", 302, null).toString();
        }
        String identity = type + ":" + openid;
        String bound = identities.get(identity);
        String caller = accounts.containsKey(req.optString("username")) ? req.optString("username") : null;
        if (caller != null && bound != null && !caller.equals(bound) && !"1".equals(req.optString("logbind"))) {
            return result(0, "该账号已被绑定", 109, new JSONObject()).toString();
        }
        loginCodes.remove(openid);
        if (bound == null) {
            String username = caller != null ? caller : newAccount(type, openid);
            identities.put(identity, username);
            return loggedIn(username, "登陆成功");
        }
        return loggedIn(bound, "登陆成功");
    }

    private String realName(JSONObject req) throws JSONException {
        String username = tokens.get(req.optString("api_token"));
        if (username == null) {
            return result(0, "登陆已失效，请重新登陆", 401, null).toString();
        }
        if (!req.optString("name").matches("[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]{0,13}[\\u4e00-\\u9fa5]")) {
            return result(0, "姓名格式错误", 302, null).toString();
        }
        String id = req.optString("idcode");
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; id.matches("\\d{17}[\\dXx]") && i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if (!id.matches("\\d{17}[\\dXx]") || Character.toUpperCase(id.charAt(17)) != "10X98765432".charAt(sum % 11)) {
            return result(0, "身份证号错误", 302, null).toString();
        }
        accounts.get(username).put("realname", req.getString("name")).put("idcode", id);
        return result(1001, "实名认证成功", 200, new JSONObject()).toString();
    }

    private String createOrder(JSONObject req) throws JSONException {
        String uid = req.optString("uid");
        if (!tokens.containsValue(uid)) {
            return result(0, "登陆已失效，请重新登陆", 401, null).toString();
        }
        String orderNo = "FG" + System.currentTimeMillis() + orders.size();
        JSONObject order = new JSONObject().put("order_no", orderNo).put("orderid", req.optString("orderid"))
                .put("uid", uid).put("money", Double.parseDouble(req.getString("money")))
                .put("goodsnum", req.optInt("goodsnum")).put("goodsname", req.optString("goodsname"))
                .put("goodsdesc", req.optString("goodsdesc")).put("status", 0);
        orders.put(orderNo, order);
        return result(1001, "下单成功", 200, new JSONObject().put("order_no", orderNo)).toString();
    }

    private String alipay(JSONObject req) throws JSONException {
        JSONObject order = orders.get(req.optString("order_no"));
        if (order == null) {
            return result(0, "订单不存在", 3001, null).toString();
        }
        JSONObject pay = new JSONObject().put("app_id", conf.getProperty("SDK_APP_ID"))
                .put("biz_content", new JSONObject().put("out_trade_no", order.getString("order_no"))
                        .put("total_amount", String.format(Locale.US, "%.2f", order.getDouble("money")))
                        .put("subject", order.getString("goodsname")).toString())
                .put("charset", "utf-8").put("method", "alipay.trade.app.pay").put("sign_type", "RSA2")
                .put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
                .put("notify_url", "http://127.0.0.1:" + port + "/api/notify/alipay");
        // The sign is the MD5 that sign() makes from these fields and FG_APP_KEY. Alipay itself
        // expects a request whose sign_type is RSA2 to carry an RSA signature over SHA-256, made
        // with the merchant's private key.
        pay.put("sign", sign(pay));
        return result(1001, "支付参数", 200, pay).toString();
    }

    private String payno(JSONObject param) throws JSONException {
        JSONObject order = orders.get(param.optString("order_no"));
        if (order == null) {
            return result(0, "订单不存在", 3001, null).toString();
        }
        // The prepayid is made here from the MD5 of the order number. In WeChat Pay, the prepayid
        // comes from WeChat's unified-order API for a real order.
        JSONObject req = new JSONObject().put("appid", conf.getProperty("WX_APP_ID"))
                .put("partnerid", conf.getProperty("SDK_APP_ID"))
                .put("prepayid", "wx" + md5(order.getString("order_no")).substring(0, 24))
                .put("package", "Sign=WXPay").put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.put("sign", sign(req));
        return result(1001, "支付参数", 200, null).put("url", req).toString();
    }

    private String newAccount(int type, String openid) throws JSONException {
        String username = (type == GUEST ? "guest" : "user") + (100000 + accounts.size());
        accounts.put(username, new JSONObject().put("username", username).put("openid", openid)
                .put("usertype", type == GUEST ? "" : String.valueOf(type)));
        return username;
    }

    private String loggedIn(String username, String message) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        return result(1001, message, 200, new JSONObject().put("api_token", token).put("username", username)).toString();
    }

    private static JSONObject result(int errno, String errmsg, int statusCode, JSONObject data) throws JSONException {
        JSONObject ret = new JSONObject().put("errno", errno).put("errmsg", errmsg).put("statusCode", statusCode);
        return data == null ? ret : ret.put("data", data);
    }

    private boolean signed(String path, JSONObject req) throws JSONException {
        Set<String> unsigned = UNSIGNED.getOrDefault(path, Collections.<String>emptySet());
        JSONObject fields = new JSONObject();
        for (Iterator<String> it = req.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("sign") && !unsigned.contains(key)) {
                fields.put(key, req.get(key));
            }
        }
        return sign(fields).equals(req.optString("sign"));
    }

    /** MD5 of the sorted "k=v" pairs joined by "&", with "&key=" and FG_APP_KEY appended. */
    private String sign(JSONObject fields) throws JSONException {
        List<String> keys = new ArrayList<>();
        fields.keys().forEachRemaining(keys::add);
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(fields.getString(key));
        }
        return md5(sb + "&key=" + conf.getProperty("FG_APP_KEY"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
