/*
 * Sends requests to the patrol server and delivers parsed replies to a listener. A lazily created
 * singleton owns one OkHttpClient with 5-second timeouts and an accept-all cookie store, so
 * cookies set by one reply go out with later requests. Each request method first moves to the
 * AsyncExecut pool to build the request, then enqueues it with OkHttp. The reply callback runs on
 * an OkHttp thread and parses JSON with Gson. It then posts the listener call through a Handler to
 * the thread that first created the singleton.
 */
package com.torsalix.intelligentpatrol.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.torsalix.intelligentpatrol.http.model.receive.BaseReceive;
import com.torsalix.intelligentpatrol.http.model.receive.UploadReceive;
import com.torsalix.intelligentpatrol.http.model.send.BaseSend;
import com.torsalix.intelligentpatrol.utils.AsyncExecut;
import com.torsalix.intelligentpatrol.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

public class HttpClient {
    private static final String TAG = "HttpClient";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HttpClient httpClient = null;
    /**
     * Read once at class load from the patrol.host system property, falling back to the built-in
     * address; every URL is HOST followed by an API path.
     */
    public static final String HOST = System.getProperty("patrol.host", "http://203.0.113.10:8080/upp");
    private OkHttpClient client;
    /**
     * Content type for the JSON bodies built in doRequestPost.
     */
    private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Holds the context from the first getInstance call only; contexts passed later are ignored.
     * It is used to read the stored user id for uploads.
     */
    private Context mContext;
    /**
     * new Handler() binds to the Looper of the thread running the constructor. The first
     * getInstance call must therefore come from a thread with a Looper, and every listener
     * callback runs on that thread.
     */
    private Handler mHandler = new Handler();

    private HttpClient(Context context) {
        mContext = context;
        client = new OkHttpClient();
        // Each phase has its own 5-second limit, so a server that takes 6 seconds to answer fails
        // through onFailure with an IOException.
        client.setConnectTimeout(5, TimeUnit.SECONDS);
        client.setWriteTimeout(5, TimeUnit.SECONDS);
        client.setReadTimeout(5, TimeUnit.SECONDS);
        // The manager is also installed as the process-wide default CookieHandler, so other
        // HttpURLConnection users in the app share the same cookies.
        CookieManager cookieManager = new CookieManager();
        CookieHandler.setDefault(cookieManager);
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        client.setCookieHandler(cookieManager);
    }

    /**
     * Only the first caller's context is kept; once the instance exists, it is returned without
     * taking the lock.
     */
    public static HttpClient getInstance(Context context) {
        if (httpClient == null) {
            synchronized (HttpClient.class) {
                if (httpClient == null) {
                    httpClient = new HttpClient(context);
                }
            }
        }
        return httpClient;
    }

    /**
     * Exposes the shared client, with its timeouts and cookie store, for callers that build their
     * own calls.
     */
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Exactly one of these is called per completed request, always through mHandler. onRequestFail
     * receives one of four things: the IOException message, the HTTP status code as text, a fixed
     * message when the server reports failure, or an empty string when the reply could not be
     * parsed.
     */
    public interface OnRequestListener<T> {
        void onRequestSuccess(T entity);

        void onRequestFail(String msg);
    }

    /**
     * Posts the file as a multipart form with the image under appimage and the stored user id
     * under userId, then reports the result as an UploadReceive.
     */
    public void uploadFileRequest(final File file, final OnRequestListener<UploadReceive> listener) {
        // A null or missing file returns at once and the listener is never called, so a caller
        // waiting on it gets no result.
        if (file == null || !file.exists()) {
            return;
        }
        // The body is built on the pool thread; enqueue then hands the network call to OkHttp's
        // own threads.
        AsyncExecut.getAsyncExecut().getmExeCutorService().execute(new Runnable() {
            @Override
            public void run() {
                MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
                String fileName = file.getName();
                builder.addFormDataPart("appimage", fileName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
                // If no user id was saved, an empty userId field is sent.
                String userId = SpUtil.getInstance(mContext).
                        getString("user_id", "");
                builder.addFormDataPart("userId", userId);
                String url = HOST + API.UPLOAD_IMG;
                Request request = new Request.Builder()
                        .url(url)
                        .post(builder.build())
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, final IOException e) {
                        Log.d(TAG, "onFailure = " + e.getMessage());
                        if (listener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onRequestFail(e.getMessage());
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        Log.d(TAG, "onResponse = " + response.message());
                        final int code = response.code();
                        Log.d(TAG, "code = " + code);
                        // Only 200 is parsed; any other code, including other 2xx codes, becomes a
                        // failure carrying that code, so a 500 gives "500".
                        if (code == HttpURLConnection.HTTP_OK) {
                            String res = response.body().string();
                            Log.d(TAG, "response = " + res);
                            Gson gson = new Gson();
                            // t stays null if the body is not valid JSON for UploadReceive. Gson
                            // also yields null for an empty body, so both cases end as
                            // onRequestFail with an empty message.
                            UploadReceive t = null;
                            try {
                                t = gson.fromJson(res, UploadReceive.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (listener != null) {
                                final UploadReceive entity = t;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The entity is checked on the Handler thread. A parsed
                                        // reply with isStatus false gives the fixed failure text,
                                        // not any message the server sent.
                                        if (entity != null) {
                                            if (entity.isStatus()) {
                                                listener.onRequestSuccess(entity);
                                            } else {
                                                listener.onRequestFail("接口返回失败");
                                            }
                                        } else {
                                            listener.onRequestFail("");
                                        }
                                    }
                                });
                            }
                        } else {
                            // The body is not read, so it is closed to give the connection back.
                            response.body().close();
                            if (listener != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRequestFail(String.valueOf(code));
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Serializes send with Gson as the JSON body, posts it to HOST plus api, and parses a 200
     * reply into clazz. api must start with a slash, as every API constant does.
     */
    public <T extends BaseReceive> void doRequestPost(final String api, final BaseSend send, final Class<T> clazz, final OnRequestListener<T> listener) {
        AsyncExecut.getAsyncExecut().getmExeCutorService().execute(new Runnable() {
            @Override
            public void run() {
                // The same Gson instance serializes the request here and parses the reply in the
                // callback.
                final Gson gson = new Gson();
                // Fields of send that are null are left out of the JSON, since a default Gson
                // skips nulls.
                String json = gson.toJson(send);
                Log.d(TAG, "json = " + json);
                Request request = new Request.Builder()
                        .url(HOST + api)
                        .post(RequestBody.create(JSON, json))
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, final IOException e) {
                        Log.d(TAG, "onFailure = " + e.getMessage());
                        if (listener != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onRequestFail(e.getMessage());
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        Log.d(TAG, "onResponse = " + response.message());
                        final int code = response.code();
                        Log.d(TAG, "code = " + code);
                        if (code == HttpURLConnection.HTTP_OK) {
                            String res = response.body().string();
                            Log.d(TAG, "response = " + res);
                            T t = null;
                            try {
                                // With a null clazz nothing is parsed, so even a 200 reply ends in
                                // onRequestFail with an empty message.
                                if (clazz != null) {
                                    t = gson.fromJson(res, clazz);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                            if (listener != null) {
                                final T entity = t;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The outcome rules match uploadFileRequest: a null entity
                                        // gives an empty message, and isStatus false gives the
                                        // fixed text.
                                        if (entity != null) {
                                            if (entity.isStatus()) {
                                                listener.onRequestSuccess(entity);
                                            } else {
                                                listener.onRequestFail("接口返回失败");
                                            }
                                        } else {
                                            listener.onRequestFail("");
                                        }
                                    }
                                });
                            }
                        } else {
                            // The body is not read, so it is closed to give the connection back.
                            response.body().close();
                            if (listener != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onRequestFail(String.valueOf(code));
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }
}
