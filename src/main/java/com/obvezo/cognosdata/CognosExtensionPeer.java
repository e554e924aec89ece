/*
 * Persists connection credentials in a Java properties file. The default connection is stored
 * under keys prefixed "default.", and a numbered list is stored under "saved.0.", "saved.1." and
 * so on, each with the five attribute suffixes. Every public method first calls loadPreference,
 * which reads the file once per instance into defaultCredential and savedCredentials; all later
 * calls work on that in-memory state. setDefaultCredential changes memory only, so savePreference
 * must follow to write it back, and it rewrites the whole file from memory. CredentialHelper
 * builds, reads and compares the credential Structures.
 */
package com.obvezo.cognosdata;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.framework.common.application.Application;
import com.obvezo.framework.common.core.Session;
import com.obvezo.framework.common.core.Structure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * The extension's peer. Keeps the default connection and the saved connections across runs, in a properties file
 * named by the system property cognosdata.preferences.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class CognosExtensionPeer {

  /**
   * When this system property is unset, getPreferenceFile falls back to
   * .cognosdata/connections.properties under user.home.
   */
  private static final String PREFERENCES_PROPERTY = "cognosdata.preferences";

  private static final String DEFAULT_PREFIX = "default.";

  private static final String SAVED_PREFIX = "saved.";

  /**
   * These are the key suffixes of each credential, in the order of createCredential's arguments.
   * readCredential and writeCredential index this array by position, so the order must match both,
   * and the first entry (url) alone marks whether a credential is present.
   */
  private static final String[] ATTRIBUTES = { "url", "anonymous", "nameSpace", "userName", "password" };

  private Application application;

  private Structure defaultCredential;

  // null until the preferences are first read
  private Vector<Structure> savedCredentials;

  public CognosExtensionPeer(Application application) {
    this.application = application;
  }

  public Application getApplication() {
    return application;
  }

  private File getPreferenceFile() {
    return new File(System.getProperty(PREFERENCES_PROPERTY, System.getProperty("user.home") + File.separator
        + ".cognosdata" + File.separator + "connections.properties"));
  }

  /**
   * Runs once per instance, because a non-null savedCredentials marks the preferences as loaded. A
   * missing file or a failed read leaves the properties empty or partial, which gives a null
   * default and no saved entries.
   */
  private void loadPreference() {
    if (savedCredentials != null)
      return;
    // Assigned before the file is read, so even a failed read counts as loaded and is never
    // retried by this instance.
    savedCredentials = new Vector<Structure>();
    Properties preferences = new Properties();
    File file = getPreferenceFile();
    if (file.isFile()) {
      try (InputStream in = new FileInputStream(file)) {
        preferences.load(in);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    defaultCredential = readCredential(preferences, DEFAULT_PREFIX);
    // Reads saved.0., saved.1. and so on, stopping at the first index with no url key. With
    // saved.0 and saved.2 present but no saved.1, saved.2 and everything after it are dropped.
    for (int i = 0;; i++) {
      Structure credential = readCredential(preferences, SAVED_PREFIX + i + ".");
      if (credential == null)
        break;
      savedCredentials.add(credential);
    }
  }

  /**
   * A credential exists only if its url key exists, even with an empty value. Other missing keys
   * read as "", and a missing anonymous key parses as false.
   */
  private static Structure readCredential(Properties preferences, String prefix) {
    if (preferences.getProperty(prefix + ATTRIBUTES[0]) == null)
      return null;
    String[] values = new String[ATTRIBUTES.length];
    for (int i = 0; i < values.length; i++)
      values[i] = preferences.getProperty(prefix + ATTRIBUTES[i], "");
    return CredentialHelper.createCredential(values[0], Boolean.parseBoolean(values[1]), values[2], values[3], values[4]);
  }

  private static void writeCredential(Properties preferences, String prefix, Structure credential) {
    // The order matches ATTRIBUTES, and anonymous is written as "true" or "false", which
    // readCredential parses back.
    String[] values = { CredentialHelper.getUrl(credential), String.valueOf(CredentialHelper.getAnonymousLogin(credential)),
        CredentialHelper.getNameSpace(credential), CredentialHelper.getUserName(credential),
        CredentialHelper.getPassword(credential) };
    for (int i = 0; i < values.length; i++)
      preferences.setProperty(prefix + ATTRIBUTES[i], values[i]);
  }

  /**
   * Returns null when no default connection has been saved.
   */
  public Structure getDefaultCredential(Session session) {
    loadPreference();
    return defaultCredential;
  }

  /**
   * A replaced default that differs from the new one joins the saved connections.
   */
  public void setDefaultCredential(Structure credential) {
    loadPreference();
    // Example: replacing a non-empty default A with B keeps A, when A differs from B and is not
    // already in the list, by appending it. Setting an empty credential still keeps the old
    // default this way and then clears the default to null.
    if (!CredentialHelper.isEmptyCredential(defaultCredential)
        && !CredentialHelper.isIdenticalCredentials(defaultCredential, credential) && !isSaved(defaultCredential))
      savedCredentials.add(defaultCredential);
    defaultCredential = CredentialHelper.isEmptyCredential(credential) ? null : credential;
  }

  private boolean isSaved(Structure credential) {
    for (Structure saved : savedCredentials) {
      if (CredentialHelper.isIdenticalCredentials(saved, credential))
        return true;
    }
    return false;
  }

  /**
   * Writes the default and the saved connections to the preferences file.
   */
  public void savePreference() {
    loadPreference();
    Properties preferences = new Properties();
    if (defaultCredential != null)
      writeCredential(preferences, DEFAULT_PREFIX, defaultCredential);
    // Saved entries are renumbered from 0 in list order, so a written file never has gaps for
    // loadPreference to stop at.
    for (int i = 0; i < savedCredentials.size(); i++)
      writeCredential(preferences, SAVED_PREFIX + i + ".", savedCredentials.get(i));
    File file = getPreferenceFile();
    // mkdirs creates the parent folder on the first save. If it or the write fails, only the stack
    // trace is printed.
    if (file.getParentFile() != null)
      file.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file)) {
      preferences.store(out, "Saved connections");
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * A copy of the saved connections, without the default one; the caller may add to it.
   */
  public Vector<Structure> loadAllCredentialFromPreference(Session session) {
    loadPreference();
    Vector<Structure> credentials = new Vector<Structure>();
    for (Structure credential : savedCredentials) {
      // Leaves out entries identical to the default. With a null default, only empty saved entries
      // are left out, because two empty credentials compare as identical.
      if (!CredentialHelper.isIdenticalCredentials(credential, defaultCredential))
        credentials.add(credential);
    }
    return credentials;
  }
}
