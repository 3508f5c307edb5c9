// Stand-in for the Cocos2d-x JS engine bridge: keeps every evaluated script and calls Java statics as the script's jsb.reflection would.
package org.cocos2dx.lib;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Cocos2dxJavascriptJavaBridge {
    public static final List<String> EVALUATED = new CopyOnWriteArrayList<>();

    private Cocos2dxJavascriptJavaBridge() {
    }

    /**
     * Records the script without running it, unlike Cocos2d-x, which evaluates it in its JS
     * engine.
     */
    public static int evalString(String js) {
        EVALUATED.add(js);
        return 1;
    }

    public static Object callStaticMethod(String className, String methodName, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = Class.forName(className.replace('/', '.')).getMethod(methodName, types);
        return method.invoke(null, (Object[]) args);
    }
}
