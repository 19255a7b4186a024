// Stand-in for MSAL, the Microsoft Authentication Library (com.microsoft.identity.client).
// Local only: the client is made from the app's JSON configuration resource and never calls a
// server. No account is ever signed in: interactive sign-in ends as cancelled by the user, and a
// silent token request fails for want of an account. Callbacks arrive on the main looper.
package com.microsoft.identity.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final PublicClientApplicationConfiguration configuration;

    private PublicClientApplication(PublicClientApplicationConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void createSingleAccountPublicClientApplication(
            Context context, int configFileResourceId, ISingleAccountApplicationCreatedListener listener) {
        PublicClientApplication application = null;
        MsalException error = null;
        try (InputStream in = context.getResources().openRawResource(configFileResourceId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            application = new PublicClientApplication(readConfiguration(scanner.hasNext() ? scanner.next() : ""));
        } catch (Exception e) {
            error = new MsalException("invalid_configuration", "The MSAL configuration can't be read: " + e);
        }
        final PublicClientApplication created = application;
        final MsalException failure = error;
        handler.post(() -> {
            if (created != null) listener.onCreated(created);
            else listener.onError(failure);
        });
    }

    /** The default authority is the one marked "default" (or the first), by its URL or tenant. */
    private static PublicClientApplicationConfiguration readConfiguration(String json) throws Exception {
        JSONArray authorities = new JSONObject(json).getJSONArray("authorities");
        JSONObject chosen = authorities.getJSONObject(0);
        for (int i = 0; i < authorities.length(); i++) {
            if (authorities.getJSONObject(i).optBoolean("default")) chosen = authorities.getJSONObject(i);
        }
        String url = chosen.optString("authority_url", "");
        if (url.isEmpty()) {
            JSONObject audience = chosen.optJSONObject("audience");
            String tenant = audience == null ? "common" : audience.optString("tenant_id", "common");
            url = "https://login.microsoftonline.com/" + tenant;
        }
        return new PublicClientApplicationConfiguration(new Authority(new URL(url)));
    }

    @Override
    public PublicClientApplicationConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public ICurrentAccountResult getCurrentAccount() {
        return () -> null;
    }

    @Override
    public void signIn(SignInParameters parameters) {
        handler.post(() -> parameters.getCallback().onCancel());
    }

    @Override
    public void acquireTokenSilentAsync(AcquireTokenSilentParameters parameters) {
        handler.post(() -> parameters.getCallback().onError(
                new MsalException("no_account_found", "No account is signed in.")));
    }

    @Override
    public void signOut(SignOutCallback callback) {
        handler.post(callback::onSignOut);
    }
}
