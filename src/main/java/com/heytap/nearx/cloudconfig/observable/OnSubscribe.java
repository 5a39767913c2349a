package com.heytap.nearx.cloudconfig.observable;

import a.t;

/**
 * Source logic run once per subscription, receiving the subscriber to push values to.
 */
public interface OnSubscribe<T>
{
    public void call(a.e.a.f <? super T, t>subscriber);

}
