/*
 * Robolectric tests of AppHelper's token decryption, device UUID, notification-listener check and
 * file helpers. They run against the test application's secure settings, its telephony shadow and
 * a temporary folder. SplashActivityTest reuses the public encrypt helper to fake a paid device.
 */
package robot14.revoke.deified.com.donotrevoke.Utilies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppHelper helper = new AppHelper(app);

    /** Encrypts as the order server would, for AppHelper.decrypt to read. */
    public static String encrypt(String key, String text) throws Exception {
        // PBEWithMD5AndDES with a fixed 8-byte salt and 10 iterations; decrypt must use the same
        // algorithm and parameters, or the round trip below fails.
        Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(key.toCharArray())),
                new PBEParameterSpec(new byte[8], 10));
        // Base64.DEFAULT wraps long output and ends it with a newline, so decrypt has to accept
        // that form.
        return Base64.encodeToString(cipher.doFinal(text.getBytes()), Base64.DEFAULT);
    }

    @Test
    public void decryptReadsTheTokenAndGivesTheTextBackUnderAWrongKey() throws Exception {
        String token = encrypt("order-42", "device-uuid");
        assertEquals("device-uuid", helper.decrypt("order-42", token));
        // Under a key that doesn't match, the test expects decrypt to return the token itself, not
        // throw or give null, so a caller comparing the result to a UUID just sees no match.
        assertEquals(token, helper.decrypt("order-43", token));
    }

    @Test
    public void deviceUuidFollowsAndroidIdDeviceIdAndSimSerial() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        String first = helper.getDeviceUuid();
        // A second AppHelper over the same settings gives the same UUID, so the value is derived
        // from those settings rather than random per instance.
        assertEquals(first, new AppHelper(app).getDeviceUuid());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "b2");
        // Changing only ANDROID_ID changes the UUID, so ANDROID_ID is one of its inputs.
        assertNotEquals(first, helper.getDeviceUuid());
    }

    @Test
    public void notificationListenerIsEnabledOnlyWhenThisPackageIsListed() {
        // The setting holds colon-separated package/class names; when it is unset, or lists only
        // other apps, the check gives false.
        assertFalse(helper.isNotificationListenerEnabled());
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "other.app/.Listener");
        assertFalse(helper.isNotificationListenerEnabled());
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "other.app/.Listener:" + app.getPackageName() + "/.View.Listener");
        // One entry from this app's package is enough.
        assertTrue(helper.isNotificationListenerEnabled());
    }

    @Test
    public void fileHelpersMakeFindTimeDeleteAndSave() throws Exception {
        File dir = new File(temp.getRoot(), "a/b");
        // One call makes both a and b, missing parents included.
        helper.createDirectory(dir.getPath());
        assertTrue(helper.fileExists(dir.getPath()));

        String png = new File(dir, "shot.png").getPath();
        helper.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), png);
        byte[] magic = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            in.read(magic);
        }
        // The first four bytes of the PNG signature show that saveBitmap wrote PNG data.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, magic);
        assertEquals(new File(png).lastModified(), helper.getLastModified(png));

        File top = new File(temp.getRoot(), "a");
        // Deleting the non-empty top folder also removes the nested file.
        assertTrue(helper.deleteRecursive(top));
        assertFalse(helper.fileExists(top.getPath()));
        // A missing file reports 0, as File.lastModified does.
        assertEquals(0, helper.getLastModified(png));
    }
}
