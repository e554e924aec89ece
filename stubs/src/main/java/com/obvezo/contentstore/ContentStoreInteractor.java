// Stand-in for the server module and the BI content server (not the real server; see README): answers from a content-store XML file.
package com.obvezo.contentstore;

import com.obvezo.framework.common.PaswException;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContentStoreInteractor implements Interactor {

  public static final String STORE_PROPERTY = "cognosdata.contentStore";

  public static final String MODULE_ID = "com.obvezo.cognosdata.module";

  private static final List<String> NODE_TYPES = Arrays.asList("folder", "package", "report", "namespace",
      "querySubject", "queryItem", "calculation", "measure", "hierarchy", "level", "filter", "dataSource");

  private static final List<String> FIELD_TYPES = Arrays.asList("queryItem", "calculation", "measure", "hierarchy",
      "level");

  private static final List<String> PACKAGE_CONTENT = Arrays.asList("namespace", "querySubject", "queryItem",
      "calculation", "measure", "hierarchy", "level", "filter");

  /** A refusal: the message key and its detail, sent to the listener as an error reply. */
  private static class StoreError extends Exception {
    final String key;

    StoreError(String key, String detail) {
      super(detail);
      this.key = key;
    }
  }

  private final InteractorListener listener;

  private Document out;

  public ContentStoreInteractor(InteractorListener listener) {
    this.listener = listener;
  }

  /** The module starts by reading its store, so a store it cannot read stops it. */
  public void initInteractor() throws PaswException, IOException {
    loadStore();
  }

  public void disposeInteractor() throws PaswException, IOException {
  }

  public String getModuleID() {
    return MODULE_ID;
  }

  public synchronized byte[] request(String requestName, Properties properties, byte[] data) throws PaswException, IOException {
    // The store is read at each request, so edits to the file show at once.
    Element store = loadStore();
    out = newDocument();
    try {
      checkLogin(store, (Structure) properties.getProperty("connection"));
      out.appendChild(answer(store, requestName, properties));
    } catch (StoreError e) {
      Element error = out.createElement("error");
      error.setAttribute("key", e.key);
      error.setTextContent(e.getMessage());
      out.appendChild(error);
      listener.onInteractorEvent(new InteractorEvent(serialize()));
      return null;
    }
    return serialize();
  }

  private void checkLogin(Element store, Structure credential) throws StoreError {
    String url = attribute(credential, "url");
    if (!store.getAttribute("url").equals(url)) {
      throw new StoreError("error.invalidUrl", url);
    }
    if (Boolean.parseBoolean(attribute(credential, "anonymous"))) {
      if (!Boolean.parseBoolean(store.getAttribute("anonymous"))) {
        throw new StoreError("error.anonymousRefused", "");
      }
      return;
    }
    for (Element account : children(store, "account")) {
      if (account.getAttribute("nameSpace").equals(attribute(credential, "nameSpace"))
          && account.getAttribute("userName").equals(attribute(credential, "userName"))
          && account.getAttribute("password").equals(attribute(credential, "password"))) {
        return;
      }
    }
    throw new StoreError("error.loginRefused", attribute(credential, "userName"));
  }

  @SuppressWarnings("unchecked")
  private Element answer(Element store, String requestName, Properties properties) throws StoreError {
    Element top = children(store, "folder").get(0);
    String packagePath = (String) properties.getProperty("packagePath");
    List<String> fields = (List<String>) properties.getProperty("selected_query_item");
    List<String> filters = (List<String>) properties.getProperty("filtersChosen");
    if ("tryConnect".equals(requestName)) {
      return out.createElement("connected");
    } else if ("requestFoldersAndPackages".equals(requestName)) {
      return copy(top, "/" + top.getAttribute("name"), Arrays.asList("folder", "package"));
    } else if ("requestListReports".equals(requestName)) {
      return copy(top, "/" + top.getAttribute("name"), Arrays.asList("folder", "package", "report"));
    } else if ("requestPackages".equals(requestName)) {
      Element reply = node(top, "/" + top.getAttribute("name"));
      for (Element pkg : elements(top.getElementsByTagName("package"))) {
        reply.appendChild(node(pkg, pathOf(pkg)));
      }
      return reply;
    } else if ("requestDataSources".equals(requestName)) {
      Element reply = out.createElement("dataSources");
      reply.setAttribute("name", "Data sources");
      reply.setAttribute("path", "/dataSources");
      for (Element source : children(store, "dataSource")) {
        reply.appendChild(node(source, "/dataSources/" + source.getAttribute("name")));
      }
      return reply;
    } else if ("requestFieldsAndFilters".equals(requestName)) {
      Element pkg = findPackage(top, packagePath);
      return copy(pkg, pathOf(pkg), PACKAGE_CONTENT);
    } else if ("requestParametersSpecificationFromPacakge".equals(requestName)) {
      Element pkg = findPackage(top, packagePath);
      resolveItems(pkg, fields, false);
      Element reply = out.createElement("parameters");
      List<String> used = new ArrayList<String>();
      for (Element filter : resolveItems(pkg, filters, true)) {
        for (String name : filter.getAttribute("prompts").split(",")) {
          for (Element prompt : elements(pkg.getElementsByTagName("prompt"))) {
            if (prompt.getAttribute("name").equals(name.trim()) && !used.contains(name.trim())) {
              used.add(name.trim());
              reply.appendChild(out.renameNode(out.importNode(prompt, true), null, "parameter"));
            }
          }
        }
      }
      return reply;
    } else if ("requestDataModelFromPackage".equals(requestName)) {
      Element pkg = findPackage(top, packagePath);
      Element reply = out.createElement("dataModel");
      resolveItems(pkg, filters, true);
      for (Element item : resolveItems(pkg, fields, false)) {
        if (FIELD_TYPES.contains(item.getTagName())) {
          Element field = out.createElement("field");
          field.setAttribute("name", item.getAttribute("name"));
          field.setAttribute("storage", item.getAttribute("storage"));
          reply.appendChild(field);
        }
      }
      return reply;
    } else if ("requestParametersSpecificationFromReport".equals(requestName)) {
      return reportChildren(findReport(top, properties), "parameters", "parameter");
    } else if ("requestDataModelFromReport".equals(requestName)) {
      return reportChildren(findReport(top, properties), "dataModel", "field");
    }
    throw new StoreError("error.unknownRequest", requestName);
  }

  private Element reportChildren(Element report, String rootTag, String childTag) {
    Element reply = out.createElement(rootTag);
    for (Element child : children(report, childTag)) {
      reply.appendChild(out.importNode(child, true));
    }
    return reply;
  }

  private Element findPackage(Element top, String packagePath) throws StoreError {
    Element pkg = find(top, packagePath);
    if (pkg == null || !pkg.getTagName().equals("package")) {
      throw new StoreError("error.packageNotFound", packagePath);
    }
    return pkg;
  }

  private Element findReport(Element top, Properties properties) throws StoreError {
    String directory = (String) properties.getProperty("reportDirectory");
    String reportPath = (String) properties.getProperty("reportPath");
    Element dir = find(top, directory);
    if (dir == null || !(dir.getTagName().equals("folder") || dir.getTagName().equals("package"))) {
      throw new StoreError("error.directoryNotFound", directory);
    }
    Element report = walk(dir, names(reportPath), 0);
    if (report == null || report == dir || !report.getTagName().equals("report")) {
      throw new StoreError("error.reportNotFound", reportPath);
    }
    return report;
  }

  /** Resolves full names given from the package ("/GO Sales/Sales/Orders/Quantity"): the first name is skipped. */
  private List<Element> resolveItems(Element pkg, List<String> fullNames, boolean filtersOnly) throws StoreError {
    List<Element> items = new ArrayList<Element>();
    if (fullNames != null) {
      for (String fullName : fullNames) {
        Element item = walk(pkg, names(fullName), 1);
        if (item == null || item == pkg || (filtersOnly && !item.getTagName().equals("filter"))) {
          throw new StoreError("error.itemNotFound", fullName);
        }
        items.add(item);
      }
    }
    return items;
  }

  /** The node at a path string from the top folder, or null. */
  private Element find(Element top, String path) {
    List<String> names = names(path);
    if (names.isEmpty() || !names.get(0).equals(top.getAttribute("name"))) {
      return null;
    }
    return walk(top, names, 1);
  }

  private Element walk(Element from, List<String> names, int start) {
    Element current = from;
    for (int i = start; i < names.size() && current != null; i++) {
      Element next = null;
      for (Element child : children(current, null)) {
        if (NODE_TYPES.contains(child.getTagName()) && child.getAttribute("name").equals(names.get(i))) {
          next = child;
          break;
        }
      }
      current = next;
    }
    return current;
  }

  private static List<String> names(String path) {
    List<String> names = new ArrayList<String>();
    if (path != null) {
      for (String name : path.split("/")) {
        if (name.length() > 0) {
          names.add(name);
        }
      }
    }
    return names;
  }

  private static String pathOf(Element e) {
    String path = "";
    for (Node n = e; n instanceof Element && !n.getNodeName().equals("contentStore"); n = n.getParentNode()) {
      path = "/" + ((Element) n).getAttribute("name") + path;
    }
    return path;
  }

  /** A reply node: the store node's tag, name, path and storage (when it has one). */
  private Element node(Element e, String path) {
    Element node = out.createElement(e.getTagName());
    node.setAttribute("name", e.getAttribute("name"));
    node.setAttribute("path", path);
    if (e.hasAttribute("storage")) {
      node.setAttribute("storage", e.getAttribute("storage"));
    }
    return node;
  }

  /** The node with the subtree of its children whose types are listed. */
  private Element copy(Element e, String path, List<String> types) {
    Element node = node(e, path);
    for (Element child : children(e, null)) {
      if (types.contains(child.getTagName())) {
        node.appendChild(copy(child, path + "/" + child.getAttribute("name"), types));
      }
    }
    return node;
  }

  private static List<Element> children(Element e, String tag) {
    List<Element> list = new ArrayList<Element>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && (tag == null || n.getNodeName().equals(tag))) {
        list.add((Element) n);
      }
    }
    return list;
  }

  private static List<Element> elements(NodeList nodes) {
    List<Element> list = new ArrayList<Element>();
    for (int i = 0; i < nodes.getLength(); i++) {
      list.add((Element) nodes.item(i));
    }
    return list;
  }

  private static String attribute(Structure credential, String name) {
    Object value = credential == null ? null : credential.getAttributeValue(name);
    return value == null ? "" : value.toString();
  }

  private static Element loadStore() throws IOException {
    String file = System.getProperty(STORE_PROPERTY);
    if (file == null) {
      throw new IOException("system property " + STORE_PROPERTY + " is not set");
    }
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file)).getDocumentElement();
    } catch (Exception e) {
      throw new IOException("cannot read the content store " + file + ": " + e.getMessage(), e);
    }
  }

  private static Document newDocument() throws IOException {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  private byte[] serialize() throws IOException {
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      transformer.transform(new DOMSource(out), new StreamResult(bytes));
      return bytes.toByteArray();
    } catch (Exception e) {
      throw new IOException(e);
    }
  }
}
