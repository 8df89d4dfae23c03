/*
 * Signs requests aimed at the configured cloud URL by appending a signature parameter computed
 * from their parameters. For POST the signature goes into the form body, for other methods into
 * the query string; requests elsewhere pass unchanged. Both paths build a phrase of name:value
 * lines sorted by name and pass it with a fixed key and IV to StringUtils.getSignature.
 */
package com.elletec.networklayer.net;

import android.support.v4.util.SimpleArrayMap;

import com.elletec.networklayer.pojo.rtl.Config;
import com.elletec.networklayer.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class QuerySignatureAppendingInterceptor implements Interceptor {

    /**
     * Shared reference read on every request, so swapping in a new Config changes the cloud URL
     * prefix without rebuilding the interceptor.
     */
    private final AtomicReference<Config> mConfig;

    public QuerySignatureAppendingInterceptor(AtomicReference<Config> config) {
        mConfig = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl requestUrl = request.url();
        // Plain string prefix test against the full URL, so scheme and host must match the
        // configured text exactly.
        if (requestUrl.toString().startsWith(mConfig.get().cloudURL)) {
            if ("POST".equals(request.method())) {
                // Only form-urlencoded POST bodies can be signed; any other body, including none,
                // is sent unsigned with a warning.
                if (! (request.body() instanceof FormBody)) {
                    Timber.w("Cannot authenticate POST call because its body is not form-urlencoded.");
                    return chain.proceed(request);
                }
                FormBody body = (FormBody) request.body();
                String hashOverFormEncodedFields = hashOverFormEncodedFields(body);
                FormBody bodyWithSignature = appendFieldToNewFormBody(body, "signature", hashOverFormEncodedFields);
                request = request.newBuilder()
                        .post(bodyWithSignature)
                        .build();
            } else {
                String hash = hashOverQueryParameters(requestUrl);
                HttpUrl signedUrl = requestUrl.newBuilder()
                        .addQueryParameter("signature", hash)
                        .build();
                request = request.newBuilder()
                        .url(signedUrl)
                        .build();
            }
        }
        return chain.proceed(request);
    }

    /**
     * OkHttp form bodies can't be modified, so the fields are copied in their already-encoded form
     * and the new field is appended last, encoded by add.
     */
    private static FormBody appendFieldToNewFormBody(FormBody body, String key, String value) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (int i = 0; i < body.size(); i++) {
            formBuilder.addEncoded(body.encodedName(i), body.encodedValue(i));
        }
        formBuilder.add(key, value);
        return formBuilder.build();
    }

    /**
     * Sorts the distinct parameter names; for a repeated name queryParameter supplies only its
     * first value. Example: ?b=2&a=1 produces the phrase a:1 newline b:2 newline. A parameter
     * given without a value is written as null.
     */
    private static String hashOverQueryParameters(HttpUrl requestUrl) {
        List<String> queryParameterNames = new ArrayList<>(requestUrl.queryParameterNames());
        Collections.sort(queryParameterNames);
        StringBuilder phraseBuilder = new StringBuilder();
        for (int i = 0; i < queryParameterNames.size(); i++) {
            String name = queryParameterNames.get(i);
            String value = requestUrl.queryParameter(name);
            phraseBuilder.append(name).append(':').append(value).append('\n');
        }
        String unsignedPhrase = phraseBuilder.toString();
        return encryptPhrase(unsignedPhrase);
    }

    /**
     * Uses decoded names and values, unlike the encoded copy made in appendFieldToNewFormBody.
     * Sorting makes the signature independent of the order in which fields were added.
     */
    private static String hashOverFormEncodedFields(FormBody body) {
        List<String> names = new ArrayList<>(body.size());
        SimpleArrayMap<String, String> nameValueMapping = new SimpleArrayMap<>(body.size());
        for (int i = 0, paramSize = body.size(); i < paramSize; i++) {
            String name = body.name(i);
            String value = body.value(i);
            names.add(name);
            nameValueMapping.put(name, value);
        }
        Collections.sort(names);
        StringBuilder phraseBuilder = new StringBuilder();
        for (String name : names) {
            String value = nameValueMapping.get(name);
            phraseBuilder.append(name).append(':').append(value).append('\n');
        }
        String unsignedPhrase = phraseBuilder.toString();
        return encryptPhrase(unsignedPhrase);
    }

    /**
     * Both hash helpers end here, so query and form signatures use the same key and IV.
     */
    private static String encryptPhrase(String unsignedPhrase) {
        String signatureKey = "REPLACE_WITH_SIGNATURE_KEY";
        String signatureIv = "REPLACE_WITH_SIGNATURE_SALT";
        return StringUtils.getSignature(signatureKey, signatureIv, unsignedPhrase);
    }
}
