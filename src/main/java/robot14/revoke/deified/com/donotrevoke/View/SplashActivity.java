/*
 * Splash screen that asks for permissions through AppHelper and, once they are granted, has
 * SplashAdController show the splash ad. AppHelper runs the permission dialogs, so the activity
 * only forwards the system's permission and activity results to it.
 */
package robot14.revoke.deified.com.donotrevoke.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import robot14.revoke.deified.com.donotrevoke.R;
import robot14.revoke.deified.com.donotrevoke.Utilies.AppHelper;

public class SplashActivity extends Activity {
    private AppHelper appHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appHelper = new AppHelper(this);
        // Set before requestPermissions, so a grant found during that call already has a callback
        // to reach.
        appHelper.setListener(new AppHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                new SplashAdController(SplashActivity.this).launch();
            }
        });
        appHelper.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        appHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        appHelper.onActivityResult(requestCode, resultCode, data);
    }
}
