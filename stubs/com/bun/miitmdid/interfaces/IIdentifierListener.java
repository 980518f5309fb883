// Stand-in for the MSA device identifier SDK (miitmdid), a device service: the answer to InitSdk.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    /** supplier is null when the device offers no ids. */
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
