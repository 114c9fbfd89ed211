/*
 * Drives the video recording screen in both orientations. The screen reads the
 * "screen_orientation" extra to lock its orientation, starts recording on the first tap of its
 * button and stops on the second, then finishes with RESULT_OK and a file URI under TJX/video.
 * Leaving with back before recording returns RESULT_CANCELED.
 */
package com.mirivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.widget.Button;

import com.mirivio.activity.RecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void recordsInEachOrientationAndReturnsTheVideoUri() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera at id 0 so the screen has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        // Each pair is the extra value and the expected orientation: 1 gives portrait, 0 gives
        // landscape.
        int[][] cases = {{1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT}, {0, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE}};
        for (int[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class)
                    .putExtra("screen_orientation", c[0]);
            RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
            assertEquals(c[1], activity.getRequestedOrientation());
            Button record = activity.findViewById(R.id.btn_record);
            record.performClick();
            // The label "停止录制" (stop recording) shows that recording has started.
            assertEquals("停止录制", record.getText().toString());
            record.performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            String path = shadowOf(activity).getResultIntent().getData().getPath();
            // The file name is a 14-digit number ending in .mp4.
            assertTrue(path, path.matches(".*/TJX/video/\\d{14}\\.mp4"));
        }

        // No orientation extra, and back is pressed without recording.
        RecordActivity unused = Robolectric.buildActivity(RecordActivity.class).setup().get();
        unused.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unused).getResultCode());
    }
}
