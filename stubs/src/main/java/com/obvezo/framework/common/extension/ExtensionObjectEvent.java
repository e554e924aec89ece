// Stand-in for the host application's extension object event (not the real host; see README).
package com.obvezo.framework.common.extension;

public class ExtensionObjectEvent {

    public enum EventType { reset, serverNeedDisconnect }

    private final EventType eventType;

    public ExtensionObjectEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }
}
