package com.twitter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUtils {

	/**
	 * Posts message as a status of the Twitter user whose OAuth token and secret are stored in the
	 * app's preferences (the ones TwitterUpload reads). Throws when Twitter refuses it or cannot be
	 * reached.
	 */
	public static void sendTweet(Context context, String message) throws Exception {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		AccessToken accessToken = new AccessToken(
				prefs.getString(Constants.OAUTH_TOKEN, ""),
				prefs.getString(Constants.OAUTH_TOKEN_SECRET, ""));

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(Constants.CONSUMER_KEY);
		builder.setOAuthConsumerSecret(Constants.CONSUMER_SECRET);
		Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
		twitter.updateStatus(message);
	}
}
