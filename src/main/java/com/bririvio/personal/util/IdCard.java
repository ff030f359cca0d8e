/*
 * Checks an ID number in the constructor and keeps the first problem found as text. The checks run
 * in order: length, digits, region prefix, a valid birth date that is not in the future, then the
 * check character for 18-digit numbers. getErrMsg returns VALID when every check passes.
 */
package com.bririvio.personal.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号码校验：18 位（地区码、出生日期、校验码）或 15 位旧号码
 */
public class IdCard {

	public static final String VALID = "身份证完全正确！";

	/**
	 * Must stay sorted in ascending order, because validate looks prefixes up with binarySearch.
	 */
	private static final String[] PROVINCES = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32",
			"33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
			"61", "62", "63", "64", "65", "71", "81", "82" };
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	private final String errMsg;

	public IdCard(String number) {
		// A null number is checked as "" and fails the length test.
		errMsg = validate(number == null ? "" : number);
	}

	/** 校验结果，号码正确时为 {@link #VALID} */
	public String getErrMsg() {
		return errMsg;
	}

	private static String validate(String id) {
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		if (!body.matches("\\d+")) {
			return id.length() == 18 ? "18位身份证号码前17位应为数字。" : "15位身份证号码应全为数字。";
		}
		if (Arrays.binarySearch(PROVINCES, id.substring(0, 2)) < 0) {
			return "身份证地区编码错误。";
		}
		// 15-digit numbers hold a six-digit date, which is read as 19YYMMDD.
		String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// Strict parsing rejects dates such as 20010230 instead of rolling them over.
		sdf.setLenient(false);
		Date date;
		try {
			date = sdf.parse(birth);
		} catch (ParseException e) {
			return "身份证出生日期无效。";
		}
		if (date.after(new Date())) {
			return "身份证出生日期不能晚于今天。";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			// sum % 11 indexes CHECK_CODES, so a remainder of 0 needs '1' and 2 needs 'X'; a
			// lowercase x never matches.
			if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
				return "身份证校验码错误，不是合法的身份证号码。";
			}
		}
		return VALID;
	}
}
