/*
 * Turns a role-info JSON string from the game into a GameRoleInfo and passes it to
 * User.getInstance().setGameRoleInfo on the UI thread. handle returns an empty string before that
 * work runs, so the caller gets no sign of success or failure.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.gzylxiaomi.User;
import com.gzylxiaomi.entity.GameRoleInfo;

import org.cocos2dx.base.AppInterface;
import org.cocos2dx.base.IHandler;
import org.json.JSONException;
import org.json.JSONObject;

class SendUserInfo implements IHandler {

    @Override
    public String handle(AppInterface ai, String action_name, final String arg, String arg2) throws Exception {


        ai._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AppActivity appActivity = (AppActivity) AppInterface.getActivity();

                try {

                    Log.e("json_obj_SendUserInfo=1", arg);
                    // Every key read below is required: a missing key, or input that isn't JSON,
                    // throws JSONException, which is caught, so nothing is reported for that call.
                    // getString also turns numbers into text, so numeric fields such as role_level
                    // are accepted.
                    JSONObject userInfoData = new JSONObject(arg);
                    Log.e("json_obj_SendUserInfo=", userInfoData.toString());
                    GameRoleInfo gameRoleInfo = new GameRoleInfo();
                    gameRoleInfo.setServerID(userInfoData.getString("zone_id"));
                    gameRoleInfo.setServerName(userInfoData.getString("server_name"));
                    gameRoleInfo.setGameRoleName(userInfoData.getString("role_name"));
                    gameRoleInfo.setGameRoleID(userInfoData.getString("role_id"));
                    gameRoleInfo.setGameUserLevel(userInfoData.getString("role_level"));
                    gameRoleInfo.setVipLevel(userInfoData.getString("vip_level"));
                    gameRoleInfo.setGameBalance(userInfoData.getString("money_yb"));
                    gameRoleInfo.setPartyName(userInfoData.getString("party_name"));
                    gameRoleInfo.setRoleCreateTime(userInfoData.getString("role_createtime"));
                    gameRoleInfo.setPartyId(userInfoData.getString("party_id"));
                    gameRoleInfo.setGameRoleGender(userInfoData.getString("gender"));
                    // Power is always sent as "0" and the friend list as fixed text, whatever the
                    // input holds.
                    gameRoleInfo.setGameRolePower("0");
                    // The party role fields reuse role_id and role_name from the input.
                    gameRoleInfo.setPartyRoleId(userInfoData.getString("role_id"));
                    gameRoleInfo.setPartyRoleName(userInfoData.getString("role_name"));
                    gameRoleInfo.setProfessionId(userInfoData.getString("prof"));
                    gameRoleInfo.setProfession(userInfoData.getString("professional"));
                    gameRoleInfo.setFriendlist("无");
                    String data_type = userInfoData.getString("data_type");
                    // A data_type of "0" passes true as the last argument; any other value, such
                    // as "1", passes false.
                    if (data_type.equals("0")) {
                        User.getInstance().setGameRoleInfo(appActivity, gameRoleInfo, true);
                    } else {
                        User.getInstance().setGameRoleInfo(appActivity, gameRoleInfo, false);
                    }
                }catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return "";
    }
}
