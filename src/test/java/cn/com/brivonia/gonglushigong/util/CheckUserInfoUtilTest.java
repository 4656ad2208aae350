/*
 * Plain JUnit checks of CheckUserInfoUtil's static validators for passwords, phone numbers and ID
 * card numbers, without an Android runner.
 */
package cn.com.brivonia.gonglushigong.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules login, registration and password change rest on. */
public class CheckUserInfoUtilTest {

    @Test
    public void passwordNeedsUpperLowerDigitAndSpecial() {
        assertTrue(CheckUserInfoUtil.pwdIsTrue("Abcdef1!"));
        // This password has no special character, so it is refused.
        assertFalse(CheckUserInfoUtil.pwdIsTrue("Abcdefg1"));
        // This password has no uppercase letter, so it is refused.
        assertFalse(CheckUserInfoUtil.pwdIsTrue("abcdef1!"));
        assertTrue(CheckUserInfoUtil.isContainsChinese("Abc密码1!"));
    }

    @Test
    public void phoneIsElevenDigitMobile() {
        assertTrue(CheckUserInfoUtil.isPhoneNumber("13812345678"));
        assertFalse(CheckUserInfoUtil.isPhoneNumber("12812345678"));
        // A leading 12 is refused, and so is a number of only ten digits.
        assertFalse(CheckUserInfoUtil.isPhoneNumber("1381234567"));
    }

    @Test
    public void idCardChecksBirthDateAndCheckCharacter() {
        assertTrue(CheckUserInfoUtil.checkIdCard("11010519491231002X"));
        assertTrue(CheckUserInfoUtil.checkIdCard("360102199003071236"));
        // Differs from the accepted number only in the last character, so the check character
        // alone decides the refusal.
        assertFalse(CheckUserInfoUtil.checkIdCard("360102199003071237"));
        assertFalse(CheckUserInfoUtil.checkIdCard("360102199002301239"));
        // null gives false rather than an exception.
        assertFalse(CheckUserInfoUtil.checkIdCard(null));
    }
}
