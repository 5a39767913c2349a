package com.ss.android.socialbase.downloader.exception;

/**
 * A failed download step: an error code and the failure that caused it.
 */
public final class DownloadException extends Exception
{
    private final int errorCode;

    public DownloadException(int errorCode, Throwable cause)
    {
        // Exception(Throwable) also makes the cause's toString the message, or null for a null
        // cause.
        super(cause);
        this.errorCode = errorCode;
    }

    public final int getErrorCode()
    {
        return this.errorCode;
    }
}
