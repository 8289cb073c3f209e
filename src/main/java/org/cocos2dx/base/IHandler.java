package org.cocos2dx.base;

/**
 * One action that the game script can call through AppInterface.call.
 */
public interface IHandler {
    String handle(AppInterface ai, String action_name, String arg, String arg2) throws Exception;
}
