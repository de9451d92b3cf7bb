package com.brivovia.ucgamesdk;

/**
 * UC 初始化相关配置信息, 厂商号／游戏号／服务器号，调试模式等 
 *
 */

public class UCSdkConfig {
	/**
	 * CP申请游戏时分配的游戏ID
	 */
	public static int gameId = 0;

	/**
	 * CP登陆UC的标志ID
	 */
	public static int cpId = 0;

	/**
	 * 需要CP接入时指定的服务器ID
	 */
	public static int serverId = 0;
	
	/**
	 * 是否开启Debug模式
	 */
	public static boolean debugMode = false;
}
