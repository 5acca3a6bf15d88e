// Stand-in for the Facebook SDK's com.facebook.FacebookException (an error handed to FacebookCallback.onError).
package com.facebook;

public class FacebookException extends RuntimeException {
}
