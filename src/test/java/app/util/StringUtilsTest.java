/*
 * Pins down each StringUtils check with one passing value and the failing edge cases for that
 * rule.
 */
package app.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The input rules the login, register and payment screens rest on. */
public class StringUtilsTest {

    @Test
    public void phoneIsAnElevenDigitMobileNumber() {
        assertTrue(StringUtils.isPhone("13800000001"));
        // Ten digits fail, and so does a first digit other than 1.
        assertFalse(StringUtils.isPhone("1380000000"));
        assertFalse(StringUtils.isPhone("23800000001"));
    }

    @Test
    public void codeIsSixDigits() {
        assertTrue(StringUtils.isValidCode("123456"));
        // A letter in the sixth place fails.
        assertFalse(StringUtils.isValidCode("12345a"));
    }

    @Test
    public void passwordIsSixToSixteenAllowedCharacters() {
        assertTrue(StringUtils.isValidPassword("abc123"));
        // The failing cases are 5 characters, an inner space and 17 characters.
        assertFalse(StringUtils.isValidPassword("abc12"));
        assertFalse(StringUtils.isValidPassword("abc 123"));
        assertFalse(StringUtils.isValidPassword("a234567890123456x"));
    }

    @Test
    public void strongPasswordMixesLettersAndDigits() {
        assertTrue(StringUtils.isStrongPassword("abc123"));
        // Digits alone fail.
        assertFalse(StringUtils.isStrongPassword("123456"));
    }
}
