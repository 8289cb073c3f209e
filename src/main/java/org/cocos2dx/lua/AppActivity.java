/*
 * Extends the base game activity. On create it registers three more script actions in
 * AppInterface's shared handler table, and it offers requestPermission for phone-state and storage
 * access.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import com.veldalia.hmdzy2.BuildConfig;

import org.cocos2dx.base.AppInterface;
import org.cocos2dx.base.GameActivity;

/**
 * The launcher. Adds this flavor's script actions to the base ones.
 */
public class AppActivity extends GameActivity {
    public boolean isYH2 = BuildConfig.FLAVOR.endsWith("yh2");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInterface.registerHandler("agent_pop_privacy", new HandleAgentPopPrivacy());
        AppInterface.registerHandler("req_permission", new HandleReqPermission());
        AppInterface.registerHandler("send_user_info", new SendUserInfo());
    }

    public void requestPermission() {
        // Runtime permission requests exist only from Android 6.0 (API 23). On older versions
        // nothing is asked, because those permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
}
