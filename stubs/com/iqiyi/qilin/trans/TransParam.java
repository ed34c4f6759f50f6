package com.iqiyi.qilin.trans;

/**
 * Stand-in for iQiyi's QiLin attribution SDK parameters, which no registry serves.
 */
public class TransParam {
    public enum LogLevel {
        LOG_DEBUG
    }
}
