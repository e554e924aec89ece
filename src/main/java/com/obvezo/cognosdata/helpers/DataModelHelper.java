/*
 * Turns a data-model XML reply into a list of Field Structures whose name and storage attributes
 * are defined once in the static block. It also reads those two values back, with null turned into
 * "".
 */
package com.obvezo.cognosdata.helpers;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a data-model reply: one field Structure (name, storage) for each field element.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class DataModelHelper {

  private static final String FIELD_TAG = "Field";

  private static final DefaultStructureDefinition FIELD_TYPE_DEFINE = new DefaultStructureDefinition(FIELD_TAG);

  private static final String NAME_ATTRIBUTE = "name";

  private static final String STORAGE_ATTRIBUTE = "storage";

  static {
    FIELD_TYPE_DEFINE.addAttribute(new StringProperty(NAME_ATTRIBUTE));
    FIELD_TYPE_DEFINE.addAttribute(new StringProperty(STORAGE_ATTRIBUTE));
  }

  public static String getName(Structure field) {
    // The attribute value is cast to String, and a field without it reads as "".
    return Utilities.getNonNullString((String) field.getAttributeValue(NAME_ATTRIBUTE));
  }

  public static String getStorage(Structure field) {
    return Utilities.getNonNullString((String) field.getAttributeValue(STORAGE_ATTRIBUTE));
  }

  /**
   * Returns null when the reply does not parse.
   */
  public static List<Structure> parseDataModel(String xml) {
    Document doc = Utilities.stringToDom(xml);
    if (doc == null)
      return null;
    List<Structure> fields = new ArrayList<Structure>();
    // Finds field elements at any depth in document order; a reply with none gives an empty list,
    // not null.
    NodeList nodes = doc.getElementsByTagName("field");
    for (int i = 0; i < nodes.getLength(); i++) {
      Element field = (Element) nodes.item(i);
      // The values follow the static block's order, name then storage. getAttribute gives "" for a
      // missing attribute.
      fields.add(new DefaultStructure(FIELD_TYPE_DEFINE, new Object[] { field.getAttribute(NAME_ATTRIBUTE),
          field.getAttribute(STORAGE_ATTRIBUTE) }));
    }
    return fields;
  }
}
