/*
 * Empty class with no members; it performs no work at all.
 */
package com.taldadex.dramenex.youtube;

public class YoutubeUtils {
}
