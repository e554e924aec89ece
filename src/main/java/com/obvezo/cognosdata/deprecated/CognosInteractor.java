/*
 * Declares the older scripting interface, all of whose members are deprecated. connect is called
 * first, returning whether it succeeded, and getErrorMsg gives the failure text. The remaining
 * calls browse folders, packages and package metadata as plain Objects that callers cast to
 * CognosObject or MetaData.
 */
package com.obvezo.cognosdata.deprecated;

import com.obvezo.cognosdata.util.Copyright;

import java.util.List;

/**
 * The older scripting API: connect once, then walk CognosObject and MetaData trees.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
public interface CognosInteractor {

    @Deprecated
    boolean connect(String serverURL, boolean anonymous, String namespace, String username, String password);

    @Deprecated
    String getErrorMsg();

    /**
     * The root CognosObject of the folders and packages.
     */
    @Deprecated
    Object getRootObject();

    /**
     * The parent is an object from getRootObject or from an earlier call; the call may throw when
     * the lookup fails.
     */
    @Deprecated
    List<Object> getChildObjects(Object parent) throws Exception;

    /**
     * The root MetaData of the package given as a CognosObject.
     */
    @Deprecated
    Object getRootMetadata(Object selectedPackage) throws Exception;

    @Deprecated
    List<Object> getChildMetadata(Object parent) throws Exception;

    /**
     * The data sources as CognosObjects.
     */
    @Deprecated
    List<Object> getCognosDataSources();
}
