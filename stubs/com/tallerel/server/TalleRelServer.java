/*
 * Serves a local HTTP endpoint at /api on the loopback address, on a port the system picks. Each
 * request body is a JSON array of requests, which answer() handles in order. The reply is an array
 * with one {cmd, code, msg, data} object per request. If parsing or a handler throws, the status
 * is 400 and the reply holds only the answers made before the failure. Accounts live in two
 * in-memory maps, one keyed by user name and one by uni id. answer() is synchronized, so
 * concurrent exchanges don't interleave on those maps or on the user id counter. Clients send
 * passwords and tokens as Base64 RSA/PKCS#1 ciphertext, which is decrypted with the embedded
 * PKCS#8 key. A value that fails to decrypt becomes null and so never matches. Order creation (cmd
 * 201) records the order and answers code 2001 unless setPaying(true) was called. Role reports
 * (301) and event reports (701) are kept in public lists that callers can inspect.
 */
package com.tallerel.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the TalleRel sign-in and billing server, which can't be had here. A plain HTTP
 * server on 127.0.0.1 (port chosen at start) that answers the cmds the SDK's tasks send, one JSON
 * array in and one answer per cmd out ({"cmd","code","msg","data"}). Accounts, tokens, orders and
 * reports live in memory; passwords and tokens arrive RSA-encrypted and are decrypted with the
 * private key that matches RSAUtil's public key. A created order answers unpaid unless a test's own
 * call has set setPaying(true).
 */
public class TalleRelServer {
    private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQCs14rOG131r6eSMh//J411yDZoLUn/ILEPMrsA54wBxVPg9lutn3jiWpqhAVmPT5CK/4mlTaV1VeDrI0uCy8hS9mjYqhygfdoqvazU3IzO+M1Lo9XQKMhXhYZSz0YYxvxd+hUJlxk2GnoexFX+zILTuK13koRWqx/5pa+L5wgTxWZ/ll2StLxMcRP2fsl/qM7gFgfHtT65pH2Quk53PTOAHYeG5BQcE85ePu+dSO/jTz4WyV0BFvEPmgNX7JinholK/g7WzWiXm55Plmb9UTyhwRa7MRqpjLYVwEYlrI/3nHgyGAJLPpkfP43vPVkCvJ1dKhYI3/b7T+zQuVb4VkFSZkJJMTGHgmMLZnwKHrWZRm0wvhvPT8OChEdHodPm/fxsCRX+RLln/STEkC15Fw0TUfm1zyYWwyZQwlu6+GDRjfWS9PX6TY4XvO3eRL4+bhGrgAWV7iAvVebZ3VBzjaQGMNxGLLrIMkaf5VwL44vfb3lXJhrSP4jKacXi9uCuExR95yZ5VFVmdtJBAY/tcl9F5hKzUnd12EZl9tZRL4ViVZlTdrcEsqLkLQdVIi9hcOEMF9YVhGlkXJXl8wVdb0IbUgbx4igTHLZwW0OrNfGfzZZt/ol6MCV/oNc66gMNEpPXLR5oBB8LCbrLTPrB06RXcduA+e+TljjHwx0U90b4x5/WBO6OqMYQVTGWcEE+33POp8sTrXv3DgCgNpyS7qRwK891TvlXkXu+4klUBMwaoiy6e8mufx7HOw5GGpLYy5swqI9tTRVnkRsjSoiBu4IHeTRnreMhkgEd5+I/WsnDR191xzhLulcdJON7OlBISXMPGht6zCFAuey33rKsezv/L2Ge3IKGxmjHViH+8QLKaRLw86IAXkiQaFx3Vomkh1aTncXde5v3wR5f7MKubtkpJzzRmg3LFz3DgXcn/4BAK14LE9IYz1cHDnMWaFMvujr/9vsP+MlcCkwx5NFcE0LgmHRtlNLtF4GmMPw2gyJ96XadTP+YTgUjhd4dXdgqYoAnjBBCgMST2YSy9QPAGnR3BXYKvAHNRBGE8jvfYC+1k/1mdMB9lvsVTcX1GQZ07iizXQp1HLS0zrTMpfYnapCOe4O3jTp02mlmy3VHbL8x6E0srQ4pKh0F1B6DcKUdoC3DwjrcknW/6J0nBav53aia+H8o/eV6x7OAJgDrbnjV68r628WhB2TkvowTKpYYUSlWZfOrHlGWRzQ5q2niu4seSFB19THJNFuZsd9084XyrwGjTVM/ryOypWEuxksmnQG8+NFRaQT3QoMYadlDD2wbQj+Fa8mOf6NIaPhnt4hnoVNP6iEe2okiiNrp0uCMnOEogpalZL4pAsaXAt1af0X4/ljkgOWiicQu1UKL/xp7H7+vcQL6PDsHtRCaIjKXzCVIP7kE1AKkKm664S+IhjLCtw2mD7LwvdujnmVaKOjsfPDxEe6RmRQ5kGG5OPPSxzXLLuK7z1EndRkwEQRvyTgzB5rSPTFmrfufBj8yy3K1YwpGZTq+LKjnoDKgwt93LQdZJ+lr4V7hL0sy/KXAlDheD7RJ2r4j8r1YeZ==";

    private final HttpServer mServer;
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, Account> mUniIds = new HashMap<>();
    private int mNextUserId = 10001;
    private volatile boolean mPaying;
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    public final List<JSONObject> roleReports = new CopyOnWriteArrayList<>();
    public final List<JSONObject> semReports = new CopyOnWriteArrayList<>();
    /** The SDK config that cmd 802 answers. */
    public final JSONObject config;

    private static class Account {
        String userId;
        String userName;
        String password;
        String token = UUID.randomUUID().toString();
        String realName;
        String idCard;
        /** New until the first sign-in answer other than the uni-id lookup. */
        boolean fresh = true;
    }

    private TalleRelServer() throws Exception {
        config = new JSONObject().put("channelUserAuth", 0).put("closeAutoLogin", 0).put("loginMode", 0)
                .put("reportLog", 1).put("isPayReport", 1)
                .put("idConfig", new JSONObject().put("collectBeforeRegister", 0).put("loginDialogType", 1));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/api", this::handle);
        mServer.start();
    }

    public static TalleRelServer start() throws Exception {
        return new TalleRelServer();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Only a test's own call may set this: created orders then answer paid. */
    public void setPaying(boolean paying) {
        mPaying = paying;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONArray answers = new JSONArray();
        int status = 200;
        try {
            JSONArray requests = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < requests.length(); i++) {
                answers.put(answer(requests.getJSONObject(i)));
            }
        } catch (Exception e) {
            status = 400;
        }
        byte[] body = answers.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(JSONObject request) throws Exception {
        int cmd = request.optInt("cmd");
        JSONObject answer = new JSONObject().put("cmd", cmd).put("code", 0).put("msg", "");
        String userName = request.optString("username");
        Account account = mAccounts.get(userName);
        switch (cmd) {
            case 101:
                if (account == null || !account.password.equals(decrypt(request.optString("password")))) {
                    return error(answer, 1001, "账号或密码错误");
                }
                account.token = UUID.randomUUID().toString();
                return answer.put("data", user(account, cmd));
            case 103:
                if (account == null || !account.token.equals(decrypt(request.optString("token")))) {
                    return error(answer, 1002, "登录已失效，请重新登录");
                }
                setRealName(account, request);
                return answer.put("data", user(account, cmd));
            case 104:
                String password = decrypt(request.optString("password"));
                if (userName.isEmpty() || password == null || password.isEmpty()) {
                    return error(answer, 1003, "缺少参数");
                }
                if (account != null) {
                    return error(answer, 1004, "账号已存在");
                }
                account = newAccount(userName, password);
                setRealName(account, request);
                return answer.put("data", user(account, cmd));
            case 120:
                String uniId = request.optString("uniid");
                if (uniId.isEmpty()) {
                    return error(answer, 1003, "缺少参数");
                }
                if (!mUniIds.containsKey(uniId)) {
                    mUniIds.put(uniId, newAccount("u" + mNextUserId, UUID.randomUUID().toString()));
                }
                return answer.put("data", user(mUniIds.get(uniId), cmd));
            case 208:
                return answer.put("data", new JSONArray()
                        .put(new JSONObject().put("paytype", 1).put("name", "支付宝"))
                        .put(new JSONObject().put("paytype", 2).put("name", "微信支付")));
            case 802:
                return answer.put("data", config);
            case 201:
                if (account == null || !account.userId.equals(request.optString("userid")) || request.optInt("money") <= 0) {
                    return error(answer, 1003, "订单参数错误");
                }
                String orderId = "T" + (orders.size() + 1);
                orders.add(new JSONObject(request.toString()).put("orderid", orderId));
                if (!mPaying) {
                    return error(answer, 2001, "订单未支付");
                }
                return answer.put("data", new JSONObject().put("orderid", orderId).put("paytype", request.optInt("paytype"))
                        .put("moneyreal", request.optInt("money")));
            case 301:
                if (request.optString("roleid").isEmpty()) {
                    return error(answer, 1003, "缺少参数");
                }
                roleReports.add(request);
                return answer;
            case 701:
                if (request.optString("eventtype").isEmpty()) {
                    return error(answer, 1003, "缺少参数");
                }
                semReports.add(request);
                return answer;
            default:
                return error(answer, 1000, "未知命令");
        }
    }

    private Account newAccount(String userName, String password) {
        Account account = new Account();
        account.userId = String.valueOf(mNextUserId++);
        account.userName = userName;
        account.password = password;
        mAccounts.put(userName, account);
        return account;
    }

    private static void setRealName(Account account, JSONObject request) {
        if (!request.optString("name").isEmpty() && !request.optString("idcard").isEmpty()) {
            account.realName = request.optString("name");
            account.idCard = request.optString("idcard");
        }
    }

    private static JSONObject user(Account account, int cmd) throws Exception {
        JSONObject user = new JSONObject().put("userid", account.userId).put("username", account.userName)
                .put("token", account.token).put("logintoken", UUID.randomUUID().toString())
                .put("loginsign", account.fresh ? 1 : 0);
        if (cmd != 120) {
            account.fresh = false;
        }
        return user;
    }

    private static JSONObject error(JSONObject answer, int code, String msg) throws Exception {
        return answer.put("code", code).put("msg", msg);
    }

    private static String decrypt(String base64) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("TalleRel server stand-in listening at " + start().getUrl());
    }
}
