/*
 * Subclasses NewsGuideCoinEvent only to give it this name, and passes the what code straight
 * through.
 */
package shared.scene.sdk.news.feed.event;

import sdk.internal.core.news.module.event.NewsGuideCoinEvent;

/** Posted for guide coins: EventBus also hands it to NewsGuideCoinEvent subscribers. */
public class NewsEvent extends NewsGuideCoinEvent {

    public NewsEvent(int what) {
        super(what);
    }
}
