/*
 * Sends HTTP requests to the msgs.io API through HttpURLConnection and parses the answers as JSON.
 * The get, getArray, post and delete methods all pass through _request, which builds the URL and
 * query, writes any body, and returns the response text or throws APIException carrying the status
 * on 400 and above; _object then turns that text into a JSONObject. Instances come only from
 * Builder, and the logger's level is the only state that changes after construction.
 */
package io.msgs.v2;

import io.msgs.common.APIException;
import io.msgs.common.client.Client;
import io.msgs.common.entity.HttpEntity;
import io.msgs.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the msgs.io API (v2): requests go to the base URL plus a path, with the API key in the
 * "X-Msgs-Api-Key" header; answers are JSON.
 */
public class MsgsClient implements Client {

    private static final String TAG = MsgsClient.class.getSimpleName();

    public static class Builder {
        private final String _baseURL;
        private final String _apiKey;

        public Builder(String baseURL, String apiKey) {
            _baseURL = baseURL;
            _apiKey = apiKey;
        }

        public MsgsClient build() {
            return new MsgsClient(_baseURL, _apiKey);
        }
    }

    private final String _baseURL;
    private final String _apiKey;
    private final Logger _logger = new Logger(TAG);

    private MsgsClient(String baseURL, String apiKey) {
        // Adding a missing trailing slash lets _request join base and path by plain concatenation:
        // base "api/v2" and path "users/7" give "api/v2/users/7".
        _baseURL = baseURL.endsWith("/") ? baseURL : baseURL + "/";
        _apiKey = apiKey;
    }

    @Override
    public void setLoggingEnabled(boolean enabled) {
        // Disabling logging goes back to WARN, the level Logger starts at, not to silence, so
        // failed requests are still logged.
        _logger.setLevel(enabled ? Logger.Level.DEBUG : Logger.Level.WARN);
    }

    @Override
    public void setLogLevel(Logger.Level level) {
        _logger.setLevel(level);
    }

    @Override
    public JSONArray getArray(String path, Map<String, String> params) throws APIException {
        try {
            // Parse errors are wrapped in APIException, so callers get one checked type for
            // network, status and format failures.
            return new JSONArray(_request("GET", path, params, null));
        } catch (JSONException e) {
            throw new APIException(e);
        }
    }

    @Override
    public JSONObject get(String path, Map<String, String> params) throws APIException {
        return _object(_request("GET", path, params, null));
    }

    @Override
    public JSONObject post(String path, HttpEntity entity, Map<String, String> params) throws APIException {
        return _object(_request("POST", path, params, entity));
    }

    @Override
    public JSONObject delete(String path, Map<String, String> params) throws APIException {
        return _object(_request("DELETE", path, params, null));
    }

    private JSONObject _object(String body) throws APIException {
        try {
            // A blank or whitespace-only body becomes an empty object instead of a parse error.
            return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            throw new APIException(e);
        }
    }

    private String _request(String method, String path, Map<String, String> params, HttpEntity entity) throws APIException {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Params with a null value are left out of the query entirely rather than sent
                    // empty.
                    if (param.getValue() == null) {
                        continue;
                    }
                    // Keys and values are form-encoded: {q=a b, tag=x&y} gives "q=a+b&tag=x%26y",
                    // with entries in the map's iteration order.
                    query.append(query.length() == 0 ? "" : "&")
                            .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            String url = _baseURL + path;
            byte[] body = entity != null ? entity.getContent() : null;
            String contentType = entity != null ? entity.getContentType() : null;
            // A POST without an entity sends the query as a form body; any other method, or a POST
            // with an entity, appends a non-empty query to the URL.
            if ("POST".equals(method) && body == null) {
                body = query.toString().getBytes("UTF-8");
                contentType = "application/x-www-form-urlencoded";
            } else if (query.length() > 0) {
                url += "?" + query;
            }
            _logger.log(Logger.Level.DEBUG, method + " " + url);

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (_apiKey != null) {
                connection.setRequestProperty("X-Msgs-Api-Key", _apiKey);
            }
            if (body != null) {
                // setDoOutput must come before getOutputStream, otherwise HttpURLConnection
                // refuses to open the stream.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // getResponseCode sends the request if it has not gone yet and waits for the status
            // line.
            int status = connection.getResponseCode();
            // For error statuses the body is on getErrorStream, which can be null; _read turns
            // null into an empty string.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String response = _read(in);
            if (status >= 400) {
                _logger.log(Logger.Level.WARN, method + " " + url + ": " + status);
                // The error body becomes the message and the status is kept for getStatusCode,
                // which SubscriptionRequestHelper checks for 404. This APIException is not an
                // IOException, so the catch below lets it through unwrapped.
                throw new APIException(status, response);
            }
            return response;
        } catch (IOException e) {
            // Network and encoding failures carry no status, so getStatusCode stays 0.
            throw new APIException(e);
        } finally {
            if (connection != null) {
                // Runs on every path, including after a status error has been thrown.
                connection.disconnect();
            }
        }
    }

    private static String _read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Reads 4096-byte chunks until end of stream and decodes the whole body as UTF-8 only at
        // the end, so a multibyte character split across chunks stays intact.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
