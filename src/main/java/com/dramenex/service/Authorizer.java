/*
 * Defines asynchronous fetching of tokens and accounts. Callers pass an AuthorizationListener, and
 * one of its methods, onSuccess, onError or onCanceled, reports the outcome. A factory creates an
 * implementation for a context and token type, while getAuthToken and getFreshAuthToken return the
 * token directly.
 */
package com.dramenex.service;

import android.app.Activity;
import android.content.Context;

public interface Authorizer
{
    public static interface AuthorizerFactory
    {
        Authorizer getAuthorizer(Context cxt, String tokenType);
    }
    public static interface AuthorizationListener<T>
    {
        void onSuccess(T authToken);
        void onError(Exception e);
        void onCanceled();
    }
    void fetchAuthToken(String apiKey, Activity activity, AuthorizationListener<String> authListener);
    void fetchAccounts(AuthorizationListener<String[]> accountsListener);
    String getAuthToken(String accountName);
    String getFreshAuthToken(String accountName, String scope);
    void addAccount(Activity activity, AuthorizationListener<String> authListener);
}
