/*
 * Reports a Twitter dialog's outcome: completion with a URI, dialog error, cancellation, or
 * twitter4j failure.
 */
package com.twitter.utils;

import android.net.Uri;

import twitter4j.TwitterException;

public interface TwitterDialogListener {
    public void onComplete(Uri values);

    public void onError(TwitterDialogError e);

	public void onCancel();

	public void onTwitterkError(TwitterException e);

}
