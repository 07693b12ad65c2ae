/*
 * An OkHttp interceptor that logs requests under the tag http at a level that can be set; at NONE,
 * the default, each request passes through with nothing logged.
 */
package com.zenrotor.huounion.sdk.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/** Logs each request, with its body at level BODY, and the reply's status. */
public class PostmanHttpLoggingInterceptor implements Interceptor {
    public enum Level {
        NONE, BASIC, BODY
    }

    private Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) return chain.proceed(request);
        String body = "";
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            // Writing the body into a new Buffer gives its text for the log line, where it follows
            // the URL after a space.
            request.body().writeTo(buffer);
            body = " " + buffer.readUtf8();
        }
        LogUtils.d("http", request.method() + " " + request.url() + body);
        Response response = chain.proceed(request);
        // The status is logged only after chain.proceed returns, so a call that throws logs its
        // request line but no status line.
        LogUtils.d("http", response.code() + " " + request.url());
        return response;
    }
}
