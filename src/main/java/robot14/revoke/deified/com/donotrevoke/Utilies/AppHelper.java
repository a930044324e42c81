/*
 * Wraps an Android Context to run a runtime-permission loop, decrypt a Base64 password-based
 * ciphertext, build a device UUID, check the notification-listener setting and do small file
 * tasks. The permission flow starts in requestPermissions, which asks for the first missing
 * permission only. The activity then hands the system's answer back through
 * onRequestPermissionsResult, or through onActivityResult after the settings screen. Each of those
 * shows a dialog, asks again, or calls PermissionCallback.onGranted once hasPermissions is true.
 * The permission methods cast the context to Activity, so they need the Context constructor with
 * an Activity; the no-argument constructor leaves context null and only the path-based file
 * helpers work with it.
 */
package robot14.revoke.deified.com.donotrevoke.Utilies;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import robot14.revoke.deified.com.donotrevoke.R;

public class AppHelper {
    /**
     * The cipher and the key factory in decrypt both use this name, so the generated key always
     * matches the cipher.
     */
    private final String algorithm = "PBEWithMD5AndDES";
    Context context;
    /**
     * requestPermissions asks for these in array order, so index 0 gets request code 100 and index
     * 1 gets 101, which are the only two codes onRequestPermissionsResult handles.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Every path that finds all permissions granted calls this, and each one skips the call when
     * no listener has been set.
     */
    private PermissionCallback listener;
    private ClipboardManager clipboard;
    private PackageManager packageManager;

    public void setListener(PermissionCallback listener) {
        this.listener = listener;
    }

    public AppHelper(Context context) {
        this.context = context;

        // With a null context, clipboard and packageManager stay null; any failure in these
        // lookups is swallowed and has the same result.
        if (context != null) {
            try {
                clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                packageManager = context.getPackageManager();
            } catch (Exception e) {
            }
        }
    }

    public AppHelper() {

    }

    /**
     * Stops at the first missing permission, requests only that one and returns false; the answer
     * arrives in onRequestPermissionsResult, which calls this again for the next one. Example:
     * storage is granted and phone state is missing, so the counter moves to 101 and
     * READ_PHONE_STATE is requested with code 101. Only when nothing is missing does it call
     * onGranted and return true.
     */
    public boolean requestPermissions() {
        boolean result = true;
        int requestCode = 100;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
                result = false;
                break;
            }
            requestCode++;
        }

        if (result == true && listener != null) {
            listener.onGranted();
        }
        return result;
    }

    public boolean hasPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles the return from the app-details settings screen opened by the second dialog below;
     * the codes are ignored and the full permission state is checked again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (hasPermissions()) {
            if (listener != null) {
                listener.onGranted();
            }
        } else {
            requestPermissions();
        }
    }

    /**
     * Reads only grantResults[0], because each request carries a single permission. A denial shows
     * one of two non-cancelable dialogs and returns. A grant checks all permissions again, then
     * either continues the chain or fires onGranted. Exceptions, including a failed Activity cast,
     * are swallowed.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
            case 100: {
                try {
                    if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        // True when the prompt may still be shown, so the dialog simply asks
                        // again. Otherwise the system prompt is no longer offered, so the user is
                        // sent to the settings page or the activity is finished.
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) this.context, permissions[0])) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this.context)
                                    .setTitle("权限申请")
                                    .setMessage("为了红包，请赋予我这些权限^_^")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestPermissions();
                                        }
                                    });
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this.context)
                                    .setTitle("申请权限")
                                    .setMessage("请在窗口中开启" + this.context.getString(R.string.app_name) + "的权限以正常使用本程序（亲，为了红包呀）")
                                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // The package: scheme makes the settings screen open
                                            // this app's own details page.
                                            Uri uri = Uri.parse("package:" + context.getPackageName());
                                            intent.setData(uri);
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            ((Activity) context).startActivityForResult(intent, 0);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((Activity) context).finish();
                                        }
                                    });
                            dialog.setCancelable(false);
                            dialog.show();
                        }

                        return;
                    }

                    if (hasPermissions() == true) {
                        if (this.listener != null) {
                            this.listener.onGranted();
                        }
                    } else {
                        this.requestPermissions();
                    }
                } catch (Exception e) {
                }
            }
            break;
        }
    }

    /**
     * Base64-decodes text, derives a key from the password string, and decrypts with a fixed salt
     * and 10 iterations; the encrypting side must use the same salt and count. On any of the
     * caught crypto exceptions it returns the input text unchanged, never null, so callers must
     * compare the result rather than test for failure. Decoding happens before the try, so
     * malformed Base64 throws IllegalArgumentException to the caller.
     */
    public String decrypt(String key, String text) {

        byte[] decodedValue = Base64.decode(text.getBytes(), Base64.DEFAULT);
        String outputValue = text;
        try {
            Cipher cipher;
            cipher = Cipher.getInstance(algorithm);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
            SecretKey key1 = factory.generateSecret(new PBEKeySpec(key.toCharArray()));

            PBEParameterSpec pbeParameterSpec = new PBEParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}, 10);
            cipher.init(Cipher.DECRYPT_MODE, key1, pbeParameterSpec);
            // The plaintext bytes are turned into a String with the platform default charset.
            outputValue = new String(cipher.doFinal(decodedValue));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        return outputValue;
    }

    /**
     * ANDROID_ID's hash fills the high 64 bits. For the low 64 bits, the device ID's hash is
     * shifted into the upper 32 bits and OR'ed with the SIM serial's hash. The result is the same
     * on every call for the same device and SIM. Reading these values needs READ_PHONE_STATE.
     * Nulls become empty strings, so hashing never hits a null.
     */
    public String getDeviceUuid() {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        tmDevice = tm.getDeviceId();
        tmSerial = tm.getSimSerialNumber();
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        tmDevice = tmDevice == null ? "" : tmDevice;
        tmSerial = tmSerial == null ? "" : tmSerial;
        androidId = androidId == null ? "" : androidId;
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        return deviceId;
    }

    /**
     * The secure setting lists the enabled notification-listener components; a plain substring
     * test looks for this package in it, and a null setting means none are enabled.
     */
    public boolean isNotificationListenerEnabled() {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }

    /**
     * mkdirs also creates any missing parent directories; its boolean result is ignored, so
     * failure is silent.
     */
    public void createDirectory(String dirName) {
        File folder = new File(dirName);
        if (folder.exists() == false) {
            folder.mkdirs();
        }
    }

    public boolean fileExists(String path) {
        boolean result = false;
        try {
            File f = new File(path);
            result = f.exists();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return result;
    }

    /**
     * Works depth-first, emptying each subdirectory before deleting it, since File.delete fails on
     * a non-empty directory. Failures on children are ignored and only show up as a false from the
     * final delete. A null dir returns false; a missing dir still reaches delete, which returns
     * false.
     */
    public boolean deleteRecursive(File dir) {
        boolean result = false;
        if (dir != null) {
            if (dir.exists()) {
                File[] children = dir.listFiles();

                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        if (children[i].isDirectory()) {
                            deleteRecursive(children[i]);
                        } else {
                            children[i].delete();
                        }
                    }
                }
            }

            result = dir.delete();
        }

        return result;
    }

    /**
     * Overwrites any file at the path; PNG is lossless, so the quality value of 100 has no effect,
     * and write errors are only printed.
     */
    public void saveBitmap(Bitmap bmp, String filePath) {
        File file = new File(filePath);

        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file gives 0, the same value as a file stamped at the epoch, so callers cannot
     * tell the two apart.
     */
    public long getLastModified(String filePath) {
        File f = new File(filePath);
        if (f.exists() == false) {
            return 0;
        }

        return f.lastModified();
    }

    /**
     * Implemented by the code that drives the permission flow; it gets one call each time all
     * permissions are found granted.
     */
    public interface PermissionCallback {
        void onGranted();
    }
}
