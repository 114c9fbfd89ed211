/*
 * Checks the ad refresh chain from end to end under Robolectric, against the stub backend in
 * stubs/backend. A boot broadcast must start AdMediaService. Creating the service must schedule a
 * 15-minute repeating alarm whose PendingIntent starts it again. A start command must download the
 * ad image into app storage and record its URL and an update flag. Emptying the stub's ad answer
 * must make the service log "ad:null".
 */
package com.mirivio;

import static com.mirivio.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mirivio.constant.Constant;
import com.mirivio.service.AdMediaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class AdRefresherTest {

    @Test
    public void bootStartsServiceWhichSetsAlarmAndFetchesAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast, so the receiver's service start is
        // recorded.
        shadowOf(app.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AdMediaService.class.getName(), started.getComponent().getClassName());

        ServiceController<AdMediaService> service = Robolectric.buildService(AdMediaService.class, started).create();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // 15 * 60 * 1000 = 900000 ms.
        assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
        // Firing the alarm's PendingIntent by hand must start the service again.
        alarm.operation.send();
        shadowOf(app.getMainLooper()).idle();
        assertEquals(AdMediaService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        service.startCommand(0, 1);
        File image = new File(app.getFilesDir(), Constant.AD_IMAGE_NAME);
        byte[] served = Files.readAllBytes(Path.of("stubs/backend/files/media/ad.png"));
        // The download runs off the main thread, so waitFor polls until the file reaches the
        // served size before the bytes are compared.
        waitFor("the ad image", () -> image.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(image.toPath()));
        SharedPreferences sp = app.getSharedPreferences(Constant.CONFIG, Context.MODE_PRIVATE);
        assertEquals("https://www.app-service.example/media/ad.png", sp.getString(Constant.AD_MEDIA_URL, null));
        assertEquals(1, sp.getInt(Constant.AD_IS_UPDATE, 0));

        Path adFile = Path.of("stubs/backend/ad.properties");
        byte[] ad = Files.readAllBytes(adFile);
        // Empties the stub's ad file for this one command. The finally block restores the original
        // bytes even if the wait fails, so later runs see the normal answer.
        Files.write(adFile, new byte[0]);
        try {
            service.startCommand(0, 2);
            waitFor("the empty ad answer", () -> ShadowLog.getLogsForTag(Constant.DEBUG_TAG).stream()
                    .anyMatch(log -> log.msg.equals("ad:null")));
        } finally {
            Files.write(adFile, ad);
        }
    }
}
