/*
 * Speaker reply carrying the product id, dsn, and the code verifier, challenge and challenge
 * method for sign-in; all of these fields have getters only and no setters in this class.
 */
package com.quavidex.wifiomnipotent.entity;

import com.quavidex.wifiomnipotent.tcp.BaseResponse;

public class AlexLoginInfo extends BaseResponse {
    private String productId;
    private String dsn;
    private String codeVerifier;
    private String codeChallenge;
    private String codeChallengeMethod;

    public String getProductId() {
        return productId;
    }

    public String getDsn() {
        return dsn;
    }

    public String getCodeVerifier() {
        return codeVerifier;
    }

    public String getCodeChallenge() {
        return codeChallenge;
    }

    public String getCodeChallengeMethod() {
        return codeChallengeMethod;
    }
}
