package com.heytap.httpdns;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.common.HttpDnsLogger;
import com.heytap.common.model.DnsType;
import com.heytap.httpdns.dnsList.AddressInfo;
import com.heytap.httpdns.whilteList.DomainWhiteEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.httpdns.IpInfo;

/**
 * Resolves the white-listed hosts through the HTTP DNS server and keeps the answers in HttpDnsDao
 * (dnsType TYPE_HTTP, carrier ""). The server answers GET {serverUrl}/d?dn={host} with one address
 * per line.
 */
public final class HttpDnsService {
    private final HttpDnsDao dao;
    private final String serverUrl;

    public HttpDnsService(HttpDnsDao dao, String serverUrl) {
        Intrinsics.checkParameterIsNotNull(dao, "dao");
        Intrinsics.checkParameterIsNotNull(serverUrl, "serverUrl");
        this.dao = dao;
        this.serverUrl = serverUrl;
    }

    /**
     * Asks the server for every white-listed host, replaces the host's stored addresses with the
     * answer and tells HttpDnsCallbackHub. A host the server does not answer keeps what was stored.
     */
    public final void refresh() {
        // Each white-listed host is asked on its own, so one host's failure does not stop the
        // rest.
        for (DomainWhiteEntity white : this.dao.queryWhiteDomainList()) {
            String host = white.getHost();
            List<String> ips;
            try {
                ips = ask(host);
            } catch (IOException e) {
                HttpDnsLogger logger = HttpDnsDao.getLogger(this.dao);
                if (logger != null) {
                    HttpDnsLogger.log(logger, "HttpDnsService", "refresh " + host + " failed: " + e);
                }
                // A failed host is skipped. Its stored addresses stay as they were and no callback
                // fires for it.
                continue;
            }
            // The same dnsType and carrier that lookup queries with, so lookup finds these rows.
            AddressInfo addressInfo = new AddressInfo(host, DnsType.TYPE_HTTP.getValue(), "");
            for (String ip : ips) {
                // Only host, type and ip are set. The other IpInfo fields are zero, empty or null.
                addressInfo.getIpList().add(new IpInfo(host, DnsType.TYPE_HTTP.getValue(), 0L, "", ip, 0, 0, "", 0, 0L, null, 0L, null, 0));
            }
            // Called even when the server sent no lines, with an empty ip list.
            this.dao.updateAddressInfo(addressInfo);
            // Listeners hear of the update only after it is stored.
            HttpDnsCallbackHub.instance.onDnsUpdated(host, ips);
        }
    }

    private List<String> ask(String host) throws IOException {
        // The host is URL-encoded as UTF-8. serverUrl is joined as given, without trimming a
        // trailing slash.
        URL url = new URL(this.serverUrl + "/d?dn=" + URLEncoder.encode(host, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // A status of 400 or above makes getInputStream throw IOException, which refresh catches.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            List<String> ips = new ArrayList<>();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Every line, blank ones included, is taken as one address, untrimmed.
                ips.add(line);
            }
            return ips;
        } finally {
            // Runs after the reader closes, on success and on failure.
            connection.disconnect();
        }
    }

    /**
     * The stored HTTP DNS addresses of host; an empty list when none are stored.
     */
    public final List<IpInfo> lookup(String host) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        AddressInfo addressInfo = this.dao.queryAddressInfo(host, DnsType.TYPE_HTTP, "");
        // The fresh list is not stored, so adding to it changes nothing in the dao.
        return addressInfo == null ? new ArrayList<>() : addressInfo.getIpList();
    }
}
