/*
 * Holds one shared CocosService whose single method is bound to
 * Cocos2dxJavascriptJavaBridge.evalString, so callers reach the script side through
 * getInstance().getCocosService().
 */
package service;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import service.cocos.CocosService;

public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final CocosService cocosService = Cocos2dxJavascriptJavaBridge::evalString;

    protected ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public CocosService getCocosService() {
        return cocosService;
    }
}
