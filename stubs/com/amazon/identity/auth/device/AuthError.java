/* Stand-in for Login with Amazon (a sign-in service, not served): see README, "Stand-ins". */
package com.amazon.identity.auth.device;

public class AuthError extends Exception {

    public AuthError(String message) {
        super(message);
    }
}
