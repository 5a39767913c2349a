package com.ss.android.socialbase.downloader.listener;

/**
 * Supplies a boolean on demand.
 */
public interface BoolSupplier
{
    /**
     * BoolGetter is the form that crosses processes.
     */
    boolean get();
}
