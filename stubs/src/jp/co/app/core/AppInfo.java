// Stand-in for the jp.co.app.core SDK's app description: lets jp.co.a.a.settings.AppSettings compile.
package jp.co.app.core;

public interface AppInfo {
    String getAppName();

    String getAppId();
}
