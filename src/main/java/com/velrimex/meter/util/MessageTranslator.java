/*
 * Rewrites English activity messages into Japanese when the default locale is ja_JP, otherwise
 * returns them unchanged, and logs the text before and after.
 */
package com.velrimex.meter.util;

import android.util.Log;

import java.util.Locale;

public class MessageTranslator {

    public String translate(String message,String type){
        Locale locale = Locale.getDefault();
        String result = message;
        Log.v("変換前",locale.toString()+message);
      try {
        // Replacements run in order on the running result, e.g. "User Tom was Registered" becomes
        // "メンバー Tom さんが登録しました".
        if(locale.toString().equals("ja_JP")){
            result  = result.replaceAll("User","メンバー");
            result = result.replaceAll("was Registered","さんが登録しました");
            result = result.replaceAll("Uploaded Picture","さんが写真を更新");
            result = result.replaceAll("Like","さんが好きといっています");
            result = result.replaceAll("Profile Updated","プロフィールを更新しました");
            result = result.replaceAll("Chat　With","さんと会話しています");
        }
       } catch (Exception e) {}
        Log.v("変換後",locale.toString()+result);
        return result;
    }

}
