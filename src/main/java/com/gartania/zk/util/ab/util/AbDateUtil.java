package com.gartania.zk.util.ab.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示，时间均为毫秒数
 */
public class AbDateUtil {

	public static String getStringByFormat(long millis, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
	}

	public static String getStringByFormat(String millis, String format) {
		return getStringByFormat(Long.parseLong(millis), format);
	}

	/**
	 * 开售时间，如 "3月5日 10:00"
	 */
	public static String getMyDate(long millis) {
		return getStringByFormat(millis, "M月d日 HH:mm");
	}

	public static String getOrderTimeNo(long millis, Context context) {
		return getStringByFormat(millis, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 动态时间：刚刚、n分钟前、今天、昨天或日期
	 */
	public static String getChatTime(long millis) {
		long diff = System.currentTimeMillis() - millis;
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long start = today.getTimeInMillis();
		if (millis >= start) {
			return "今天 " + getStringByFormat(millis, "HH:mm");
		}
		if (millis >= start - 24 * 60 * 60 * 1000L) {
			return "昨天 " + getStringByFormat(millis, "HH:mm");
		}
		return getStringByFormat(millis, "yyyy-MM-dd HH:mm");
	}
}
