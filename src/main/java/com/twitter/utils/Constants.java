/*
 * Holds the preference keys, OAuth parameter names, consumer credentials and callback address
 * shared by the Twitter sign-in and upload code.
 */
package com.twitter.utils;

public class Constants {
	public static final String OAUTH_TOKEN = "oauth_token";
	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";
	public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	public static final String OAUTH_CALLBACK_SCHEME = "x-oauthflow-twitter";
	public static final String OAUTH_CALLBACK_HOST = "callback";
	public static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;
	public static final String OAUTH_VERIFIER = "oauth_verifier";
	/** The system property that points TwitterUpload at another twitpic upload address. */
	public static final String TWITPIC_UPLOAD_URL = "twitpic.upload.url";
}
