/*
 * Talks to the server over HttpURLConnection and builds dynamic-proxy clients. request does one
 * blocking exchange. getService turns an interface such as CommonApiService into an object whose
 * methods each call request with their single argument as the JSON body. Both block, so callers
 * run them off the main thread, for example through AppExecutors.
 */
package com.melnodex.xgplayer.pay;

import com.melnodex.xgplayer.ds.util.GsonUtil;
import com.melnodex.xgplayer.ds.util.PublicUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {

    /**
     * A synchronous request: GET without a body, else POST of the JSON body. Answers the reply's
     * text; a status other than 2xx throws. Call it off the main thread.
     */
    public static String request(String url, String jsonBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts are in milliseconds: 10 s to connect and 20 s for each read wait.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            // A null body leaves the request as GET, the HttpURLConnection default.
            if (jsonBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Sends the request and reads the status line.
            int code = connection.getResponseCode();
            // For example, 200 and 204 pass, while 304 or 500 throws.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] bytes = new byte[8192];
                int n;
                // Copies the body in 8 KB chunks until end of stream and keeps all of it in
                // memory.
                while ((n = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the throw for a bad status.
            connection.disconnect();
        }
    }

    /**
     * An implementation of a service interface: each call POSTs its argument as JSON to
     * API_BASE_URL + "api/" + the method's name and reads the reply as the method's return type.
     * A failed request answers a DataResponse that is not a success, with a message.
     */
    public static <T> T getService(Class<T> service) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            try {
                // Only args[0] is serialized, so each interface method must take exactly one
                // argument. The method name becomes the URL path.
                String reply = request(PublicUtil.metadata("API_BASE_URL") + "api/" + method.getName(), GsonUtil.toJson(args[0]));
                // The generic return type keeps its type arguments, so
                // DataResponse<List<ProductVO>> parses data as a list of ProductVO.
                return GsonUtil.fromJson(reply, method.getGenericReturnType());
            } catch (IOException e) {
                return DataResponse.error("网络请求失败，请稍后重试");
            }
        }));
    }
}
