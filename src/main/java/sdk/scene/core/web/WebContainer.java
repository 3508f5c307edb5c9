/*
 * Contract for a web host that can be told to close.
 */
package sdk.scene.core.web;

public interface WebContainer {
    void close();
}
