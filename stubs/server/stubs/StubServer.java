/*
 * Serves every request from the same handler. handle merges the query string and the form body
 * into one parameter map via form. For the news host it returns a PNG from the images folder when
 * the file exists. Otherwise answer picks a reply by host plus path, reading a JSON array from the
 * data folder and filtering it with select. result wraps that reply as success 0 when no rows
 * match, or success 1 with the rows. An unknown route gives 404 and any exception gives 500.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement for the app's four servers, which can't be had here: the dictionary host, the news
 * host, the app server and the Drive link resolver (which takes links of the form /file/d/ID). It
 * answers from the JSON files in stubs/data (or the folder that the system property stubs.data
 * names at the time of the request) on 127.0.0.1, port 80 for http and 443
 * for https with the self-signed certificate in stubs/stubs.jks (also the trust store that
 * javax.net.ssl.trustStore names); stubs/hosts points the hosts' names
 * here. Each request and its answer is logged to standard output. Run alone:
 * java -cp target/test-classes:ANDROID_ALL_JAR stubs.StubServer
 */
public class StubServer {
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Starts the server once; a port already bound is taken as this server started elsewhere. */
    public static synchronized void start() throws Exception {
        if (started)
            return;
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", StubServer::handle);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            KeyStore keyStore = KeyStore.getInstance("JKS");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
            try (FileInputStream store = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/stubs.jks"))) {
                keyStore.load(store, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StubServer::handle);
            https.start();
        } catch (BindException alreadyRunning) {
        }
        started = true;
    }

    private static void handle(HttpExchange exchange) {
        int status = 200;
        byte[] body;
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        File data = new File(System.getProperty("stubs.data", "stubs/data"));
        try {
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            File image = new File(new File(data, "images"), new File(path).getName());
            if (host.equals("news.example") && path.startsWith("/images/") && image.isFile()) {
                body = Files.readAllBytes(image.toPath());
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                Object answer = answer(data, host + path, params);
                if (answer == null) {
                    status = 404;
                    answer = "not found";
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("stubs: " + exchange.getRequestMethod() + " " + (exchange instanceof HttpsExchange ? "https://" : "http://") + host + exchange.getRequestURI() + " -> " + status + " "
                + (body.length > 300 || path.startsWith("/images/") ? body.length + " bytes" : new String(body, StandardCharsets.UTF_8)));
        try {
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception ignored) {
        }
    }

    private static Object answer(File data, String request, Map<String, String> params) throws Exception {
        String word = params.getOrDefault("word", "").toLowerCase();
        switch (request) {
            case "dictionary-host.example/GermanWords/get_definitions.php":
                return result("definitions", select(data, "definitions.json", "word", word, false));
            case "dictionary-host.example/GermanWords/get_examples.php":
                return result("examples", select(data, "examples.json", "de_example", word, true));
            case "news.example/GermanWords/get_articles.php":
                JSONArray articles = read(data, "articles.json"), from = new JSONArray();
                for (int i = Integer.parseInt(params.getOrDefault("index", "0")); i < articles.length(); i++)
                    from.put(articles.get(i));
                return result("Articles", from);
            case "app-server.example/GermanWords/checkappversion.php":
                return result("apps", select(data, "apps.json", "appname", params.getOrDefault("appname", "").toLowerCase(), false));
            case "api.getlinkdrive.com/getlink":
                JSONArray links = new JSONArray();
                Matcher id = Pattern.compile("/file/d/([\\w-]+)").matcher(params.getOrDefault("url", ""));
                if (id.find())
                    links.put(new JSONObject().put("file", "https://drive.google.com/uc?export=download&id=" + id.group(1)));
                return links;
            default:
                return null;
        }
    }

    /** The entries whose field equals the value (or contains it), ignoring case. */
    private static JSONArray select(File data, String file, String field, String value, boolean contains) throws Exception {
        JSONArray all = read(data, file), found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            String text = all.getJSONObject(i).getString(field).toLowerCase();
            if (!value.isEmpty() && (contains ? text.contains(value) : text.equals(value)))
                found.put(all.get(i));
        }
        return found;
    }

    private static JSONObject result(String name, JSONArray rows) throws Exception {
        return rows.length() == 0 ? new JSONObject().put("success", 0) : new JSONObject().put("success", 1).put(name, rows);
    }

    private static JSONArray read(File data, String file) throws Exception {
        return new JSONArray(new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String encoded) throws Exception {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty())
            for (String pair : encoded.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        return params;
    }
}
