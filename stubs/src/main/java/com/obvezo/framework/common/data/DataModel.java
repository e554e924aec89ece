// Stand-in for the host application's data model (marker) (not the real host; see README).
package com.obvezo.framework.common.data;

public interface DataModel {
}
