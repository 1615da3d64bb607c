/*
 * Implements Settings by taking the app name and app id from an AppInfo when constructed and
 * keeping the AppInfo itself, with the tag set to an empty string.
 */
package jp.co.a.a.settings;

import jp.co.app.core.AppInfo;
import jp.co.app.core.Settings;

public class AppSettings implements Settings {

	//コンストラクタ
	public AppSettings(AppInfo appInfo) {
		source = appInfo;
		appName = appInfo.getAppName();
		tag = "";
		appId = appInfo.getAppId();
	}
	
	//プライベート変数
	private String label = null;
	private String appName = null;
	private AppInfo source;
	private String tag;
	private String appId = null;

}
