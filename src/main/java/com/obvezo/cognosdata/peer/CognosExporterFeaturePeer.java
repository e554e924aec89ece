package com.obvezo.cognosdata.peer;

import com.obvezo.cognosdata.util.Copyright;

/**
 * The export node's feature peer.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public class CognosExporterFeaturePeer extends CognosFeaturePeer {
}
