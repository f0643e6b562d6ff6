/*
 * Declares a callback for focusing the field tied to an error code and supplying a trace context.
 */
package com.valtarex.viewplus.nmm.ds;

public interface InterfaceSnmpClient
{
    void setErrorFieldFocus(int errorCode);
    
    String getTraceContext();
}
