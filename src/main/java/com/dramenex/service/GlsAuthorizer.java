package com.dramenex.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Authorizer over Android's AccountManager for the Google accounts ("com.google") of the device.
 * Tokens are of the tokenType given to the constructor; accounts are those with its features.
 * Callbacks run on the main thread.
 */
public class GlsAuthorizer implements Authorizer
{
	private static final String ACCOUNT_TYPE = "com.google";
	private final AccountManager accountManager;
	private final String tokenType;
	private final String[] features;

	public GlsAuthorizer(Context context, String tokenType, String[] features) {
		this.accountManager = AccountManager.get(context);
		this.tokenType = tokenType;
		this.features = features;
	}

	/**
	 * Gets the token of the named Google account. The activity lets the account manager ask the
	 * user when the account needs it. onError when there is no such account or no token.
	 */
	@Override
	public void fetchAuthToken(String accountName, Activity activity, AuthorizationListener<String> authListener) {
		Account account = findAccount(accountName);
		if (account == null) {
			authListener.onError(new AuthenticatorException("No Google account " + accountName));
			return;
		}
		accountManager.getAuthToken(account, tokenType, null, activity,
				bundleCallback(AccountManager.KEY_AUTHTOKEN, authListener), null);
	}

	/**
	 * Answers the names of the Google accounts that have the features.
	 */
	@Override
	public void fetchAccounts(final AuthorizationListener<String[]> accountsListener) {
		accountManager.getAccountsByTypeAndFeatures(ACCOUNT_TYPE, features, new AccountManagerCallback<Account[]>() {
			@Override
			public void run(AccountManagerFuture<Account[]> future) {
				try {
					Account[] accounts = future.getResult();
					String[] names = new String[accounts.length];
					for (int i = 0; i < accounts.length; i++)
						names[i] = accounts[i].name;
					accountsListener.onSuccess(names);
				} catch (OperationCanceledException e) {
					accountsListener.onCanceled();
				} catch (Exception e) {
					accountsListener.onError(e);
				}
			}
		}, null);
	}

	/**
	 * The token of the named account, waiting for it; null when it cannot be had. Not on the main
	 * thread.
	 */
	@Override
	public String getAuthToken(String accountName) {
		Account account = findAccount(accountName);
		if (account == null)
			return null;
		try {
			return accountManager.blockingGetAuthToken(account, tokenType, true);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Drops the cached token of type scope for the named account and gets a new one; null when it
	 * cannot be had. Not on the main thread.
	 */
	@Override
	public String getFreshAuthToken(String accountName, String scope) {
		Account account = findAccount(accountName);
		if (account == null)
			return null;
		try {
			String cached = accountManager.peekAuthToken(account, scope);
			if (cached != null)
				accountManager.invalidateAuthToken(ACCOUNT_TYPE, cached);
			return accountManager.blockingGetAuthToken(account, scope, true);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lets the user add a Google account; answers its name.
	 */
	@Override
	public void addAccount(Activity activity, AuthorizationListener<String> authListener) {
		accountManager.addAccount(ACCOUNT_TYPE, tokenType, features, null, activity,
				bundleCallback(AccountManager.KEY_ACCOUNT_NAME, authListener), null);
	}

	private Account findAccount(String accountName) {
		for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
			if (account.name.equals(accountName))
				return account;
		}
		return null;
	}

	/**
	 * Answers the listener with the string under key in the result bundle, onError when it is
	 * missing.
	 */
	private static AccountManagerCallback<Bundle> bundleCallback(final String key,
			final AuthorizationListener<String> listener) {
		return new AccountManagerCallback<Bundle>() {
			@Override
			public void run(AccountManagerFuture<Bundle> future) {
				try {
					String value = future.getResult().getString(key);
					if (value != null)
						listener.onSuccess(value);
					else
						listener.onError(new AuthenticatorException("No " + key + " in the result"));
				} catch (OperationCanceledException e) {
					listener.onCanceled();
				} catch (Exception e) {
					listener.onError(e);
				}
			}
		};
	}
}
