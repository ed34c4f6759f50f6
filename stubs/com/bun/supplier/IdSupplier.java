package com.bun.supplier;

/**
 * Stand-in for the MSA OAID supplier SDK's id supplier, which no registry serves.
 */
public interface IdSupplier {
    String getOAID();
}
