/*
 * Peer for the export node's dialog. It wires the connection and data-source controls to itself
 * and loads the stored credentials. When the connection changes, or on refresh, it tries the
 * connection on the request queue's thread and, only if that works, fetches the data sources. Both
 * results are applied on the event thread: the connection control gets its status and the
 * data-source control gets the list.
 */
package com.obvezo.cognosdata.ui.peer;

import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl.ValidateStatus;
import com.obvezo.cognosdata.ui.control.ConnectionEditControl;
import com.obvezo.cognosdata.ui.control.DataSourceEditControl;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.common.core.Structure;

import java.util.List;

/**
 * Peer of the export node's dialog: a tried connection fills the data-source box.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class CognosExportUserInterfacePeer extends CognosUserInterfacePeer
{
    private static final String CONNECTION_PROPERTY = "cognosExporter.connection"; //$NON-NLS-1$

    private static final String DATA_SOURCE = "cognosExporter.dataSource"; //$NON-NLS-1$

    /**
     * One queue per dialog, so checks of successive connections are answered in the order they
     * were made.
     */
    private final RequestQueue requests = new RequestQueue();

    @Override
    protected void init()
    {
        // The base init has to run first, so the controls exist before they are looked up and
        // wired here.
        super.init();
        getCognosPropertyControl(CONNECTION_PROPERTY).setCognosUserInterfacePeer(this);
        getCognosPropertyControl(DATA_SOURCE).setCognosUserInterfacePeer(this);
        ((ConnectionEditControl) getCognosPropertyControl(CONNECTION_PROPERTY)).loadAllCredential();
    }

    /**
     * Asks the server; null when there is no connection or the request failed.
     */
    public List<String> getDataSources()
    {
        // This runs the server request on the calling thread, unlike the queued check below.
        Structure credential = (Structure) getFeature().getProperty(CONNECTION_PROPERTY);
        if (credential == null)
        {
            return null;
        }
        return getCognosRequestHelper().getDataSources(credential);
    }

    @Override
    public void validateControlValue(String propertyName)
    {
        // Only the connection is checked; other properties need no server work here.
        if (!propertyName.equals(CONNECTION_PROPERTY))
        {
            return;
        }
        final Structure credential = (Structure) getFeature().getProperty(CONNECTION_PROPERTY);
        final DefaultPropertyControl control = getCognosPropertyControl(CONNECTION_PROPERTY);
        if (credential != null)
        {
            // CHECKING is shown only with a credential; with none, the queued request returns null
            // and the status goes to UNCHECKED.
            control.setValidateStatus(ValidateStatus.CHECKING);
        }
        requests.submit(new RequestQueue.Request<List<String>>()
        {
            // The status is set on the request thread and read in apply, which always runs after
            // request for the same object.
            private ValidateStatus status = ValidateStatus.UNCHECKED;

            protected List<String> request()
            {
                if (credential == null)
                {
                    return null;
                }
                boolean connected = getCognosRequestHelper().tryConnect(credential);
                status = connected ? ValidateStatus.VALID : ValidateStatus.INVALID;
                // Data sources are fetched only after the connection works; otherwise the
                // data-source control gets null.
                return connected ? getCognosRequestHelper().getDataSources(credential) : null;
            }

            protected void apply(List<String> dataSources)
            {
                control.setValidateStatus(status);
                ((DataSourceEditControl) getCognosPropertyControl(DATA_SOURCE)).setDataSources(dataSources);
            }
        });
    }

    @Override
    protected void doRefresh()
    {
        // The cache is cleared first, so the check that follows asks the server anew instead of
        // reusing old answers.
        getCognosRequestHelper().clearCache();
        super.doRefresh();
        validateControlValue(CONNECTION_PROPERTY);
    }
}
