/*
 * Static helpers for an Android app: scaling, loading and Base64-encoding bitmaps, resolving a
 * media URI to a file path, turning timestamps into epoch-millisecond strings, showing short
 * toasts, checking connectivity, and screening chat text against a long series of regular
 * expressions. The class holds no fields, so the methods share no state and need no call order.
 * The one exception is scaleBitmap, which recycles the bitmap passed to it, so callers must switch
 * to the returned bitmap.
 */
package com.velrimex.meter.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.velrimex.meter.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lint's SimpleDateFormat warning is suppressed for the whole class; parseDateToMillis builds its
 * formatter with the device default locale and time zone.
 */
@SuppressLint("SimpleDateFormat")
public class CommonUtils {

	/**
	 * Stretches the image to exactly width by height, scaling each axis on its own, so the aspect
	 * ratio is not kept. For example, a 200x100 source scaled to 100x100 gets scaleX 0.5 and
	 * scaleY 1.0.
	 */
	public static final Bitmap scaleBitmap(int width, int height, Bitmap orgImage) {
		int orgWidth = orgImage.getWidth();
		int orgHeight = orgImage.getHeight();

		// we create an Matrix that we will use to scale our original
		// bitmap.
		Matrix matrix = new Matrix();
		// The float cast is what makes shrinking work: with int division, 100 / 200 would give 0,
		// and the matrix would collapse the image.
		float scaleX = width / (float) orgWidth;
		float scaleY = height / (float) orgHeight;
		// we set our matrix to have the scale we calculated above.
		matrix.postScale(scaleX, scaleY);

		// using the new matrix to create a scaled bitmap
		Bitmap scaledImage = Bitmap.createBitmap(orgImage, 0, 0, orgWidth, orgHeight, matrix, false);

		// The caller's bitmap is recycled here, unless the platform returned it as the result, and
		// must not be drawn or used after this call. Only the returned bitmap stays valid.
		if (scaledImage != orgImage) {
			orgImage.recycle();
		}

		return scaledImage;
	}

	/**
	 * Builds a path string under the external storage root with a fixed folder name; nothing here
	 * checks that the folder exists or creates it.
	 */
	public final static String getStoragePath() {
		return Environment.getExternalStorageDirectory() + "/Fresh IM";
	}

	/**
	 * Compresses to JPEG at the highest quality, then Base64-encodes with DEFAULT flags, which
	 * insert line breaks into the output. The whole encoded string is also written to the error
	 * log under the tag LOOK.
	 */
	public static final String encodeBitmapToBase64(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] imageBytes = baos.toByteArray();
		String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
		Log.e("LOOK", encodedImage + "");
		return encodedImage;
	}

	/**
	 * Asks the activity's managed query for the DATA column of the URI, so the activity handles
	 * the cursor's lifecycle. The result is null when the query returns no cursor or the cursor
	 * has no rows. getColumnIndexOrThrow throws if the provider lacks that column.
	 */
	public static String getImagePathFromUri(Uri selectedImageUri, Activity context) {
		String fileSrc = null;
		Cursor cursor = context.managedQuery(selectedImageUri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
			if (cursor.moveToFirst()) {
				fileSrc = cursor.getString(column_index);
			}
		}
		return fileSrc;
	}

	/**
	 * Parses the text in the default time zone and returns its epoch milliseconds as a decimal
	 * string. Any failure, including unparsable or null input, is caught, and the current time is
	 * returned instead, so callers never receive null.
	 */
	public final static String parseDateToMillis(String timeStamp) {

		String strDateFormat = "yyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat(strDateFormat);
		Date date;
		String millis = null;
		try {
			date = sdf.parse(timeStamp);
			Calendar cd = Calendar.getInstance();
			cd.setTime(date);
			millis = cd.getTimeInMillis() + "";
		} catch (Exception e) {
			e.printStackTrace();
			millis = System.currentTimeMillis() + "";

		}

		return millis;
	}

	/**
	 * The message comes from a string resource, so the context must be able to resolve app
	 * resources.
	 */
	public static final void showNoInternetToast(Context context) {
		Toast.makeText(context, context.getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show();
	}

	public static final void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * BitmapFactory.decodeFile returns null when the path cannot be decoded, so callers must
	 * handle a null bitmap.
	 */
	public static final Bitmap loadBitmap(String photoPath) {
		AppLog.log("getBitmapFromFile", "photoPath :: " + photoPath);
		return BitmapFactory.decodeFile(photoPath);
	}

	/**
	 * Same decimal-string form that parseDateToMillis produces, so the two can be compared as
	 * numbers after parsing.
	 */
	public static String getCurrentTimestamp() {
		return System.currentTimeMillis() + "";
	}

	public static final void showNoMessageConnectionToast(Context context) {
		Toast.makeText(context, context.getString(R.string.error_no_message_connection), Toast.LENGTH_SHORT).show();
	}

	/**
	 * A network that is still connecting counts as available. No active network yields a null
	 * NetworkInfo and therefore false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	// Returns true only when none of the patterns below match the message.
	public final static boolean isTextAllowed(String message) {
		// Each pattern is compiled on every call and checked with find(), so a match anywhere in
		// the message is enough. Matching is case-sensitive, which is why later patterns spell out
		// each case and width form. Every pattern needs at least one character, so an empty
		// message passes all checks, while a null message throws from matcher().
		Pattern pattern = null;

		pattern = Pattern.compile("(えんじょ|えんこう)");
		Matcher matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;// return false if matches
		}

		// Spelling variants of one word that mix kanji and kana; the next pattern adds the forms
		// with the other kana.
		pattern = Pattern.compile("(割り切り|割切り|割切り|割り切)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(割りきり|割きり|割きり|割りき)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(わりきり|ワリキリ|ﾜﾘｷﾘ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(詐欺|さぎ|サギ|ｻｷﾞ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		// Currency sign and money-related words; one alternative is an escaped pipe, so a literal
		// vertical bar also rejects the message.
		pattern = Pattern.compile("(￥|\\|万|円|金額|現金)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(小学|中学|高校|中高生|小中高生)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(小学生|中学生|高校生)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(生徒|児童|未成年)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(女子|女子高|女子中|女子小)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		// Kanji followed by one digit 1 to 3 in either ASCII or full-width form: "高2" matches,
		// "高4" does not.
		pattern = Pattern.compile("高([1-3]|[１-３])");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("中([1-3]|[１-３])");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		// Same shape with digits 1 to 6, in both widths.
		pattern = Pattern.compile("小([1-6]|[１-６])");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		// Ones followed by a digit 0 to 7, then an age suffix, all in ASCII digits. Tracing it:
		// "15歳" matches, "11歳" matches after backtracking to a single 1, and "18歳" fails because 8
		// is outside 0 to 7.
		pattern = Pattern.compile("(1+[0-7])+(歳|才|サイ|ｻｲ|さい)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(10代|１０代|10だい|１０だい)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(エンジョ|エンコウ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


		pattern = Pattern.compile("(援|援助|えんじょ|エンジョ|ｴﾝｼﾞｮ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		// A three-digit prefix followed by at least one hyphen, の or digit: "090-1" matches, but
		// "090" alone does not, because the class must match once more. The leading hyphen in the
		// class is literal.
		pattern = Pattern.compile("(090|080|070)[-の1234567890]+");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		// Full-width counterpart of the previous digit-run check.
		pattern = Pattern.compile("(０９０|０８０|０７０)[-の１２３４５６７８９０]+");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		// Domain-like tokens; "jp-" matches with or without one following word character.
		pattern = Pattern.compile("(newad|docomo|ezweb|softbank|jp-[\\w]?)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


		// This pattern and the next three list the same kind of name in hiragana, half-width
		// katakana and full-width katakana.
		pattern = Pattern.compile("(どこも|ﾄﾞｺﾓ|ドコモ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(えーゆー|ｴｰﾕｰ|エーユー)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(ぼーだ|ﾎﾞｰﾀﾞ|ボーダ)");
		matcher = pattern.matcher(message);

		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(そふとばんく|ｿﾌﾄﾊﾞﾝｸ|ソフトバンク)");
		matcher = pattern.matcher(message);

		if (matcher.find()) {
			return false;
		}

		// Checks for URL fragments.
		pattern = Pattern.compile("(http:\\/\\/|www.|com)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("[@|＠]");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		// Circled-digit spelling of the same phone prefixes.
		pattern = Pattern.compile("(⑨0|⑨０|⑨零)[-の①②③④⑤⑥⑦⑧⑨]+");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

        // Matches pairs such as "co.jp" or "ne.jp", with any single character, or none, between
        // the two halves.
        pattern = Pattern.compile("(ne|co).?(ne|co|jp)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}
        // This pattern and the next three catch phone prefixes spelled out as kana readings.
        pattern = Pattern.compile("(ぜろきゅうぜろ|ぜろきゅーぜろ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(ゼロキューゼロ|ゼロキュウゼロ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(ぜろはちぜろ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(ゼロハチゼロ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("[@|＠].{5}");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		// Katakana split by middle dots; the two partial patterns after it also catch fragments of
		// the dotted form.
		pattern = Pattern.compile("ド・コ・モ");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(ド・コ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(コ・モ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}




		pattern = Pattern.compile("(わらわ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


		pattern = Pattern.compile("(わやわ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


		// Listed in ASCII and full-width letters in three case forms, plus kana variants with
		// small vowels, because matching is case-sensitive.
		pattern = Pattern.compile("(LINE|ＬＩＮＥ|Line|Ｌｉｎｅ|line|ｌｉｎｅ|らいん|らぃん|ライン|ﾗｲﾝ|ラィン|ﾗｨﾝ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}




		pattern = Pattern.compile("(かかお|カカオ|ｶｶｵ|かかぉ|カカォ|ｶｶｫ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		// Any four consecutive ASCII digits or uppercase letters, so "1234" or "AB12" rejects the
		// message, while "ab12" does not.
		pattern = Pattern.compile("[0-9A-Z]{4}");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		// Full-width counterpart: four full-width digits or uppercase letters in a row.
		pattern = Pattern.compile("[０-９Ａ-Ｚ]{4}");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		// Substring match, so a word such as "idea" also makes the method return false.
		pattern = Pattern.compile("(ID|ＩＤ|Id|id)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(あいでぃ|アイディ|ｱｲﾃﾞｨ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(QR|ＱＲ|きゅーあーる|キューアール|ｷｭｰｱｰﾙ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(らいそ|ライソ|ﾗｲｿ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


		// Spaced-out spelling using ASCII spaces; the next pattern uses full-width ideographic
		// spaces.
		pattern = Pattern.compile("(か か お|カ カ オ|ｶ ｶ ｵ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(ら　い　ん|ラ　イ　ン|ﾗ　ｲ　ﾝ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(らーいん|ラーイン|ﾗｰｲﾝ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		// Two-letter abbreviation in ASCII and full-width forms; mixed case such as "Jk" is not
		// listed.
		pattern = Pattern.compile("(ＪＫ|JK|ｊｋ|jk)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


        // From here, names are listed in hiragana, full-width katakana and half-width katakana,
        // with Latin case variants where given.
        pattern = Pattern.compile("(ろーま字|ローマ字|ﾛｰﾏ字|ろーまじ|ローマジ|ﾛｰﾏｼﾞ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


        pattern = Pattern.compile("(めるかり|メルカリ|ﾒﾙｶﾘ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


        pattern = Pattern.compile("(わくわく|ワクワク|ﾜｸﾜｸ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

        pattern = Pattern.compile("(いくくる|イククル|ｲｸｸﾙ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

        pattern = Pattern.compile("(いめーじとーく|イメージトーク|ｲﾒｰｼﾞﾄｰｸ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


		pattern = Pattern.compile("(ついった|ツイッタ|ﾂｲｯﾀ|つぃった|ツィッタ|ﾂｨｯﾀ|twitter|Twitter|TWITTER|フォロ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(ふぇいすぶっく|フェイスブック|ﾌｪｲｽﾌﾞｯｸ|facebook|FaceBook|Facebook|FACEBOOK|fb|FB)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(みくし|ミクシ|ﾐｸｼ|mixi|Mixi|MIXI|MiXi)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(もばげ|モバゲ|ﾓﾊﾞｹﾞ|mobage|Mobage|MOBAGE)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(ぐりー|グリー|ｸﾞﾘｰ|gree|Gree|GREE)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


		pattern = Pattern.compile("(すかいぷ|スカイプ|ｽｶｲﾌﾟ|skype|Skype|SKYPE)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(ひまとーく|ヒマトーク|ﾋﾏﾄｰｸ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}




		pattern = Pattern.compile("(ほ別|ホ別|ﾎ別)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}





		// Every combination of three scripts for the first half and three for the second half: 3 ×
		// 3 = 9 alternatives. The next two patterns follow the same scheme.
		pattern = Pattern.compile("(わんぎり|ワンギリ|ﾜﾝｷﾞﾘ|わんギリ|わんｷﾞﾘ|ワンぎり|ワンｷﾞﾘ|ﾜﾝぎり|ﾜﾝギリ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(ごむあり|ごむアリ|ごむｱﾘ|ゴムあり|ゴムアリ|ゴムｱﾘ|ｺﾞﾑあり|ｺﾞﾑアリ|ｺﾞﾑｱﾘ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(ごむなし|ごむナシ|ごむﾅｼ|ゴムなし|ゴムナシ|ゴムﾅｼ|ｺﾞﾑなし|ｺﾞﾑナシ|ｺﾞﾑﾅｼ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


        // Two base kana in three scripts each, followed by one of three circle marks: 2 × 3 × 3 =
        // 18 alternatives.
        pattern = Pattern.compile("(ら○|ラ○|ﾗ○|ら●|ラ●|ﾗ●|ら〇|ラ〇|ﾗ〇|か○|カ○|ｶ○|か●|カ●|ｶ●|か〇|カ〇|ｶ〇)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}

		pattern = Pattern.compile("(乳首|ちくび|チクビ|ﾁｸﾋﾞ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}





		// All eight upper/lower-case combinations of the three letters, plus kana spellings.
		pattern = Pattern.compile("(YYC|yYC|YyC|YYc|yyc|Yyc|yYc|yyC|わいわいし|ワイワイシ|ﾜｲﾜｲｼ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


		// Nine alternatives: each script form of the first word joined to each script form of the
		// second; the next pattern follows the same scheme.
		pattern = Pattern.compile("(はっぴーめーる|はっぴーメール|はっぴーﾒｰﾙ|ハッピーめーる|ハッピーメール|ハッピーﾒｰﾙ|ﾊｯﾋﾟｰめーる|ﾊｯﾋﾟｰメール|ﾊｯﾋﾟｰﾒｰﾙ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


		pattern = Pattern.compile("(ただとーく|ただトーク|ただﾄｰｸ|タダとーく|タダトーク|タダﾄｰｸ|ﾀﾀﾞとーく|ﾀﾀﾞトーク|ﾀﾀﾞﾄｰｸ)");
		matcher = pattern.matcher(message);
		if (matcher.find()) {
			return false;
		}


		// Reached only when no pattern above matched.
		return true;
	}

}
