/*
 * Both public methods share one private request routine and differ only in whether the body is
 * parsed as a JSON object or as an array. Every exception ends as null, whether from an
 * unreachable host, an HTTP error status or a body that is not JSON.
 */
package evvalix.com.prodict.Core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends a GET (params in the query) or a POST (params as a form body) and reads the answer as
 * JSON; any failure gives null.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            return new JSONObject(Request(url, method, params));
        } catch (Exception e) {
            return null;
        }
    }

    public JSONArray makeHttpRequestArray(String url, String method, List<NameValuePair> params) {
        try {
            return new JSONArray(Request(url, method, params));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The parameters form one URL-encoded string, which becomes the query for a GET or the body
     * for a POST; for example, the pair word and Haus yields "word=Haus".
     */
    private String Request(String url, String method, List<NameValuePair> params) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (NameValuePair param : params) {
                if (query.length() > 0)
                    query.append('&');
                query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        // Only the exact string "POST" posts; any other method, including lower-case "post", is
        // sent as a GET.
        boolean isPost = method.equals("POST");
        // An existing query is extended, so "...php?word=Zeit" plus a=b becomes
        // "...php?word=Zeit&a=b". With no params the URL is left untouched.
        if (!isPost && query.length() > 0)
            url += (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (isPost) {
            connection.setRequestMethod("POST");
            // setDoOutput must come before getOutputStream, which otherwise throws.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
        }
        // HttpURLConnection throws here for a 4xx or 5xx status, so such answers also end as null.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
            body.write(buffer, 0, n);
        in.close();
        return body.toString("UTF-8");
    }
}
