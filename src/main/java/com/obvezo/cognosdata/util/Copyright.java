/*
 * A runtime-retained annotation holding lines of text, so the notice can be read by reflection on
 * any class that carries it.
 */
package com.obvezo.cognosdata.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The copyright notice carried by every class of the plug-in.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
@Retention(RetentionPolicy.RUNTIME)
public @interface Copyright {
  String[] value();
}
