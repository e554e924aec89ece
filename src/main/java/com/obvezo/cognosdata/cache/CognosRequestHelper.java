/*
 * Sits between the dialogs and the CognosInteractor held by the feature peer, and memoises server
 * replies in a map stored as a property of the peer's Feature, so separate helpers for the same
 * feature share it. create registers the listener on the interactor, and load attaches the shared
 * cache; request also calls load when no cache is attached yet. Each cached call builds a key from
 * the request name, the five credential values and its arguments, and asks the server only on a
 * miss. The XML text is then handed to Utilities.stringToDom or ParamterSpecifiaction.parse, while
 * getDataSources and getDataModelFromPackage go straight to the interactor.
 */
package com.obvezo.cognosdata.cache;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.interaction.CognosInteractorImpl;
import com.obvezo.cognosdata.interaction.RequestListener;
import com.obvezo.cognosdata.interaction.interfaces.CognosInteractor;
import com.obvezo.cognosdata.peer.CognosFeaturePeer;
import com.obvezo.cognosdata.ui.peer.CognosUserInterfacePeer;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The UI's way to the server. Replies are kept in a cache held in the feature, so a reopened dialog reuses them, and
 * are parsed into what the controls take. Every request gives null when it fails.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class CognosRequestHelper {

  private CognosFeaturePeer peer;

  /**
   * Shared with every other helper of the same feature through the Feature property; a
   * ConcurrentHashMap when it is created here.
   */
  private Map<String, String> cache;

  /**
   * The listener is told when each request to the server begins and ends.
   */
  public static CognosRequestHelper create(CognosFeaturePeer peer, RequestListener listener) {
    CognosRequestHelper helper = new CognosRequestHelper();
    helper.peer = peer;
    // The listener is added to the peer's interactor and not kept in the helper, so it is
    // registered on that shared interactor.
    peer.getCognosInteractor().addRequestListener(listener);
    return helper;
  }

  /**
   * Picks up the cache kept in the feature, or starts one there.
   */
  @SuppressWarnings("unchecked")
  public void load() {
    Feature feature = peer.getFeature();
    // The cast checks only that the stored object is a Map; its key and value types are assumed.
    cache = (Map<String, String>) feature.getProperty(CognosUserInterfacePeer.CACHE_PROPERTYNAME);
    if (cache == null) {
      cache = new ConcurrentHashMap<String, String>();
      feature.setProperty(CognosUserInterfacePeer.CACHE_PROPERTYNAME, cache);
    }
  }

  public void clearCache() {
    // Clears the shared map, so every helper of the same feature loses the cached replies as well.
    if (cache != null)
      cache.clear();
  }

  public String getErrorMessage() {
    return interactor().getErrorMessage();
  }

  private CognosInteractor interactor() {
    return peer.getCognosInteractor();
  }

  /**
   * The cached reply of the request, or the server's; only a non-empty reply is cached.
   */
  private String request(Supplier<String> server, String requestName, Structure credential, Object... arguments) {
    if (cache == null)
      load();
    // The key is the request name, then url, anonymous, nameSpace, userName, password and each
    // argument, each on its own line. For example, an anonymous folders request with url u gives
    // the name, then u, true and three empty lines. List arguments append their toString, so the
    // same selections in another order make another key.
    StringBuilder key = new StringBuilder(requestName);
    for (Object value : new Object[] { CredentialHelper.getUrl(credential), CredentialHelper.getAnonymousLogin(credential),
        CredentialHelper.getNameSpace(credential), CredentialHelper.getUserName(credential),
        CredentialHelper.getPassword(credential) })
      key.append('\n').append(value);
    for (Object argument : arguments)
      key.append('\n').append(argument);
    String reply = cache.get(key.toString());
    // A null or empty reply is returned but not cached, so a failed request goes to the server
    // again next time.
    if (reply == null) {
      reply = server.get();
      if (reply != null && reply.length() > 0)
        cache.put(key.toString(), reply);
    }
    return reply;
  }

  private static Element toElement(String reply) {
    Document doc = Utilities.stringToDom(reply);
    // Null when stringToDom gives no document, so every caller must handle a null element.
    return doc == null ? null : doc.getDocumentElement();
  }

  public boolean tryConnect(final Structure credential) {
    // The boolean is turned into "true" or "" to fit the string cache. Only a successful connect
    // is cached, so a failure asks the server again.
    return "true".equals(request(() -> interactor().tryConnect(credential) ? "true" : "", CognosInteractorImpl.TRY_CONNECT,
        credential));
  }

  public Element getFoldersAndPackages(final Structure credential) {
    return toElement(request(() -> interactor().getFoldersAndPackages(credential),
        CognosInteractorImpl.REQUEST_FOLDERS_AND_PACKAGES, credential));
  }

  public Element getFieldsAndFilters(final Structure credential, final String packagePath) {
    return toElement(request(() -> interactor().getFieldsAndFilters(credential, packagePath),
        CognosInteractorImpl.REQUEST_FIELDS_AND_FILTERS, credential, packagePath));
  }

  /**
   * The element of the directory (a folder or package) in the reports tree; null when it is not there.
   */
  public Element getListReports(final Structure credential, String reportDirectory) {
    // The whole reports tree is fetched and cached once per credential, and the directory is then
    // looked up locally in it.
    Element root = toElement(request(() -> interactor().getListReports(credential),
        CognosInteractorImpl.REQUEST_LIST_REPORTS, credential));
    // The root itself is returned when its path attribute equals the directory. A null directory
    // matches nothing, so the method then ends with null.
    if (root == null || root.getAttribute("path").equals(reportDirectory))
      return root;
    // getElementsByTagName("*") walks all descendants in document order, so the first match at any
    // depth wins.
    NodeList nodes = root.getElementsByTagName("*");
    for (int i = 0; i < nodes.getLength(); i++) {
      if (((Element) nodes.item(i)).getAttribute("path").equals(reportDirectory))
        return (Element) nodes.item(i);
    }
    return null;
  }

  /**
   * Not cached: the data-source box's refresh asks the server again.
   */
  public List<String> getDataSources(final Structure credential) {
    Element root = toElement(interactor().getDataSources(credential));
    if (root == null)
      return null;
    List<String> dataSources = new ArrayList<String>();
    // Only direct children tagged dataSource count. getAttribute gives "" for one without a name
    // attribute.
    for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Element && ((Element) child).getTagName().equals("dataSource"))
        dataSources.add(((Element) child).getAttribute("name"));
    }
    return dataSources;
  }

  public ParamterSpecifiaction getPackageParameters(final Structure credential, final String packagePath,
      final List<String> fields, final List<String> filters) {
    // Both lists become part of the cache key through their toString, along with the package path.
    return ParamterSpecifiaction.parse(request(() -> interactor().getPackageParameters(credential, packagePath, fields,
        filters), CognosInteractorImpl.REQUEST_PARAMETER_SPECIFICATIONS_FROM_PACKAGE, credential, packagePath, fields,
        filters));
  }

  public ParamterSpecifiaction getReportParameters(final Structure credential, final String reportDirectory,
      final String reportName) {
    return ParamterSpecifiaction.parse(request(() -> interactor().getReportParameters(credential, reportDirectory,
        reportName), CognosInteractorImpl.REQUEST_PARAMETER_SPECIFICATIONS_FROM_REPORT, credential, reportDirectory,
        reportName));
  }

  /**
   * Not cached: asks the server each time.
   */
  public List<Structure> getDataModelFromPackage(Structure credential, String packagePath, List<String> fields,
      List<String> filters, List<Structure> parameters) {
    return interactor().getDataModelFromPackage(credential, packagePath, fields, filters, parameters);
  }
}
