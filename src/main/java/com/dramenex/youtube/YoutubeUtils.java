/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.dramenex.youtube;

public class YoutubeUtils {
}
