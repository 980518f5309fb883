// Stand-in for the MSA device identifier SDK (miitmdid), a device service: the ids it answers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
