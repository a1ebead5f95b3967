/*
 * Sends HTTP requests through one shared OkHttp client and binds the replies into Result objects
 * with Gson. The asynchronous POSTs enqueue the call and hand their Result to dispatchResult,
 * usually on OkHttp's callback thread, while the synchronous form POST and GET block and return a
 * raw string or a Result. When sending or parsing fails, a locally built JSON reply with code "ng"
 * is bound to the same Result type, so callers follow one path for success and failure. The JSON
 * POST and both synchronous calls take an optional OAuthConsumer that signs the request before it
 * is sent.
 */
package com.galratix.asdk.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import oauth.signpost.OAuthConsumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpRequestExecutor {

    /**
     * Fixed User-Agent value set on every request this class builds, in place of OkHttp's default
     * one.
     */
    private static final String sMockAgent = "Apache-HttpClient/UNAVAILABLE (java 1.4)";
    /**
     * Built once, lazily, by getInstance; the class lock on that method keeps two threads from
     * both creating a client.
     */
    private static OkHttpRequestExecutor sInstance;
    private OkHttpClient mOkHttpClient;


    /**
     * Only the first call uses context; later calls return the existing executor whatever context
     * they pass.
     */
    public synchronized static OkHttpRequestExecutor getInstance(RequestContext context) {
        if (sInstance == null) {
            sInstance = new OkHttpRequestExecutor(context.getAppContext());
        }
        return sInstance;
    }

    private OkHttpRequestExecutor(Context context) {
        // Connect, read and write each wait up to 10 seconds, and a failed connection is not
        // retried, so one attempt decides between a reply and a failure.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false);
        mOkHttpClient = builder.build();
    }

    /**
     * Sends the whole map as one JSON string in the json query parameter; e.g. {a=1} gives
     * url?json=%7B%22a%22%3A1%7D. Null or empty params return url unchanged. The asynchronous
     * POSTs use this string only in their failure log, not as the request address.
     */
    private String generateJsonRequestUrl(String url, Map<String, Object> requestParams) {
        if (requestParams == null || requestParams.isEmpty()) {
            return url;
        }
        Gson gson = new Gson();
        String jsonRequestParams = gson.toJson(requestParams);
        Log.d("CC","Request URL : " + url + "?json=" + jsonRequestParams);
        try {
            jsonRequestParams = URLEncoder.encode(jsonRequestParams, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url + "?json=" + jsonRequestParams;
    }

    /**
     * Joins key=value pairs with & in the map's iteration order; only values are URL-encoded, so
     * keys must already be URL-safe. E.g. {page=2, q=a b} gives url?page=2&q=a+b. A null key or
     * value throws NullPointerException from toString.
     */
    private String generateQueryRequestUrl(String url, Map<String, Object> requestParams) {
        if (requestParams == null || requestParams.isEmpty()) {
            return url;
        }
        StringBuilder queryRequestParams = new StringBuilder();
        for (Map.Entry<?, ?> entry : requestParams.entrySet()) {
            if (queryRequestParams.length() > 0) {
                queryRequestParams.append("&");
            }
            try {
                queryRequestParams.append(String.format("%s=%s", entry.getKey().toString(), URLEncoder.encode(entry.getValue().toString(), "utf-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        
        return url + "?" + queryRequestParams.toString();
    }


    /**
     * Throws on a null or empty reply so the caller's catch substitutes the data-format failure.
     * type must describe Result or a subtype, or the cast on return throws ClassCastException,
     * which callers also catch.
     */
    private Result parseJSON(String json, Type type) throws Exception {
        if (TextUtils.isEmpty(json)) {
            throw new Exception();
        }

        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    /**
     * Binds the locally built failure replies; any binding error is printed and null returned, so
     * callers must null-check.
     */
    private Result parseJSON(JSONObject json, Type type) {
        Result result = null;
        Gson gson = new Gson();
        try {
            result = gson.fromJson(json.toString(),type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Substituted when no response arrives or signing fails, shaped like a server reply so it
     * binds into the same Result type. It shares code and error_no with the data-format failure,
     * so only error_message tells them apart.
     */
    private JSONObject getHttpFailJsonObject(){
        JSONObject failJson =new JSONObject();
        try {
            failJson.put("code", "ng");
            failJson.put("error_no", Integer.MAX_VALUE);
            failJson.put("error_message", "哎呀,网络貌似不太给力");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return failJson;
    }

    private JSONObject getDataFormatFailJsonObject(){
        JSONObject failJson =new JSONObject();
        try {
            failJson.put("code", "ng");
            failJson.put("error_no", Integer.MAX_VALUE);
            failJson.put("error_message", "返回数据格式错误");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return failJson;
    }

    /**
     * Posts the params as a JSON body to the bare url, tagged so cancelRequestsByTag can find it.
     * With null params Gson writes the body as the text null.
     */
    public void asyncJsonHttpPost(String url, final Map<String, Object> requestParams, Object tag, final Type type, OAuthConsumer consumer) {
        final String requestUrl = generateJsonRequestUrl(url, requestParams);
        Gson gson = new Gson();
        String json = gson.toJson(requestParams);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json);
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(body)
                .tag(tag)
                .header("User-Agent", sMockAgent);
        Request request = builder.build();
        try {
            if (consumer != null) {
                // A request that fails to sign is not sent; the failure reply is handed on instead.
                request = (Request) consumer.sign(request).unwrap();
            }
        } catch (Exception e) {
            // This path runs on the calling thread before anything is enqueued, so dispatchResult
            // happens synchronously here.
            e.printStackTrace();
            Result result = parseJSON(getHttpFailJsonObject(), type);
            if (result != null) {
                result.setParams(requestParams);
                result.dispatchResult();
            }
            return;
        }
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled before its reply arrives also lands here, so it still
                // dispatches the network-failure Result.
                Log.d("CC", "Error for request " + requestUrl + " " + e.getMessage());
                Result result = parseJSON(getHttpFailJsonObject(), type);
                if (result != null) {
                    result.setParams(requestParams);
                    result.dispatchResult();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Result result;
                try {
                    // The HTTP status is not checked: any body, including an error page, goes to
                    // parseJSON, and one that can't bind becomes the format failure.
                    String reply = response.body().string();
                    Log.d("CC", reply);
                    result = parseJSON(reply, type);
                    result.setParams(requestParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Params are attached only on success; this fallback Result carries none.
                    result = parseJSON(getDataFormatFailJsonObject(), type);
                }

                result.dispatchResult();
            }
        });
    }

    /**
     * addEncoded takes each key and value as already encoded, so a value holding & or = must be
     * encoded by the caller; a null value is sent as the text null.
     */
    public void  asyncFormHttpPost(String url, final Map<String, Object> requestParams, Object tag, final Type type, OAuthConsumer consumer) {
        final String requestUrl = generateJsonRequestUrl(url, requestParams);
        FormBody.Builder builder = new FormBody.Builder();
        if (requestParams != null) {
            Set<String> keySet = requestParams.keySet();
            for (String key : keySet) {
                Object object = requestParams.get(key);
                builder.addEncoded(key, String.valueOf(object));
            }
        }

        RequestBody body = builder.build();
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(body)
                .tag(tag)
                .header("User-Agent", sMockAgent);
        Request request = requestBuilder.build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("CC", "Error for request " + requestUrl + " " + e.getMessage());
                Result result = parseJSON(getHttpFailJsonObject(), type);
                if (result != null) {
                    result.setParams(requestParams);
                    result.dispatchResult();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Result result;
                try {
                    String reply = response.body().string();
                    Log.d("CC", reply);
                    result = parseJSON(reply, type);
                    result.setParams(requestParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = parseJSON(getDataFormatFailJsonObject(), type);
                }

                result.dispatchResult();
            }
        });
    }

    public void syncJsonHttpPost(String url, Map<String, Object> requestParams, Type type) {
        generateJsonRequestUrl(url, requestParams);

    }

    /**
     * Blocks while requestParams become the query string and postParams the form body. Returns the
     * raw reply, or an empty string if signing, sending or reading fails, so an empty reply looks
     * the same as a failure.
     */
    public String syncFormHttpPost(String url, Map<String, Object> params, Map<String, Object> requestParams, Map<String, Object> postParams, OAuthConsumer consumer) {
        String requestUrl = generateQueryRequestUrl(url, requestParams);
        FormBody.Builder builder = new FormBody.Builder();
        if (postParams != null) {
            Set<String> keySet = postParams.keySet();
            for (String key : keySet) {
                Object object = postParams.get(key);
                builder.addEncoded(key, String.valueOf(object));
            }
        }
        RequestBody body = builder.build();
        Request.Builder requestBuilder = new Request.Builder()
                .url(requestUrl)
                .post(body)
                .header("User-Agent", sMockAgent);
        Request request = requestBuilder.build();

        String result = "";
        try {
            if (consumer != null) {
                request = (Request) consumer.sign(request).unwrap();
            }

            Call call = mOkHttpClient.newCall(request);
            // execute blocks the calling thread; on Android this must not be the main thread,
            // where network access throws.
            Response response = call.execute();
            result = response.body().string();
            Log.d("CC", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Any failure, including signing, returns the data-format failure Result, which is null if
     * that reply can't bind to type.
     */
    public Result syncJsonHttpGet(String url, Map<String, Object> params, Map<String, Object> requestParams, final Type type, OAuthConsumer consumer) {
        String requestUrl = generateQueryRequestUrl(url, requestParams);

        Request.Builder requestBuilder = new Request.Builder()
                .url(requestUrl)
                .get()
                .header("User-Agent", sMockAgent);
        Request request = requestBuilder.build();

        Result result;
        try {
            if (consumer != null) {
                request = (Request) consumer.sign(request).unwrap();
            }

            Call call = mOkHttpClient.newCall(request);
            Response response = call.execute();
            String reply = response.body().string();
            // A reply with no { makes indexOf return -1 and substring throw, landing in the catch;
            // e.g. the reply x{"n":1} is parsed as {"n":1}.
            Log.d("CC", reply);
            // Skip any leading non-JSON prefix before parsing
            result = parseJSON(reply.substring(reply.indexOf("{")), type);
        } catch (Exception e) {
            e.printStackTrace();
            result = parseJSON(getDataFormatFailJsonObject(), type);
        }

        return result;
    }

    /**
     * Checks both calls still queued in the dispatcher and calls already running; a null tag
     * cancels nothing. The synchronous methods set no tag, so only asynchronous calls match a
     * caller's tag.
     */
    public void cancelRequestsByTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

}
