package com.kwai.monitor.log;

/**
 * Stand-in for Kuaishou's attribution SDK's OAID source, which no registry serves.
 */
public interface OAIDProxy {
    String getOAID();
}
