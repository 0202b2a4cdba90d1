/*
 * Checks DateUtil's date parsing and its time-ago wording: input that does not fit the pattern
 * must raise IllegalArgumentException, and elapsed times count whole units.
 */
package com.syroro.base.utils;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class DateUtilTest {

    @Test
    public void aDateThatDoesNotFitThePatternIsRefusedAsSuch() {
        ThrowingRunnable[] calls = {
                () -> DateUtil.StringToDateCompare("2026-12-13", "13.12.2026", "yyyy-MM-dd"),
                () -> DateUtil.getCompareDays("x", "2026-12-13", "yyyy-MM-dd"),
                () -> DateUtil.getCompareDaysLong("2026-12-13", "", "yyyy-MM-dd"),
        };
        for (ThrowingRunnable call : calls) {
            assertThrows(IllegalArgumentException.class, call);
        }
    }

    @Test
    public void timeAgoCountsWholeUnits() {
        long now = System.currentTimeMillis();
        // 31 days, 25 hours and 61 minutes are each a little over one unit, and each gives 1.
        assertEquals("1个月前", DateUtil.getStandardDate(now - 31L * 24 * 3600 * 1000));
        assertEquals("1天前", DateUtil.getStandardDate(now - 25L * 3600 * 1000));
        assertEquals("1小时前", DateUtil.getStandardDateToTime(now - 61L * 60 * 1000));
    }
}
