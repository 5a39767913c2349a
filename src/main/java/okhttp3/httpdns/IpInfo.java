package okhttp3.httpdns;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * One resolved address of a host, stored as a row of the IpInfo table. The field names are the
 * column names the DAO's SQL uses (dn_unit_set); inetAddress is not a column.
 */
public final class IpInfo {
    private String host;
    private int dnsType;
    private long ttl;
    private String carrier;
    private String ip;
    private int port;
    private int weight;
    private String dn_unit_set;
    private int failCount;
    private long failTime;
    private String failMsg;
    private long updateTime;
    /**
     * transient keeps the cached address out of Java serialization; getInetAddress rebuilds it
     * from ip.
     */
    private transient InetAddress inetAddress;
    private int score;

    public IpInfo() {
        // The empty host passes the not-null check below; failMsg and inetAddress start null.
        this("", 0, 0L, "", "", 0, 0, "", 0, 0L, null, 0L, null, 0);
    }

    public IpInfo(String host, int dnsType, long ttl, String carrier, String ip, int port, int weight, String dnUnitSet,
                  int failCount, long failTime, String failMsg, long updateTime, InetAddress inetAddress, int score) {
        // Only host is checked: a null host throws here, while the other strings may be null.
        Intrinsics.checkParameterIsNotNull(host, "host");
        this.host = host;
        this.dnsType = dnsType;
        this.ttl = ttl;
        this.carrier = carrier;
        this.ip = ip;
        this.port = port;
        this.weight = weight;
        this.dn_unit_set = dnUnitSet;
        this.failCount = failCount;
        this.failTime = failTime;
        this.failMsg = failMsg;
        this.updateTime = updateTime;
        this.inetAddress = inetAddress;
        this.score = score;
    }

    /**
     * Kotlin's default-argument form: a set bit i of mask replaces argument i by its default
     * (0, "" for carrier, ip and dn_unit_set, null for failMsg and inetAddress).
     */
    public IpInfo(String host, int dnsType, long ttl, String carrier, String ip, int port, int weight, String dnUnitSet,
                  int failCount, long failTime, String failMsg, long updateTime, InetAddress inetAddress, int score,
                  int mask, DefaultConstructorMarker marker) {
        // Bits 0 and 1 are never tested, so host and dnsType are always taken as passed. Example:
        // mask 12 (4 | 8) zeroes ttl and sets carrier to "".
        this(host, dnsType, (mask & 4) != 0 ? 0L : ttl, (mask & 8) != 0 ? "" : carrier, (mask & 16) != 0 ? "" : ip,
                (mask & 32) != 0 ? 0 : port, (mask & 64) != 0 ? 0 : weight, (mask & 128) != 0 ? "" : dnUnitSet,
                (mask & 256) != 0 ? 0 : failCount, (mask & 512) != 0 ? 0L : failTime, (mask & 1024) != 0 ? null : failMsg,
                (mask & 2048) != 0 ? 0L : updateTime, (mask & 4096) != 0 ? null : inetAddress, (mask & 8192) != 0 ? 0 : score);
    }

    public final String getHost() {
        return this.host;
    }

    public final int getDnsType() {
        return this.dnsType;
    }

    public final String getCarrier() {
        return this.carrier;
    }

    public final String getIp() {
        return this.ip;
    }

    public final int getPort() {
        return this.port;
    }

    public final String getDnUnitSet() {
        return this.dn_unit_set;
    }

    public final int getFailCount() {
        return this.failCount;
    }

    public final long getFailTime() {
        return this.failTime;
    }

    public final String getFailMsg() {
        return this.failMsg;
    }

    /**
     * The address given at construction, else the one ip names (null when ip is empty or does not
     * resolve).
     */
    public final InetAddress getInetAddress() {
        // Resolved once and cached; a failed lookup leaves the field null, so the next call tries
        // again.
        if (this.inetAddress == null && this.ip != null && this.ip.length() != 0) {
            try {
                this.inetAddress = InetAddress.getByName(this.ip);
            } catch (UnknownHostException e) {
                return null;
            }
        }
        return this.inetAddress;
    }

    @Override
    public String toString() {
        // Only some fields appear: ttl, weight, failTime, failMsg, updateTime and score are left
        // out.
        return "IpInfo(host=" + this.host + ", dnsType=" + this.dnsType + ", carrier=" + this.carrier + ", ip=" + this.ip
                + ", port=" + this.port + ", dnUnitSet=" + this.dn_unit_set + ", failCount=" + this.failCount + ")";
    }
}
