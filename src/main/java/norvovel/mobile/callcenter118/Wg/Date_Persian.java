package norvovel.mobile.callcenter118.Wg;

import java.util.Calendar;
import java.util.Locale;

/**
 * Today's date in the Solar Hijri (Jalali) calendar.
 *
 * Leap years follow the 33-year arithmetic cycle: year y is leap when (8y + 29) mod 33 < 8
 * (..., 1399, 1403, 1408, ...). That cycle matches the official calendar of the present era,
 * which is all this app shows: it only formats today's date.
 */
public class Date_Persian {

    // Days in a 33-year cycle: 33 * 365 plus its 8 leap days.
    private static final int DAYS_PER_CYCLE = 12053;

    public Date_Persian() {
    }

    /**
     * Today's Jalali date as yyyy/MM/dd, e.g. 1403/01/01.
     */
    public String getIranianDate() {
        Calendar now = Calendar.getInstance();
        int[] j = toJalali(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        // Locale.US keeps Latin digits whatever the device language is.
        return String.format(Locale.US, "%04d/%02d/%02d", j[0], j[1], j[2]);
    }

    /**
     * Converts a Gregorian date (month 1..12) to {year, month, day} in the Jalali calendar.
     */
    private static int[] toJalali(int gy, int gm, int gd) {
        // Days since 1 Farvardin 1, anchored on a known new year: 1 Farvardin 1403 = 20 March 2024.
        int offset = gregorianDayNumber(2024, 3, 20) - daysBeforeJalaliYear(1403);
        int days = gregorianDayNumber(gy, gm, gd) - offset;

        int jy = (int) ((long) days * 33 / DAYS_PER_CYCLE) + 1;
        while (daysBeforeJalaliYear(jy) > days) {
            jy--;
        }
        while (daysBeforeJalaliYear(jy + 1) <= days) {
            jy++;
        }
        int dayOfYear = days - daysBeforeJalaliYear(jy);

        // The first six months have 31 days, the next five 30, and Esfand 29 or 30.
        int jm;
        int jd;
        if (dayOfYear < 186) {
            jm = dayOfYear / 31 + 1;
            jd = dayOfYear % 31 + 1;
        } else {
            jm = (dayOfYear - 186) / 30 + 7;
            jd = (dayOfYear - 186) % 30 + 1;
        }
        return new int[]{jy, jm, jd};
    }

    /**
     * Days from 1 Farvardin of year 1 to 1 Farvardin of year jy. The leap years among 1..n, with
     * leap meaning (8y + 29) mod 33 < 8, number floor((8n + 29) / 33).
     */
    private static int daysBeforeJalaliYear(int jy) {
        int n = jy - 1;
        return 365 * n + (8 * n + 29) / 33;
    }

    /**
     * Days from 1 January of year 1 in the proleptic Gregorian calendar, day 1 being day 0.
     */
    private static int gregorianDayNumber(int y, int m, int d) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int py = y - 1;
        int days = 365 * py + py / 4 - py / 100 + py / 400 + daysBeforeMonth[m - 1] + d - 1;
        boolean leap = (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
        if (leap && m > 2) {
            days++;
        }
        return days;
    }
}
