/*
 * Stand-in for Login with Amazon (a sign-in service, not served): see README, "Stand-ins".
 * It signs the user in at once: a request that asks for a code and carries scope data and a code
 * challenge gets an authorization code made from that request; any other gets onError.
 */
package com.amazon.identity.auth.device.authorization.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.shared.APIListener;

import java.util.Arrays;
import java.util.UUID;

public class AmazonAuthorizationManager {
    private final String packageName;

    public AmazonAuthorizationManager(Context context, Bundle options) {
        packageName = context.getPackageName();
    }

    public void authorize(String[] scopes, Bundle options, AuthorizationListener listener) {
        String scopeData = options.getString(AuthzConstants.BUNDLE_KEY.SCOPE_DATA.val);
        String challenge = options.getString(AuthzConstants.BUNDLE_KEY.CODE_CHALLENGE.val);
        if (!options.getBoolean(AuthzConstants.BUNDLE_KEY.GET_AUTH_CODE.val) || TextUtils.isEmpty(scopeData)
                || TextUtils.isEmpty(challenge)) {
            listener.onError(new AuthError("The request asks for no code, or lacks scope data or a code challenge"));
            return;
        }
        String request = Arrays.toString(scopes) + scopeData + challenge;
        Bundle response = new Bundle();
        response.putString(AuthzConstants.BUNDLE_KEY.AUTHORIZATION_CODE.val, UUID.nameUUIDFromBytes(request.getBytes()).toString());
        listener.onSuccess(response);
    }

    public String getRedirectUri() throws AuthError {
        return "amzn://" + packageName;
    }

    public String getClientId() throws AuthError {
        return "client." + packageName;
    }

    public void clearAuthorizationState(APIListener listener) {
        listener.onSuccess(new Bundle());
    }
}
