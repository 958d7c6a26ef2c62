/*
 * Stand-in for the app's account API (a sign-in service): register, login, user features,
 * delete account, feedback and the user-agreement page. Accounts are kept in memory and
 * passwords are checked; an account's features come only from paid orders (see PayApi).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountApi {
    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** Every feedback text received since the server started. */
    public static final List<String> FEEDBACK = new CopyOnWriteArrayList<>();

    static class Account {
        String userName, password;
        final String token = UUID.randomUUID().toString();
        /** Own orders and orders restored onto this account. */
        final Set<String> orderNos = ConcurrentHashMap.newKeySet();
    }

    /** The fields any request of the app may carry. */
    static class Req {
        String token, userName, password, content, orderId, orderNo, sku, payType, extraJson, type;
        BigDecimal amount;
    }

    interface Handler {
        Object answer(Req req) throws IOException;
    }

    public static void register(HttpServer server, File dataDir) {
        ACCOUNTS.clear();
        FEEDBACK.clear();
        handle(server, "register", req -> {
            if (req.userName == null || req.password == null) return fail("用户名和密码不能为空");
            Account account = new Account();
            account.userName = req.userName;
            account.password = req.password;
            return ACCOUNTS.putIfAbsent(req.userName, account) == null ? ok(null) : fail("该用户名已被注册");
        });
        handle(server, "login", req -> {
            Account account = ACCOUNTS.get(String.valueOf(req.userName));
            if (account == null) return fail("用户不存在，请先注册");
            if (!account.password.equals(req.password)) return fail("密码错误");
            Map<String, Object> login = new HashMap<>();
            login.put("userName", account.userName);
            login.put("token", account.token);
            login.put("userFeatures", PayApi.features(account));
            return ok(login);
        });
        handle(server, "deleteAccount", req -> {
            Account account = byToken(req.token);
            if (account == null) return fail("请先登录");
            if (!account.password.equals(req.password)) return fail("密码错误");
            ACCOUNTS.remove(account.userName);
            return ok(null);
        });
        handle(server, "feedback", req -> {
            if (req.content == null || req.content.isBlank()) return fail("反馈内容不能为空");
            FEEDBACK.add(req.content);
            return ok(null);
        });
        server.createContext("/api/agreement", exchange -> StubServer.send(exchange, 200,
                Files.readAllBytes(new File(dataDir, "agreement.html").toPath()), "text/html; charset=utf-8"));
    }

    /** A POST context /api/name whose JSON body is read as Req and whose answer is sent as JSON. */
    static void handle(HttpServer server, String name, Handler handler) {
        server.createContext("/api/" + name, (HttpExchange exchange) -> {
            Req req = StubServer.body(exchange, Req.class);
            StubServer.send(exchange, handler.answer(req == null ? new Req() : req));
        });
    }

    static Account byToken(String token) {
        for (Account account : ACCOUNTS.values()) {
            if (account.token.equals(token)) return account;
        }
        return null;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", true);
        answer.put("data", data);
        return answer;
    }

    static Map<String, Object> fail(String message) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", false);
        answer.put("message", message);
        return answer;
    }
}
