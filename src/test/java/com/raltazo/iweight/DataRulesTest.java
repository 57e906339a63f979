/*
 * Checks the numeric rules in HandleData by calling its static methods directly with fixed inputs.
 * The rules are whole-year ages from a yyyy-MM-dd birthday, BMI and the status bands built on it,
 * standard and recommended weights, and the body-value statuses keyed by sex and age. Float
 * results are compared within 0.001.
 */
package com.raltazo.iweight;

import static org.junit.Assert.assertEquals;

import com.raltazo.iweight.utils.HandleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The rules the data jobs rest on: age, BMI and the statuses and weights derived from it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Test
    public void ageCountsWholeYearsFromTheBirthday() {
        // The birthday is cloned from today, so both carry the same time of day and the only
        // difference is the shifted calendar field.
        Calendar today = Calendar.getInstance();
        // Locale.US keeps the formatted digits ASCII whatever the device locale, matching the
        // yyyy-MM-dd text the parser expects.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar birthday = (Calendar) today.clone();
        birthday.add(Calendar.YEAR, -30);
        assertEquals(30, HandleData.returnUserAge(format.format(birthday.getTime())));
        // Moving the birthday one day later means this year's birthday has not come yet, so the
        // whole-year count drops from 30 to 29.
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(29, HandleData.returnUserAge(format.format(birthday.getTime())));
        // An empty string and a slash-separated date both yield 0 rather than an exception.
        assertEquals(0, HandleData.returnUserAge(""));
        assertEquals(0, HandleData.returnUserAge("1990/05/01"));
    }

    @Test
    public void bmiAndItsStatusBands() {
        // 65 / (1.70 × 1.70) = 65 / 2.89 ≈ 22.49, and the expected 22.5 shows the BMI is rounded
        // to one decimal.
        assertEquals(22.5f, HandleData.returnBmiValue(30, 170, 65), 0.001f);
        // A zero height gives 0 instead of an infinite quotient.
        assertEquals(0f, HandleData.returnBmiValue(30, 0, 65), 0.001f);
        // The band edges pinned here are: below 18.5 gives 0, 18.5 through 23.9 gives 1, 24 gives
        // 2, and 28 gives 3.
        assertEquals(0, HandleData.returnBmiStatus(1, 30, 18.4f));
        assertEquals(1, HandleData.returnBmiStatus(1, 30, 18.5f));
        assertEquals(1, HandleData.returnBmiStatus(1, 30, 23.9f));
        assertEquals(2, HandleData.returnBmiStatus(1, 30, 24f));
        assertEquals(3, HandleData.returnBmiStatus(1, 30, 28f));
        // from height and weight: 170 cm, 72 kg is BMI 24.9
        assertEquals(2, HandleData.returnBmiStatus(2, 30, 170f, 72f));
        // returnWeiStatus takes the same inputs in a different order (height, weight, then the two
        // ints) and must agree with the band above.
        assertEquals(2, HandleData.returnWeiStatus(170f, 72f, 2, 30));
    }

    @Test
    public void standardAndRecommendedWeights() {
        assertEquals(63f, HandleData.returnWeiStandard(170, 1, 30), 0.001f);
        assertEquals(57f, HandleData.returnWeiStandard(165, 2, 30), 0.001f);
        // the BMI bounds the target screen uses for thin and heavy users
        assertEquals(53.5f, HandleData.returnTuiJianWeight(18.5f, 170), 0.001f);
        assertEquals(69.1f, HandleData.returnTuiJianWeight(23.9f, 170), 0.001f);
    }

    @Test
    public void bodyValueStatusesBySexAndAge() {
        assertEquals(1, HandleData.getBfrStatus(30, 1, 15f));
        assertEquals(2, HandleData.getBfrStatus(30, 2, 32f));
        // over 60 the bands move up one point
        assertEquals(1, HandleData.getBfrStatus(30, 2, 21.5f));
        // For sex 2 the same 21.5 gives status 1 at age 30 but 0 at age 65.
        assertEquals(0, HandleData.getBfrStatus(65, 2, 21.5f));
        assertEquals(0, HandleData.getUviStatus(9));
        assertEquals(2, HandleData.getUviStatus(15));
        assertEquals(0, HandleData.getRomStatus(1, 35f));
        assertEquals(1, HandleData.getRomStatus(2, 35f));
        assertEquals(1, HandleData.getBmStatus(1, 70f, 2.9f));
        assertEquals(0, HandleData.getBmStatus(2, 50f, 2.0f));
        // With the same age, sex and weight, a BMR of 1500 falls in band 0 and 1600 in band 1, so
        // the threshold lies between them.
        assertEquals(0, HandleData.getBmrStatus(30, 1, 70f, 1500f));
        assertEquals(1, HandleData.getBmrStatus(30, 1, 70f, 1600f));
        // A body age below the real age of 40 gives 0, and one above it gives 2.
        assertEquals(0, HandleData.getBodyAgeStatus(40, 34));
        assertEquals(2, HandleData.getBodyAgeStatus(40, 41));
        assertEquals("100", HandleData.getBodyIndex("22.0", null));
        // The second argument is what an empty value returns; with a real value ("22.0"), a null
        // second argument is never used.
        assertEquals("-", HandleData.getBodyIndex("", "-"));
    }
}
