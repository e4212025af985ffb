/*
 * Checks the static rules in InputValidator2 with accepted and rejected samples. The rules cover
 * mobile numbers, email, 18-character ID numbers with a checksum and a valid birthday, age from
 * the ID's birth year, whitespace, digits and special characters, Chinese and English names, digit
 * strings and weekday names.
 */
package cn.ralledor.hbphone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/**
 * The validators' rules.
 */
public class InputValidator2Test {

    @Test
    public void mobileIsElevenDigitsFromOneThreeToOneNine() {
        assertTrue(InputValidator2.isMobile("13800138000"));
        assertTrue(InputValidator2.isMobile("19912345678"));
        // A second digit of 2 is outside the accepted range of 3 to 9, even at full length.
        assertFalse(InputValidator2.isMobile("12800138000"));
        assertFalse(InputValidator2.isMobile("1380013800"));
        // Null is rejected rather than throwing.
        assertFalse(InputValidator2.isMobile(null));
    }

    @Test
    public void email() {
        assertTrue(InputValidator2.isEmail("li.si@example.com.cn"));
        assertFalse(InputValidator2.isEmail("lisi@example"));
        assertFalse(InputValidator2.isEmail("lisi example.com"));
    }

    @Test
    public void idCardNeedsItsChecksumAndARealBirthday() {
        assertTrue(InputValidator2.isIdCard("420106198805123015"));
        // A lowercase x is accepted as the check character.
        assertTrue(InputValidator2.isIdCard("11010519490101003x"));
        // Only the last digit differs from the valid number, so the checksum alone rejects it.
        assertFalse(InputValidator2.isIdCard("420106198805123016"));
        // The birthday part gives February 30, which is rejected even though the number's shape is
        // right.
        assertFalse(InputValidator2.isIdCard("420106198802303012"));
        assertFalse(InputValidator2.isIdCard("42010619880512301"));
    }

    @Test
    public void ageFromTheIdCard() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Age is the current year minus the birth year in the ID, so a 1949 birth gives year minus
        // 1949; input that is not an ID gives -1.
        assertEquals(year - 1949, InputValidator2.getAge("11010519490101003x"));
        assertEquals(-1, InputValidator2.getAge("abc"));
    }

    @Test
    public void blanksDigitsAndSpecialCharacters() {
        assertTrue(InputValidator2.containsSpace("ab c"));
        // The ideographic space U+3000 counts as whitespace too.
        assertTrue(InputValidator2.containsSpace("张\u3000三"));
        assertFalse(InputValidator2.containsSpace("abc"));
        assertTrue(InputValidator2.containsDigit("张3"));
        assertTrue(InputValidator2.containsSpecialChar("张三!"));
        // The middle dot used in transliterated names is not a special character.
        assertFalse(InputValidator2.containsSpecialChar("阿·依古丽"));
    }

    @Test
    public void namesAndNumbers() {
        assertTrue(InputValidator2.isChinese("张三"));
        assertFalse(InputValidator2.isChinese("张san"));
        assertTrue(InputValidator2.isEnglish("Smith"));
        assertTrue(InputValidator2.isNumber("20260115"));
        assertFalse(InputValidator2.isNumber("2026-01"));
    }

    @Test
    public void weekdayFromCalendar() {
        // The argument is a Calendar weekday constant, such as SUNDAY (1) or SATURDAY (7).
        assertEquals("星期日", InputValidator2.getWeekday(Calendar.SUNDAY));
        assertEquals("星期六", InputValidator2.getWeekday(Calendar.SATURDAY));
    }
}
