package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's outside servers (the frames and quotes server and the JSON files that
 * the app fetches): a small HTTP server on loopback, built on the JDK's com.sun.net.httpserver.
 * It serves the files under its folder by path, and keeps the frames (/twibbon/api) and quotes
 * (/quotes/api) in memory: GET lists them as JSON, a POSTed form with "op" insert, update or
 * delete changes them and answers {"status": "1" or "0", "message": ...}. A Base64 PNG "image"
 * is stored as a file under the folder and served back by its URL; a change whose image can't be
 * written answers HTTP 500 with a plain-text body and adds no record. The app reaches it through
 * the setting that util.AppConfig.serverUrl reads ("server.url", set to url()).
 */
public class StubServer {
    private final HttpServer http;
    private final File root;

    private StubServer(HttpServer http, File root) {
        this.http = http;
        this.root = root;
    }

    public static StubServer start(File root) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StubServer server = new StubServer(http, root);
        http.createContext("/", server::serveFile);
        http.createContext("/twibbon/api", new Store(server, "twibbon", "title", "category", "count",
                "Judul frame belum diisi")::handle);
        http.createContext("/quotes/api", new Store(server, "quotes", "text", "category_id", "shares",
                "Quotes belum diisi")::handle);
        http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public File getRoot() {
        return root;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getCanonicalPath())) {
            send(exchange, 404, "Not found".getBytes());
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One service's records: ids, owner, text field, a category and a count as numbers. */
    private static class Store {
        private final StubServer server;
        private final String name, textKey, categoryKey, countKey, emptyTextMessage;
        private final List<Map<String, Object>> records = new ArrayList<>();
        private int lastId;

        Store(StubServer server, String name, String textKey, String categoryKey, String countKey, String emptyTextMessage) {
            this.server = server;
            this.name = name;
            this.textKey = textKey;
            this.categoryKey = categoryKey;
            this.countKey = countKey;
            this.emptyTextMessage = emptyTextMessage;
        }

        synchronized void handle(HttpExchange exchange) throws IOException {
            Object answer;
            if ("GET".equals(exchange.getRequestMethod())) {
                answer = records;
            } else {
                Map<String, String> form = new HashMap<>();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
                List<Map<String, Object>> before = new ArrayList<>(records);
                try {
                    answer = change(form, "http://" + exchange.getRequestHeaders().getFirst("Host"));
                } catch (IOException e) {
                    records.retainAll(before);
                    send(exchange, 500, "Internal Server Error".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        }

        private Map<String, Object> change(Map<String, String> form, String host) throws IOException {
            String op = String.valueOf(form.get("op"));
            Map<String, Object> record = null;
            if (!op.equals("insert")) {
                for (Map<String, Object> r : records) {
                    if (String.valueOf(r.get("id")).equals(form.get("id"))) {
                        record = r;
                    }
                }
                if (record == null) {
                    return answer("0", "Data tidak ditemukan");
                }
            }
            switch (op) {
                case "insert":
                    if (isEmpty(form.get("email")) || isEmpty(form.get("author"))) {
                        return answer("0", "Silahkan login terlebih dahulu");
                    }
                    if (isEmpty(form.get(textKey))) {
                        return answer("0", emptyTextMessage);
                    }
                    record = new LinkedHashMap<>();
                    record.put("id", ++lastId);
                    record.put("source", "");
                    record.put(categoryKey, 0);
                    record.put(countKey, 0);
                    records.add(0, record);
                    // fall through: the new record takes the form's values
                case "update":
                    for (Map.Entry<String, String> field : form.entrySet()) {
                        String key = field.getKey();
                        if (key.equals(categoryKey) || key.equals(countKey)) {
                            record.put(key, Integer.parseInt(field.getValue()));
                        } else if (key.equals("image") && !field.getValue().trim().isEmpty()) {
                            deleteImage(record);
                            String path = "/" + name + "/images/" + record.get("id") + "-" + System.nanoTime() + ".png";
                            File file = new File(server.root, path);
                            file.getParentFile().mkdirs();
                            Files.write(file.toPath(), Base64.getMimeDecoder().decode(field.getValue()));
                            record.put("image_url", host + path);
                        } else if (!key.equals("op") && !key.equals("id") && !key.equals("image")) {
                            record.put(key, field.getValue());
                        }
                    }
                    return answer("1", op.equals("insert") ? "Berhasil diunggah" : "Berhasil diperbaharui");
                case "delete":
                    records.remove(record);
                    deleteImage(record);
                    return answer("1", "Berhasil dihapus");
                default:
                    return answer("0", "Operasi tidak dikenal");
            }
        }

        private void deleteImage(Map<String, Object> record) {
            String url = String.valueOf(record.get("image_url"));
            int start = url.indexOf("/" + name + "/images/");
            if (start >= 0) {
                new File(server.root, url.substring(start)).delete();
            }
        }

        private static boolean isEmpty(String value) {
            return value == null || value.trim().isEmpty();
        }

        private static Map<String, Object> answer(String status, String message) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", status);
            answer.put("message", message);
            return answer;
        }
    }
}
