/*
 * Unit tests of rules that need no server: validation in ParamterSpecifiaction, the table's reset
 * and filter operations, the checks and conversions in CredentialHelper, message lookup in
 * ErrorHelper, and the path string round trip in Utilities. One shared specification with a
 * parameter of each type backs the first three tests. The table and error tests load the same
 * messages bundle the UI uses.
 */
package com.obvezo.cognosdata;

import static org.junit.Assert.*;

import com.obvezo.cognosdata.cache.ParamterSpecifiaction;
import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.helpers.ErrorHelper;
import com.obvezo.cognosdata.helpers.ParameterHelper;
import com.obvezo.cognosdata.ui.swing.CognosParametersTable;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The rules the jobs rest on: parameter values, credentials, error texts and path strings.
 */
public class RulesTest {

  /**
   * Rows by index: 0 Year, an integer that is required and has a default; 1 Rate, real; 2 As of,
   * date; 3 Open, boolean; 4 Line, a string limited to one allowed value. The tests below refer to
   * the parameters by these indexes.
   */
  static final ParamterSpecifiaction SPEC = ParamterSpecifiaction.parse("<parameters>"
      + "<parameter name=\"Year\" type=\"integer\" default=\"2012\" required=\"true\"/>"
      + "<parameter name=\"Rate\" type=\"real\" default=\"\" required=\"false\"/>"
      + "<parameter name=\"As of\" type=\"date\" default=\"\" required=\"false\"/>"
      + "<parameter name=\"Open\" type=\"boolean\" default=\"\" required=\"false\"/>"
      + "<parameter name=\"Line\" type=\"string\" default=\"\" required=\"false\"><value>Tents</value></parameter>"
      + "</parameters>");

  /**
   * Builds a map from alternating keys and values; an odd count throws when the last key finds no
   * value.
   */
  static Map<String, String> values(String... pairs) {
    Map<String, String> map = new HashMap<String, String>();
    for (int i = 0; i < pairs.length; i += 2)
      map.put(pairs[i], pairs[i + 1]);
    return map;
  }

  @Test
  public void parameterValuesAreCheckedByTypeAndAllowedValues() {
    // An error reply instead of a parameter list parses to null.
    assertNull(ParamterSpecifiaction.parse("<error key=\"x\"/>"));
    assertTrue(SPEC.isValidValue(0, "2013"));
    assertFalse(SPEC.isValidValue(0, "20.5"));
    // The empty value fails only because Year is required; the same empty value passes for Rate
    // below.
    assertFalse(SPEC.isValidValue(0, ""));
    assertTrue(SPEC.isValidValue(1, "0.25"));
    assertTrue(SPEC.isValidValue(1, ""));
    assertTrue(SPEC.isValidValue(2, "2012-02-29"));
    // The date check follows the calendar: a leap day passes only in a leap year.
    assertFalse(SPEC.isValidValue(2, "2011-02-29"));
    // yes is not accepted as a boolean value.
    assertFalse(SPEC.isValidValue(3, "yes"));
    assertTrue(SPEC.isValidValue(4, "Tents"));
    // Once allowed values are listed, any other value fails.
    assertFalse(SPEC.isValidValue(4, "Golf"));
  }

  @Test
  public void aParameterListNeedsEveryRequiredValueAndOnlyKnownNames() {
    // An empty optional value is allowed in a list.
    assertTrue(SPEC.isValidParameters(ParameterHelper.createParameters(values("Year", "2013", "Rate", ""))));
    assertFalse(SPEC.isValidParameters(null));
    // A list without the required Year fails.
    assertFalse(SPEC.isValidParameters(ParameterHelper.createParameters(values("Rate", "1"))));
    // An unknown name fails the list even when every known value is fine.
    assertFalse(SPEC.isValidParameters(ParameterHelper.createParameters(values("Year", "2013", "Colour", "red"))));
  }

  @Test
  public void theTableResetsToDefaultsAndDropsInvalidValues() {
    CognosParametersTable table = new CognosParametersTable(new SwingResourceProvider(
        "com.obvezo.cognosdata.resources.messages"));
    table.setParameterSpecification(SPEC);
    // Colour is not in the specification, so the table keeps it only in its value map.
    table.setParameters(values("Year", "x", "Line", "Tents", "Colour", "red", "Rate", ""));
    table.clearInvalidParameters();
    // Year fails its integer rule and Colour is unknown, so both are cleared; Rate survives the
    // clearing but, being empty, getParameters leaves it out.
    assertEquals(values("Line", "Tents"), table.getParameters());
    table.setDefaultParameters();
    // Defaults replace every value, and only Year has a non-empty default.
    assertEquals(values("Year", "2012"), table.getParameters());
    table.setParameterSpecification(null);
    // Without a specification every name is unknown, so all values go and getParameters gives
    // null.
    table.clearInvalidParameters();
    assertNull(table.getParameters());
  }

  @Test
  public void credentialsAreCheckedComparedAndTakenFromScripts() {
    Structure named = CredentialHelper.createCredential("http://h/bi", false, "LDAP", "analyst", "secret");
    // A named login with URL, namespace, user and password passes the quick check.
    assertTrue(CredentialHelper.quickCheckCredentail(named));
    // With anonymous login off, an empty namespace, user and password fail; with it on they pass,
    // but an empty URL still fails.
    assertFalse(CredentialHelper.quickCheckCredentail(CredentialHelper.createCredential("http://h/bi", false, "", "", "")));
    assertTrue(CredentialHelper.quickCheckCredentail(CredentialHelper.createCredential("http://h/bi", true, "", "", "")));
    assertFalse(CredentialHelper.quickCheckCredentail(CredentialHelper.createCredential("", true, "", "", "")));

    // A null credential counts as identical to an all-empty one.
    assertTrue(CredentialHelper.isIdenticalCredentials(null, CredentialHelper.createCredential("", false, "", "", "")));
    assertTrue(CredentialHelper.isIdenticalCredentials(named, CredentialHelper.covertSlotToCF(named)));
    // A five-element list converts slot by slot; here only the password differs from named, and
    // that alone makes them differ.
    Structure fromList = CredentialHelper.covertSlotToCF(Arrays.asList("http://h/bi", "false", "LDAP", "analyst", "other"));
    assertFalse(CredentialHelper.isIdenticalCredentials(named, fromList));
    assertEquals("other", CredentialHelper.getPassword(fromList));
    // The anonymous flag is read from a Boolean as well as from the text form used in the lists
    // above.
    assertTrue(CredentialHelper.getAnonymousLogin(CredentialHelper.covertSlotToCF(Arrays.asList("u", true, "", "", ""))));
    // A list of the wrong length and a value that is not a list both give null.
    assertNull(CredentialHelper.covertSlotToCF(Arrays.asList("http://h/bi", "LDAP")));
    assertNull(CredentialHelper.covertSlotToCF("http://h/bi"));
  }

  @Test
  public void errorRepliesBecomeTheBundlesTextOrTheirDetail() {
    SwingResourceProvider provider = new SwingResourceProvider("com.obvezo.cognosdata.resources.messages");
    // A known key gives the bundle's text with the element's content put in.
    assertEquals("The package /P was not found.",
        ErrorHelper.getErrorMessage(provider, "<error key=\"error.packageNotFound\">/P</error>"));
    // For error.unknown, the element's own text becomes the message.
    assertEquals("disk full", ErrorHelper.getErrorMessage(provider, "<error key=\"error.unknown\">disk full</error>"));
    // Text that is not an error reply comes back unchanged.
    assertEquals("<packages/>", ErrorHelper.getErrorMessage(provider, "<packages/>"));
  }

  @Test
  public void pathStringsRoundTripFromAGivenDepth() {
    assertEquals(Arrays.asList("Public Folders", "Sales", "GO Sales"), Utilities.pathStringToPath("/Public Folders/Sales/GO Sales"));
    // Starting at 1 drops the first name, leaving the path below the top folder.
    assertEquals("/Sales/GO Sales", Utilities.pathToPathString(Utilities.pathStringToPath("/Public Folders/Sales/GO Sales"), 1));
  }
}
