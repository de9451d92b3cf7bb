/*
 * Stand-in for the channel's account and payment SDK, a sign-in and billing service that is not
 * rebuilt here: only what SdkPluginWrapper calls.
 */
package cn.uc.gamesdk;

public interface IGameUserLogin {
	GameUserLoginResult process(String userName, String passWord);
}
