package com.zaldetec.voiceforward.util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class TimeutilTest {

    @Test
    public void secondsSplitIntoHoursMinutesSeconds() {
        // Zero parts are left out; for example, 7201 gives hours and seconds but no minutes.
        int[] in = {45, 60, 120, 125, 7200, 7260, 7261, 7201};
        String[] longForm = {"45秒", "1分", "2分", "2分5秒", "2小时", "2小时1分", "2小时1分1秒", "2小时1秒"};
        for (int i = 0; i < in.length; i++) {
            assertEquals(longForm[i], Timeutil.getMiaototime(in[i]));
            // The short form differs only in its hour unit.
            assertEquals(longForm[i].replace("小时", "时"), Timeutil.getMiaototimes(in[i]));
        }
    }

    @Test
    public void dateTimeNamesTodayAndYesterday() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 1);
        assertEquals("今天 00:00:01", Timeutil.getdatetime(f.format(c.getTime())));
        // Two seconds before 00:00:01 crosses midnight into yesterday.
        c.add(Calendar.SECOND, -2);
        assertEquals("昨天 23:59:59", Timeutil.getdatetime(f.format(c.getTime())));
        c.add(Calendar.DAY_OF_MONTH, -1);
        String older = f.format(c.getTime());
        // Dates older than yesterday come back unchanged.
        assertEquals(older, Timeutil.getdatetime(older));
        // Input that is not a date comes back as it is.
        assertEquals("昨天", Timeutil.getdatetime("昨天"));
    }
}
