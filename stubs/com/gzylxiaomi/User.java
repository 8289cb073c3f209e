/*
 * Stand-in for the channel SDK's user service, which is not served here: it logs the role that it
 * is given.
 */
package com.gzylxiaomi;

import android.app.Activity;
import android.util.Log;

import com.gzylxiaomi.entity.GameRoleInfo;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        Log.i("channel-sdk", "setGameRoleInfo create=" + isCreate + " " + gameRoleInfo);
    }
}
