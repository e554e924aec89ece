/*
 * Integration tests that drive the import and export nodes through the feature peers the host
 * creates for them, with the content store file named by a system property. Each test builds a
 * credential list and checks either the XML text the peer returns, by substring, or the structures
 * its interactor returns. Failures show up as false, empty or null results, with the reason in the
 * peer's error message. The last test walks the same store through the deprecated connect and
 * metadata calls.
 */
package com.obvezo.cognosdata;

import static org.junit.Assert.*;

import com.obvezo.cognosdata.deprecated.CognosObject;
import com.obvezo.cognosdata.deprecated.MetaData;
import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.helpers.DataModelHelper;
import com.obvezo.cognosdata.peer.CognosFeaturePeer;
import com.obvezo.contentstore.ContentStoreInteractor;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.host.HostLauncher;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The scripting jobs: a script holds a feature peer and passes a credential.
 */
public class ScriptingTest {

  /**
   * The server URL that every credential here carries.
   */
  static final String URL = "http://localhost:9300/bi/v1";

  static final String GO_SALES = "/Public Folders/Sales/GO Sales";

  /**
   * Five slots in the order covertSlotToCF reads them: URL, anonymous flag, namespace, user,
   * password; only the password varies.
   */
  static List<Object> credential(String password) {
    return Arrays.<Object> asList(URL, Boolean.FALSE, "LDAP", "analyst", password);
  }

  static CognosFeaturePeer peer(String node) {
    // The node name picks the feature, and its extension object peer is the CognosFeaturePeer
    // under test.
    return (CognosFeaturePeer) HostLauncher.createFeature(node).getExtensionObjectPeer();
  }

  @Test
  public void tryConnectAcceptsTheAccountAndRefusesAWrongPassword() {
    CognosFeaturePeer peer = peer("import");
    // A server module that cannot start fails the request, and the next request starts it anew.
    System.setProperty(ContentStoreInteractor.STORE_PROPERTY, "missing.xml");
    // try/finally restores the property even if the assertion fails, so later tests keep using the
    // sample store.
    try {
      assertFalse(peer.tryConnect(credential("secret")));
    } finally {
      System.setProperty(ContentStoreInteractor.STORE_PROPERTY, "stubs/content-store.xml");
    }
    assertTrue(peer.tryConnect(credential("secret")));
    assertFalse(peer.tryConnect(credential("wrong")));
    // The refusal text names the user who logged in.
    assertEquals("The server refused the login of user analyst.", peer.getErrorMessage());
    // An anonymous login to an unreachable address fails, and the message quotes that address.
    assertFalse(peer.tryConnect(Arrays.<Object> asList("http://localhost:1/x", true, "", "", "")));
    assertTrue(peer.getErrorMessage().contains("http://localhost:1/x"));
  }

  @Test
  public void treesComeFromTheStore() {
    CognosFeaturePeer peer = peer("import");
    String folders = peer.getFoldersAndPackages(credential("secret"));
    // The folders reply lists packages by path but contains no report elements.
    assertTrue(folders.contains("path=\"" + GO_SALES + "\""));
    assertFalse(folders.contains("<report"));
    String packages = peer.getPackages(credential("secret"));
    assertTrue(packages.contains("name=\"Inventory\""));
    String reports = peer.getListReports(credential("secret"));
    assertTrue(reports.contains("name=\"Stock levels\""));
    String content = peer.getFieldsAndFilters(credential("secret"), GO_SALES);
    assertTrue(content.contains("name=\"Unit price\""));
    assertTrue(content.contains("<filter"));
    // An unknown package gives an empty string, with its path repeated in the error message.
    assertEquals("", peer.getFieldsAndFilters(credential("secret"), "/Public Folders/None"));
    assertTrue(peer.getErrorMessage().contains("/Public Folders/None"));
  }

  @Test
  public void parametersFollowTheChosenFiltersAndTheReport() {
    CognosFeaturePeer peer = peer("import");
    // The parameters follow the chosen filters: with the Year and line filter both of its
    // parameters appear, and with no filter no parameter element appears.
    String spec = peer.getPackageParameters(credential("secret"), GO_SALES, Arrays.asList("/GO Sales/Sales/Orders/Quantity"),
        Arrays.asList("/GO Sales/Sales/Year and line"));
    assertTrue(spec.contains("name=\"Year\"") && spec.contains("name=\"Line\""));
    String none = peer.getPackageParameters(credential("secret"), GO_SALES, Arrays.asList("/GO Sales/Sales/Orders/Quantity"),
        Collections.<String> emptyList());
    assertFalse(none.contains("<parameter "));
    // Report parameters are looked up by folder path plus the report's path below that folder.
    String report = peer.getReportParameters(credential("secret"), "/Public Folders/Warehouse", "/Monthly/Stock levels");
    assertTrue(report.contains("name=\"As of\""));
  }

  @Test
  public void dataModelsGiveFieldsWithStorages() {
    CognosFeaturePeer peer = peer("import");
    // The interactor takes the converted Structure, not the raw list.
    Structure cf = CredentialHelper.covertSlotToCF(credential("secret"));
    List<Structure> fields = peer.getCognosInteractor().getDataModelFromPackage(cf, GO_SALES,
        Arrays.asList("/GO Sales/Sales/Orders/Order date", "/GO Sales/Sales/Orders/Revenue"), null, null);
    assertEquals(2, fields.size());
    assertEquals("Order date", DataModelHelper.getName(fields.get(0)));
    assertEquals("date", DataModelHelper.getStorage(fields.get(0)));
    assertEquals("real", DataModelHelper.getStorage(fields.get(1)));
    // The chosen filters go with the request: one the package lacks is refused.
    assertNull(peer.getCognosInteractor().getDataModelFromPackage(cf, GO_SALES, Arrays.asList("/GO Sales/Sales/Orders/Revenue"),
        Arrays.asList("/GO Sales/Sales/None"), null));
    // A report's data model comes from its folder and report path; its second field is Revenue.
    fields = peer.getCognosInteractor().getDataModelFromReport(cf, "/Public Folders/Sales", "/Revenue by year", null);
    assertEquals("Revenue", DataModelHelper.getName(fields.get(1)));
  }

  @Test
  public void exporterListsDataSources() {
    // The export node's peer lists data sources instead of packages.
    String sources = peer("export").getDataSources(credential("secret"));
    assertTrue(sources.contains("name=\"Sales warehouse\"") && sources.contains("name=\"Inventory database\""));
  }

  @SuppressWarnings("deprecation")
  @Test
  public void deprecatedApiWalksFoldersAndMetadata() throws Exception {
    CognosFeaturePeer peer = peer("import");
    // The deprecated connect reports its failure through getErrorMsg.
    assertFalse(peer.connect(URL, false, "LDAP", "analyst", "nope"));
    assertTrue(peer.getErrorMsg().contains("analyst"));
    assertTrue(peer.connect(URL, false, "LDAP", "analyst", "secret"));
    // Objects are walked by name from the root folder down to the package.
    CognosObject root = (CognosObject) peer.getRootObject();
    CognosObject sales = find(peer.getChildObjects(root), "Sales");
    CognosObject goSales = find(peer.getChildObjects(sales), "GO Sales");
    assertEquals("package", goSales.getType());
    // Opening a package's metadata also records its path in the feature property
    // cognosImporter.packagePath.
    MetaData pack = (MetaData) peer.getRootMetadata(goSales);
    assertEquals(GO_SALES, peer.getFeature().getProperty("cognosImporter.packagePath"));
    // The first child of the package is a namespace; Orders is found among its children by name,
    // and its first column is an integer.
    MetaData namespace = (MetaData) peer.getChildMetadata(pack).get(0);
    MetaData orders = null;
    for (Object o : peer.getChildMetadata(namespace)) {
      if (((MetaData) o).getName().equals("Orders")) orders = (MetaData) o;
    }
    assertEquals("integer", ((MetaData) peer.getChildMetadata(orders).get(0)).getStorage());
    // Passing anything other than a CognosObject must throw.
    try {
      peer.getChildObjects("not an object");
      fail();
    } catch (Exception expected) {
    }

    CognosFeaturePeer exporter = peer("export");
    assertTrue(exporter.connect(URL, false, "LDAP", "analyst", "secret"));
    List<Object> sources = exporter.getCognosDataSources();
    assertEquals(2, sources.size());
    assertEquals("dataSource", ((CognosObject) sources.get(0)).getType());
    // The export peer gives no package metadata.
    assertNull(exporter.getRootMetadata(goSales));
  }

  /**
   * Throws with the missing name, so a failed lookup says what was absent.
   */
  private static CognosObject find(List<Object> objects, String name) {
    for (Object o : objects) {
      if (((CognosObject) o).getName().equals(name)) return (CognosObject) o;
    }
    throw new AssertionError(name);
  }
}
