// Stand-in for the HTTP client library's Dns (OkHttp-shaped): turns a host name into addresses.
package com.heytap.nearx.okhttp3;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public interface Dns {
    /**
     * The system resolver; the client's dns unless the builder is given another.
     */
    Dns SYSTEM = hostname -> Arrays.asList(InetAddress.getAllByName(hostname));

    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
