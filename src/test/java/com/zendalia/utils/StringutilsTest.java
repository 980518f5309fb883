/*
 * Plain JUnit tests of Stringutils. They cover ID-number validation (check character in either
 * case of X, length, and a real birth date that is not in the future), age in whole years from an
 * ID built around a chosen birth date, and MD5 as lowercase hex.
 */
package com.zendalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

/** The rules behind the real-name screen's local checks and the activation signature. */
public class StringutilsTest {

    @Test
    public void idNumberNeedsItsCheckCharacterAndARealPastBirthDate() {
        assertTrue(Stringutils.isIDNumber("11010519491231002X"));
        assertTrue(Stringutils.isIDNumber("11010519491231002x"));
        assertTrue(Stringutils.isIDNumber("440304199003071213"));
        // Same number as the one above with only the last character changed, so only the check
        // character is wrong.
        assertFalse(Stringutils.isIDNumber("440304199003071214"));
        // Seventeen characters, then an X that is not in the last place: both fail before any date
        // is read.
        assertFalse(Stringutils.isIDNumber("44030419900307121"));
        assertFalse(Stringutils.isIDNumber("4403041990030712X3"));
        // check characters right, dates not: month 13, and a birth in 2099
        assertFalse(Stringutils.isIDNumber("110105199013010018"));
        assertFalse(Stringutils.isIDNumber("110105209912310010"));
    }

    @Test
    public void ageCountsWholeYearsToToday() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -18);
        assertEquals(18, Stringutils.getAgeByIDNumber(idBornOn(birth), null));
        // One day short of the 18th birthday, so the whole-year count drops to 17.
        birth.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(17, Stringutils.getAgeByIDNumber(idBornOn(birth), null));
    }

    @Test
    public void md5IsLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Stringutils.MD5Encode("abc"));
    }

    private static String idBornOn(Calendar day) {
        // Six-digit prefix, then the birth date as yyyyMMdd in Locale.US digits, then four fixed
        // characters, so the date sits at index 6 to 13 of the 18 characters.
        return "110105" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()) + "0010";
    }
}
