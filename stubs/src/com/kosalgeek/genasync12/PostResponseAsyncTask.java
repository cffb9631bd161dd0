/*
 * Stand-in for com.kosalgeek.genasync12.PostResponseAsyncTask: the GenAsync library is not served
 * here in any version (it was only ever on JCenter/JitPack). Own code, written from its caller
 * (kyc/setkycAct); the request itself is made by OkHttp.
 */
package com.kosalgeek.genasync12;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts the given fields as a form (application/x-www-form-urlencoded, UTF-8) to a URL off the main
 * thread. The reply's text goes to the AsyncResponse; a failure goes to the EachExceptionsHandler,
 * if one is set by the time it arrives. Both are called on the context's main thread.
 */
public class PostResponseAsyncTask {

    private static final OkHttpClient client = new OkHttpClient();

    private final Handler mainHandler;
    private final HashMap<String, String> postData;
    private final AsyncResponse asyncResponse;
    private EachExceptionsHandler eachExceptionsHandler;

    public PostResponseAsyncTask(Context context, HashMap<String, String> postData, AsyncResponse asyncResponse) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.postData = postData;
        this.asyncResponse = asyncResponse;
    }

    public void setEachExceptionsHandler(EachExceptionsHandler eachExceptionsHandler) {
        this.eachExceptionsHandler = eachExceptionsHandler;
    }

    public void execute(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliverException(new MalformedURLException("Not an http or https URL: " + url));
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : postData.entrySet()) {
            form.add(field.getKey(), field.getValue());
        }
        Request request = new Request.Builder().url(httpUrl).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverException(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    deliverException(e);
                    return;
                } finally {
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        asyncResponse.processFinish(text);
                    }
                });
            }
        });
    }

    private void deliverException(final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (eachExceptionsHandler == null) {
                    e.printStackTrace();
                } else if (e instanceof MalformedURLException) {
                    eachExceptionsHandler.handleMalformedURLException((MalformedURLException) e);
                } else if (e instanceof ProtocolException) {
                    eachExceptionsHandler.handleProtocolException((ProtocolException) e);
                } else if (e instanceof UnsupportedEncodingException) {
                    eachExceptionsHandler.handleUnsupportedEncodingException((UnsupportedEncodingException) e);
                } else {
                    eachExceptionsHandler.handleIOException(e);
                }
            }
        });
    }
}
