// Stand-in for the Brightcove player SDK (not served by any registry): a listener of the events of
// one type.
package com.brightcove.player.event;

@FunctionalInterface
public interface EventListener {
    void processEvent(Event event);
}
