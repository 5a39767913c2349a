/*
 * Exercises HttpDnsDao against a real SQLite database under Robolectric. It covers address records
 * with their IP lists, IP rows and their failure fields, the domain white list, server hosts per
 * preset host, and domain units. setUp and tearDown both clear the singleton, and setUp builds a
 * fresh DAO through HttpDnsDao.Factory with suffix "t", so no test works on another's instance.
 * The helpers ip, ips, hosts and augs build rows and reduce query results to short strings, so
 * whole lists compare with one assertEquals.
 */
package com.heytap.httpdns;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.heytap.common.HttpDnsLogger;
import com.heytap.common.model.DnsType;
import com.heytap.httpdns.dnsList.AddressInfo;
import com.heytap.httpdns.domainUnit.DomainUnitEntity;
import com.heytap.httpdns.serverHost.ServerHostInfo;
import com.heytap.httpdns.whilteList.DomainWhiteEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.httpdns.IpInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpDnsDao dao;

    @Before
    public void setUp() {
        HttpDnsDao.setInstance(null);
        // The third argument "t" becomes part of the database file name, which the white-list test
        // checks as "net_okhttp_v2_t.db".
        dao = HttpDnsDao.Factory.getInstance(context, new HttpDnsLogger(), "t", "");
    }

    @After
    public void tearDown() {
        HttpDnsDao.setInstance(null);
    }

    private static IpInfo ip(String host, String carrier, String ip, int port, int failCount) {
        // All rows built here have HTTP dns type. Only host, carrier, ip, port and failCount vary;
        // the remaining fields are fixed zeros, "u" or null.
        return new IpInfo(host, DnsType.TYPE_HTTP.getValue(), 0L, carrier, ip, port, 0, "u", failCount, 0L, null, 0L, null, 0);
    }

    private static List<String> ips(List<IpInfo> infos) {
        List<String> result = new ArrayList<>();
        for (IpInfo info : infos) {
            result.add(info.getIp() + "/" + info.getFailCount());
        }
        return result;
    }

    @Test
    public void addressInfoIsStoredWithItsIpListAndReplaced() {
        AddressInfo info = new AddressInfo("a.com", DnsType.TYPE_HTTP.getValue(), "cm");
        info.getIpList().addAll(asList(ip("a.com", "cm", "127.0.0.2", 80, 0), ip("a.com", "cm", "127.0.0.3", 80, 0)));
        dao.updateAddressInfo(info);
        AddressInfo read = dao.queryAddressInfo("a.com", DnsType.TYPE_HTTP, "cm");
        assertEquals(asList("127.0.0.2/0", "127.0.0.3/0"), ips(read.getIpList()));
        info.getIpList().remove(0);
        dao.updateAddressInfo(info);
        assertEquals(asList("127.0.0.3/0"), ips(dao.queryAddressInfo("a.com", DnsType.TYPE_HTTP, "cm").getIpList()));
        // Host, dns type and carrier together form the lookup key, so changing the carrier or the
        // type finds nothing and yields null, not an empty record.
        assertNull(dao.queryAddressInfo("a.com", DnsType.TYPE_HTTP, "ct"));
        assertNull(dao.queryAddressInfo("a.com", DnsType.TYPE_LOCAL, "cm"));
    }

    @Test
    public void ipInfoReplacesItsKeyAndUpdatesOnlyFailuresOfMatchingRows() {
        dao.insertOrReplaceIpInfo(asList(ip("a.com", "cm", "127.0.0.2", 80, 0), ip("a.com", "cm", "127.0.0.3", 80, 0),
                ip("b.com", "cm", "127.0.0.4", 80, 0)));
        dao.insertOrReplaceIpInfo(asList(ip("a.com", "cm", "127.0.0.5", 80, 0)));
        IpInfo failed = new IpInfo("a.com", DnsType.TYPE_HTTP.getValue(), 9L, "cm", "127.0.0.5", 80, 0, "u", 3, 1234L, "timeout", 0L, null, 0);
        dao.updateIpInfo(asList(failed, ip("a.com", "cm", "127.0.0.5", 81, 5), ip("b.com", "cm", "127.0.0.4", 80, 6)));
        Map<String, List<IpInfo>> map = dao.queryIpInfoMap(DnsType.TYPE_HTTP);
        // Map keys are host followed directly by carrier, so "a.com" and "cm" give "a.comcm".
        assertEquals(asList("127.0.0.5/3"), ips(map.get("a.comcm")));
        assertEquals(1234L, map.get("a.comcm").get(0).getFailTime());
        assertEquals("timeout", map.get("a.comcm").get(0).getFailMsg());
        assertEquals(asList("127.0.0.4/6"), ips(map.get("b.comcm")));
        // The map is filtered by dns type, and no LOCAL rows were written.
        assertTrue(dao.queryIpInfoMap(DnsType.TYPE_LOCAL).isEmpty());

        // Values holding a quote go into the DAO's own SQL literals and still match.
        String host = "o'neil.com";
        dao.insertOrReplaceIpInfo(asList(ip(host, "c'm", "127.0.0.2", 80, 0)));
        dao.insertOrReplaceIpInfo(asList(ip(host, "c'm", "127.0.0.3", 80, 0)));
        dao.updateIpInfo(asList(ip(host, "c'm", "127.0.0.3", 80, 7)));
        // The key joins the quoted values as they are: "o'neil.com" + "c'm".
        List<IpInfo> quoted = dao.queryIpInfoMap(DnsType.TYPE_HTTP).get(host + "c'm");
        assertEquals(asList("127.0.0.3/7"), ips(quoted));
        assertEquals(host, quoted.get(0).getHost());
        dao.updateDomainUnit(new DomainUnitEntity("u", host, "a'b"));
        // Clearing by host and an aug that holds a quote removes that unit, which shows the quote
        // survives the DAO's SQL.
        dao.clearDomainUnits(host, "a'b");
        assertTrue(dao.queryDomainUnits(host).isEmpty());
    }

    private static List<String> hosts(List<DomainWhiteEntity> list) {
        List<String> result = new ArrayList<>();
        for (DomainWhiteEntity entity : list) {
            result.add(entity.getHost());
        }
        return result;
    }

    @Test
    public void whiteListAddKeepsRowsUpdateReplacesAllAndDbNameFollowsSuffix() {
        dao.addWhiteList(asList(new DomainWhiteEntity("a.com")));
        dao.addWhiteList(asList(new DomainWhiteEntity("b.com")));
        // addWhiteList appends, so both hosts stay, in insertion order.
        assertEquals(asList("a.com", "b.com"), hosts(dao.queryWhiteDomainList()));
        // updateWhiteDomainList replaces every existing row with the given list.
        dao.updateWhiteDomainList(asList(new DomainWhiteEntity("c.com")));
        assertEquals(asList("c.com"), hosts(dao.queryWhiteDomainList()));
        assertEquals("net_okhttp_v2_t.db", HttpDnsDao.getDbName(dao));
        assertTrue(context.getDatabasePath("net_okhttp_v2_t.db").exists());

        HttpDnsDao.setInstance(null);
        // With a null third argument the file name has no suffix. Because that is a different
        // database file, none of the hosts added above are visible.
        HttpDnsDao plain = HttpDnsDao.Factory.getInstance(context, null, null, "");
        assertEquals("net_okhttp_v2.db", HttpDnsDao.getDbName(plain));
        assertTrue(plain.queryWhiteDomainList().isEmpty());
    }

    @Test
    public void serverHostUpdateReplacesPresetHostRowsAndStampsCarrier() {
        dao.updateServerHostList("p.com", "ct", asList(new ServerHostInfo("p.com", "s1"), new ServerHostInfo("p.com", "s2")));
        // A null carrier is stored as "", as the assertion on q.com below shows.
        dao.updateServerHostList("q.com", null, asList(new ServerHostInfo("q.com", "s3")));
        // An update for p.com first removes all of p.com's rows, so s1 and s2 under "ct" give way
        // to s4 alone, stamped with the new carrier "cm".
        dao.updateServerHostList("p.com", "cm", asList(new ServerHostInfo("p.com", "s4")));
        List<ServerHostInfo> p = dao.queryServerListByHost("p.com");
        assertEquals(1, p.size());
        assertEquals("cm", p.get(0).getCarrier());
        assertEquals("", dao.queryServerListByHost("q.com").get(0).getCarrier());
        // A list that fails midway rolls the whole update back, delete included.
        dao.updateServerHostList("p.com", "cu", asList(new ServerHostInfo("p.com", "s5"), null));
        assertEquals("cm", dao.queryServerListByHost("p.com").get(0).getCarrier());
        // The two rows are p.com's s4 and q.com's s3; the failed update added nothing and removed
        // nothing.
        assertEquals(2, dao.queryServerHostList().size());
    }

    private List<String> augs(String host) {
        List<String> result = new ArrayList<>();
        for (DomainUnitEntity entity : dao.queryDomainUnits(host)) {
            result.add(entity.getAug());
        }
        return result;
    }

    @Test
    public void domainUnitsUpdateAndClearByHostWithAndWithoutAug() {
        dao.updateDomainUnit(new DomainUnitEntity("u1", "a.com", "x"));
        dao.updateDomainUnit(new DomainUnitEntity("u2", "a.com", "y"));
        // A unit with the same host and aug replaces the earlier one, so u3 takes over from u1 as
        // the only "x" row and is listed after "y".
        dao.updateDomainUnit(new DomainUnitEntity("u3", "a.com", "x"));
        dao.updateDomainUnit(new DomainUnitEntity("u4", "b.com", ""));
        assertEquals(asList("y", "x"), augs("a.com"));
        // A non-empty aug clears only that aug's rows for the host.
        dao.clearDomainUnits("a.com", "y");
        assertEquals(asList("x"), augs("a.com"));
        // Once the unit with a null aug is written, it is the only row left for a.com; the "x" row
        // is gone.
        dao.updateDomainUnit(new DomainUnitEntity("u5", "a.com", null));
        assertEquals(Collections.singletonList(null), augs("a.com"));
        dao.updateDomainUnit(new DomainUnitEntity("u6", "a.com", "z"));
        // An empty aug clears every row of the host, both the null row and "z". b.com's row with
        // an empty aug stays, because clearing is per host.
        dao.clearDomainUnits("a.com", "");
        assertTrue(augs("a.com").isEmpty());
        assertEquals(asList(""), augs("b.com"));
    }
}
