package com.obvezo.cognosdata.interaction.interfaces;

import com.obvezo.cognosdata.interaction.RequestListener;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.common.core.Structure;

import java.util.List;

/**
 * This interface defines the methods for the calling code to interact with IBM Cognos Server.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights" +
        " - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public interface CognosInteractor {

    /**
     * To try connect to the Cognos server.
     * @param credential the credential slot.
     * @return true if the connection succeeded, <Code>false</Code> otherwise.
     */
    Boolean tryConnect(Structure credential);

    /**
     * To get a hierarchy of folders and packages contained in the specified namespace.
     *
     * @param credential The credential structure
     * @return To get folders & packages string.
     */
    String getFoldersAndPackages(Structure credential);

    /**
     * To get the list of data sources.
     * @param credential The credential structure
     * @return To get the list data sources string.
     */
    String getDataSources(Structure credential);

    /**
     * To get the list of packages.
     *
     * @param credential The credential structure
     * @return To get the packages string.
     */
    String getPackages(Structure credential);

    /**
     * To get the fields and filters of the package specified by the path.
     *
     * @param credential The credential structure
     * @param packagePath The package path.
     * @return To get fields and filters string.
     */
    String getFieldsAndFilters(Structure credential, String packagePath);

    /**
     *  To get the parameters of package specified by the path.
     *
     * @param credential The credential structure
     * @param packagePath The package path.
     * @param fields The fields of the package.
     * @param filters The filters of the package.
     * @return To get package parameters string.
     */
    String getPackageParameters(Structure credential, String packagePath, List<String> fields, List<String> filters);

    /**
     * To get the list of reports.
     *
     * @param credential The credential structure
     * @return To get the list reports string.
     */
    String getListReports(Structure credential);

    /**
     * To get the parameters of a report.
     *
     * @param credential The credential structure
     * @param reportDirectory The directory of the report.
     * @param reportName The name of the report.
     * @return To get report parameters string.
     */
    String getReportParameters(Structure credential, String reportDirectory, String reportName);

    /**
     * To get a set of datamodels from a package.
     *
     * @param credential The credential structure
     * @param packagePath The package path.
     * @param fields The fields of the package.
     * @param filters The filters of the package.
     * @param fieldsInfo The selected/deleted fieldsInfoes.
     * @return The datamodels from a package.
     */
    List<Structure> getDataModelFromPackage(Structure credential, String packagePath, List<String> fields, List<String> filters, List<Structure> fieldsInfo);

    /**
     * To get a set of datamodels from a report.
     *
     * @param credential The credential structure
     * @param reportDirectory The directory of the report.
     * @param reportName The name of the report.
     * @param fieldsInfo The selected/deleted fieldsInfoes.
     */
    List<Structure> getDataModelFromReport(Structure credential, String reportDirectory, String reportName, List<Structure> fieldsInfo);

    /**
     *  To get the error message.
     * @return The error message if getting a null return value from any API.
     */
    String getErrorMessage();


    /**
     * Listeners added here are not removed by reset; removeRequestListener must be passed the same
     * listener object that was added.
     */
    void addRequestListener(RequestListener listener);
    void removeRequestListener(RequestListener listener);


    /**
     * The peer calls this on a serverNeedDisconnect event and then keeps using the same
     * interactor. So after a reset the interactor must still accept requests, reconnecting with
     * the credential passed to each call.
     */
    void reset();

    /**
     * The peer calls this once from disposeExtensionObject and then drops its reference, so the
     * interactor is not used after dispose. If the peer is used again, it builds a new interactor
     * rather than reusing a disposed one.
     */
    void dispose();

}
