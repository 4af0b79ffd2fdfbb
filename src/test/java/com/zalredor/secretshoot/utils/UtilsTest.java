package com.zalredor.secretshoot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.zalredor.secretshoot.bean.CommissionBean;
import com.zalredor.secretshoot.googleV2.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private static final long SECOND = 1000, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private final Context app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void timesAndDurationsReadAsTheScreensShowThem() {
        long now = 1_700_000_000_000L;
        // The largest whole unit, remainder dropped; nothing left reads "No time".
        assertEquals("2 days", AppUtils.formatRemainingTime(app, now, now + 2 * DAY + 23 * HOUR));
        assertEquals("23 hours", AppUtils.formatRemainingTime(app, now, now + DAY - 1));
        assertEquals("59 minutes", AppUtils.formatRemainingTime(app, now, now + HOUR - 1));
        assertEquals("5 seconds", AppUtils.formatRemainingTime(app, now, now + 5 * SECOND + 999));
        assertEquals("No time", AppUtils.formatRemainingTime(app, now, now + 999));
        assertEquals("No time", AppUtils.formatRemainingTime(app, now, now - DAY));
        // Recording time: hours only when there are some; 100 hours and over is not shown.
        assertEquals("00:00", AppUtils.formatDuration(0));
        assertEquals("01:05", AppUtils.formatDuration(MINUTE + 5 * SECOND));
        assertEquals("01:02:05", AppUtils.formatDuration(HOUR + 2 * MINUTE + 5 * SECOND));
        assertEquals("99:59:59", AppUtils.formatDuration(100 * HOUR - 1));
        assertEquals("00:00:00", AppUtils.formatDuration(100 * HOUR));
        // Player time keeps counting minutes past the hour.
        assertEquals("2:05", DateTimeUtils.formatDuration(2 * MINUTE + 5 * SECOND));
        assertEquals("62:05", DateTimeUtils.formatDuration(HOUR + 2 * MINUTE + 5 * SECOND));
        // Server times are re-read in another pattern; what can't be read is 0.
        assertEquals("05/03/2024 14:07", DateTimeUtils.reformatDate("2024-03-05 14:07:09", "dd/MM/yyyy HH:mm"));
        assertEquals(0, DateTimeUtils.parseDefaultDate("yesterday"));
        assertEquals(0, DateTimeUtils.parseDate("", "yyyy"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void numbersPixelsAndLooseServerAmounts() {
        Locale.setDefault(Locale.US);
        assertEquals("1,234,567.89", NumberUtils.formatThousands(1234567.891));
        assertEquals("0.50", NumberUtils.formatThousands(0.5));
        assertEquals(21, AppUtils.dpToPx(app, 10.4f));
        assertEquals(22, AppUtils.dpToPx(app, 10.75f));

        // Amounts the server leaves "" or "null" read as 0; text that is no number is refused.
        Gson gson = new GsonBuilder().registerTypeAdapter(double.class, new DoubleTypeAdapter()).create();
        CommissionBean info = gson.fromJson("{\"balance\":\"\",\"freeze\":\"null\",\"totalAmount\":\"12.5\"}", CommissionBean.class);
        assertEquals(0, info.getBalance(), 0);
        assertEquals(0, info.getFreeze(), 0);
        assertEquals(12.5, info.getTotalAmount(), 0);
        assertThrows(JsonSyntaxException.class, () -> gson.fromJson("{\"balance\":\"abc\"}", CommissionBean.class));
    }

    @Test
    public void chinaIsTheSimCountryOrElseTheLocaleAndToastsShow() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Locale.setDefault(Locale.US);
        shadowOf(phone).setSimCountryIso("cn");
        assertTrue(AppUtils.isInChina(app));
        shadowOf(phone).setSimCountryIso("us");
        assertFalse(AppUtils.isInChina(app));
        shadowOf(phone).setSimCountryIso("");
        Locale.setDefault(Locale.CHINA);
        assertTrue(AppUtils.isInChina(app));
        Locale.setDefault(Locale.TAIWAN);
        assertFalse(AppUtils.isInChina(app));

        // The application starts ToastUtils, so any code can toast without a context.
        ToastUtils.showShortResource(R.string.need_auth_to_use);
        assertEquals(app.getString(R.string.need_auth_to_use), ShadowToast.getTextOfLatestToast());
        ToastUtils.showShortText("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
