/*
 * Checks HttpDnsService.refresh against an HttpDnsServerStub. The white-listed host "localhost"
 * has no stored addresses before the first refresh. Afterwards it holds the same addresses the JVM
 * resolves for localhost, stored as HTTP-type IpInfo, and the hub listener hears one change. A
 * second refresh with the server stopped keeps those addresses and notifies no one. tearDown
 * clears the DAO singleton for the next test.
 */
package com.heytap.httpdns;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.heytap.common.api.DnsChangeListener;
import com.heytap.common.model.DnsType;
import com.heytap.httpdns.server.HttpDnsServerStub;
import com.heytap.httpdns.whilteList.DomainWhiteEntity;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.httpdns.IpInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsServiceTest {
    private final List<String> told = new ArrayList<>();
    // A field, as the hub holds listeners weakly.
    private final DnsChangeListener listener = new DnsChangeListener() {
        @Override
        public void onDnsChanged(String host, List<String> ips) {
            told.add(host + "=" + ips);
        }

        @Override
        public void onHostsChanged(List<String> hosts) {
        }
    };

    @After
    public void tearDown() {
        HttpDnsDao.setInstance(null);
    }

    @Test
    public void refreshStoresTheServersAnswerAndNotifiesListeners() throws Exception {
        HttpDnsServerStub server = new HttpDnsServerStub();
        server.start();
        HttpDnsDao dao = HttpDnsDao.Factory.getInstance(RuntimeEnvironment.getApplication(), null, null, "");
        // localhost is put on the white list before the service is created.
        dao.addWhiteList(asList(new DomainWhiteEntity("localhost")));
        HttpDnsCallbackHub.addListener(listener);
        HttpDnsService service = new HttpDnsService(dao, server.url());
        assertTrue(service.lookup("localhost").isEmpty());

        service.refresh();
        // Expected addresses come from the JVM's own resolver, so the assertions hold whatever the
        // machine maps localhost to, one address or several.
        List<InetAddress> expected = asList(InetAddress.getAllByName("localhost"));
        List<String> expectedIps = new ArrayList<>();
        for (InetAddress address : expected) {
            expectedIps.add(address.getHostAddress());
        }
        assertEquals(asList("localhost=" + expectedIps), told);
        List<InetAddress> stored = new ArrayList<>();
        for (IpInfo info : service.lookup("localhost")) {
            // Every stored entry must carry the HTTP dns type, not the local one.
            assertEquals(DnsType.TYPE_HTTP.getValue(), info.getDnsType());
            stored.add(info.getInetAddress());
        }
        assertEquals(expected, stored);

        // With the server gone, the stored addresses stay and nobody is told.
        server.stop();
        service.refresh();
        // The count is still 1, so the failed refresh sent no notification.
        assertEquals(1, told.size());
        assertEquals(expected.size(), service.lookup("localhost").size());
    }
}
