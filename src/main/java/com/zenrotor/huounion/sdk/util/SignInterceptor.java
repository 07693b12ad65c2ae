package com.zenrotor.huounion.sdk.util;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each form request: an MD5 of its fields in order, with the union client key, as the field
 * "sign". The stand-in server does not check it.
 */
public class SignInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!(request.body() instanceof FormBody)) return chain.proceed(request);
        FormBody form = (FormBody) request.body();
        FormBody.Builder signed = new FormBody.Builder();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            signed.addEncoded(form.encodedName(i), form.encodedValue(i));
            text.append(form.name(i)).append('=').append(form.value(i)).append('&');
        }
        text.append(PhoneInfoMap.getInstance().getClientKey());
        signed.add("sign", MD5.md5(text.toString()));
        return chain.proceed(request.newBuilder().post(signed.build()).build());
    }
}
