// Stand-in for the jp.co.app.core SDK's settings type: lets jp.co.a.a.settings.AppSettings compile.
package jp.co.app.core;

public interface Settings {
}
