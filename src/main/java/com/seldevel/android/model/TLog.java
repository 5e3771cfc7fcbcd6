/*
 * A static logging facade whose method bodies are all empty. No TLog call produces output,
 * although callers still build the message strings they pass in.
 */
package com.seldevel.android.model;

public class TLog {

    final static String TAG = "SeldeVel";

    public static void d(String sTag, String sMessage) {
    }

    public static void d(String sTag, String sMessage, Exception e) {
    }

    public static void e(String sTag, String sMessage, Exception e) {
    }

    public static void e(String sTag, String sMessage) {
    }

    public static void i(String sTag, String sMessage) {
    }

    public static void w(String sTag, String sMessage) {
    }

    public static void w(String sTag, String sMessage, Exception e) {
    }

}
