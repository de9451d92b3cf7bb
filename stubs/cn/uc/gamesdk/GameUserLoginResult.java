/*
 * Stand-in for the channel's account and payment SDK, a sign-in and billing service that is not
 * rebuilt here: only what SdkPluginWrapper calls.
 */
package cn.uc.gamesdk;

public class GameUserLoginResult {
	private int loginResult;
	private String sid;

	public void setLoginResult(int loginResult) {
		this.loginResult = loginResult;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
