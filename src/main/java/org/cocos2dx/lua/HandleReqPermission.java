/*
 * Asks the activity to request permissions when the app's xt_ch meta-data channel is "hw" or "xm",
 * or when the activity's isYH2 flag is set. The work runs on the UI thread, and handle returns an
 * empty string before it happens.
 */
package org.cocos2dx.lua;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.base.AppInterface;
import org.cocos2dx.base.IHandler;

class HandleReqPermission implements IHandler {

    @Override
    public String handle(AppInterface ai, String action_name, String arg, String arg2) throws Exception {


        ai._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AppActivity appActivity = (AppActivity)AppInterface.getActivity();

                try {
                    PackageManager manager = appActivity.getPackageManager();
                    String packageName = appActivity.getPackageName();
                    ApplicationInfo appInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    // If the meta-data or the xt_ch key is missing, the equals call throws and the
                    // catch swallows it, so no request is made even when isYH2 is true.
                    String channel = appInfo.metaData.getString("xt_ch");
                    boolean specialChannel = channel.equals("hw") || channel.equals("xm");
                    if (specialChannel || appActivity.isYH2) {
                        appActivity.requestPermission();
                    }

                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return "";
    }
}
