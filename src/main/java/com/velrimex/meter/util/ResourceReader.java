/*
 * Loads a raw resource as one string for callers that need its whole text.
 */
package com.velrimex.meter.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Resourceクラス
 */
public class ResourceReader {
  /**
   * 指定したリソースを読み込んだ結果を返す
   *
   * @param context コンテキスト
   * @param id リソースID
   * @return リソースデータ
   */
  public static String readRawResource(Context context, int id) throws IOException {
    InputStream in = context.getResources().openRawResource(id);
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    StringBuffer sb = new StringBuffer();
    String line;
    // Line terminators are dropped, so lines are joined directly: a two-line resource "a" and "b"
    // yields "ab", and an empty resource yields an empty string.
    while ((line = reader.readLine()) != null) {
      sb.append(line);
    }
    reader.close();
    return sb.toString();
  }
}
