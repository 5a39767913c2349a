/*
 * Sets up client TLS session reuse on an SSLContext. On API levels 20 to 27 it also attaches an
 * Android SSLSessionCache through reflection.
 */
package com.heytap.crypto.util;

import android.net.SSLSessionCache;
import android.os.Build;

import java.lang.reflect.Method;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSessionContext;

public final class SslSessionUtils {

  public static final SslSessionUtils INSTANCE = new SslSessionUtils();

  public static void configureSessionCache(
      SSLSessionCache sessionCache, SSLContext context) {
    SSLSessionContext clientSessionContext = context.getClientSessionContext();
    // Under the SSLSessionContext contract a size of 0 means no limit on cached sessions.
    clientSessionContext.setSessionCacheSize(0);
    clientSessionContext = context.getClientSessionContext();
    // 604800 seconds is seven days.
    clientSessionContext.setSessionTimeout(604800);
    // The cache is installed only when one is supplied and the API level is in range; otherwise
    // only the size and timeout apply.
    if (sessionCache != null && Build.VERSION.SDK_INT > 19 && Build.VERSION.SDK_INT < 28) {
      try {
        Method method =
            SSLSessionCache.class
                .getMethod(
                    "install", new Class[] {SSLSessionCache.class, SSLContext.class});
        // install is static, so the receiver is null.
        method.invoke(null, new Object[] {sessionCache, context});
      } catch (Throwable th) {
        // install is a hidden method; the cache is simply not installed when it is unavailable
      }
    }
  }

  private SslSessionUtils() {}
}
