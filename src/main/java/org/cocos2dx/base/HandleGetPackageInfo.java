/*
 * Answers a package-info request with one JSON string. The string holds the installed version code
 * and name, a config object with the platform as agent_id and the login URL as init_url, and the
 * numeric game_id. Two platforms also get a sub_id: "youlongx" takes the APP_ID meta-data integer,
 * "quick" takes the productKey string, and any other platform gets none.
 */
package org.cocos2dx.base;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.veldalia.hmdzy2.R;

import org.json.JSONObject;

class HandleGetPackageInfo implements IHandler {

    @Override
    public String handle(AppInterface ai, String action_name, String arg, String arg2) throws Exception {
        JSONObject packageInfoData = new JSONObject();
        PackageManager manager = ai._activity.getPackageManager();
        String packageName = ai._activity.getPackageName();
        PackageInfo info = manager.getPackageInfo(packageName, 0);
        packageInfoData.put("version", info.versionCode);
        packageInfoData.put("vername", info.versionName);

        JSONObject config = new JSONObject();
        ApplicationInfo appInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        String platform = ai._activity.getString(R.string.platform);
        config.put("agent_id", platform);
        config.put("init_url", ai._activity.getString(R.string.userlogin_url));
        packageInfoData.put("config", config);
        // game_id must be a decimal integer string. Otherwise parseInt throws and the exception
        // leaves handle, unlike failures in the sub_id block below.
        packageInfoData.put("game_id", Integer.parseInt(ai._activity.getString(R.string.game_id)));
        Log.d("getpackageInfo", platform);

        // Errors here, such as absent meta-data, are only printed, so the result is still
        // returned, just without sub_id.
        try {
            if (platform.equals("youlongx")) {
                // A missing APP_ID key reads as 0 rather than throwing.
                int app_id = appInfo.metaData.getInt("APP_ID");
                Log.d("getpackageInfo app_id", String.valueOf(app_id));
                packageInfoData.put("sub_id", app_id);
            } else if (platform.equals("quick")) {
                String productKey = ai._activity.getString(R.string.productKey);
                Log.d("getpackageInfo app_id", productKey);
                packageInfoData.put("sub_id", productKey);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return packageInfoData.toString();
    }
}
