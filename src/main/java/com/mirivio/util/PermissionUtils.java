/*
 * Tests whether the camera can be used by opening it and writing back its own parameters; any
 * exception means it cannot. The finally block releases the camera on both paths.
 */
package com.mirivio.util;

import android.hardware.Camera;

/**
 * <p/>
 * ClassName: PermissionUtils
 * Description: 6.0以下检测摄像头能否使用
 */
public class PermissionUtils {

    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
