/*
 * A value callback that is also an ErrorHandler, so Observable can both emit to a subscriber and
 * pass it errors.
 */
package com.heytap.nearx.cloudconfig.observable;

import kotlin.Unit;

public interface Subscriber<T> extends kotlin.jvm.functions.Function1<T, Unit>, ErrorHandler
{
}
