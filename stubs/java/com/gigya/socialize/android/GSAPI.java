/*
 * Stand-in for the Gigya SDK's GSAPI (not served by any registry), written from the app's calls.
 * It answers like the live accounts service of an empty site: nobody is signed in until the user
 * registers or logs in through it (accounts.register / accounts.login, kept in memory for the
 * process); social providers are not available (login answers "canceled").
 */
package com.gigya.socialize.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GSAPI {

    private static final GSAPI INSTANCE = new GSAPI();

    private static class Account {
        String uid;
        String email;
        String password;
        GSObject profile = new GSObject();
        GSObject data = new GSObject();
    }

    private final Map<String, Account> _accounts = new HashMap<>();
    private final Map<String, String> _store = new HashMap<>();
    private Account _signedIn;
    private GSSession _session;

    public static GSAPI getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here: the API key and domain are dropped and nothing is sent anywhere, whereas the SDK
     * keeps the key for the requests it sends.
     */
    public void initialize(Context context, String apiKey, String domain) {
    }

    public GSSession getSession() {
        return _session;
    }

    /**
     * Setting a non-null session signs no account in here, so account calls still answer 403005
     * until register or login succeeds; the SDK sends its requests with whatever session is set.
     */
    public synchronized void setSession(GSSession session) {
        _session = session;
        if (session == null) {
            _signedIn = null;
        }
    }

    /**
     * Only the local session and signed-in account are cleared and nothing is sent, while the
     * SDK's logout also ends the session on the service.
     */
    public void logout() {
        setSession(null);
    }

    public void login(Activity activity, GSObject params, GSResponseListener listener, Object context) {
        _answer("login", new GSResponse("login", 200001, "Operation canceled", null), listener, context);
    }

    public void sendRequest(String method, GSObject params, GSResponseListener listener, Object context) {
        _answer(method, _handle(method, params != null ? params : new GSObject()), listener, context);
    }

    private void _answer(final String method, final GSResponse response, final GSResponseListener listener, final Object context) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGSResponse(method, response, context);
            }
        });
    }

    private synchronized GSResponse _handle(String method, GSObject params) {
        switch (method) {
            case "accounts.initRegistration":
                return _ok(method, "regToken", UUID.randomUUID().toString());
            case "accounts.register": {
                String email = params.getString("email", null);
                if (email == null || _accounts.containsKey(email)) {
                    return new GSResponse(method, 400009, "Validation error", null);
                }
                Account account = new Account();
                account.uid = UUID.randomUUID().toString().replace("-", "");
                account.email = email;
                account.password = params.getString("password", null);
                _merge(account.profile, params.getObject("profile", null));
                _merge(account.data, params.getObject("data", null));
                _accounts.put(email, account);
                return _signIn(method, account);
            }
            case "accounts.login": {
                Account account = _accounts.get(params.getString("loginID", null));
                if (account == null || account.password == null || !account.password.equals(params.getString("password", null))) {
                    return new GSResponse(method, 403042, "Invalid LoginID", null);
                }
                return _signIn(method, account);
            }
            case "accounts.finalizeRegistration":
                return _signedIn != null ? _signIn(method, _signedIn) : _unauthorized(method);
            case "accounts.getAccountInfo":
                return _signedIn != null ? new GSResponse(method, 0, null, _accountInfo(_signedIn)) : _unauthorized(method);
            case "accounts.setAccountInfo":
                if (_signedIn == null) {
                    return _unauthorized(method);
                }
                _merge(_signedIn.profile, params.getObject("profile", null));
                _merge(_signedIn.data, params.getObject("data", null));
                return new GSResponse(method, 0, null, null);
            case "accounts.logout":
                setSession(null);
                return new GSResponse(method, 0, null, null);
            case "accounts.resendVerificationCode":
            case "accounts.resetPassword":
                return new GSResponse(method, 0, null, null);
            case "accounts.getPolicies": {
                GSObject passwordComplexity = new GSObject();
                passwordComplexity.put("minCharGroups", 2);
                passwordComplexity.put("minLength", 8);
                GSObject data = new GSObject();
                data.put("passwordComplexity", passwordComplexity);
                return new GSResponse(method, 0, null, data);
            }
            case "ds.store": {
                String oid = params.getString("oid", UUID.randomUUID().toString());
                _store.put(params.getString("type", "") + "/" + oid, params.getString("data", "{}"));
                return _ok(method, "oid", oid);
            }
            case "ds.get": {
                String stored = _store.get(params.getString("type", "") + "/" + params.getString("oid", ""));
                if (stored == null) {
                    return new GSResponse(method, 404000, "Not found", null);
                }
                GSObject data = new GSObject();
                data.put("data", new GSObject(stored));
                return new GSResponse(method, 0, null, data);
            }
            case "ds.delete":
                _store.remove(params.getString("type", "") + "/" + params.getString("oid", ""));
                return new GSResponse(method, 0, null, null);
            // Any method not listed above gets 403005 here and is never sent, unlike the SDK,
            // which passes every method on to the service.
            default:
                return _unauthorized(method);
        }
    }

    private GSResponse _ok(String method, String key, String value) {
        GSObject data = new GSObject();
        data.put(key, value);
        return new GSResponse(method, 0, null, data);
    }

    private GSResponse _unauthorized(String method) {
        return new GSResponse(method, 403005, "Unauthorized user", null);
    }

    private GSResponse _signIn(String method, Account account) {
        _signedIn = account;
        GSObject sessionInfo = new GSObject();
        sessionInfo.put("sessionToken", UUID.randomUUID().toString());
        sessionInfo.put("sessionSecret", UUID.randomUUID().toString());
        _session = new GSSession(sessionInfo.getString("sessionToken", null), sessionInfo.getString("sessionSecret", null));
        GSObject data = _accountInfo(account);
        data.put("sessionInfo", sessionInfo);
        GSObject userInfo = new GSObject();
        userInfo.put("email", account.email);
        userInfo.put("UID", account.uid);
        data.put("userInfo", userInfo);
        return new GSResponse(method, 0, null, data);
    }

    private GSObject _accountInfo(Account account) {
        GSObject data = new GSObject();
        data.put("UID", account.uid);
        data.put("profile", account.profile);
        data.put("data", account.data);
        GSObject emails = new GSObject();
        com.gigya.socialize.GSArray verified = new com.gigya.socialize.GSArray();
        verified.add(account.email);
        emails.put("verified", verified);
        data.put("emails", emails);
        return data;
    }

    private static void _merge(GSObject target, GSObject values) {
        if (values == null) {
            return;
        }
        for (String key : values.getKeys()) {
            target.put(key, _raw(values, key));
        }
    }

    private static Object _raw(GSObject values, String key) {
        try {
            return values.get(key);
        } catch (com.gigya.socialize.GSKeyNotFoundException e) {
            return null;
        }
    }
}
