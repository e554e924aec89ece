// Stand-in for the host application's feature implementation (not the real host; see README).
package com.obvezo.core.extension.feature;

import com.obvezo.contentstore.ContentStoreInteractor;
import com.obvezo.framework.common.core.Session;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.InteractorListener;

import java.util.HashMap;
import java.util.Map;

public class FeatureImpl implements Feature {

    private final FeatureDescriptor featureDescriptor;

    private final ExtensionObjectPeer peer;

    private final Session session;

    private final Map<String, Object> properties = new HashMap<String, Object>();

    public FeatureImpl(FeatureDescriptor featureDescriptor, ExtensionObjectPeer peer, Session session) {
        this.featureDescriptor = featureDescriptor;
        this.peer = peer;
        this.session = session;
    }

    public FeatureDescriptor getFeatureDescriptor() {
        return featureDescriptor;
    }

    public ExtensionObjectPeer getExtensionObjectPeer() {
        return peer;
    }

    public String getExtensionID() {
        return featureDescriptor.getExtension().getExtensionID();
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Session getSession() {
        return session;
    }

    /** Only the content-server module's interactor is known here. */
    public Interactor newInteractor(String interactorId, InteractorListener listener) {
        if ("cognosInteractor".equals(interactorId)) {
            return new ContentStoreInteractor(listener);
        }
        return null;
    }

    public void reset() {
        peer.onExtensionObjectEvent(new ExtensionObjectEvent(ExtensionObjectEvent.EventType.reset));
    }
}
