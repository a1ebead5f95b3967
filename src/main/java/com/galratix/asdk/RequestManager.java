package com.galratix.asdk;

import com.galratix.asdk.net.OkHttpRequestExecutor;
import com.galratix.asdk.net.RequestContext;
import com.galratix.asdk.net.data.Profile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;

/**
 * The SDK's calls to the DMM platform's OpenSocial API, OAuth-signed with the app's consumer.
 * The settings dmm.api.url, dmm.consumer.key and dmm.consumer.secret are Java system properties,
 * read at each call.
 */
public class RequestManager {

    /**
     * Null until init is called.
     */
    private static RequestContext sContext;

    /**
     * Keeps the context that the executor is first made from.
     */
    public static void init(RequestContext context) {
        sContext = context;
    }

    public static Profile requestProfile() {
        return (Profile) OkHttpRequestExecutor.getInstance(sContext).syncJsonHttpGet(
                apiUrl() + "/social/rest/people/@me/@self", null, null, Profile.class, consumer());
    }

    /**
     * Has the platform's makeRequest proxy post postData to the game's server at url; gives the
     * proxy's reply text, "" on failure.
     */
    public static String requestPostFromANE(String url, String postData)
            throws UnsupportedEncodingException {
        // The executor adds form fields as already encoded.
        Map<String, Object> form = new LinkedHashMap<String, Object>();
        // The executor sends fields as given. For example, postData "a=1&b=2" goes out as
        // a%3D1%26b%3D2, and the proxy decodes it back to one field.
        form.put("url", URLEncoder.encode(url, "utf-8"));
        form.put("httpMethod", "POST");
        form.put("postData", URLEncoder.encode(postData, "utf-8"));
        // OpenSocial's makeRequest option that has the proxy sign its call to the game's server.
        form.put("authz", "signed");
        return OkHttpRequestExecutor.getInstance(sContext).syncFormHttpPost(
                apiUrl() + "/gadgets/makeRequest", null, null, form, consumer());
    }

    private static String apiUrl() {
        // Used only when dmm.api.url is unset.
        return System.getProperty("dmm.api.url", "https://osapi.dmm.com");
    }

    private static OkHttpOAuthConsumer consumer() {
        // An unset key or secret is passed to the consumer as null.
        return new OkHttpOAuthConsumer(System.getProperty("dmm.consumer.key"),
                System.getProperty("dmm.consumer.secret"));
    }
}
