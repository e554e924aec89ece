/*
 * Gets the parameter specification of the package from the server, using the import node's
 * connection, its package path and the fields and filters currently chosen in the peer's lists.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.cache.ParamterSpecifiaction;
import com.obvezo.cognosdata.ui.peer.CognosImportUserInterfacePeer;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.Structure;

import java.util.List;

/**
 * The parameters asked by the prompts of the selected fields and filters of the package.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class PackageParametersControl extends ParametersControl {
    @SuppressWarnings("unchecked")
    @Override
    protected ParamterSpecifiaction getParameterSpecificationFromServer() {
        // The cast is needed because the selected lists are fields of the import peer only.
        CognosImportUserInterfacePeer peer = (CognosImportUserInterfacePeer) getCognosUserInterfacePeer();
        FeatureImpl feature = peer.getFeature();
        // The server call runs on the calling thread and its result is returned unchanged to the
        // base control.
        return peer.getCognosRequestHelper().getPackageParameters((Structure) feature.getProperty("cognosImporter.connection"),
                (String) feature.getProperty("cognosImporter.packagePath"), (List<String>) peer.selectedFieldsList.getControlValue(),
                (List<String>) peer.selectedFiltersList.getControlValue());
    }
}
