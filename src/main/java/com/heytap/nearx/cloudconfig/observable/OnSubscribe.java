/*
 * Runs once per subscribe call and is given the new subscriber.
 */
package com.heytap.nearx.cloudconfig.observable;

import kotlin.Unit;

public interface OnSubscribe<T>
{
    public void call(kotlin.jvm.functions.Function1 <? super T, Unit>subscriber);

}
