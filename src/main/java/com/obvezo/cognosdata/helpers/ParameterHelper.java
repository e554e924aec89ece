/*
 * Builds and reads name/value parameter structures that all share one "Parameter" structure
 * definition, and converts lists of them to and from maps or parallel name and value lists.
 * Creation and the two getters pass each string through Utilities.getNonNullString. The "null
 * state" from isNullParameters (a null list, or a list holding any null element) is the basis for
 * both isIdenticalParameters and quickCheckParameters.
 */
package com.obvezo.cognosdata.helpers;

import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.Utilities;
import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.framework.common.core.Structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class ParameterHelper {

  private static final String PARAMETER_TAG = "Parameter";

  /**
   * One definition is shared by every parameter; the static block gives it its attributes before
   * any parameter can be created.
   */
  private static final DefaultStructureDefinition PARAMTER_TYPE_DEFINE = new DefaultStructureDefinition(PARAMETER_TAG);

  private static final String NAME_ATTRIBUTE = "name";

  private static final String VALUE_ATTRIBUTE = "value";

  static {
    // The order of these two calls sets each attribute's position, which must match the
    // name-then-value order of the Object array in createParameter.
    PARAMTER_TYPE_DEFINE.addAttribute(new StringProperty(NAME_ATTRIBUTE));
    PARAMTER_TYPE_DEFINE.addAttribute(new StringProperty(VALUE_ATTRIBUTE));
  }

  public static String getName(Structure parameter) {
    // The cast assumes the attribute holds a String; any other type throws ClassCastException.
    return Utilities.getNonNullString((String) parameter.getAttributeValue(NAME_ATTRIBUTE));
  }

  public static String getValue(Structure parameter) {
    return Utilities.getNonNullString((String) parameter.getAttributeValue(VALUE_ATTRIBUTE));
  }

  private static Structure createParameter(String name, String value) {
    return new DefaultStructure(PARAMTER_TYPE_DEFINE, new Object[] { Utilities.getNonNullString(name),
        Utilities.getNonNullString(value) });
  }

  /**
   * Checks to see if the states of the input Parameters are identical.
   */
  public static boolean isIdenticalParameters(List<Structure> parameters1, List<Structure> parameters2) {
    // Two lists in null state count as identical, e.g. a null list and a list containing a null
    // element give true.
    if (isNullParameters(parameters1) && isNullParameters(parameters2)) {
      return true;
    }

    if (isNullParameters(parameters1) || isNullParameters(parameters2)) {
      return false;
    }

    // From here on neither list contains a null element, so only sizes and contents are left to
    // compare.
    if (parameters1.size() != parameters2.size()) {
      return false;
    }

    // Comparison is by position, so the same parameters in a different order give false.
    for (int i = 0; i < parameters1.size(); i++) {
      Structure parameter1 = parameters1.get(i);
      Structure parameter2 = parameters2.get(i);
      if (parameter1 == null && parameter2 == null)
        continue;
      if (parameter1 == null || parameter2 == null)
        return false;

      String name1 = getName(parameter1);
      String name2 = getName(parameter2);
      if (!name1.equals(name2))
        return false;

      String value1 = getValue(parameter1);
      String value2 = getValue(parameter2);
      if (!value1.equals(value2))
        return false;
    }

    return true;
  }

  /**
   * Converts a List<Parameter> format of packageParameters to a Map<String, String>
   */
  public static Map<String, String> convertToMap(List<Structure> parameters) {
    // A later parameter with a name already seen overwrites the earlier value; a null list throws
    // NullPointerException in the loop.
    Map<String, String> map = new HashMap<String, String>();
    for (Structure parameter : parameters) {
      if (parameter == null)
        continue;

      String name = getName(parameter);
      String value = getValue(parameter);

      map.put(name, value);
    }
    return map;
  }

  /**
   * Converts a Map<String, String> format of packageParameters to a List<Parameter>
   */
  public static List<Structure> createParameters(Map<String, String> parametersMap) {
    // A null map gives null rather than an empty list.
    if (parametersMap == null) {
      return null;
    }

    List<Structure> parameters = new ArrayList<Structure>();
    // The result follows the map's key iteration order, which for a HashMap is unspecified.
    for (String name : parametersMap.keySet()) {
      String value = parametersMap.get(name);
      parameters.add(createParameter(name, value));
    }
    return parameters;
  }

  /**
   * Converts a List<String> format of names and List<String> format of values to a List<Parameter> packageParameters
   */
  public static List<Structure> createParameters(List<String> names, List<String> values) {
    // Any size mismatch gives null, e.g. three names and two values.
    if ((names == null) || (values == null) || (names.size() != values.size()))
      return null;

    int n = names.size();

    List<Structure> parameters = new ArrayList<Structure>();
    for (int i = 0; i < n; i++) {
      parameters.add(createParameter(names.get(i), values.get(i)));
    }
    return parameters;
  }

  /**
   * Performs a quick check of the packageParameters parameters. A true value is returned if they are not in NULL
   * state.
   */
  public static boolean quickCheckParameters(List<Structure> parameters) {
    // Simply the inverse of isNullParameters; an empty list passes.
    if (isNullParameters(parameters))
      return false;

    return true;
  }

  /**
   * Checks to see if the packageParameters parameters are in NULL state.
   */
  public static boolean isNullParameters(List<Structure> parameters) {
    if (parameters == null)
      return true;

    // An empty list has no null element, so it is not in null state.
    for (Structure parameter : parameters) {
      if (parameter == null)
        return true;
    }
    return false;
  }
}
