/*
 * Pure date helpers, a zodiac name from month/day and an age from a birth date, plus a
 * null-or-blank check on strings.
 */
package com.pribetec.util;

import java.util.Calendar;

public class TextUtils {

	/*
	 * 根据输入的出生日期返回星座
	 */
	public static String getConstellation(int month, int day) {
		// Expects a 1-based month. Each branch covers the tail of one month and the head of the
		// next, e.g. 2/19 to 3/20.
		if (month == 1 && day >= 20 || month == 2 && day <= 18) {
			return "水瓶座";
		} else if (month == 2 && day >= 19 || month == 3 && day <= 20) {
			return "双鱼座";
		} else if (month == 3 && day >= 21 || month == 4 && day <= 19) {
			return "白羊座";
		} else if (month == 4 && day >= 20 || month == 5 && day <= 20) {
			return "金牛座";
		} else if (month == 5 && day >= 21 || month == 6 && day <= 21) {
			return "双子座";
		} else if (month == 6 && day >= 22 || month == 7 && day <= 22) {
			return "巨蟹座";
		} else if (month == 7 && day >= 23 || month == 8 && day <= 22) {
			return "狮子座";
		} else if (month == 8 && day >= 23 || month == 9 && day <= 22) {
			return "处女座";
		} else if (month == 9 && day >= 23 || month == 10 && day <= 23) {
			return "天秤座";
		} else if (month == 10 && day >= 24 || month == 11 && day <= 22) {
			return "天蝎座";
		} else if (month == 11 && day >= 23 || month == 12 && day <= 21) {
			return "射手座";
		} else if (month == 12 && day >= 22 || month == 1 && day <= 19) {
			return "魔蝎座";
		} else {
			// Any pair no branch matches, such as month 13, falls through to this value.
			return "魔蝎座";
		}
	}

	/**
	 * birMonth is compared directly with Calendar.MONTH, so it must be zero-based (January is 0).
	 */
	public static int getAge(int birYear, int birMonth, int birDayOfMonth) {
		int age;
		Calendar calendar = Calendar.getInstance();
		// Example: today 2024-03-05 with birth 2000, month 3 (April): the current month 2 is less,
		// so age = 24 − 1 = 23.
		if (calendar.get(Calendar.YEAR) >= birYear) {
			if (calendar.get(Calendar.MONTH) == birMonth) {
				if (calendar.get(Calendar.DAY_OF_MONTH) >= birDayOfMonth)
					age = calendar.get(Calendar.YEAR) - birYear;
				else
					age = calendar.get(Calendar.YEAR) - birYear - 1;
			} else if (calendar.get(Calendar.MONTH) > birMonth) {
				age = calendar.get(Calendar.YEAR) - birYear;
			} else {
				age = calendar.get(Calendar.YEAR) - birYear - 1;
			}
		} else {
			// A future birth year gives a negative value here, which the clamp below turns into 0.
			age = calendar.get(Calendar.YEAR) - birYear;
		}
		if (age < 0)
			age = 0;
		return age;
	}
	/**
	 * 判断字符串是否为空
	 * @param string
	 * @return
	 */
	public static boolean isEmpty(String string) {
		// Whitespace-only strings count as empty.
		if (string == null || string.trim().equalsIgnoreCase(""))
			return true;
		return false;
	}
}
