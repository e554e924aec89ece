/*
 * Static helpers for parsing XML text into a DOM and for converting between path strings and lists
 * of names. The two path methods undo each other for names that contain no slash, which the
 * full-name lookups in CognosPathTree rely on.
 */
package com.obvezo.cognosdata.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML and path string helpers. A path string is each name behind a "/", as in "/Sales/Orders".
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class Utilities {

  /**
   * Returns null when the text is null or does not parse.
   */
  public static Document stringToDom(String xml) {
    if (xml == null)
      return null;
    try {
      // A new factory and builder on every call, so no parser is shared between calls.
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      // keeps the parser from printing its complaint about text that is not XML
      builder.setErrorHandler(new DefaultHandler());
      // Any parse failure ends in the catch below and gives null.
      return builder.parse(new InputSource(new StringReader(xml)));
    } catch (Exception e) {
      return null;
    }
  }

  public static String getNonNullString(String value) {
    return value == null ? "" : value;
  }

  /**
   * "/a/b" gives [a, b]; null or "" gives an empty list.
   */
  public static List<String> pathStringToPath(String pathString) {
    List<String> path = new ArrayList<String>();
    if (pathString == null)
      return path;
    // Empty pieces are dropped, so leading, doubled or trailing slashes add no names: //a//b/
    // gives [a, b].
    for (String name : pathString.split("/")) {
      if (name.length() > 0)
        path.add(name);
    }
    return path;
  }

  /**
   * Joins the names from index from on, each behind a "/"; "" when there is none.
   */
  public static String pathToPathString(List<String> path, int from) {
    StringBuilder pathString = new StringBuilder();
    // A negative start counts as 0, and a null list or a start past the end gives an empty string.
    // For [Public Folders, Sales, GO Sales] and 1 the result is /Sales/GO Sales.
    for (int i = Math.max(from, 0); path != null && i < path.size(); i++) {
      pathString.append('/').append(path.get(i));
    }
    return pathString.toString();
  }
}
