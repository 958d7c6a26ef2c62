/*
 * Stand-in for the app's billing API: products (data/products.json), orders kept in memory,
 * order status, restore by order number, user features and the reward ranking
 * (data/ranking.json plus paid reward orders). Every order stays PENDING: only a test's own call
 * to markPaid, refund or close changes it, and features come only from PAID orders.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PayApi {
    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());
    private static volatile String lastOrderNo;
    private static List<Product> products;
    private static List<Rank> seedRanking;

    static class Product {
        String sku, description;
        BigDecimal price;
        List<String> features;
    }

    static class Rank {
        String userName;
        BigDecimal amount;
    }

    static class Order {
        String orderNo, userName, extraJson;
        Product product;
        BigDecimal amount;
        volatile String payStatus = "PENDING";
    }

    public static void register(HttpServer server, File dataDir) {
        ORDERS.clear();
        lastOrderNo = null;
        products = Arrays.asList(read(dataDir, "products.json", Product[].class));
        seedRanking = Arrays.asList(read(dataDir, "ranking.json", Rank[].class));
        AccountApi.handle(server, "productList", req -> AccountApi.ok(products));
        AccountApi.handle(server, "createOrder", req -> {
            AccountApi.Account account = AccountApi.byToken(req.token);
            if (account == null) return AccountApi.fail("请先登录");
            Product product = products.stream().filter(p -> p.sku.equals(req.sku)).findFirst().orElse(null);
            if (product == null) return AccountApi.fail("商品不存在");
            if (req.amount == null || product.price.compareTo(req.amount) != 0) return AccountApi.fail("订单金额不正确");
            Order order = new Order();
            order.orderNo = String.valueOf(SEQUENCE.incrementAndGet());
            order.userName = account.userName;
            order.product = product;
            order.amount = product.price;
            order.extraJson = req.extraJson;
            ORDERS.put(order.orderNo, order);
            account.orderNos.add(order.orderNo);
            lastOrderNo = order.orderNo;
            return AccountApi.ok(vo(order));
        });
        AccountApi.handle(server, "orderStatus", req -> {
            Order order = ORDERS.get(String.valueOf(req.orderNo));
            return order == null ? AccountApi.fail("订单不存在") : AccountApi.ok(vo(order));
        });
        AccountApi.handle(server, "mergeFeatureFromOrder", req -> {
            AccountApi.Account account = AccountApi.byToken(req.token);
            if (account == null) return AccountApi.fail("请先登录");
            Order order = ORDERS.get(String.valueOf(req.orderId));
            if (order == null) return AccountApi.fail("订单不存在");
            if (!"PAID".equals(order.payStatus)) return AccountApi.fail("该订单未支付，无法恢复");
            account.orderNos.add(order.orderNo);
            return AccountApi.ok(features(account));
        });
        AccountApi.handle(server, "userFeatures", req -> {
            AccountApi.Account account = AccountApi.byToken(req.token);
            return account == null ? AccountApi.fail("请先登录") : AccountApi.ok(features(account));
        });
        AccountApi.handle(server, "ranking", req -> AccountApi.ok(ranking()));
    }

    /** The number of the order created last, or null. */
    public static String lastOrderNo() {
        return lastOrderNo;
    }

    public static void markPaid(String orderNo) {
        ORDERS.get(orderNo).payStatus = "PAID";
    }

    public static void refund(String orderNo) {
        ORDERS.get(orderNo).payStatus = "REFUNDED";
    }

    public static void close(String orderNo) {
        ORDERS.get(orderNo).payStatus = "CLOSED";
    }

    /** The features of the account's PAID orders, as [{feature}]. */
    static List<Map<String, String>> features(AccountApi.Account account) {
        Map<String, Map<String, String>> features = new LinkedHashMap<>();
        for (String orderNo : account.orderNos) {
            Order order = ORDERS.get(orderNo);
            if (order != null && "PAID".equals(order.payStatus)) {
                for (String feature : order.product.features) {
                    features.put(feature, Map.of("feature", feature));
                }
            }
        }
        return new ArrayList<>(features.values());
    }

    /** The seed ranking plus the paid reward orders, summed per user, highest first. */
    static List<Rank> ranking() {
        Map<String, BigDecimal> totals = new HashMap<>();
        for (Rank rank : seedRanking) {
            totals.merge(rank.userName, rank.amount, BigDecimal::add);
        }
        for (Order order : ORDERS.values()) {
            AccountApi.Req extra = order.extraJson == null ? null : StubServer.GSON.fromJson(order.extraJson, AccountApi.Req.class);
            if ("PAID".equals(order.payStatus) && extra != null && "DASHANG".equals(extra.type)) {
                totals.merge(order.userName, order.amount, BigDecimal::add);
            }
        }
        List<Rank> ranking = new ArrayList<>();
        totals.forEach((userName, amount) -> {
            Rank rank = new Rank();
            rank.userName = userName;
            rank.amount = amount;
            ranking.add(rank);
        });
        ranking.sort((a, b) -> b.amount.compareTo(a.amount));
        return ranking;
    }

    private static Map<String, Object> vo(Order order) {
        return Map.of("orderNo", order.orderNo, "payStatus", order.payStatus);
    }

    private static <T> T read(File dataDir, String name, Class<T> type) {
        try (Reader reader = Files.newBufferedReader(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            return StubServer.GSON.fromJson(reader, type);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }
}
