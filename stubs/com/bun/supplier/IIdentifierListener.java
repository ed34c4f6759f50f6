package com.bun.supplier;

/**
 * Stand-in for the MSA OAID supplier SDK's listener, which no registry serves.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
