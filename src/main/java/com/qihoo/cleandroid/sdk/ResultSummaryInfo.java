package com.qihoo.cleandroid.sdk;

/**
 * Totals of one process scan. Sizes are in bytes.
 */
public class ResultSummaryInfo {
    public long size;

    public long selectedSize;

    public int count;

    public int selectedCount;
}
