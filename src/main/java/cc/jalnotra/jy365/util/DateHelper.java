/*
 * Converts a date string from one SimpleDateFormat pattern to another.
 */
package cc.jalnotra.jy365.util;

import java.text.SimpleDateFormat;

public class DateHelper {

	/** 按fromPattern解析日期，再按toPattern输出；无法解析时原样返回 */
	public static String getDateText(String date, String fromPattern, String toPattern) {
		try {
			// For example, converting from "yyyy-MM-dd HH:mm:ss" to "MM-dd" keeps only month and
			// day. New formatters are made per call because SimpleDateFormat is not thread-safe.
			return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(date));
		} catch (Exception e) {
			return date;
		}
	}
}
