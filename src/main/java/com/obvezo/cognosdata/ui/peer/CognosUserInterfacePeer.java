/*
 * Abstract Swing peer that ties a data feature's framework user interface to a CognosRequestHelper
 * and reacts to that helper's request lifecycle and to user actions. initSwingUI must run first:
 * it stores the UI and its context, publishes the feature in a static field shared by all
 * instances, then calls init to create and load the helper, passing this peer as its
 * RequestListener. Request events open or close a progress indicator on the Swing event thread and
 * show an error dialog when a request fails. The "refresh", "preview" and "help" actions go
 * through handleAction, with extra preview and help handling when the host application's internal
 * name is "modeler".
 */
package com.obvezo.cognosdata.ui.peer;

import com.obvezo.cognosdata.CognosExtensionPeer;
import com.obvezo.cognosdata.cache.CognosRequestHelper;
import com.obvezo.cognosdata.interaction.RequestEvent;
import com.obvezo.cognosdata.interaction.RequestListener;
import com.obvezo.cognosdata.peer.CognosFeaturePeer;
import com.obvezo.cognosdata.ui.common.DefaultManagedPanel;
import com.obvezo.cognosdata.ui.common.DefaultManagedUIElement;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.common.FrameworkUISupport;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.FrameworkSwingSupport;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Subclasses can override getTopLevelAncestor, doRefresh, handlePreview and validateControlValue
 * to anchor dialogs, change refresh and preview behaviour, or check control values.
 */
@Copyright("\r\n\r\n" + "Licensed Materials - Property of Sample Vendor\r\n\r\n" + "Sample Vendor Products: Modeler Common\r\n\r\n"
        + "\u00a9 Copyright Sample Vendor 1994, 2011\r\n\r\n" + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
        + "Schedule Contract with Sample Vendor.\r\n\r\n")
public abstract class CognosUserInterfacePeer implements ExtensionObjectSwingUIPeer, RequestListener
{
    /**
     * Modeler-specific Actions
     */
    public static final String MODELER_PREVIEW_ACTION = "previewTable"; //$NON-NLS-1$

    public static final String CONNECTION_HELP_LINK = "[nativeHelp]cognos_connection"; //$NON-NLS-1$

    /**
     * These three keys hold the same help target, so the package-location, report-directory and
     * folder-and-package screens open the same help topic.
     */
    public static final String PACKAGE_LOCATION_HELP_LINK = "[nativeHelp]cognos_table"; //$NON-NLS-1$

    public static final String REPORT_DIRECTORY_HELP_LINK = "[nativeHelp]cognos_table"; //$NON-NLS-1$

    public static final String FOLDER_AND_PACKAGE_HELP_LINK = "[nativeHelp]cognos_table"; //$NON-NLS-1$

    public static final String PARAMETER_HELP_LINK = "[nativeHelp]cognos_source_parameters"; //$NON-NLS-1$

    public static final String CONNECTION = "connection"; //$NON-NLS-1$

    /**
     * Control keys are built by suffixing the base name, so this one is "connection.text", and the
     * edit and dialog keys follow the same pattern.
     */
    public static final String CONNECTION_TEXT = CONNECTION + ".text"; //$NON-NLS-1$

    public static final String CONNECTION_EDIT = CONNECTION + ".edit"; //$NON-NLS-1$

    public static final String CONNECTION_DIALOG = CONNECTION + ".dialog"; //$NON-NLS-1$

    public static final String CONNECTIONDIALOG_URL = "connectiondialog.url"; //$NON-NLS-1$

    public static final String CONNECTIONDIALOG_LOGINMODE = "connectiondialog.loginMode"; //$NON-NLS-1$

    public static final String CONNECTIONDIALOG_LOGINMODE_CREDENTIAL = "connectiondialog.setCredential"; //$NON-NLS-1$

    public static final String CONNECTIONDIALOG_LOGINMODE_ANONYMOUSLY = "connectiondialog.anonymousely"; //$NON-NLS-1$

    public static final String CONNECTIONDIALOG_NAMESPACE = "connectiondialog.nameSpace"; //$NON-NLS-1$

    public static final String CONNECTIONDIALOG_USRNAME = "connectiondialog.userName"; //$NON-NLS-1$

    public static final String CONNECTIONDIALOG_PASSWORD = "connectiondialog.password"; //$NON-NLS-1$

    public static final String CONNECTIONDIALOG_DEFAULTCREDENTIAL = "connectiondialog.defaultConnection"; //$NON-NLS-1$

    public static final String COGNOS_FOLDER = "cognos_folder"; //$NON-NLS-1$

    public static final String COGNOS_PACKAGE = "cognos_package"; //$NON-NLS-1$

    public static final String COGNOS_REPORT = "cognos_report"; //$NON-NLS-1$

    public static final String COGNOS_NAMESPACE = "cognos_namespace"; //$NON-NLS-1$

    public static final String COGNOS_QUERYSUBJECT = "cognos_query_subject"; //$NON-NLS-1$

    public static final String COGNOS_QUERYITEM = "cognos_query_item"; //$NON-NLS-1$

    public static final String COGNOS_MEASUREDIMENSION = "cognos_measure_dimension"; //$NON-NLS-1$

    public static final String COGNOS_REGULARDIMENSION = "cognos_regular_dimension"; //$NON-NLS-1$

    public static final String COGNOS_HIERARCHY = "cognos_level_hierarchy"; //$NON-NLS-1$

    public static final String COGNOS_LEVEL = "cognos_level"; //$NON-NLS-1$

    public static final String COGNOS_MEASURE = "cognos_measure"; //$NON-NLS-1$

    public static final String COGNOS_CALCULATION = "cognos_calculation"; //$NON-NLS-1$

    public static final String COGNOS_FILTER = "cognos_filter"; //$NON-NLS-1$

    public static final String NO_SELECTION = "no_selection";

    public static final String CACHE_PROPERTYNAME = "cache"; //$NON-NLS-1$

    public static final String LOCATION = "location"; //$NON-NLS-1$

    public static final String LOCATION_TEXT = LOCATION + ".text"; //$NON-NLS-1$

    public static final String LOCATION_EDIT = LOCATION + ".edit"; //$NON-NLS-1$

    public static final String LOCATION_DIALOG = LOCATION + ".dialog"; //$NON-NLS-1$

    public static final String OK_BUTTON = "okButton"; //$NON-NLS-1$

    public static final String CANCEL_BUTTON = "cancelButton"; //$NON-NLS-1$

    public static final String HELP_BUTTON = "helpButton"; //$NON-NLS-1$

    public static final String WARNING = "warning"; //$NON-NLS-1$

    public static final String ERROR = "error"; //$NON-NLS-1$

    public static final String CHECKING = "checking"; //$NON-NLS-1$

    /**
     * Progress resource keys, chosen by getProcessResourceKey from a request name and passed to
     * UIUtilities.begainProcessing.
     */
    public static final String PROGRESS_TRY_CONECT = "progressBar.tryConnect"; //$NON-NLS-1$

    public static final String PROGRESS_GET_PACKAGES = "progressBar.getPackags"; //$NON-NLS-1$

    public static final String PROGRESS_GET_PACKAGE_METADATA = "progressBar.getPackageMetadata"; //$NON-NLS-1$

    public static final String PROGRESS_GET_PACKAGE_PARAMETERS = "progressBar.getPackageParameters"; //$NON-NLS-1$

    public static final String PROGRESS_GET_LIST_REPORTS = "progressBar.getListReport"; //$NON-NLS-1$

    public static final String PROGRESS_GET_REPORTS_PARAMTERS = "progressBar.getReportParameters"; //$NON-NLS-1$

    public static final String PROGRESS_GET_DATA_SOURCES = "progressBar.getDataSources"; //$NON-NLS-1$

    public static final String PROGRESS_GET_FOLDER_PACKAGES = "progressBar.getFolderAndPackages"; //$NON-NLS-1$

    public static final String ERROR_MESSAGE_DIALOG = "errorMessageDialog"; //$NON-NLS-1$

    /**
     * Resource key for the error text used when a request fails and the helper reports a null or
     * empty message.
     */
    public static final String NO_ERROR_FROM_BACKEND_ERROR = "no_error_from_backend.error_message";

    /**
     * Null until init runs, so getCognosRequestHelper and the requestFailed branch depend on
     * initSwingUI having been called.
     */
    private CognosRequestHelper cognosHelper;

    /**
     * Static, so each call to initSwingUI on any instance overwrites it and getCognosFeature
     * returns the feature of the most recently initialised peer.
     */
    private static FeatureImpl cognosFeature = null;

    private ExtensionObjectSwingUI userInterface;

    private ExtensionObjectSwingUIContext userInterfaceContext;

    public CognosRequestHelper getCognosRequestHelper()
    {
        return cognosHelper;
    }

    public void initSwingUI(ExtensionObjectSwingUI extensionObjectSwingUI, Properties props, ExtensionObjectSwingUIContext extensionObjectSwingUIContext)
    {
        this.userInterface = extensionObjectSwingUI;
        this.userInterfaceContext = extensionObjectSwingUIContext;
        // The cast assumes the UI's extension object is a FeatureImpl; any other type throws
        // ClassCastException here, before the helper is created.
        CognosUserInterfacePeer.cognosFeature = (FeatureImpl) userInterface.getExtensionObject();
        // init has to come after both fields are set, because it reaches the feature peer through
        // userInterface.
        init();
    }

    public static FeatureImpl getCognosFeature()
    {
        return CognosUserInterfacePeer.cognosFeature;
    }

    public FeatureImpl getFeature()
    {
        // Unlike the static getCognosFeature, this reads this instance's own UI, so it is
        // unaffected by other peers.
        return (FeatureImpl) userInterface.getExtensionObject();
    }

    public SwingResourceProvider getSwingResourceProvider()
    {
        return userInterface.getSwingResourceProvider();
    }

    public CognosFeaturePeer getCognosFeaturePeer()
    {
        return (CognosFeaturePeer) getFeature().getExtensionObjectPeer();
    }

    public ExtensionObjectSwingUI getUserInterface()
    {
        return userInterface;
    }

    public UISession getUISession()
    {
        return userInterfaceContext.getUISession();
    }

    public FrameworkUISupport getFrameworkUISupport()
    {
        return getUISession().getFrameworkUISupport();
    }

    protected void init()
    {
        // The helper is given the feature peer and this object, which is the RequestListener whose
        // onRequestEvent handles its progress and failure events.
        cognosHelper = CognosRequestHelper.create(getCognosFeaturePeer(), this);
        cognosHelper.load();
    }

    public DefaultPropertyControl getCognosPropertyControl(String propertyName)
    {
        return (DefaultPropertyControl) getUserInterface().getPropertyControl(propertyName);
    }

    public DefaultManagedPanel getCognosManagedPanel(String panelId)
    {
        return (DefaultManagedPanel) getUserInterface().getManagedPanel(panelId);
    }

    public DefaultManagedUIElement getCognosManagedUIElement(String id)
    {
        return (DefaultManagedUIElement) getUserInterface().getManagedUIElement(id);
    }

    /**
     * Returning null leaves the progress display and the JOptionPane dialog with no parent
     * component; subclasses override this to attach them to their own window.
     */
    protected Container getTopLevelAncestor()
    {
        return null;
    }

    /**
     * Maps a request name to its progress resource key by exact string match. For example,
     * "requestPackages" yields "progressBar.getPackags", while an unknown name falls through and
     * yields the empty string. A null name throws NullPointerException at the first equals call.
     */
    public String getProcessResourceKey(String requestName)
    {
        String resouceKey = "";
        if (requestName.equals("tryConnect"))
        {
            resouceKey = PROGRESS_TRY_CONECT;
        }
        else if (requestName.equals("requestPackages"))
        {
            resouceKey = PROGRESS_GET_PACKAGES;
        }
        else if (requestName.equals("requestFieldsAndFilters"))
        {
            resouceKey = PROGRESS_GET_PACKAGE_METADATA;
        }
        else if (requestName.equals("requestListReports"))
        {
            resouceKey = PROGRESS_GET_LIST_REPORTS;
        }
        else if (requestName.equals("requestParametersSpecificationFromPacakge"))
        {
            resouceKey = PROGRESS_GET_PACKAGE_PARAMETERS;
        }
        else if (requestName.equals("requestParametersSpecificationFromReport"))
        {
            resouceKey = PROGRESS_GET_REPORTS_PARAMTERS;
        }
        else if (requestName.equals("requestDataSources"))
        {
            resouceKey = PROGRESS_GET_DATA_SOURCES;
        }
        else if (requestName.equals("requestFoldersAndPackages"))
        {
            resouceKey = PROGRESS_GET_FOLDER_PACKAGES;
        }

        return resouceKey;
    }

    public void onRequestEvent(RequestEvent event)
    {
        switch (event.getType())
        {
        // The request name is copied into a final local so the Runnable can read it, and the
        // progress display is opened later on the Swing event thread.
        case requestBegain:
            final String requestName = event.getRequestName();
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    UIUtilities.begainProcessing(getTopLevelAncestor(), getSwingResourceProvider(), getProcessResourceKey(requestName));
                }
            });
            break;
        case requestFailed:
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    UIUtilities.endProcessing();
                }
            });
            // endProcessing is only queued, while the error dialog is shown directly on the thread
            // delivering the event, so this call blocks until the user dismisses the dialog.
            String message = cognosHelper.getErrorMessage();
            // A null or empty helper message is replaced by the NO_ERROR_FROM_BACKEND_ERROR
            // resource text, so the dialog never shows an empty message.
            if (message == null || message.length() == 0)
            {
                message = getSwingResourceProvider().getString(NO_ERROR_FROM_BACKEND_ERROR);
            }
            JOptionPane.showMessageDialog(getTopLevelAncestor(), message, getSwingResourceProvider().getString(ERROR_MESSAGE_DIALOG),
                    JOptionPane.ERROR_MESSAGE);
            break;
        // This is the last case, so no break is needed; event types other than these three are
        // ignored.
        case requestEnd:
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    UIUtilities.endProcessing();
                }
            });
        }
    }

    public CognosExtensionPeer getCognosExtensionPeer()
    {
        return getCognosFeaturePeer().getCognosExtensionPeer();
    }

    public com.obvezo.framework.common.application.Application getApplication()
    {
        return getCognosExtensionPeer().getApplication();
    }

    /**
     * Empty hook; subclasses override it to react to a property control's value.
     */
    public void validateControlValue(String propertyName)
    {
    }

    /**
     * Only the exact names "refresh", "preview" and "help" do anything; any other action name is
     * ignored.
     */
    public void handleAction(String actionName, String parameter, Properties properties)
    {
        if (actionName.equals("refresh"))
        {
            handleRefresh();
        }
        else if (actionName.equals("preview"))
        {
            handlePreview();
        }
        else if (actionName.equals("help"))
        {
            handleHelp();
        }
    }

    /**
     * The cast assumes the framework support is a FrameworkSwingSupportImpl, and the topic is
     * looked up under this feature's extension ID.
     */
    public void doHelp(String topic)
    {
        ((FrameworkSwingSupportImpl) getFrameworkUISupport()).doHelp(getFeature().getExtensionID(), topic);
    }

    private void handleHelp()
    {
        // The framework's own help handling is tried first; only when it reports false and the
        // application's internal name is "modeler" does the tab-based lookup run.
        if (!((FrameworkSwingSupport) getFrameworkUISupport()).helpRequested(getUserInterface()) && getApplication().getInternalName().equals("modeler"))
        {
            handleModelerHelp();
        }
    }

    private void handleModelerHelp()
    {
        JTabbedPane tp = this.userInterface.getJTabbedPane();
        String helpTag = "";
        Component selectedComp = tp.getSelectedComponent();
        // The selected tab is matched by its fully qualified class name string, so no compile-time
        // dependency on those panel classes is needed. Three panels map to help tags, and any
        // other tab leaves the tag empty so no help opens.
        if (selectedComp.getClass().getName().equals("com.spss.clementine.ui.panel.FilterPanel"))
        {
            helpTag = "shared_filter";
        }
        else if (selectedComp.getClass().getName().equals("com.spss.clementine.ui.panel.TypePanel"))
        {
            helpTag = "shared_type";
        }
        else if (selectedComp.getClass().getName().equals("com.spss.clementine.ui.panel.PublishPanel"))
        {
            helpTag = "exportnode_publishtab";
        }

        if (!(helpTag.equals("")))
        {
            // Builds a topic in the same format as the HELP_LINK constants, for example
            // "[nativeHelp]shared_filter" for the filter tab.
            doHelp("[nativeHelp]" + helpTag);
        }
    }

    private void handleRefresh()
    {
        doRefresh();
    }

    protected void doRefresh()
    {
        // The default refresh resets the feature; subclasses can override doRefresh to change
        // this.
        getFeature().reset();
    }

    /**
     * Preview runs only when the application's internal name is "modeler"; otherwise the action
     * does nothing unless a subclass overrides this.
     */
    protected void handlePreview()
    {
        if (getApplication().getInternalName().equals("modeler"))
        {
            handleModelerPreview();
        }
    }

    private void handleModelerPreview()
    {
        // The "previewTable" callback is sent with a null parameter; a null result means the
        // application did not handle it, and only a line is written to standard error.
        UICallbackRequest uiCallbackRequest = userInterface.newUICallbackRequest(MODELER_PREVIEW_ACTION, null);
        Object result = userInterface.invokeUICallback(uiCallbackRequest);
        if (result == null)
        { // not handled
            System.err.println("Action " + uiCallbackRequest.getActionName() + " not handled by the Application");
        }
    }
}
