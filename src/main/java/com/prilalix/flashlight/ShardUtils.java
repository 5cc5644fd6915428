/*
 * Reads and writes two flags in the private "flashlight" preferences file. Both read as true until
 * a setter stores otherwise.
 */
package com.prilalix.flashlight;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved choices, kept in SharedPreferences.
 */
public class ShardUtils {
	private static final String NAME = "flashlight";
	private static final String SET_SCREEN = "set_screen";//显示屏幕设置按钮
	private static final String FIRST = "first";//尚未显示评分对话框

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean isSetScreen(Context context) {
		return getPreferences(context).getBoolean(SET_SCREEN, true);
	}

	/**
	 * commit() writes synchronously, so the new value is on disk before this returns.
	 */
	public static void setScreen(Context context, boolean isSetScreen) {
		getPreferences(context).edit().putBoolean(SET_SCREEN, isSetScreen).commit();
	}

	public static boolean isFirst(Context context) {
		return getPreferences(context).getBoolean(FIRST, true);
	}

	/**
	 * The flag can only be cleared here: after setFirst has run once, isFirst returns false from
	 * then on.
	 */
	public static void setFirst(Context context) {
		getPreferences(context).edit().putBoolean(FIRST, false).commit();
	}
}
