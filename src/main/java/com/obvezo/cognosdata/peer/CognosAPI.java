/*
 * Declares the scripting calls the feature peers offer. Each takes the credential as a plain
 * Object, so a script can pass either a Structure or a five-value list, the forms
 * CredentialHelper.covertSlotToCF accepts.
 */
package com.obvezo.cognosdata.peer;

import com.obvezo.cognosdata.util.Copyright;

import java.util.List;

/**
 * The scripting API of the feature peers. A credential is a credential Structure, or a list of its five values
 * [url, anonymous, nameSpace, userName, password]. Each call returns the server's reply text.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public interface CognosAPI {

    /**
     * The only call that returns a Boolean rather than reply text.
     */
    Boolean tryConnect(Object credential);

    String getFoldersAndPackages(Object credential);

    String getDataSources(Object credential);

    String getPackages(Object credential);

    String getFieldsAndFilters(Object credential, String packagePath);

    /**
     * The two lists hold the selected field names and filter names.
     */
    String getPackageParameters(Object credential, String packagePath, List<String> filedsSelected, List<String> filterSelected);

    String getListReports(Object credential);

    String getReportParameters(Object credential, String reportDirectory, String reportName);

    /**
     * The message of the last failed call.
     */
    String getErrorMessage();
}
