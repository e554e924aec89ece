/*
 * Maps an XML error reply to a localised message. It looks up the key attribute in the resource
 * provider and formats the element text into the text it finds.
 */
package com.obvezo.cognosdata.helpers;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.common.core.ResourceProvider;

import java.text.MessageFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Turns an error reply, <error key="...">detail</error>, into the text shown to the user.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class ErrorHelper {

  /**
   * The key's text from the resources with the detail put in; the detail alone when the key has no text; the reply
   * itself when it is not an error reply.
   */
  public static String getErrorMessage(ResourceProvider resourceProvider, String reply) {
    Document doc = Utilities.stringToDom(reply);
    // A reply that does not parse, or has another root element, is passed through unchanged, so
    // plain-text messages still reach the user.
    if (doc == null || !doc.getDocumentElement().getTagName().equals("error"))
      return reply;
    Element error = doc.getDocumentElement();
    String detail = error.getTextContent();
    String text = resourceProvider.getString(error.getAttribute("key"));
    if (text == null)
      return detail;
    // The detail fills {0}. MessageFormat treats single quotes in the resource text as quoting, so
    // a literal quote there must be doubled.
    return MessageFormat.format(text, detail);
  }
}
