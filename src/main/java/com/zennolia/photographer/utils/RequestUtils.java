/*
 * Sends HTTP requests through one shared OkHttpClient whose connect, read and write timeouts are
 * each 50 seconds, set once in the static initializer. Every helper that takes an
 * OnNetworkLostTouch first runs CheckNetWork, which only notifies the listener when offline and
 * never stops the request. Most helpers then enqueue the call, so results arrive on the supplied
 * Callback away from the caller's thread. okPostStreamRequest and readResponseHeaders instead
 * execute on the calling thread and block until a response arrives or an IOException is thrown.
 */
package com.zennolia.photographer.utils;

import android.text.TextUtils;

import com.zennolia.photographer.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class RequestUtils {
    /**
     * Timeout values are in seconds and are applied in the static initializer below.
     */
    public static final int READ_TIMEOUT = 50;
    public static final int WRITE_TIMEOUT = 50;
    public static final int CONNECT_TIMEOUT = 50;
    public static final String TAG = "RequestUtils";
    /**
     * The content type declared by the streamed body in okPostStreamRequest.
     */
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    /**
     * Shared by every helper here, so all calls reuse one connection pool and dispatcher; it is
     * assigned in the static block, so it is ready before any method of this class runs.
     */
    public static OkHttpClient client;

    public RequestUtils() {
    }

    public static void okGetAsynchronousRequest(Request request, String url, Callback callback, RequestUtils.OnNetworkLostTouch onNetworkLostTouch) {
        // When offline, the listener gets a message, yet execution goes on and the call is still
        // enqueued, so the failure also reaches the callback.
        CheckNetWork(onNetworkLostTouch);
        if(request == null) {
            return;
        } else {
            LogCus.d("okGetAsynchronousRequest", "请求的url是" + url);
            client.newCall(request).enqueue(callback);
        }
    }

    public static void okGetSynchronousRequest(Request request, String url, Callback callback, RequestUtils.OnNetworkLostTouch onNetworkLostTouch) {
        CheckNetWork(onNetworkLostTouch);
        if(request == null) {
            return;
        } else {
            LogCus.d("okGetSynchronousRequest", "请求的url是" + url);
            // Like the method above, this enqueues the call, so it returns at once and the
            // callback runs on OkHttp's dispatcher thread.
            client.newCall(request).enqueue(callback);
        }
    }

    public static void okPostFormRequest(String url, RequestBody formBody, Callback callback, RequestUtils.OnNetworkLostTouch onNetworkLostTouch) {
        CheckNetWork(onNetworkLostTouch);
        Request request = (new Request.Builder()).url(url).post(formBody).build();
        if(request == null) {
            return;
        } else {
            LogCus.d("okPostFormRequest", "请求的url是" + url);
            client.newCall(request).enqueue(callback);
        }
    }

    public static void okPostStringRequest(String url, String s, MediaType mediaType, Callback callback, RequestUtils.OnNetworkLostTouch onNetworkLostTouch) {
        CheckNetWork(onNetworkLostTouch);
        // The string is encoded with the charset named in mediaType, and RequestBody.create falls
        // back to UTF-8 when the type names none.
        Request request = (new Request.Builder()).url(url).post(RequestBody.create(mediaType, s)).build();
        if(request == null) {
            return;
        } else {
            LogCus.d("okPostStringRequest", "请求的url是" + url + ",post的字符串是" + s);
            client.newCall(request).enqueue(callback);
        }
    }

    public static void okPostStreamRequest(String url, RequestUtils.OnNetworkLostTouch onNetworkLostTouch) {
        CheckNetWork(onNetworkLostTouch);
        // The body is written lazily when the call sends it: a header, then one line for each
        // integer from 2 to 997 with its factorization.
        RequestBody requestBody = new RequestBody() {
            public MediaType contentType() {
                return RequestUtils.MEDIA_TYPE_MARKDOWN;
            }
            public void writeTo(BufferedSink sink) throws IOException {
                sink.writeUtf8("Numbers\n");
                sink.writeUtf8("-------\n");

                for(int i = 2; i <= 997; ++i) {
                    sink.writeUtf8(String.format(" * %s = %s\n", new Object[]{Integer.valueOf(i), this.factor(i)}));
                }
            }

            // Finds the smallest divisor i of n and recurses on n / i. For example, factor(12)
            // finds 2, factor(6) finds 2, and factor(3) finds none and returns "3", giving "3 × 2
            // × 2"; primes return themselves.
            private String factor(int n) {
                for(int i = 2; i < n; ++i) {
                    int x = n / i;
                    if(x * i == n) {
                        return this.factor(x) + " × " + i;
                    }
                }

                return Integer.toString(n);
            }
        };
        final Request request = (new Request.Builder()).url(url).post(requestBody).build();

        try {
            LogCus.d("okPostStreamRequest", "请求的url是" + url);
            // execute() blocks the calling thread until the response arrives, so callers must run
            // this off the Android main thread, where network I/O is rejected.
            Response response = client.newCall(request).execute();
            // string() reads the whole body into memory and closes it.
            System.out.println(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void okPostMutiFileRequest(Map<String, String> para, String url, List<String> filePaths, MediaType mMediaType, Callback callback, RequestUtils.OnNetworkLostTouch onNetworkLostTouch) {
        CheckNetWork(onNetworkLostTouch);
        MultipartBody.Builder builder = (new MultipartBody.Builder()).setType(MultipartBody.FORM);

        // Each file becomes its own part under the same field name "img", and files are added
        // before any form fields.
        for(String filePath : filePaths) {
            LogCus.d("okPostFileRequest", "上传文件的path" + filePaths);
            File file = new File(filePath);
            builder.addFormDataPart("img", file.getName(), RequestBody.create(mMediaType, file));
        }

        // Unlike okPostSingleFileRequest, entries are added without filtering out empty keys or
        // values.
        if(para != null) {
            for(Map.Entry<String, String> entry : para.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        RequestBody formBody = builder.build();
        Request request = (new Request.Builder()).url(url).post(formBody).build();
        LogCus.d("okPostFileRequest", "请求的url是" + url);
        client.newCall(request).enqueue(callback);
    }

    public static void okPostSingleFileRequest(Map<String, String> para, String url, String filePath, MediaType mMediaType, Callback callback, RequestUtils.OnNetworkLostTouch onNetworkLostTouch) {
        CheckNetWork(onNetworkLostTouch);
        MultipartBody.Builder builder = (new MultipartBody.Builder()).setType(MultipartBody.FORM);
        if(para != null) {
            for(Map.Entry<String, String> entry : para.entrySet()) {
                // empty keys or values are skipped
                if(!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }

        LogCus.d("okPostFileRequest", "上传文件的path" + filePath);
        File file = new File(filePath);
        // The file part comes after the parameters, and its content is read from disk when the
        // body is written, not here.
        builder.addFormDataPart("img", file.getName(), RequestBody.create(mMediaType, file));
        RequestBody body = builder.build();
        Request request = (new Request.Builder()).url(url).post(body).build();
        LogCus.d("okPostFileRequest", "请求的url是" + url);
        client.newCall(request).enqueue(callback);
    }

    public static void CheckNetWork(RequestUtils.OnNetworkLostTouch onNetworkLostTouch) {
        // Only connectivity is checked, and the listener is touched only in the offline case.
        if(!NetWorkUtils.isNetworkConnected()) {
            onNetworkLostTouch.lostTouch(ResourceUtils.getString(R.string.network_not_avaliable));
        }
    }

    /**
     * Builds a GET with a fixed User-Agent; addHeader keeps both Accept values, whereas header()
     * replaces any existing value.
     */
    public static Request addRequestHeaders() {
        return (new Request.Builder()).url("https://api.github.com/repos/square/okhttp/issues").header("User-Agent", "OkHttp Headers.java").addHeader("Accept", "application/json; q=0.5").addHeader("Accept", "application/vnd.github.v3+json").build();
    }

    public static Response readResponseHeaders() {
        Request request = addRequestHeaders();
        Response response = null;

        try {
            // Blocks the calling thread; on IOException the method returns null.
            response = client.newCall(request).execute();
            System.out.println("Server: " + response.header("Server"));
            System.out.println("Date: " + response.header("Date"));
            // headers() returns every Vary value as a list, while header() returns only the last
            // one.
            System.out.println("Vary: " + response.headers("Vary"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    static {
        client = (new okhttp3.OkHttpClient.Builder()).connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS).readTimeout(READ_TIMEOUT, TimeUnit.SECONDS).writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS).build();
    }

    /**
     * CheckNetWork uses this to pass a message, read from string resources, when no network is
     * found.
     */
    public interface OnNetworkLostTouch {
        void lostTouch(String message);
    }
}
