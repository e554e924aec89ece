/*
 * Peer for the import node's dialog. It wires every import control and both content trees to
 * itself and keeps the two selected-item lists in public fields for other controls.
 * validateControlValue reacts to each stored property: a new connection is tried, a new package
 * loads its fields and filters into the package tree, a new report directory loads its reports
 * into the reports tree, and changes that affect parameters drop the cached parameter
 * specification. Server work goes through one request queue, so answers apply in the order their
 * values were picked. Picking a different package or directory clears the choices made under the
 * previous one.
 */
package com.obvezo.cognosdata.ui.peer;

import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl.ValidateStatus;
import com.obvezo.cognosdata.ui.common.DefaultSelectedItemList;
import com.obvezo.cognosdata.ui.control.ConnectionEditControl;
import com.obvezo.cognosdata.ui.control.PackageContentTree;
import com.obvezo.cognosdata.ui.control.ParametersControl;
import com.obvezo.cognosdata.ui.control.ReportsContentTree;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.common.core.Structure;

import org.w3c.dom.Element;

/**
 * Peer of the import node's dialog: loads the package content and the reports as the user picks
 * them.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class CognosImportUserInterfacePeer extends CognosUserInterfacePeer
{
    private static final String CONNECTION_PROPERTY = "cognosImporter.connection"; //$NON-NLS-1$

    private static final String PACKAGE_PATH = "cognosImporter.packagePath"; //$NON-NLS-1$

    private static final String PACKAGE_PARAMETERS = "cognosImporter.packageParameters"; //$NON-NLS-1$

    private static final String REPORT_DIRECTORY = "cognosImporter.reportDirectory"; //$NON-NLS-1$

    private static final String REPORT_NAME = "cognosImporter.reportName"; //$NON-NLS-1$

    private static final String REPORT_PARAMETERS = "cognosImporter.reportParameters"; //$NON-NLS-1$

    /**
     * Each of these controls is wired to this peer in init.
     */
    private static final String[] PROPERTIES = { CONNECTION_PROPERTY, PACKAGE_PATH, "cognosImporter.fields", "cognosImporter.filters", //$NON-NLS-1$ //$NON-NLS-2$
            PACKAGE_PARAMETERS, "cognosImporter.newfields", REPORT_DIRECTORY, REPORT_NAME, REPORT_PARAMETERS }; //$NON-NLS-1$

    private static final String PACKAGE_CONTENT_TREE = "packageContentTree"; //$NON-NLS-1$

    private static final String REPORTS_CONTENT_TREE = "reportsContentTree"; //$NON-NLS-1$

    /**
     * These two fields are read by the fields table and the package parameters control; they are
     * set in init.
     */
    public DefaultSelectedItemList selectedFieldsList;

    public DefaultSelectedItemList selectedFiltersList;

    /**
     * A single queue for every request of this dialog keeps connection, package and report answers
     * in the order they were asked.
     */
    private final RequestQueue requests = new RequestQueue();

    // The last package and report directory picked, so picking the same one again keeps what
    // was chosen under it.
    private String lastPackagePath;

    private String lastReportDirectory;

    @Override
    protected void init()
    {
        super.init();
        for (String property : PROPERTIES)
        {
            // Wiring comes after super.init, which the controls must already exist for.
            getCognosPropertyControl(property).setCognosUserInterfacePeer(this);
        }
        getCognosManagedUIElement(PACKAGE_CONTENT_TREE).setCognosUserInterfacePeer(this);
        getCognosManagedUIElement(REPORTS_CONTENT_TREE).setCognosUserInterfacePeer(this);
        selectedFieldsList = (DefaultSelectedItemList) getCognosPropertyControl("cognosImporter.fields"); //$NON-NLS-1$
        selectedFiltersList = (DefaultSelectedItemList) getCognosPropertyControl("cognosImporter.filters"); //$NON-NLS-1$
        // The parameters need a package or a report first.
        getCognosPropertyControl(PACKAGE_PARAMETERS).setEnabled(false);
        getCognosPropertyControl(REPORT_PARAMETERS).setEnabled(false);
        ((ConnectionEditControl) getCognosPropertyControl(CONNECTION_PROPERTY)).loadAllCredential();
    }

    /**
     * A value that cannot be loaded still goes through the queue, so it is applied after the
     * answers to earlier values instead of being overwritten by them.
     */
    @Override
    public void validateControlValue(String propertyName)
    {
        // The credential is read once here and captured by whichever request is queued below.
        final Structure credential = (Structure) getFeature().getProperty(CONNECTION_PROPERTY);
        if (propertyName.equals(CONNECTION_PROPERTY))
        {
            final DefaultPropertyControl control = getCognosPropertyControl(CONNECTION_PROPERTY);
            if (credential != null)
            {
                control.setValidateStatus(ValidateStatus.CHECKING);
            }
            requests.submit(new RequestQueue.Request<Boolean>()
            {
                protected Boolean request()
                {
                    // A null answer means there was nothing to try and leads to UNCHECKED.
                    return credential == null ? null : Boolean.valueOf(getCognosRequestHelper().tryConnect(credential));
                }

                protected void apply(Boolean connected)
                {
                    control.setValidateStatus(connected == null ? ValidateStatus.UNCHECKED : connected.booleanValue() ? ValidateStatus.VALID
                            : ValidateStatus.INVALID);
                }
            });
        }
        else if (propertyName.equals(PACKAGE_PATH))
        {
            final String packagePath = (String) getFeature().getProperty(PACKAGE_PATH);
            // Whether to load is decided now, on the caller's thread, from the values current at
            // the time of the call.
            final boolean load = credential != null && !isEmpty(packagePath);
            dropParamterSpecifiaction(PACKAGE_PARAMETERS);
            // Choices made under another package are cleared; emptying the box keeps them.
            if (isAnother(lastPackagePath, packagePath))
            {
                selectedFieldsList.setControlValue(null);
                selectedFiltersList.setControlValue(null);
                getCognosPropertyControl(PACKAGE_PARAMETERS).setControlValue(null);
            }
            // An empty path leaves the remembered one as it was: pick "/a", clear the box, pick
            // "/a" again, and isAnother("/a", "/a") is false, so the fields and filters chosen
            // under "/a" survive.
            lastPackagePath = isEmpty(packagePath) ? lastPackagePath : packagePath;
            requests.submit(new RequestQueue.Request<Element>()
            {
                protected Element request()
                {
                    // When nothing is to be loaded the request returns null, which empties the
                    // tree and disables the parameters below.
                    return load ? getCognosRequestHelper().getFieldsAndFilters(credential, packagePath) : null;
                }

                protected void apply(Element element)
                {
                    ((PackageContentTree) getCognosManagedUIElement(PACKAGE_CONTENT_TREE)).setTree(element);
                    // Package parameters can be edited only when a package's content has actually
                    // loaded.
                    getCognosPropertyControl(PACKAGE_PARAMETERS).setEnabled(element != null);
                }
            });
        }
        else if (propertyName.equals(REPORT_DIRECTORY))
        {
            final String reportDirectory = (String) getFeature().getProperty(REPORT_DIRECTORY);
            // Same pattern as the package path: the load decision is fixed now and the old choices
            // are cleared only for a different directory.
            final boolean load = credential != null && !isEmpty(reportDirectory);
            dropParamterSpecifiaction(REPORT_PARAMETERS);
            if (isAnother(lastReportDirectory, reportDirectory))
            {
                getCognosPropertyControl(REPORT_NAME).setControlValue(null);
                getCognosPropertyControl(REPORT_PARAMETERS).setControlValue(null);
            }
            // An emptied directory keeps the remembered one, so going back to it keeps the chosen
            // report.
            lastReportDirectory = isEmpty(reportDirectory) ? lastReportDirectory : reportDirectory;
            requests.submit(new RequestQueue.Request<Element>()
            {
                protected Element request()
                {
                    // A null result empties the reports tree.
                    return load ? getCognosRequestHelper().getListReports(credential, reportDirectory) : null;
                }

                protected void apply(Element element)
                {
                    ((ReportsContentTree) getCognosManagedUIElement(REPORTS_CONTENT_TREE)).setTree(element);
                }
            });
        }
        else if (propertyName.equals(REPORT_NAME))
        {
            dropParamterSpecifiaction(REPORT_PARAMETERS);
            // Report parameters are enabled only while a report name is set.
            getCognosPropertyControl(REPORT_PARAMETERS).setEnabled(!isEmpty((String) getFeature().getProperty(REPORT_NAME)));
        }
        else if (propertyName.equals("cognosImporter.fields") || propertyName.equals("cognosImporter.filters")) //$NON-NLS-1$ //$NON-NLS-2$
        {
            // The package prompts depend on the chosen fields and filters, so either change makes
            // the stored specification stale.
            dropParamterSpecifiaction(PACKAGE_PARAMETERS);
        }
    }

    /**
     * The parameters button then follows the new choice, and its next press fetches the
     * specification anew.
     */
    private void dropParamterSpecifiaction(String parametersProperty)
    {
        ((ParametersControl) getCognosPropertyControl(parametersProperty)).setParamterSpecifiaction(null);
    }

    /** A picked value other than the last one picked; an emptied box picks nothing. */
    private static boolean isAnother(String last, String value)
    {
        // The first pick, with nothing remembered, never counts as another, so nothing is cleared
        // then. Example: last "/a", value "/b" gives true; value "" or "/a" gives false.
        return last != null && !isEmpty(value) && !last.equals(value);
    }

    private static boolean isEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    @Override
    protected void doRefresh()
    {
        // The cache is cleared before the re-checks, so each one asks the server anew; they queue
        // in order: connection, then package content, then reports.
        getCognosRequestHelper().clearCache();
        super.doRefresh();
        validateControlValue(CONNECTION_PROPERTY);
        validateControlValue(PACKAGE_PATH);
        validateControlValue(REPORT_DIRECTORY);
    }
}
