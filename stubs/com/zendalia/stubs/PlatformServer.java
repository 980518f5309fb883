// Stand-in for the platform's servers that the SDK posts to: the account server (/passport/*), the
// game server (/game/*), the web API (/webapi/*), billing (/pay/*), the log monitor
// (/logmonitor/activate) and the analytics receiver (/sync). One small HTTP server on the JDK's
// com.sun.net.httpserver, bound to 127.0.0.1, routed by path alone, keeping users, SMS codes,
// tokens and orders in memory and answering JSON with an integer "code" (0 is success) and "err".
// It sends no SMS: it prints each code. It is billing: an order stays unpaid unless test code calls
// markOrderPaid.
package com.zendalia.stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves every request through the synchronized answer method, so handlers and the synchronized
 * test hooks touch the shared maps one at a time. Sign-in paths create an Account per phone on
 * first use and issue an id token and a single-use refresh token that map back to it. Channel
 * sign-in trades an id token for game and pay tokens, which gate the WeChat bind code, new orders
 * and cancelling. Orders start NOTPAY and end CLOSED by cancel or SUCCESS by markOrderPaid. An
 * unknown path gives HTTP 404, while a RuntimeException while handling gives HTTP 200 with code
 * 500.
 */
public class PlatformServer {
    private static final long SMS_INTERVAL_MS = 60_000;
    private static final int TOKEN_LIFE_SECONDS = 7 * 24 * 3600;
    private static final String WX_APPID = "wx5a1b2c3d4e5f6071";
    private static final String WX_PARTNERID = "1900000109";

    private static class Account {
        String openid;
        String userid;
        String phone;
        String password;
        int auth;
        int age;
        int minorAllow;
        String tapBid;
        boolean channelSigned;
    }

    private static class Order {
        String id;
        Account account;
        int money;
        String productName;
        String prepayId;
        String transactionId;
        String state = "NOTPAY";
    }

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final SecureRandom mRandom = new SecureRandom();
    private final byte[] mTokenSecret = new byte[32];
    private int mSequence;

    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<String, Long> mSmsSentAt = new HashMap<>();
    private final Map<String, Account> mIdTokens = new HashMap<>();
    private final Map<String, Account> mRefreshTokens = new HashMap<>();
    private final Map<String, Account> mGameTokens = new HashMap<>();
    private final Map<String, Account> mPayTokens = new HashMap<>();
    private final Map<String, Account> mTapBindings = new HashMap<>();
    private final Map<String, Order> mOrders = new HashMap<>();
    private final Set<String> mWeChatRoles = new HashSet<>();
    private final List<String> mAnalyticsEvents = Collections.synchronizedList(new ArrayList<>());
    private final List<String> mActivations = Collections.synchronizedList(new ArrayList<>());

    private PlatformServer(int port) throws IOException {
        mRandom.nextBytes(mTokenSecret);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "PlatformServer");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    public static PlatformServer start(int port) throws IOException {
        PlatformServer server = new PlatformServer(port);
        server.mServer.start();
        return server;
    }

    public String getAddress() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public synchronized String getSmsCode(String phone) {
        return mSmsCodes.get(phone);
    }

    public synchronized void markOrderPaid(String orderId) {
        Order order = mOrders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.state = "SUCCESS";
        order.transactionId = "4200" + digits(24);
    }

    public synchronized void bindWeChatRole(String zoneId, String roleId) {
        mWeChatRoles.add(zoneId + "/" + roleId);
    }

    public synchronized void setAccountAuth(String phone, int auth, int minorAllow) {
        Account account = account(phone);
        account.auth = auth;
        account.age = auth == 2 ? 15 : (auth == 1 || auth == 3) ? 30 : 0;
        account.minorAllow = minorAllow;
    }

    public List<String> getAnalyticsEvents() {
        return new ArrayList<>(mAnalyticsEvents);
    }

    public List<String> getActivations() {
        return new ArrayList<>(mActivations);
    }

    public static void main(String[] args) throws IOException {
        PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("PlatformServer listening on " + server.getAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            answer = answer(exchange.getRequestURI().getPath(), body, ip);
        } catch (RuntimeException e) {
            answer = fail(500, "bad request: " + e.getMessage());
        }
        int status = answer == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK;
        byte[] bytes = (answer == null ? fail(404, "no such path") : answer).toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, String body, String ip) {
        if (path.equals("/sync")) {
            mAnalyticsEvents.add(body);
            return ok();
        }
        JSONObject req = body.trim().isEmpty() ? new JSONObject() : JSONObject.parseObject(body);
        switch (path) {
            case "/passport/smscode": return smscode(req.getString("phonenumber"));
            case "/passport/signin": return signin(req);
            case "/passport/refresh_token": return refreshToken(req.getString("token"));
            case "/passport/signin_with_onetap": return signinWithOnetap(req);
            case "/passport/signin_with_bind": return signinWithBind(req);
            case "/passport/bind_account": return bindAccount(req);
            case "/passport/bindidcard": return bindIdCard(req);
            case "/passport/passwd_recovery": return passwdRecovery(req);
            case "/passport/channel_signin": return channelSignin(req);
            case "/passport/ipme": return ok().fluentPut("ip", ip).fluentPut("now", System.currentTimeMillis() / 1000);
            case "/logmonitor/activate": return activate(req.getString("params"));
            case "/game/get_wechat_bind_code": return weChatBindCode(req);
            case "/webapi/sdk_wxbind_check.php":
                int bind = mWeChatRoles.contains(req.getString("zoneid") + "/" + req.getString("roleid")) ? 1 : 0;
                return ok().fluentPut("data", new JSONObject().fluentPut("bind", bind));
            case "/pay/new_order": return newOrder(req);
            case "/pay/alipay":
            case "/pay/wxpay":
            case "/pay/wxpay_app": return payData(path, JSONObject.parseObject(req.getString("params")));
            case "/pay/cancel": return cancel(req);
            case "/pay/query_h5wx_order": return queryOrder(req.getString("order"));
            default: return null;
        }
    }

    // ---- account server ----

    private JSONObject smscode(String phone) {
        if (isEmpty(phone)) {
            return fail(30, "phonenumber is empty");
        }
        Long last = mSmsSentAt.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && now - last < SMS_INTERVAL_MS) {
            return fail(111, "sms requested too often");
        }
        String code = digits(6);
        mSmsCodes.put(phone, code);
        mSmsSentAt.put(phone, now);
        System.out.println("PlatformServer: SMS code " + code + " sent to " + phone);
        return ok().fluentPut("rs", "sms" + (++mSequence));
    }

    private JSONObject signin(JSONObject req) {
        String username = req.getString("username");
        String smscode = req.getString("smscode");
        if ("0".equals(req.getString("utype")) && !isEmpty(smscode)) {
            if (isEmpty(username) || !smscode.equals(mSmsCodes.get(username))) {
                return fail(20, "smscode not match");
            }
            mSmsCodes.remove(username);
            return tokens(account(username));
        }
        Account account = mAccounts.get(username);
        if (account == null || account.password == null) {
            return fail(10, "account not exist");
        }
        if (!account.password.equals(req.getString("password"))) {
            return fail(30, "password error");
        }
        return tokens(account);
    }

    private JSONObject refreshToken(String token) {
        Account account = mRefreshTokens.remove(token);
        return account == null ? fail(10, "refresh token expired") : tokens(account);
    }

    /** The one-touch token is base64url of {"appid":..,"phone":..}, as the RichAuth stand-in issues it. */
    private JSONObject signinWithOnetap(JSONObject req) {
        if (isEmpty(req.getString("gamecode"))) {
            return fail(5, "gamecode is empty");
        }
        JSONObject token;
        try {
            token = JSONObject.parseObject(new String(Base64.getUrlDecoder().decode(req.getString("token")), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            token = null;
        }
        if (token == null) {
            return fail(10, "token verify failed");
        }
        if (!Objects.equals(token.getString("appid"), req.getString("appid"))) {
            return fail(20, "token issued for another app");
        }
        String phone = token.getString("phone");
        if (isEmpty(phone)) {
            return fail(30, "no phone number in token");
        }
        if (!phone.matches("1\\d{10}")) {
            return fail(50, "bad phone number");
        }
        return tokens(account(phone));
    }

    private JSONObject signinWithBind(JSONObject req) {
        JSONObject refused = checkTap(req);
        if (refused != null) {
            return refused;
        }
        Account account = mTapBindings.get(req.getString("bid"));
        return account == null ? fail(20, "no phone bound to this account") : tokens(account);
    }

    private JSONObject bindAccount(JSONObject req) {
        Account account = mIdTokens.get(req.getString("idtoken"));
        if (account == null) {
            return fail(10, "idtoken invalid");
        }
        JSONObject refused = checkTap(req);
        if (refused != null) {
            return refused;
        }
        String bid = req.getString("bid");
        Account bound = mTapBindings.get(bid);
        if (bound != null && bound != account) {
            return fail(20, "taptap account already bound");
        }
        if (account.tapBid != null && !account.tapBid.equals(bid)) {
            return fail(20013, "account already bound to another taptap account");
        }
        account.tapBid = bid;
        mTapBindings.put(bid, account);
        return tokens(account);
    }

    private JSONObject checkTap(JSONObject req) {
        if (isEmpty(req.getString("bid")) || isEmpty(req.getString("token"))) {
            return fail(30, "bid or token is empty");
        }
        return "4".equals(req.getString("ntype")) ? null : fail(20010, "ntype not supported");
    }

    private JSONObject bindIdCard(JSONObject req) {
        Account account = mIdTokens.get(req.getString("token"));
        if (account == null) {
            return fail(10, "token invalid");
        }
        if (isEmpty(req.getString("idname"))) {
            return fail(20, "idname is empty");
        }
        if (account.auth == 1 || account.auth == 2 || account.auth == 3) {
            return fail(30, "idcard already bound");
        }
        String idcode = req.getString("idcode") == null ? "" : req.getString("idcode").toUpperCase();
        LocalDate birth = idBirthDate(idcode);
        if (birth == null) {
            return fail(1001, "idcode format error");
        }
        if (!idCheckDigitValid(idcode)) {
            return fail(45, "idname and idcode not match");
        }
        account.age = Period.between(birth, LocalDate.now()).getYears();
        account.auth = account.age < 18 ? 2 : 1;
        return ok();
    }

    private JSONObject passwdRecovery(JSONObject req) {
        String phone = req.getString("username");
        Account account = mAccounts.get(phone);
        if (account == null) {
            return fail(20, "account not exist");
        }
        String smscode = req.getString("smscode");
        if (isEmpty(smscode) || !smscode.equals(mSmsCodes.get(phone))) {
            return fail(10, "smscode not match");
        }
        String passwd = req.getString("passwd");
        if (isEmpty(passwd)) {
            return fail(40, "password is nil");
        }
        if (!passwd.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,20}")) {
            return fail(30, "password not match");
        }
        account.password = passwd;
        mSmsCodes.remove(phone);
        return ok();
    }

    private JSONObject channelSignin(JSONObject req) {
        Account account = mIdTokens.get(req.getString("idtoken"));
        if (account == null || !account.openid.equals(req.getString("openid"))) {
            return fail(20, "idtoken not issued for this openid");
        }
        String verifyToken = randomHex(16);
        String payToken = randomHex(16);
        mGameTokens.put(verifyToken, account);
        mPayTokens.put(payToken, account);
        int isNew = account.channelSigned ? 0 : 1;
        account.channelSigned = true;
        return ok().fluentPut("data", new JSONObject().fluentPut("verify_token", verifyToken)
                .fluentPut("userid", account.userid).fluentPut("pay_token", payToken).fluentPut("New", isNew));
    }

    // ---- log monitor and game servers ----

    private JSONObject activate(String params) {
        JSONObject act = isEmpty(params) ? null : JSONObject.parseObject(params);
        if (act == null) {
            return fail(10, "params is empty");
        }
        if (!md5(ZYHttpConstants.m_SignKey + act.getString("createDate")).equals(act.getString("sign"))) {
            return fail(20, "sign error");
        }
        mActivations.add(params);
        return ok();
    }

    private JSONObject weChatBindCode(JSONObject req) {
        if (!mGameTokens.containsKey(req.getString("gametoken"))) {
            return fail(10, "gametoken invalid");
        }
        if (isEmpty(req.getString("zoneid")) || isEmpty(req.getString("roleid"))) {
            return fail(30, "zoneid or roleid is empty");
        }
        return ok().fluentPut("data", randomHex(4).toUpperCase());
    }

    // ---- billing ----

    private JSONObject newOrder(JSONObject req) {
        Account account = mPayTokens.get(req.getString("paytoken"));
        if (account == null) {
            return fail(10, "paytoken invalid");
        }
        JSONObject params;
        try {
            params = JSONObject.parseObject(req.getString("params"));
        } catch (RuntimeException e) {
            params = null;
        }
        if (params == null) {
            return fail(45, "params parse failed");
        }
        Object money = params.get("money");
        if (!(money instanceof Integer) || (Integer) money <= 0) {
            return fail(20, "money error");
        }
        Order order = new Order();
        order.id = String.format("ZY%d%04d", System.currentTimeMillis(), ++mSequence);
        order.account = account;
        order.money = (Integer) money;
        order.productName = params.getString("productname");
        order.prepayId = "wx" + randomHex(14);
        mOrders.put(order.id, order);
        return ok().fluentPut("data", new JSONObject().fluentPut("Orderid", order.id));
    }

    private JSONObject payData(String path, JSONObject params) {
        Order order = params == null ? null : mOrders.get(params.getString("orderid"));
        if (order == null || !"NOTPAY".equals(order.state)) {
            return fail(40, "order not found or not payable");
        }
        if (params.getIntValue("amount") != order.money) {
            return fail(20, "amount does not match the order");
        }
        if (path.endsWith("/alipay")) {
            return ok().fluentPut("orderstr", "out_trade_no=" + order.id + "&total_amount=" + order.money
                    + "&subject=" + URLEncoder.encode(String.valueOf(order.productName), StandardCharsets.UTF_8));
        }
        if (path.endsWith("/wxpay")) {
            return ok().fluentPut("url", "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id="
                    + order.prepayId + "&package=" + digits(10));
        }
        Map<String, String> pay = new TreeMap<>();
        pay.put("appid", WX_APPID);
        pay.put("partnerid", WX_PARTNERID);
        pay.put("prepayid", order.prepayId);
        pay.put("noncestr", randomHex(16));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.put("package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        pay.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        pay.remove("package");
        JSONObject data = new JSONObject(new HashMap<>(pay));
        data.put("sign", md5(signed.append("key=").append(hex(mTokenSecret)).toString()).toUpperCase());
        return ok().fluentPut("data", data);
    }

    private JSONObject cancel(JSONObject req) {
        if (!mPayTokens.containsKey(req.getString("paytoken"))) {
            return fail(10, "paytoken invalid");
        }
        Order order = mOrders.get(req.getString("orderid"));
        if (order == null || !"NOTPAY".equals(order.state)) {
            return fail(40, "order not found or not payable");
        }
        order.state = "CLOSED";
        return ok();
    }

    private JSONObject queryOrder(String orderId) {
        Order order = mOrders.get(orderId);
        if (order == null) {
            return fail(40, "order not found");
        }
        String desc = "SUCCESS".equals(order.state) ? "支付成功" : "CLOSED".equals(order.state) ? "订单已关闭" : "订单未支付";
        return ok().fluentPut("data", new JSONObject().fluentPut("TransactionId", order.transactionId == null ? "" : order.transactionId)
                .fluentPut("TradeState", order.state).fluentPut("TradeStateDesc", desc).fluentPut("OutTradeNo", order.id));
    }

    // ---- helpers ----

    private Account account(String phone) {
        Account account = mAccounts.get(phone);
        if (account == null) {
            int n = ++mSequence;
            account = new Account();
            account.phone = phone;
            account.openid = "zy" + (10000000 + n);
            account.userid = String.valueOf(20000000 + n);
            mAccounts.put(phone, account);
        }
        return account;
    }

    /** A new id token (header.claims.signature, each part base64url) and refresh token. */
    private JSONObject tokens(Account account) {
        long now = System.currentTimeMillis() / 1000;
        String phone = account.phone;
        JSONObject claims = new JSONObject()
                .fluentPut("age", account.age).fluentPut("auth", account.auth).fluentPut("minor_allow", account.minorAllow)
                .fluentPut("bindphone", 1).fluentPut("simp", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4))
                .fluentPut("takeover", 0).fluentPut("exp", (int) now + TOKEN_LIFE_SECONDS).fluentPut("iat", (int) now)
                .fluentPut("key", randomHex(8)).fluentPut("openid", account.openid)
                .fluentPut("nopwd", account.password == null ? 1 : 0).fluentPut("tid", account.tapBid == null ? 0 : 1);
        String unsigned = base64url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + base64url(claims.toJSONString());
        String idToken = unsigned + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(hmac(unsigned));
        String refreshToken = randomHex(24);
        mIdTokens.put(idToken, account);
        mRefreshTokens.put(refreshToken, account);
        return ok().fluentPut("data", new JSONObject().fluentPut("id_token", idToken).fluentPut("refresh_token", refreshToken));
    }

    /** The birth date of an 18-character ID number, or null when the format or date is wrong. */
    private static LocalDate idBirthDate(String idcode) {
        if (!idcode.matches("\\d{17}[\\dX]")) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idcode.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean idCheckDigitValid(String idcode) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcode.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == idcode.charAt(17);
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("code", 0).fluentPut("err", "");
    }

    private static JSONObject fail(int code, String err) {
        return new JSONObject().fluentPut("code", code).fluentPut("err", err);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String base64url(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mTokenSecret, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        return hex(b);
    }

    private String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(mRandom.nextInt(10));
        }
        return sb.toString();
    }
}
