/*
 * Location edit control that accepts folders as well as packages, unlike the package-only path
 * control, and shares its cognos_table help topic.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.ui.swing.CognosObject;
import com.obvezo.cognosdata.util.Copyright;

/**
 * An edit box to specify a folder or package path.
 */
@Copyright(value = {
        "\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Modeler Common\r\n\r\n© Copyright Example Corp. 1994, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n"
})
public class ReportDirectoryEditControl extends LocationPropertyControl {

    @Override
    public void invokeHelp() {
        getCognosUserInterfacePeer().doHelp("[nativeHelp]cognos_table");        
    }

    @Override
    protected boolean isCognosObjectWanted(CognosObject object) {
        // A null object, or an object of any type other than folder or package, is refused.
        return (object!=null && ("folder".equals(object.getType()) || "package".equals(object.getType()))) ;
    }
}
