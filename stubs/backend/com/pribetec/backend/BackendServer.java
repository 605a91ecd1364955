// The small replacement of the job-portal backend: one HTTP server on 127.0.0.1 for every host the app names.
package com.pribetec.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app reaches it through the proxy setting (http.proxyHost/http.proxyPort), so requests name
 * their host in the URI and are answered by path: POST form requests of the protocol, multipart
 * uploads to .../UploadImage.ashx, and GETs of stored files or of pages registered under a path.
 */
public class BackendServer {
    /** Actions by name, and GET pages by a path starting with "/". Each group adds its own. */
    static final Map<String, Action> ACTIONS = new HashMap<>();

    static {
        HomeActions.register(ACTIONS);
        AccountActions.register(ACTIONS);
        ConsultActions.register(ACTIONS);
        QueryActions.register(ACTIONS);
        CompanyActions.register(ACTIONS);
        MyActions.register(ACTIONS);
        ResumeActions.register(ACTIONS);
        SearchActions.register(ACTIONS);
    }

    private final Store store = new Store();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        store.setBaseUrl("http://127.0.0.1:" + port());
    }

    /** Starts on the port (0 = a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend on " + backend.store.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!ex.getRequestMethod().equals("POST"))
                get(ex, uri);
            else if (uri.getPath().endsWith("/UploadImage.ashx"))
                upload(ex, uri, body);
            else
                api(ex, parseForm(new String(body, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Map<String, String> form) throws IOException {
        JSONObject reply = new JSONObject();
        String data = form.getOrDefault("data", "");
        String action = form.getOrDefault("action", "");
        try {
            if (!Codec.sign(data, form.getOrDefault("timer", "")).equals(form.get("sign")))
                throw new ApiError(8, "签名错误");
            Action handler = ACTIONS.get(action);
            if (handler == null || action.startsWith("/"))
                throw new ApiError(99, "未知的接口：" + action);
            JSONObject req = data.isEmpty() ? new JSONObject() : JSON.parseObject(Codec.decrypt(data));
            Object answer;
            synchronized (store) {
                answer = handler.handle(req, store);
            }
            String text = answer == null ? "" : answer instanceof String ? (String) answer : JSON.toJSONString(answer);
            reply.put("errcode", 0);
            reply.put("data", text.isEmpty() ? "" : Codec.encrypt(text));
        } catch (ApiError e) {
            reply.put("errcode", e.errcode);
            reply.put("msg", e.getMessage());
            reply.put("data", "");
        }
        send(ex, 200, "application/json; charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Stores the multipart body's file and answers as ImageUploadUtil reads: URL-encoded JSON, errcode > 0 on success. */
    private void upload(HttpExchange ex, URI uri, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = type == null || !type.contains("boundary=") ? -1
                : text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        JSONObject reply = new JSONObject();
        if (start < 4 || end < 0) {
            reply.put("errcode", 0);
            reply.put("errmsg", "上传失败");
        } else {
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            String path = "/upload/" + store.nextId("uploads") + ".jpg";
            store.putFile(path, Arrays.copyOfRange(body, start, end));
            reply.put("errcode", 1);
            reply.put("data", "http://" + host + path);
        }
        send(ex, 200, "text/plain; charset=UTF-8",
                URLEncoder.encode(reply.toJSONString(), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
    }

    private void get(HttpExchange ex, URI uri) throws IOException {
        String path = uri.getPath();
        byte[] content = store.file(path);
        if (content != null) {
            send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", content);
            return;
        }
        Action page = ACTIONS.get(path);
        Object answer = null;
        if (page != null) {
            try {
                synchronized (store) {
                    answer = page.handle(new JSONObject(new HashMap<>(parseForm(uri.getRawQuery()))), store);
                }
            } catch (ApiError e) {
                // an unknown item is not found
            }
        }
        if (answer == null)
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else if (answer instanceof byte[])
            send(ex, 200, "application/octet-stream", (byte[]) answer);
        else
            send(ex, 200, "text/html; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty())
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return form;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] content) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        ex.getResponseBody().write(content);
    }
}
