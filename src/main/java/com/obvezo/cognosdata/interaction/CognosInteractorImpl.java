/*
 * Sends named requests through a lazily created framework Interactor and returns each reply as a
 * UTF-8 string, where an empty string means the request failed. Each public getter puts the
 * credential and its arguments into DefaultProperties under fixed keys and calls requestServer.
 * Errors do not come back in the reply. They arrive through onInteractorEvent, which stores a
 * message in errorMessage. When no reply arrives, requestServer waits on that field, and
 * getErrorMessage hands the message out once. Registered RequestListeners get a begin event and
 * then a failed or end event for each request, and dispose or reset drop the interactor so the
 * next request builds a new one.
 */
package com.obvezo.cognosdata.interaction;

import com.obvezo.cognosdata.helpers.DataModelHelper;
import com.obvezo.cognosdata.helpers.ErrorHelper;
import com.obvezo.cognosdata.interaction.interfaces.CognosInteractor;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.extension.manager.ModuleDescriptor;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.core.ResourceProvider;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class CognosInteractorImpl implements CognosInteractor, InteractorListener {

  /**
   * Passed to newInteractor to pick which interactor the feature creates.
   */
  final static String INTERACTOR_ID = "cognosInteractor";

  /**
   * Keys under which request arguments are sent; the receiving side must read the same names.
   */
  final static String CONNECTION_PARAMETER = "connection";

  final static String PACKAGE_PATH_PARAMETER = "packagePath";

  final static String REPORT_DIRECTORY_PARAMETER = "reportDirectory";

  final static String REPORT_NAME_PARAMETER = "reportPath";

  final static String FIELDS_SELECTED_PARAMETER = "selected_query_item";

  final static String FILTERS_SELECTED_PARAMETER = "filtersChosen";

  final static String PACKAGE_PARAMETERS_PARAMETER = "packageParameters";

  final static String REPORT_PARAMETERS_PARAMTER = "reportParameters";

  /**
   * Request names handed to the interactor; each public request method uses exactly one.
   */
  public static final String TRY_CONNECT = "tryConnect";

  public static final String REQUEST_FOLDERS_AND_PACKAGES = "requestFoldersAndPackages";

  public static final String REQUEST_DATA_SOURCES = "requestDataSources";

  public static final String REQUEST_PACKAGES = "requestPackages";

  public static final String REQUEST_FIELDS_AND_FILTERS = "requestFieldsAndFilters";

  public static final String REQUEST_PARAMETER_SPECIFICATIONS_FROM_PACKAGE = "requestParametersSpecificationFromPacakge";

  public static final String REQUEST_LIST_REPORTS = "requestListReports";

  public static final String REQUEST_PARAMETER_SPECIFICATIONS_FROM_REPORT = "requestParametersSpecificationFromReport";

  public static final String REQUEST_DATA_MODEL_FROM_PACKAGE = "requestDataModelFromPackage";

  public static final String REQUEST_DATA_MODEL_FROM_REPORT = "requestDataModelFromReport";

  /**
   * Created on first use by getInteractor and set back to null by dispose and reset.
   */
  private Interactor interactor;

  Feature feature;

  /**
   * Written by onInteractorEvent, cleared at the start of each request and by getErrorMessage.
   */
  private String errorMessage = null;

  /**
   * Milliseconds per wait step in requestServer; with 50 steps a request without a reply waits at
   * most about 5 seconds.
   */
  private static final int sleepTime = 100;

  private List<RequestListener> requestListeners = new ArrayList<RequestListener>();

  public void addRequestListener(RequestListener listener) {
    requestListeners.add(listener);
  }

  public void removeRequestListener(RequestListener listener) {
    requestListeners.remove(listener);
  }

  private ResourceProvider moduleResourceProvider;

  private ResourceProvider extensionResourceProvider;

  public CognosInteractorImpl(Feature feature) {
    this.feature = feature;
  }

  public Feature getFeature() {
    return feature;
  }

  public ExtensionDescriptor getExtensionDescriptor() {
    // The cast assumes the feature is a FeatureImpl; otherwise it throws ClassCastException.
    return ((FeatureImpl) getFeature()).getFeatureDescriptor().getExtension();
  }

  /**
   * Returns the module descriptor for the module in which this interactor is defined.
   * 
   * @return the module descriptor for the module in which this interactor is defined
   */
  public ModuleDescriptor getModuleDescriptor() throws PaswException, IOException {
    // Creates the interactor as a side effect if none exists yet, because its module ID is needed
    // here.
    return ((FrameworkApplicationSupportImpl) getFeature().getSession().getApplication()
        .getFrameworkApplicationSupport()).getExtensionManager().getModuleDescriptor(
        getInteractor().getModuleID());
  }

  /**
   * Failures while disposing are only printed, and the field is cleared either way so a later
   * request starts afresh.
   */
  public void dispose() {
    if (interactor != null) {
      try {
        interactor.disposeInteractor();
      } catch (PaswException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      interactor = null;
    }
  }

  public ResourceProvider getModuleResourceProvider() throws PaswException, IOException {
    // The provider is cached only after it is created successfully; if getModuleDescriptor throws,
    // the next call tries again.
    if (moduleResourceProvider == null) {
      moduleResourceProvider = getModuleDescriptor().newResourceProvider(getFeature().getSession());
    }
    return moduleResourceProvider;
  }

  public ResourceProvider getExtensionResourceProvider() {
    if (extensionResourceProvider == null) {
      extensionResourceProvider = getExtensionDescriptor().newResourceProvider(getFeature().getSession());
    }
    return extensionResourceProvider;
  }

  private Interactor getInteractor() throws PaswException, IOException {
    if (interactor == null) {
      // Registers this object as listener, so error events for every request reach
      // onInteractorEvent.
      interactor = getFeature().newInteractor(INTERACTOR_ID, this);
      try {
        interactor.initInteractor();
      } catch (PaswException e) {
        // An interactor that failed to start is not kept, and the failure goes to the caller.
        interactor = null;
        throw e;
      } catch (IOException e) {
        interactor = null;
        throw e;
      }
      return interactor;
    } else {
      return interactor;
    }
  }

  public Boolean tryConnect(Structure credential) {

    DefaultProperties properties = new DefaultProperties();
    properties.addProperty(CONNECTION_PARAMETER, credential);
    // Any non-empty reply counts as a successful connection, whatever its content.
    String result = requestServer(TRY_CONNECT, properties, "");
    if (result.equals("")) {
      return false;
    } else {
      return true;
    }
  }

  public String getFoldersAndPackages(Structure credential) {
    DefaultProperties properties = new DefaultProperties();
    properties.addProperty(CONNECTION_PARAMETER, credential);
    return requestServer(REQUEST_FOLDERS_AND_PACKAGES, properties, "");
  }

  public String getDataSources(Structure credential) {
    DefaultProperties properties = new DefaultProperties();
    properties.addProperty(CONNECTION_PARAMETER, credential);
    return requestServer(REQUEST_DATA_SOURCES, properties, "");
  }

  public String getPackages(Structure credential) {
    DefaultProperties properties = new DefaultProperties();
    properties.addProperty(CONNECTION_PARAMETER, credential);
    return requestServer(REQUEST_PACKAGES, properties, "");
  }

  public String getFieldsAndFilters(Structure credential, String packagePath) {
    DefaultProperties properties = new DefaultProperties();
    properties.addProperty(CONNECTION_PARAMETER, credential);
    properties.addProperty(PACKAGE_PATH_PARAMETER, packagePath);
    return requestServer(REQUEST_FIELDS_AND_FILTERS, properties, "");
  }

  public String getPackageParameters(Structure credential, String packagePath, List<String> fieldsSelected,
      List<String> filtersSelected) {
    DefaultProperties properties = new DefaultProperties();
    properties.addProperty(CONNECTION_PARAMETER, credential);
    properties.addProperty(PACKAGE_PATH_PARAMETER, packagePath);
    properties.addProperty(FIELDS_SELECTED_PARAMETER, fieldsSelected);
    properties.addProperty(FILTERS_SELECTED_PARAMETER, filtersSelected);
    return requestServer(REQUEST_PARAMETER_SPECIFICATIONS_FROM_PACKAGE, properties, "");
  }

  public String getListReports(Structure credential) {
    DefaultProperties properties = new DefaultProperties();
    properties.addProperty(CONNECTION_PARAMETER, credential);
    return requestServer(REQUEST_LIST_REPORTS, properties, "");
  }

  public String getReportParameters(Structure credential, String reportDirectory, String reportName) {
    DefaultProperties properties = new DefaultProperties();
    properties.addProperty(CONNECTION_PARAMETER, credential);
    properties.addProperty(REPORT_DIRECTORY_PARAMETER, reportDirectory);
    properties.addProperty(REPORT_NAME_PARAMETER, reportName);
    return requestServer(REQUEST_PARAMETER_SPECIFICATIONS_FROM_REPORT, properties, "");
  }

  public List<Structure> getDataModelFromPackage(Structure credential, String packagePath,
      List<String> fieldsSelected, List<String> filtersSelected, List<Structure> parameters) {
    DefaultProperties properties = new DefaultProperties();
    properties.addProperty(CONNECTION_PARAMETER, credential);
    properties.addProperty(PACKAGE_PATH_PARAMETER, packagePath);
    properties.addProperty(FIELDS_SELECTED_PARAMETER, fieldsSelected);
    properties.addProperty(FILTERS_SELECTED_PARAMETER, filtersSelected);
    properties.addProperty(PACKAGE_PARAMETERS_PARAMETER, parameters);
    // An empty result covers both a failed request and an error reported by event; callers then
    // get null instead of a parsed list.
    String xmlString = requestServer(REQUEST_DATA_MODEL_FROM_PACKAGE, properties, "");
    if (xmlString.equals("")) {
      return null;
    } else {
      return DataModelHelper.parseDataModel(xmlString);
    }
  }

  public List<Structure> getDataModelFromReport(Structure credential, String reportDirectory, String reportName,
      List<Structure> parameters) {
    DefaultProperties properties = new DefaultProperties();
    properties.addProperty(CONNECTION_PARAMETER, credential);
    properties.addProperty(REPORT_DIRECTORY_PARAMETER, reportDirectory);
    properties.addProperty(REPORT_NAME_PARAMETER, reportName);
    properties.addProperty(REPORT_PARAMETERS_PARAMTER, parameters);
    String xmlString = requestServer(REQUEST_DATA_MODEL_FROM_REPORT, properties, "");
    if (xmlString.equals("")) {
      return null;
    } else {
      return DataModelHelper.parseDataModel(xmlString);
    }
  }

  /**
   * Read-and-clear: a second call with no new error in between returns null.
   */
  public String getErrorMessage() {
    String msg = errorMessage;
    errorMessage = null;
    return msg;
  }

  public String requestServer(String requestName, DefaultProperties properties, String data) {
    // The begin event fires before the interactor is created, so listeners see it even when
    // creation fails.
    fireRequestEvent(requestName, RequestEvent.EventType.requestBegain);
    String result = "";
    try {
      // Cleared first so that a message left from an earlier request cannot end this request's
      // wait early.
      errorMessage = null;
      byte[] replyContent = getInteractor().request(requestName, properties, data.getBytes("UTF-8"));
      // With no direct reply, it polls errorMessage up to 50 times, sleeping 100 ms each time, and
      // result stays empty; e.g. an error event after 300 ms ends the wait on about the fourth
      // check.
      if (replyContent == null) {
        // no direct reply: wait a limited time for an error event to arrive
        for (int i = 0; i < 50; i++) {
          if (errorMessage != null)
            break;

          try {
            Thread.sleep(sleepTime);
          } catch (InterruptedException e) {
            break;
          }
        }

      } else {
        result = new String(replyContent, "UTF-8");
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();

    } catch (PaswException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // A reply of zero bytes also decodes to an empty string and is reported as failed.
    if (result.equals("")) {
      fireRequestEvent(requestName, RequestEvent.EventType.requestFailed);
    } else {
      fireRequestEvent(requestName, RequestEvent.EventType.requestEnd);
    }

    return result;
  }

  private void fireRequestEvent(String requestName, RequestEvent.EventType type) {
    RequestEvent event = new RequestEvent(requestName, type);
    // Listeners run on the calling thread, in the order they were added.
    for (RequestListener listener : requestListeners) {
      listener.onRequestEvent(event);
    }
  }

  public void onInteractorEvent(InteractorEvent event) {
    try {
      // The event payload is decoded as UTF-8 and turned into a message with the module's resource
      // provider; on any exception the stack trace goes to System.err and errorMessage keeps its
      // old value.
      String replyContent = new String(event.getMessage(), "UTF-8");
      errorMessage = ErrorHelper.getErrorMessage(getModuleResourceProvider(), replyContent);
    } catch (Exception exn) {
      exn.printStackTrace(System.err);
    }
  }

  /**
   * Has the same effect as dispose: the next request creates and initializes a new interactor.
   */
  public void reset() {
    if (interactor != null) {
      try {
        interactor.disposeInteractor();
      } catch (PaswException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      interactor = null;
    }
  }

}
