package com.heytap.nearx.cloudconfig.observable;

import a.t;

/**
 * A value callback that can also receive errors.
 */
public interface Subscriber<T> extends a.e.a.f<T, t>, ErrorHandler
{
}
