/*
 * Defines the Credential Structure type once, in the static block, with five attributes in a fixed
 * order, and gives static helpers to build, read, compare and convert credentials.
 * createCredential passes its values by position in that order. The getters read by attribute name
 * and turn null into "" (false for anonymous), so CognosExtensionPeer and CognosRequestHelper can
 * compare credentials and key caches on them without null checks.
 */
package com.obvezo.cognosdata.helpers;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.property.descriptor.BooleanProperty;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.Structure;

import java.util.List;

/**
 * Helpers for the connection credential: a Structure of url, anonymous, nameSpace, userName and password.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class CredentialHelper {

  private static final String CREDENTIAL_TAG = "Credential";

  /**
   * Attributes are added in the static block, and their order there is the order
   * createCredential's value array must follow.
   */
  private static final DefaultStructureDefinition CREDENTIAL_TYPE_DEFINE = new DefaultStructureDefinition(CREDENTIAL_TAG);

  private static final String URL_ATTRIBUTE = "url";

  private static final String ANONYMOUS_ATTRIBUTE = "anonymous";

  private static final String NAMESPACE_ATTRIBUTE = "nameSpace";

  private static final String USERNAME_ATTRIBUTE = "userName";

  private static final String PASSWORD_ATTRIBUTE = "password";

  static {
    CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty(URL_ATTRIBUTE));
    CREDENTIAL_TYPE_DEFINE.addAttribute(new BooleanProperty(ANONYMOUS_ATTRIBUTE));
    CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty(NAMESPACE_ATTRIBUTE));
    CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty(USERNAME_ATTRIBUTE));
    CREDENTIAL_TYPE_DEFINE.addAttribute(new StringProperty(PASSWORD_ATTRIBUTE));
  }

  public static Structure createCredential(String url, boolean anonymous, String nameSpace, String userName,
      String password) {
    // Values map to attributes by position, so this array must keep the static block's order;
    // nulls become "" here.
    return new DefaultStructure(CREDENTIAL_TYPE_DEFINE, new Object[] { Utilities.getNonNullString(url),
        Boolean.valueOf(anonymous), Utilities.getNonNullString(nameSpace), Utilities.getNonNullString(userName),
        Utilities.getNonNullString(password) });
  }

  private static String getString(Structure credential, String attribute) {
    // A null credential reads as all empty strings, which lets comparisons and cache keys treat it
    // like an empty one.
    if (credential == null)
      return "";
    // The cast assumes a String attribute, so a value of another type throws ClassCastException.
    return Utilities.getNonNullString((String) credential.getAttributeValue(attribute));
  }

  public static String getUrl(Structure credential) {
    return getString(credential, URL_ATTRIBUTE);
  }

  /**
   * Reads a Boolean, or the text "true".
   */
  public static boolean getAnonymousLogin(Structure credential) {
    // String.valueOf turns a null attribute into "null", which parses as false.
    return credential != null && Boolean.parseBoolean(String.valueOf(credential.getAttributeValue(ANONYMOUS_ATTRIBUTE)));
  }

  public static String getNameSpace(Structure credential) {
    return getString(credential, NAMESPACE_ATTRIBUTE);
  }

  public static String getUserName(Structure credential) {
    return getString(credential, USERNAME_ATTRIBUTE);
  }

  public static String getPassword(Structure credential) {
    return getString(credential, PASSWORD_ATTRIBUTE);
  }

  /**
   * A null credential, or one with no text in any field and no anonymous login.
   */
  public static boolean isEmptyCredential(Structure credential) {
    // Example: a credential with only anonymous set to true is not empty, because the flag alone
    // counts as content.
    return credential == null
        || (getUrl(credential).length() == 0 && !getAnonymousLogin(credential) && getNameSpace(credential).length() == 0
            && getUserName(credential).length() == 0 && getPassword(credential).length() == 0);
  }

  /**
   * Two empty credentials are identical; otherwise all five values must be equal.
   */
  public static boolean isIdenticalCredentials(Structure credential1, Structure credential2) {
    if (isEmptyCredential(credential1) && isEmptyCredential(credential2))
      return true;
    // An exact, case-sensitive comparison, so URLs that differ only by a trailing slash are
    // different credentials.
    return getUrl(credential1).equals(getUrl(credential2))
        && getAnonymousLogin(credential1) == getAnonymousLogin(credential2)
        && getNameSpace(credential1).equals(getNameSpace(credential2))
        && getUserName(credential1).equals(getUserName(credential2))
        && getPassword(credential1).equals(getPassword(credential2));
  }

  /**
   * A URL is needed, and a user name unless the login is anonymous.
   */
  public static boolean quickCheckCredentail(Structure credential) {
    // Checks presence only, not form: "x" as the URL with an anonymous login passes.
    return getUrl(credential).length() > 0 && (getAnonymousLogin(credential) || getUserName(credential).length() > 0);
  }

  /**
   * Turns what a script passes as a credential into one: a credential Structure, or a list of the five
   * values [url, anonymous (Boolean or "true"/"false"), nameSpace, userName, password]. Anything else gives null.
   */
  public static Structure covertSlotToCF(Object slot) {
    if (slot instanceof Structure) {
      Structure credential = (Structure) slot;
      // A Structure is copied field by field into a new credential, with nulls turned into "" and
      // anonymous into a Boolean.
      return createCredential(getUrl(credential), getAnonymousLogin(credential), getNameSpace(credential),
          getUserName(credential), getPassword(credential));
    }
    // Exactly five entries are required, so a list of four or six gives null.
    if (!(slot instanceof List) || ((List<?>) slot).size() != 5)
      return null;
    List<?> values = (List<?>) slot;
    // Boolean.parseBoolean ignores case, so "TRUE" or Boolean.TRUE give true, and anything else,
    // including null, gives false. Null strings become "".
    return createCredential(toString(values.get(0)), Boolean.parseBoolean(String.valueOf(values.get(1))),
        toString(values.get(2)), toString(values.get(3)), toString(values.get(4)));
  }

  private static String toString(Object value) {
    return value == null ? "" : value.toString();
  }
}
