/*
 * Gets the parameter specification of the chosen report from the server, using the import node's
 * connection, report directory and report name.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.cache.ParamterSpecifiaction;
import com.obvezo.cognosdata.ui.peer.CognosUserInterfacePeer;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.Structure;

/**
 * The parameters asked by the selected report.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class ReportParametersControl extends ParametersControl {
    @Override
    protected ParamterSpecifiaction getParameterSpecificationFromServer() {
        CognosUserInterfacePeer peer = getCognosUserInterfacePeer();
        FeatureImpl feature = peer.getFeature();
        // All three values are read from the feature at the moment of the call, so they reflect
        // the latest stored choice.
        return peer.getCognosRequestHelper().getReportParameters((Structure) feature.getProperty("cognosImporter.connection"),
                (String) feature.getProperty("cognosImporter.reportDirectory"), (String) feature.getProperty("cognosImporter.reportName"));
    }
}
