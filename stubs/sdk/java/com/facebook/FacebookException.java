// Stand-in for the Facebook SDK (not the real SDK): error type of the stand-in calls.
package com.facebook;

public class FacebookException extends RuntimeException {
}
