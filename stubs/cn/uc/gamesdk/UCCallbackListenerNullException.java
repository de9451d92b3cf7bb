/*
 * Stand-in for the channel's account and payment SDK, a sign-in and billing service that is not
 * rebuilt here: only what SdkPluginWrapper calls.
 */
package cn.uc.gamesdk;

/** Thrown by each call that is handed a null listener. */
public class UCCallbackListenerNullException extends RuntimeException {
}
