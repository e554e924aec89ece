/*
 * A callback that CognosInteractorImpl calls for every stage of every request.
 */
package com.obvezo.cognosdata.interaction;

import com.obvezo.cognosdata.util.Copyright;

@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public interface RequestListener {

  public void onRequestEvent(RequestEvent event);
}
