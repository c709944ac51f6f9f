/*
 * Checks ecDevice's device queries against a Robolectric activity. Between calls it changes the
 * shadowed build, environment, memory and file-system stats to show how each answer is derived.
 */
package com.lanmerix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lanmerix.ew6.EW6Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ecDeviceTest {

    private EW6Activity activity;
    private ecDevice device;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(EW6Activity.class).setup().get();
        device = new ecDevice(activity);
    }

    @Test
    public void cpuAbiIsTheMostSpecificSupportedOne() {
        // With Robolectric's default ABI list the answer is armeabi-v7a. Each list below leads
        // with its expected answer, and a list holding only mips falls back to unknown.
        assertEquals("armeabi-v7a", ecDevice.GetCpuAbi());
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a", "armeabi"});
        assertEquals("arm64-v8a", ecDevice.GetCpuAbi());
        ShadowBuild.setSupportedAbis(new String[] {"x86_64", "x86", "arm64-v8a"});
        assertEquals("x86_64", ecDevice.GetCpuAbi());
        ShadowBuild.setSupportedAbis(new String[] {"mips"});
        assertEquals("unknown", ecDevice.GetCpuAbi());
    }

    @Test
    public void kernelInfoIsEmptyWithoutTheDeviceShell() {
        // Under Robolectric no kernel info can be read, and the result is an empty string rather
        // than null.
        assertEquals("", ecDevice.getKernelInfo());
    }

    @Test
    public void isAppInstallKnowsInstalledPackagesOnly() {
        // The app's own package is registered under Robolectric; the absent name is not known to
        // the package manager.
        assertTrue(ecDevice.isAppInstall(activity, activity.getPackageName()));
        assertFalse(ecDevice.isAppInstall(activity, "com.example.absent"));
    }

    @Test
    public void copyApkFromAssetsCopiesTheAssetOrFails() throws Exception {
        File target = new File(activity.getFilesDir(), "copy.wav");
        // Copies an asset byte for byte to the target path and returns true; a missing asset
        // returns false instead of throwing.
        assertTrue(device.copyApkFromAssets("beep.wav", target.getPath()));
        try (InputStream asset = activity.getAssets().open("beep.wav")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(target.toPath()));
        }
        assertFalse(device.copyApkFromAssets("absent.apk", target.getPath()));
    }

    @Test
    public void memoryAndDataDir() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 1_500_000L;
        // 1,500,000 available bytes read as 1.50 MB, so the value is divided by 1,000,000 and kept
        // to two decimals.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals("1.50 MB", device.getAvailMemory());
        assertTrue(device.getTotalMemory() > 0);
        assertEquals(activity.getApplicationInfo().dataDir, device.getDataDir());
    }

    @Test
    public void storageSizesInWholeMegabytes() {
        // With external storage not mounted, the directory comes back as the string null and the
        // free size as 0.
        assertEquals("null", device.getSD_Dir());
        assertEquals(0, device.getSD_availSize());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        // Registers 10,000 total, 5,000 free and 3,000 available blocks for the mounted directory;
        // only the available count feeds the size.
        ShadowStatFs.registerStats(sd, 10_000, 5_000, 3_000);
        assertEquals(sd.getPath(), device.getSD_Dir());
        // 3,000 free blocks of 4,096 bytes is 12,288,000 bytes: 11 MB.
        assertEquals(11, device.getSD_availSize());

        ShadowStatFs.registerStats(Environment.getRootDirectory(), 10_000, 5_000, 512);
        // 512 available blocks of 4,096 bytes is 2,097,152 bytes, exactly 2 MB at 1,048,576 bytes
        // to the MB.
        assertEquals(2, device.getSystem_availSize());
    }

    @Test
    public void deviceSupportNeedsAVboxFingerprintOrAKnownSerial() {
        // Robolectric's defaults match neither a supported serial nor a fingerprint, so the check
        // fails. The serial alone turns it true, and so does the fingerprint alone once the serial
        // is reset to Build.UNKNOWN.
        assertFalse(device.isDeviceSupport());
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R58M12ABCDE");
        assertTrue(device.isDeviceSupport());
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", Build.UNKNOWN);
        ShadowBuild.setFingerprint("generic/vbox86p/vbox86p:9/PI/1:userdebug/test-keys");
        assertTrue(device.isDeviceSupport());
    }
}
