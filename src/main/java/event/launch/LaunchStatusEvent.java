/*
 * Wraps a dsbridge CompletionHandler so that an EventBus subscriber can send the reply through it.
 */
package event.launch;

import wendu.dsbridge.CompletionHandler;

public class LaunchStatusEvent {
    private final CompletionHandler handler;

    public LaunchStatusEvent(CompletionHandler handler) {
        this.handler = handler;
    }

    public CompletionHandler getHandler() {
        return handler;
    }
}
