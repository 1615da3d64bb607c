/*
 * A background thread that makes one measurement pass. It stops early if the status store already
 * reports measured or if there is no network. Otherwise it asks the server for a notice URL, fills
 * in the URL's placeholders and opens it. The status database stays open for the whole pass, and
 * the finally block closes it on every exit, including the early returns.
 */
package jp.co.belvevo.android.zucksmeasure.task;

import android.content.Context;
import android.os.Build;

import java.util.concurrent.TimeUnit;

import jp.co.belvevo.android.zucksmeasure.storage.MeasureStatus;
import jp.co.belvevo.android.zucksmeasure.util.MeasureUtil;

public final class MeasureTask extends Thread {
	public Context context = null;
	public String pcId = null;
	public String secret = null;

	public MeasureTask(Context context, String pcId, String secret){
		this.context = context;
		this.pcId = pcId;
		this.secret = secret;
	}

	@Override
	public void run() {
		
		MeasureStatus mdb = new MeasureStatus(this.context);
		
		try {

			mdb.open();
			
			// すでにの測定済みの場合は処理しない
			if (mdb.isMeasured()) {
				return;
			}
			
			// Log.I 開始のログ(4001)
			MeasureUtil.logMessage(this.context, "jp.zo.belvevo.android.zucksmeasure", "4001");
	
			// ネットワークの接続状態に応じて処理分岐
			if (!MeasureUtil.isNetworkAvailable(this.context)) {
				// Log.E ネットワーク未接続のログ(3001)
				MeasureUtil.logMessage(this.context, "jp.zo.belvevo.android.zucksmeasure", "3001");
				return;
			}
			
			// リクエスト送信
			String url = MeasureUtil.requestNotice(this.context, pcId, secret);
			// requestNotice returns an empty string on a network failure, on any response status
			// other than OK, and when OK comes with no URL, so each of those cases ends the pass
			// here.
			if (url == null || url.equals("")) {
				return;
			}
			
			// URLの%置換処理
			String timeStamp = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
			// This hash covers pcId, the timestamp in seconds and secret, in that order, so it
			// changes from second to second, unlike the hash sent in the request.
			String hs = MeasureUtil.sha256(pcId + timeStamp + secret);
			String osVersion = Build.VERSION.RELEASE;
			String appVersion = MeasureUtil.getAppVersion(this.context);
			
			url = url.replace("%%pc%%", pcId);
			url = url.replace("%%hs%%", hs);
			url = url.replace("%%t%%", timeStamp);
			url = url.replace("%%sv%%", "2.0.0");
			url = url.replace("%%ov%%", osVersion);
			url = url.replace("%%av%%", appVersion);
	
			// URLを開く
			MeasureUtil.openUrl(this.context, url);
			
			// Log.I 完了のログ(4002)
			MeasureUtil.logMessage(this.context, "jp.zo.belvevo.android.zucksmeasure", "4002");
					
		} finally {
			if (mdb != null) {
				mdb.close();
			}
		}

	}
}
