/*
 * Abstracts handing a JavaScript string to the Cocos bridge for evaluation.
 */
package service.cocos;

public interface CocosService {
    void cocos2dxJavascriptJavaBridgeEvalString(String js);
}
