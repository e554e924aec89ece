/*
 * Adapts an extension-framework feature to Cognos server access. Each credential-taking method
 * converts the incoming credential object with CredentialHelper and delegates to an interactor
 * created lazily from the feature. initExtensionObject sets the feature reference.
 * disposeExtensionObject disposes and drops the interactor, then clears the feature, while a
 * server-disconnect event only resets the interactor. Deprecated methods keep a
 * connect-then-browse API: they store the credential Structure as a feature property keyed by
 * importer or exporter subclass, read it back, and parse the returned XML into CognosObject or
 * MetaData trees. Static helpers validate and compare field and filter lists.
 */
package com.obvezo.cognosdata.peer;

import com.obvezo.cognosdata.CognosExtensionPeer;
import com.obvezo.cognosdata.deprecated.CognosInteractor;
import com.obvezo.cognosdata.deprecated.CognosObject;
import com.obvezo.cognosdata.deprecated.MetaData;
import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.interaction.CognosInteractorImpl;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectContext;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;

import java.util.List;

import org.w3c.dom.Document;

/**
 * To provide the simple implementation for CognosInteractor.
 */
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Modeler Common\r\n\r\n© Copyright IBM Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights" +
        " - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
public abstract class CognosFeaturePeer implements ExtensionObjectPeer, CognosAPI, CognosInteractor{

    /**
     * The feature this peer serves. It is null before initExtensionObject and after
     * disposeExtensionObject, and it is handed to the interactor when that is created.
     */
    private FeatureImpl feature;
    /**
     * Created on first use by getCognosInteractor, so it stays null until a delegating method
     * runs. Reset and dispose act on it only when it is non-null.
     */
    private com.obvezo.cognosdata.interaction.interfaces.CognosInteractor cognosInteractor;

//***************************  Feature access  ********************************************************************

    /** Required to implement ExtensionObjectPeer. */
    public Feature getFeature()
    {
        return feature;
    }

    public com.obvezo.cognosdata.interaction.interfaces.CognosInteractor getCognosInteractor() {
        // The interactor is built from whatever feature is held at the first call, so
        // initExtensionObject must have run first. After disposal, the next call builds a new
        // interactor.
        if (cognosInteractor==null)
            cognosInteractor = new CognosInteractorImpl(feature);
        return cognosInteractor;
    }

    public CognosExtensionPeer getCognosExtensionPeer()
    {
        // Casts the descriptor's peer, which throws ClassCastException if the extension's peer is
        // not a CognosExtensionPeer.
        return (CognosExtensionPeer)getExtensionDescriptor().getExtensionPeer();
    }

//***************************  Convenience methods  *********************************************************************

    /** Get this object's extension descriptor. */
    public ExtensionDescriptor getExtensionDescriptor()
    {
        // Goes through getFeature and a FeatureImpl cast, so it depends on initExtensionObject
        // having set the feature.
        return ((FeatureImpl)getFeature()).getFeatureDescriptor().getExtension();
    }

//***************************  Lifecycle methods  ******************************************************************

    /**
     * Called when the extension object is being initialized.
     *
     * @param feature    The feature to initialize
     * @param properties A properties object that contains a bag of properties
     * @param context    The context in which to initialize the object
     */
    public void initExtensionObject(ExtensionObject feature, Properties properties, ExtensionObjectContext context)
    {
        // The cast assumes the framework passes a FeatureImpl.
        this.feature = (FeatureImpl)feature;
    }


    /**
     * Deinitialize the extension object.
     */
    public void disposeExtensionObject()
    {
        // The interactor is disposed before the reference is cleared, so it can release what it
        // holds. Nulling it lets getCognosInteractor build a fresh one later.
        if (cognosInteractor!=null){
            cognosInteractor.dispose();
            cognosInteractor = null;
        }
        feature = null;
    }

    /**
     * This method is called when an extension object event occurs. A reset event calls onReset, and a
     * server-need-disconnect event resets the Cognos interactor if one has been created.
     *
     * @param event An event describing an important update about a feature.
     */
    public void onExtensionObjectEvent(ExtensionObjectEvent event)
    {
        // Event types other than these two are ignored.
        switch (event.getEventType()){
            case reset:
                onReset();
                break;
            case serverNeedDisconnect:
                if (cognosInteractor != null){
                    // The interactor is only reset here, not disposed, so the same instance keeps
                    // serving later calls.
                    cognosInteractor.reset();
                }
                break;
        }
    }

    /**
     * Hook for subclasses. It does nothing by default.
     */
    protected void onReset() {}

//***************************  Custom methods  ***************************************************************

    public static boolean quickCheckFields(final List<String> fields)
    {
        // A field list must be non-null and hold at least one entry, so an empty list gives false.
        if (fields==null || fields.size()<1) return false;

        for (String filed : fields){
            // A single empty-string entry rejects the whole list.
            if (filed.equals("")) return false;
        }
        return true;
    }

    public static boolean quickCheckFilters(final List<String> filters)
    {
        // Unlike fields, an empty filter list passes the check; only null is rejected.
        if (filters==null)  return false;

        for (String filter : filters) if (filter.equals("")) return false;
        return true;
    }

    public static boolean isIdenticalFields(final List<String> fields1,final List<String> fields2)
    {
        // Entries are compared position by position, so the same fields in a different order are
        // not identical. For example, [a, b] against [b, a] fails at i=0.
        if (fields1.size()!=fields2.size()) return false;

        for (int i=0,n=fields1.size();i<n;i++){
            if (!fields1.get(i).equals(fields2.get(i))){
                return false;
            }
        }
        return true;
    }

    public static boolean isIdenticalFilters(final List<String> filters1,final List<String> filters2)
    {
        // Two null lists count as identical, while exactly one null counts as different.
        if (filters1==null && filters2==null){
            return true;
        }else if (filters1!=null && filters2!=null){
            if (filters1.size()!=filters2.size()) return false;
        }else{
            return false;
        }

        // This loop is reached only when both lists are non-null and of equal size.
        for (int i=0,n=filters1.size();i<n;i++){
            if (!filters1.get(i).equals(filters2.get(i))){
                return false;
            }
        }
        return true;
    }

    public String getDataSources(Object credential) {
        // Each delegating method converts the framework's credential object into a Structure
        // before calling the interactor.
        return getCognosInteractor().getDataSources(CredentialHelper.covertSlotToCF(credential));
    }

    public String getErrorMessage() {
        return getCognosInteractor().getErrorMessage();
    }

    public String getFieldsAndFilters(Object credential, String packagePath) {
        return getCognosInteractor().getFieldsAndFilters(CredentialHelper.covertSlotToCF(credential), packagePath);
    }

    public String getFoldersAndPackages(Object credential) {
        return getCognosInteractor().getFoldersAndPackages(CredentialHelper.covertSlotToCF(credential));
    }

    public String getListReports(Object credential) {
        return getCognosInteractor().getListReports(CredentialHelper.covertSlotToCF(credential));
    }

    public String getPackages(Object credential) {
        return getCognosInteractor().getPackages(CredentialHelper.covertSlotToCF(credential));
    }

    public String getPackageParameters(Object credential, String packagePath, List<String> filedsSelected, List<String> filterSelected) {
        return getCognosInteractor().getPackageParameters(CredentialHelper.covertSlotToCF(credential), packagePath, filedsSelected, filterSelected);
    }

    public String getReportParameters(Object credential, String reportDirectory, String reportName) {
        return getCognosInteractor().getReportParameters(CredentialHelper.covertSlotToCF(credential), reportDirectory, reportName);
    }

    public Boolean tryConnect(Object credential) {
        return getCognosInteractor().tryConnect(CredentialHelper.covertSlotToCF(credential));
    }

    @Deprecated
    public boolean connect(String serverURL, boolean anonymous, String namespace, String username, String password) {
        // The subclass decides which property key holds the credential. The deprecated readers
        // below fetch it back under the same key.
        if (this instanceof CognosImportFeaturePeer){
            Structure credential = CredentialHelper.createCredential(serverURL, anonymous, namespace, username, password);

            getFeature().setProperty("cognosImporter.connection", credential);

            return getCognosInteractor().tryConnect(credential);

        }else if (this instanceof CognosExporterFeaturePeer){
            Structure credential = CredentialHelper.createCredential(serverURL, anonymous, namespace, username, password);

            getFeature().setProperty("cognosExporter.connection", credential);

            return getCognosInteractor().tryConnect(credential);
        }

        // Peers of any other subclass get false without any attempt to connect.
        return false;
    }
    @Deprecated
    public String getErrorMsg() {
        return getCognosInteractor().getErrorMessage();
    }

    @Deprecated
    public Object getRootObject(){

        if (this instanceof CognosImportFeaturePeer) {

            Structure credential = (Structure) getFeature().getProperty("cognosImporter.connection");

            // The folder and package XML is parsed into a DOM. A null DOM yields null instead of
            // an object tree.
            Document doc = Utilities.stringToDom(getCognosInteractor().getFoldersAndPackages(credential));
            if (doc == null)
                return null;
            return CognosObject.createFromElement(doc.getDocumentElement());

        }else if (this instanceof CognosExporterFeaturePeer) {

            Structure credential = (Structure) getFeature().getProperty("cognosExporter.connection");

            Document doc = Utilities.stringToDom(getCognosInteractor().getFoldersAndPackages(credential));
            if (doc == null)
                return null;
            return CognosObject.createFromElement(doc.getDocumentElement());
        }
        return null;
    }
    @Deprecated
    public List<Object> getChildObjects(Object parent) throws Exception{
        // Only CognosObject parents, as built by getRootObject or getCognosDataSources, are
        // accepted; anything else throws.
        if (parent == null || !(parent instanceof CognosObject))
            throw new Exception("Invalid Parameter Type");
        return ((CognosObject) parent).getChildren();
    }
    @Deprecated
    public Object getRootMetadata(Object selectedPackage) throws Exception {
        if (this instanceof CognosImportFeaturePeer) {

            if (selectedPackage == null || !(selectedPackage instanceof CognosObject))
                throw new Exception("Invalid Parameter Type");

            Structure credential = (Structure) getFeature().getProperty("cognosImporter.connection");
            String pckPath = ((CognosObject) selectedPackage).getPath();
            // The selected package path is stored as a feature property alongside the connection
            // credential.
            getFeature().setProperty("cognosImporter.packagePath", pckPath);
            String xml = getCognosInteractor().getFieldsAndFilters(credential, pckPath);
            Document doc = Utilities.stringToDom(xml);
            if (doc == null)
                return null;
            // The root element of the fields-and-filters XML becomes the top MetaData node, and
            // getChildMetadata walks down from it.
            return MetaData.createFromElement(doc.getDocumentElement());
        }
        return null;
    }
    @Deprecated
    public List<Object> getChildMetadata(Object parent) throws Exception {

        if (this instanceof CognosImportFeaturePeer) {

            if (parent == null || !(parent instanceof MetaData))
                throw new Exception("Invalid Parameter Type");
            // Parents must be MetaData nodes such as the one getRootMetadata returns. Non-importer
            // peers get null instead.
            return ((MetaData) parent).getChildren();

        }
        return null;
    }
    @Deprecated
    public List<Object> getCognosDataSources()
    {
        // Only exporter peers list data sources. The parsed root element itself is not returned,
        // only its children.
        if (this instanceof CognosExporterFeaturePeer) {

            Structure credential = (Structure) getFeature().getProperty("cognosExporter.connection");

            Document doc = Utilities.stringToDom(getCognosInteractor().getDataSources(credential));

            if (doc == null)
                return null;

            CognosObject root = CognosObject.createFromElement(doc.getDocumentElement());

            return root.getChildren();
        }

        return null;
    }
}
