/*
 * Helpers for the measurement flow. requestNotice sends a hashed GET request to the measurement
 * API, and parseResponse turns the JSON reply into a notice URL, marking the status store when the
 * server answers END. openUrl passes that URL to a viewing activity. The logging helpers reload a
 * locale-specific asset properties file into one shared Properties object on every lookup, format
 * the text found for the code, and pass it to MeasureLog.
 */
package jp.co.belvevo.android.zucksmeasure.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import jp.co.belvevo.android.zucksmeasure.storage.MeasureStatus;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasureUtil {

	/** Logメッセージ */
    private static Properties messages = new Properties();

    /**
	 * リクエスト処理を行います。
	 * @param context コンテキスト
	 * @param pcId PC-DATAID
	 * @param secret パスワード
	 * @return リクエストの結果
	 */
	public static String requestNotice(Context context, String pcId, String secret) {
		String result = "";

		String timeStamp = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
		// The request hash is sha256 of pcId and secret joined together, with no timestamp; for
		// example, pcId "A1" and secret "s" hash the string "A1s".
		String hs = MeasureUtil.sha256(pcId + secret);
		
        // HTTPクライアントセットアップ
        DefaultHttpClient httpClient = new DefaultHttpClient();
        
        // パラメータ作成
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pc", pcId));
        params.add(new BasicNameValuePair("hs", hs));
        params.add(new BasicNameValuePair("t", timeStamp));
        params.add(new BasicNameValuePair("sv", "2.0.0"));
        params.add(new BasicNameValuePair("ov", Build.VERSION.RELEASE));
        params.add(new BasicNameValuePair("av", MeasureUtil.getAppVersion(context)));
        // Each name and value is percent-encoded in UTF-8, and the pairs are joined with & in the
        // order they were added, pc first and av last.
        String paramsStr = URLEncodedUtils.format(params, "UTF-8");
        
        // URLにパラメータを付け加える
        String requestUrl = "https://get.measure.example/zm/b/?" + paramsStr; 
        
        // 測定APIにリクエスト
        HttpGet httpGet = new HttpGet(requestUrl);
        
        // タイムアウト設定
        HttpParams httpParameters = new BasicHttpParams();
        // Both timeouts are 3000 ms: the first limits how long connecting may take, the second how
        // long to wait for data on the socket.
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 3000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
        httpClient.setParams(httpParameters);

        HttpResponse httpResponse;
        HttpEntity httpEntity = null;

        // Any exception from execute or parsing, including an IOException while reading the body,
        // is logged as code 3002 and leaves the result empty. A response with no entity also
        // leaves it empty. The connection manager is shut down on every path.
        try {
            httpResponse = httpClient.execute(httpGet);
            
            // レスポンスデータを取得
            httpEntity = httpResponse.getEntity();        
            
            if (httpEntity != null) {
            	// レスポンスのパース
            	result = parseResponse(context, httpEntity);
            }
            
        } catch (Exception e) {
        	// Log.E 通信失敗のログ(3002)
        	MeasureUtil.logException(context, "jp.zo.belvevo.android.zucksmeasure", "3002", e);
        } finally {
        	httpClient.getConnectionManager().shutdown();
        }
		return result;
	}

	/**
	 * Buffers the whole body and decodes it with the platform default charset. Invalid JSON or a
	 * missing status leaves status empty, which leads to the else branch and an empty result. If
	 * only noticeUrl is missing, status is kept and noticeUrl stays empty.
	 */
	private static String parseResponse(Context context, HttpEntity httpEntity) throws IOException {
		String noticeUrl = "";
		String status = "";
		String response = "";
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
    		// レスポンスの取得
			httpEntity.writeTo(out);
			response = out.toString();

			// JSONパース
			JSONObject jsonObj = null;
			jsonObj = new JSONObject(response);
			
			status = jsonObj.getString("status");
			noticeUrl = jsonObj.getString("noticeUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// ステータス情報をINFOログ出力
		logInfo(context, "jp.zo.belvevo.android.zucksmeasure", "Response Status", status);

		// With OK, noticeUrl is returned as received and code 3003 is logged if it is empty. END
		// marks the status table so later passes stop early. Any other value, including an empty
		// one, gives an empty string.
		if (status.equals("OK")) {
			// URLを返却
			// Log.I 取得済みのログ(4003)
			MeasureUtil.logMessage(context, "jp.zo.belvevo.android.zucksmeasure", "4003");
			// noticeUrlの内容をINFOログ出力
			logInfo(context, "jp.zo.belvevo.android.zucksmeasure", "noticeUrl", noticeUrl);
			
			if (noticeUrl == null || noticeUrl.equals("")) {
				// Log.E noticeUrlが取得できないのログ(3003)
				MeasureUtil.logMessage(context, "jp.zo.belvevo.android.zucksmeasure", "3003");
			}
		} else {
			// noticeUrlは返却しない
			if (status.equals("END")) {
				
				// Opens its own MeasureStatus on the same file, separate from any handle the
				// caller holds; markMeasured does nothing if a row already exists.
				MeasureStatus mdb = new MeasureStatus(context);
				mdb.open();
				mdb.markMeasured();
				mdb.close();
			}	
			
			// Log.I ネットワーク後処理中と判断したログ(4004)
			MeasureUtil.logMessage(context, "jp.zo.belvevo.android.zucksmeasure", "4004");
			noticeUrl = "";
		}
		
		return noticeUrl;
	}

	/**
	 * 文字列をSHA256ハッシュ処理を行います。
	 * @param text 変換対象の文字列
	 * @return 変換された文字列
	 */
	public static String sha256(String text) {
		// Hashes the bytes of text in the platform default charset. The result is 64 lowercase hex
		// characters, or an empty string only if SHA-256 is unavailable.
		String result = "";

		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(text.getBytes());
			result = toHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static String toHex(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns the signed byte into a value from 0 to 255: byte -1 becomes
			// 255, giving "ff". A value below 16 gives a single digit, so byte 10 gives "a" and is
			// padded to "0a".
			String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) buffer.append('0');
			buffer.append(hex);
		}

		return buffer.toString();
	}
	
	/**
	 * URLを開きます。
	 * @param context コンテキスト
	 * @param noticeUrl URL情報
	 */
	public static void openUrl(Context context, String noticeUrl) {
		// INFOログ - openUrlのINFOログ
		logInfo(context, "jp.zo.belvevo.android.zucksmeasure", "open URL", noticeUrl);
        Uri noticeUri = Uri.parse(noticeUrl);
        Intent noticeIntent = new Intent();
        noticeIntent.setAction(Intent.ACTION_VIEW);
        noticeIntent.setData(noticeUri);
        // setFlags replaces all flags, and NO_HISTORY keeps the opened activity out of the back
        // stack once the user leaves it.
        noticeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(noticeIntent);
	}

	public static void logInfo(Context context, String tag, String messageCode, String extraValue) {
		
		String message = null;
		
		// ロケールに対応した言語のログメッセージを取得
		message = MeasureUtil.getLogMessage(context, messageCode);
		
		// The output is the looked-up text, a colon, and the extra value; for example, code
		// noticeUrl with no matching property logs "[noticeUrl]:" followed by the URL.
		MeasureLog.info(tag, message + ":" + extraValue);
	}
	
	public static void logException(Context context, String tag, String messageCode, Throwable throwable) {
		
		String message = null;
		
		// ロケールに対応した言語のログメッセージを取得(例外メッセージ情報付き)
		message = MeasureUtil.getLogMessage(context, messageCode);
		
		MeasureLog.error(tag, message + ":" + throwable.toString() + ":" + throwable.getMessage());
	}
	
	/**
	 * ネットワークの接続状態をチェックします。
	 * @param context
	 * @return true: 接続状態 false: 未接続状態
	 */
	public static boolean isNetworkAvailable(Context context) {
		
		boolean result = false;
	
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that counts as
		// unavailable, as does a network that is present but not connected.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		
		if (ni != null && ni.isConnected()) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * アプリケーションのバージョンを取得します。
	 * @param context コンテキスト
	 * @return アプリバージョン
	 */
	public static String getAppVersion(Context context) {
		
		String versionName = "";

		PackageManager pm = context.getPackageManager();
	
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * ログ出力メッセージ取得メソッド
	 * @param context Context
	 * @param code message code
	 * @return ロケールに対応する言語のログメッセージ
	 */
	public static String getLogMessage(Context context, String code) {
		try {
			String message = "";
	
			InputStream in;
			// Locale.JAPAN is ja_JP and equals compares every field, so only that exact locale
			// gets the Japanese file; plain "ja" without a country reads the English file.
			if (Locale.getDefault().equals(Locale.JAPAN)) {
				in = context.getResources().getAssets().open("belvevo_measure_log_message_jp.properties");
			} else {
				in = context.getResources().getAssets().open("belvevo_measure_log_message_en.properties");
			}
			try {
				// load adds keys to the shared static Properties without clearing it, so keys from
				// an earlier file stay unless the new file redefines them.
				messages.load(in);
			} finally {
				in.close();
			}
	
			StringBuilder sb = new StringBuilder();
			// The result is the code in brackets followed by its text, or only the bracketed code
			// when the key is missing, for example "[4001]" followed by its text.
			sb.append('[').append(code).append(']').append(
	                messages.getProperty(code) != null ? messages.getProperty(code) : ""
	            );
	        message = sb.toString();
			
			return message;
		} catch (Exception e) {
	        // Any failure, such as a missing asset or a read error, is logged under code 2001 and
	        // returns an empty string instead of null.
	        MeasureLog.errorWithException("jp.zo.belvevo.android.zucksmeasure", "2001", e);
	        return "";
	    }
	}
	
	/**
	 * ロケールに対応した言語のログを出力する
	 * @param context Context
	 * @param tag Log タグ文字列
	 * @param messageCode message code
	 */
	public static void logMessage(Context context, String tag, String messageCode) {
		String message = MeasureUtil.getLogMessage(context, messageCode);
		if (message != null) {
			MeasureLog.info(tag, message);
		}
	}
	
}
