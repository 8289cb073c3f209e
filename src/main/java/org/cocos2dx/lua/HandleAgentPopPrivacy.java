/*
 * Reports whether the privacy prompt applies by reading the activity's isYH2 flag and sending
 * "true" or "false" under call_pop_privacy. The answer goes through AppInterface.jsonCallback,
 * posted from the UI thread onto the GL thread.
 */
package org.cocos2dx.lua;

import org.cocos2dx.base.AppInterface;
import org.cocos2dx.base.IHandler;

class HandleAgentPopPrivacy implements IHandler {

    @Override
    public String handle(AppInterface ai, String action_name, String arg, String arg2) throws Exception {


        ai._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AppActivity appActivity = (AppActivity)AppInterface.getActivity();

                try {
                    AppInterface.getActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (appActivity.isYH2) {
                                AppInterface.jsonCallback("call_pop_privacy", "", "true");
                            } else {
                                AppInterface.jsonCallback("call_pop_privacy", "", "false");
                            }
                        }
                    });
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The empty return carries no answer; callers must wait for the call_pop_privacy callback.
        return "";
    }
}
