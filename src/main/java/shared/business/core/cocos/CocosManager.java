/*
 * Adds nothing to ServiceLocator; each instance made with new gets its own cocosService field.
 */
package shared.business.core.cocos;

public class CocosManager extends service.ServiceLocator {
}
