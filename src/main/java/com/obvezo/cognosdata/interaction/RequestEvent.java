/*
 * An immutable value holding a request name and the stage it reached (begun, failed or ended).
 * CognosInteractorImpl creates one for each stage and passes it to its listeners.
 */
package com.obvezo.cognosdata.interaction;

import com.obvezo.cognosdata.util.Copyright;

@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class RequestEvent {

  public enum EventType {
    requestBegain, requestFailed, requestEnd
  };

  private String requestname;

  private EventType type;

  public RequestEvent(String requestName, EventType type) {
    this.requestname = requestName;
    this.type = type;
  }

  public String getRequestName() {
    return requestname;
  }

  public EventType getType() {
    return type;
  }

}
