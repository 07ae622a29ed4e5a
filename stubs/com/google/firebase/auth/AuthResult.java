// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth): the result of a successful sign-in; the app reads nothing from it.
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
