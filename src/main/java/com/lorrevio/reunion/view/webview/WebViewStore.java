/*
 * Static holder for a listener and a JSON payload; BaseWebView's back button reads both, and they
 * are shared across the whole process.
 */
package com.lorrevio.reunion.view.webview;

import com.lorrevio.reunion.core.listener.WebViewListener;

import org.json.JSONObject;

public class WebViewStore {

   private static WebViewListener listener;
   private static JSONObject json;

   public static WebViewListener getListener() {
      return listener;
   }

   public static JSONObject getJson() {
      return json;
   }
}
