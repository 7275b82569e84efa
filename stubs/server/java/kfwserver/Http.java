// Stand-in for the app's HTTP server: the HTTP plumbing (routes, request parameters, JSON replies, stored images).
package kfwserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http implements HttpHandler {
    interface Route {
        JSONObject handle(Req r);
    }

    static final int PAGE_SIZE = 10;
    private static final String IMG_PATH = "api/uploadfile/img/";

    private final KfwServer server;
    private final Map<String, Route> routes = new HashMap<>();

    Http(KfwServer server) {
        this.server = server;
    }

    /** Paths are matched without regard to case. */
    void on(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.toLowerCase(Locale.ROOT).startsWith(IMG_PATH)) {
                byte[] img;
                synchronized (server) {
                    img = server.uploads.get(path.substring(IMG_PATH.length()));
                }
                send(ex, img == null ? 404 : 200, path.endsWith(".png") ? "image/png" : "image/jpeg",
                        img == null ? new byte[0] : img);
                return;
            }
            Object[] answer;
            synchronized (server) {
                answer = server.answers.get(path.toLowerCase(Locale.ROOT));
            }
            if (answer != null) {
                send(ex, (Integer) answer[0], "text/plain", ((String) answer[1]).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = routes.get(path.toLowerCase(Locale.ROOT));
            String json;
            try {
                Req req = new Req(ex, body);
                synchronized (server) {
                    JSONObject reply = route == null ? fail(-1, "unknown call: " + path) : route.handle(req);
                    json = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue,
                            SerializerFeature.DisableCircularReferenceDetect);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                json = JSON.toJSONString(fail(-1, e.toString()), SerializerFeature.WriteMapNullValue);
            }
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- replies ----

    static JSONObject reply(int result, String desc, Object data) {
        return obj("Result", result, "ResultDesc", desc, "Data", data);
    }

    static JSONObject ok(Object data) {
        return reply(1, "成功", data);
    }

    static JSONObject fail(int result, String desc) {
        return reply(result, desc, null);
    }

    /** An ordered object from key, value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Page {@code page} (from 1) of {@code rows}, PAGE_SIZE a page. */
    static JSONArray page(List<JSONObject> rows, int page) {
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        return new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
    }

    /** One request's parameters: query and form body (or multipart fields), names without case; empty = not given. */
    static final class Req {
        private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

        private final Map<String, String> params = new HashMap<>();
        final String method;
        final String host;
        byte[] file;
        String fileName;

        Req(HttpExchange ex, byte[] body) {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            host = ex.getRequestHeaders().getFirst("Host");
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                form(query, false);
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type);
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary.find()) {
                multipart(body, boundary.group(1));
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.ISO_8859_1), true);
            }
        }

        String str(String name) {
            return params.get(name.toLowerCase(Locale.ROOT));
        }

        String str(String name, String def) {
            String v = str(name);
            return v == null ? def : v;
        }

        /** An integer parameter ("30.0" gives 30); def when absent or not a number. */
        int num(String name, int def) {
            return (int) dbl(name, def);
        }

        double dbl(String name, double def) {
            String v = str(name);
            try {
                return v == null ? def : Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** PageIndex, from 1. */
        int page() {
            return Math.max(1, num("PageIndex", 1));
        }

        private void put(String name, String value) {
            if (name != null && value != null && !value.isEmpty()) {
                params.putIfAbsent(name.toLowerCase(Locale.ROOT), value);
            }
        }

        private void form(String text, boolean plusIsSpace) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    put(decode(pair.substring(0, eq), plusIsSpace), decode(pair.substring(eq + 1), plusIsSpace));
                }
            }
        }

        /** Percent-decodes as UTF-8; characters up to 0xFF stand for raw bytes (unencoded UTF-8 in a query). */
        private static String decode(String s, boolean plusIsSpace) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '%' && i + 2 < s.length()
                        && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                } else if (c == '+' && plusIsSpace) {
                    out.write(' ');
                } else if (c <= 0xFF) {
                    out.write(c);
                } else {
                    out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        /** Text parts become parameters; the file part named "file" (else the first file part) is kept. */
        private void multipart(byte[] body, String boundary) {
            String s = new String(body, StandardCharsets.ISO_8859_1);
            String delim = "--" + boundary;
            int pos = s.indexOf(delim);
            while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
                int headStart = pos + delim.length() + 2;
                int next = s.indexOf("\r\n" + delim, headStart);
                int headEnd = s.indexOf("\r\n\r\n", headStart);
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = s.substring(headStart, headEnd);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
                Matcher name = NAME.matcher(head);
                Matcher fileName = FILENAME.matcher(head);
                String partName = name.find() ? name.group(1) : null;
                if (fileName.find()) {
                    if (file == null || "file".equalsIgnoreCase(partName)) {
                        file = data;
                        this.fileName = fileName.group(1);
                    }
                } else {
                    put(partName, new String(data, StandardCharsets.UTF_8));
                }
                pos = next + 2;
            }
        }
    }
}
