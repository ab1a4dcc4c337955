/*
 * Performs HTTP requests for page JavaScript through dsbridge. onAjaxRequest turns the request
 * JSON into an OkHttp call and completes the handler with the status, headers and body. fail
 * reports any setup or network error as status 0, with the message as responseText.
 */
package zalvito.luotuo.ui.jsbdemo;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import wendu.dsbridge.CompletionHandler;

//fly.js 的请求由原生发出：method、url、headers、data；回传 statusCode、headers、responseText
public class AjaxHandler {
    public static void onAjaxRequest(final JSONObject requestData, final CompletionHandler handler) {
        try {
            // The method defaults to GET and is upper-cased, so post and POST behave alike.
            String method = requestData.optString("method", "GET").toUpperCase();
            JSONObject headers = requestData.optJSONObject("headers");
            Request.Builder request = new Request.Builder().url(requestData.getString("url"));
            String contentType = "application/x-www-form-urlencoded";
            if (headers != null) {
                for (Iterator<String> it = headers.keys(); it.hasNext(); ) {
                    String name = it.next();
                    request.addHeader(name, headers.getString(name));
                    // Headers are copied as given; a Content-Type header also sets the body's
                    // media type, otherwise form encoding is used.
                    if (name.equalsIgnoreCase("Content-Type")) contentType = headers.getString(name);
                }
            }
            RequestBody body = null;
            // OkHttp refuses a body on GET or HEAD and requires one for methods like POST, so
            // every other method gets a body, empty when data is missing.
            if (!method.equals("GET") && !method.equals("HEAD")) {
                body = RequestBody.create(MediaType.parse(contentType), requestData.optString("data", ""));
            }
            new OkHttpClient().newCall(request.method(method, body).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    fail(handler, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    JSONObject result = new JSONObject();
                    try {
                        JSONObject responseHeaders = new JSONObject();
                        for (String name : response.headers().names()) {
                            // header(name) returns only the last value, so repeated headers
                            // collapse to one entry.
                            responseHeaders.put(name, response.header(name));
                        }
                        result.put("statusCode", response.code());
                        result.put("headers", responseHeaders);
                        result.put("responseText", response.body().string());
                    } catch (Exception ignored) {
                    }
                    // complete still runs if reading failed partway, so the page gets an answer
                    // that may lack some fields.
                    handler.complete(result);
                }
            });
        } catch (Exception e) {
            // A missing url, or one OkHttp cannot parse, throws here and is reported like a
            // network failure.
            fail(handler, e);
        }
    }

    //请求失败：statusCode 0，responseText 为原因
    private static void fail(CompletionHandler handler, Exception e) {
        JSONObject result = new JSONObject();
        try {
            result.put("statusCode", 0);
            // A null exception message leaves out the responseText key, because JSONObject.put
            // drops null values.
            result.put("responseText", e.getMessage());
        } catch (Exception ignored) {
        }
        handler.complete(result);
    }
}
