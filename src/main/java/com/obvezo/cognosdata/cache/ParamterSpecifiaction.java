/*
 * Parses a parameters XML reply into a list of parameter descriptions and checks values supplied
 * for them. parse builds the list once; the index-based getters read it, and indexOf maps a name
 * to its position. isValidValue checks one value by type and allowed list. isValidParameters
 * applies that check to name/value Structures read through ParameterHelper, then makes sure each
 * required parameter got a non-empty value.
 */
package com.obvezo.cognosdata.cache;

import com.obvezo.cognosdata.helpers.ParameterHelper;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.framework.common.core.Structure;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The parameters a package or report asks for: name, type, default, allowed values and whether a value is required.
 * Types are string, integer, real, date (yyyy-MM-dd) and boolean.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class ParamterSpecifiaction {

  /**
   * One parameter element's attributes; a missing attribute is stored as "" because that is what
   * getAttribute returns.
   */
  private static class Parameter {
    String name;

    String type;

    String defaultValue;

    boolean required;

    List<String> allowedValues = new ArrayList<String>();
  }

  private List<Parameter> parameters = new ArrayList<Parameter>();

  /**
   * Returns null when the text is not a parameters reply.
   */
  public static ParamterSpecifiaction parse(String xml) {
    Document doc = Utilities.stringToDom(xml);
    if (doc == null || !doc.getDocumentElement().getTagName().equals("parameters"))
      return null;
    ParamterSpecifiaction spec = new ParamterSpecifiaction();
    // Finds parameter elements at any depth in document order, and that order fixes the indexes
    // the getters use.
    NodeList nodes = doc.getElementsByTagName("parameter");
    for (int i = 0; i < nodes.getLength(); i++) {
      Element element = (Element) nodes.item(i);
      Parameter parameter = new Parameter();
      parameter.name = element.getAttribute("name");
      parameter.type = element.getAttribute("type");
      parameter.defaultValue = element.getAttribute("default");
      // Only the exact text "true" makes a parameter required; "TRUE" or a missing attribute leave
      // it optional.
      parameter.required = "true".equals(element.getAttribute("required"));
      NodeList values = element.getElementsByTagName("value");
      for (int j = 0; j < values.getLength(); j++)
        parameter.allowedValues.add(values.item(j).getTextContent());
      spec.parameters.add(parameter);
    }
    return spec;
  }

  public int getParameterCount() {
    return parameters.size();
  }

  public String getName(int index) {
    return parameters.get(index).name;
  }

  public String getType(int index) {
    return parameters.get(index).type;
  }

  /**
   * "" when there is no default.
   */
  public String getDefaultValue(int index) {
    return parameters.get(index).defaultValue;
  }

  /**
   * An empty list allows any value of the type.
   */
  public List<String> getAllowedValues(int index) {
    return parameters.get(index).allowedValues;
  }

  public boolean isRequired(int index) {
    return parameters.get(index).required;
  }

  public int indexOf(String name) {
    for (int i = 0; i < parameters.size(); i++) {
      // When names repeat, the first parameter with the name wins.
      if (parameters.get(i).name.equals(name))
        return i;
    }
    return -1;
  }

  /**
   * An empty value is valid unless the parameter is required; any other value must be of the type and, when the
   * parameter lists values, one of them.
   */
  public boolean isValidValue(int index, String value) {
    if (value == null || value.length() == 0)
      return !isRequired(index);
    String type = getType(index);
    try {
      // Example: for an integer, "12" passes, while "1.5" makes Long.parseLong throw, so the
      // result is false. A string type, or any unknown type, skips the type check.
      if (type.equals("integer"))
        Long.parseLong(value);
      else if (type.equals("real"))
        Double.parseDouble(value);
      else if (type.equals("date"))
        LocalDate.parse(value);
      else if (type.equals("boolean") && !value.equals("true") && !value.equals("false"))
        return false;
    } catch (RuntimeException e) {
      // Catches the parse failures of the integer, real and date branches, which are all runtime
      // exceptions.
      return false;
    }
    List<String> allowed = getAllowedValues(index);
    return allowed.isEmpty() || allowed.contains(value);
  }

  /**
   * Null means no value given. Every required parameter needs a value, and every given one must be known and valid.
   */
  public boolean isValidParameters(List<Structure> parameterValues) {
    List<String> given = new ArrayList<String>();
    if (parameterValues != null) {
      for (Structure parameter : parameterValues) {
        if (parameter == null)
          continue;
        int index = indexOf(ParameterHelper.getName(parameter));
        if (index < 0 || !isValidValue(index, ParameterHelper.getValue(parameter)))
          return false;
        // Only non-empty values count as given, so an empty value passes isValidValue for an
        // optional parameter but never satisfies a required one.
        if (ParameterHelper.getValue(parameter).length() > 0)
          given.add(ParameterHelper.getName(parameter));
      }
    }
    // Example: with required p1 and optional p2, giving only a valid value for p2 leaves p1 out of
    // given, so the result is false.
    for (Parameter parameter : parameters) {
      if (parameter.required && !given.contains(parameter.name))
        return false;
    }
    return true;
  }
}
