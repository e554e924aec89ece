// Stand-in for the host application's interactor event (not the real host; see README).
package com.obvezo.framework.common.extension.interaction;

public class InteractorEvent {

    private final byte[] message;

    public InteractorEvent(byte[] message) {
        this.message = message;
    }

    public byte[] getMessage() {
        return message;
    }
}
