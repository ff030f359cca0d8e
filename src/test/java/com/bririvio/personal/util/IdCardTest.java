/*
 * Runs IdCard's checks on one valid 18-digit number, its 15-digit form and one number for each
 * rule broken; getErrMsg gives a different message for each.
 */
package com.bririvio.personal.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdCardTest {

	@Test
	public void rulesOfTheNationalIdNumber() {
		assertEquals(IdCard.VALID, new IdCard("11010519491231002X").getErrMsg());
		assertEquals(IdCard.VALID, new IdCard("110105491231002").getErrMsg());
		// Same digits as the valid number but a final 1 in place of X, so only the check digit
		// fails. Below: day 02-30 does not exist, year 2999 is after today, area 99 is wrong, 13
		// digits is too short, and an A sits in the first 17.
		assertEquals("身份证校验码错误，不是合法的身份证号码。", new IdCard("110105194912310021").getErrMsg());
		assertEquals("身份证出生日期无效。", new IdCard("110105194902300021").getErrMsg());
		assertEquals("身份证出生日期不能晚于今天。", new IdCard("110105299912310021").getErrMsg());
		assertEquals("身份证地区编码错误。", new IdCard("99010519491231002X").getErrMsg());
		assertEquals("身份证号码长度应该为15位或18位。", new IdCard("1101051949123").getErrMsg());
		assertEquals("18位身份证号码前17位应为数字。", new IdCard("11010519491231A02X").getErrMsg());
	}
}
