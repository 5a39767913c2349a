/*
 * Stores HTTP DNS state in one lazily opened TapDatabase: resolved addresses with their IP rows,
 * domain units, white-listed domains and server hosts. One process-wide instance is created
 * through Factory.getInstance, and the database name and handle are built on first use from the
 * suffix given then. Query methods run parameterised selects and turn any exception into null or
 * an empty result after logging. Write methods pass their delete and insert steps to transaction
 * inside one DatabaseOperation, log any exception and swallow it. Where clauses for writes are
 * built as strings, with each value passed through escapeSql.
 */
package com.heytap.httpdns;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import android.content.ContentValues;
import android.content.Context;

import com.heytap.baselib.database.DatabaseConfig;
import com.heytap.baselib.database.DatabaseHandle;
import com.heytap.baselib.database.DatabaseOperation;
import com.heytap.baselib.database.TapDatabase;
import com.heytap.baselib.database.param.QueryParams;
import com.heytap.common.HttpDnsLogger;
import com.heytap.common.model.DnsType;
import com.heytap.common.util.StringUtil;
import com.heytap.httpdns.dnsList.AddressInfo;
import com.heytap.httpdns.domainUnit.DomainUnitEntity;
import com.heytap.httpdns.serverHost.ServerHostInfo;
import com.heytap.httpdns.whilteList.DomainWhiteEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.httpdns.IpInfo;

public final class HttpDnsDao {
    /**
     * Volatile so the double-checked creation in Factory publishes a fully built object to other
     * threads.
     */
    private static volatile HttpDnsDao instance;
    // Metadata of the lazily initialised dbName and database properties.
    static final KProperty[] delegatedProperties = {
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(HttpDnsDao.class), "dbName", "getDbName()Ljava/lang/String;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(HttpDnsDao.class), "database", "getDatabase()Lcom/heytap/baselib/database/TapDatabase;"))};
    public static final Factory factory = new Factory((byte) 0);
    private final Context context;
    /**
     * Computed once by DbNameProvider on first access, from dbSuffix as it stands at that moment.
     */
    private final Lazy dbNameLazy;
    /**
     * Only read when the name is first computed, so later changes would not rename an opened
     * database.
     */
    private String dbSuffix;
    private final Lazy databaseLazy;
    /**
     * May be null; every method checks it before logging, and a failure then passes without any
     * record.
     */
    private final HttpDnsLogger logger;

    public static final class Factory {
        private Factory() {
        }

        public Factory(byte marker) {
            this();
        }

        /**
         * The first call creates the instance; later calls return that same object and ignore
         * their context, logger and dbSuffix. appIdSuffix is checked for null and not otherwise
         * used.
         */
        public static HttpDnsDao getInstance(Context context, HttpDnsLogger httpDnsLogger, String dbSuffix, String appIdSuffix) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(appIdSuffix, "appIdSuffix");
            if (HttpDnsDao.instance == null) {
                synchronized (HttpDnsDao.class) {
                    // Checked again under the class lock so two threads racing past the first
                    // check still create only one instance.
                    if (HttpDnsDao.instance == null) {
                        HttpDnsDao.instance = new HttpDnsDao(context, httpDnsLogger, dbSuffix, (byte) 0);
                    }
                }
            }
            // Read once into a local so the null check and the returned value refer to the same
            // instance.
            HttpDnsDao httpDnsDao = HttpDnsDao.instance;
            if (httpDnsDao == null) {
                Intrinsics.throwNpe();
            }
            return httpDnsDao;
        }
    }

    private HttpDnsDao(Context context, HttpDnsLogger httpDnsLogger, String dbSuffix) {
        this.context = context;
        this.logger = httpDnsLogger;
        this.dbSuffix = dbSuffix;
        // Neither lazy runs until getDatabase is first called, so building the object opens no
        // database.
        this.dbNameLazy = LazyKt.lazy(new DbNameProvider());
        this.databaseLazy = LazyKt.lazy(new DatabaseProvider());
    }

    public HttpDnsDao(Context context, HttpDnsLogger httpDnsLogger, String dbSuffix, byte marker) {
        this(context, httpDnsLogger, dbSuffix);
    }

    public static final HttpDnsLogger getLogger(HttpDnsDao dao) {
        return dao.logger;
    }

    public static final String getDbSuffix(HttpDnsDao dao) {
        return dao.dbSuffix;
    }

    public static final String getDbName(HttpDnsDao dao) {
        return (String) dao.dbNameLazy.getValue();
    }

    public static final HttpDnsDao getInstance() {
        return instance;
    }

    /**
     * Replaces the shared instance; setting null lets the next getInstance call create a fresh one
     * with new arguments.
     */
    public static final void setInstance(HttpDnsDao dao) {
        instance = dao;
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal.
    static String escapeSql(Object value) {
        // String.valueOf turns null into the text null. For example, it's becomes it''s, which SQL
        // reads back as the original value.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns the IP rows for one host, dnsType and carrier, or null on any error.
     * queryAddressInfo uses it to fill in an address's list.
     */
    private List<IpInfo> queryIpInfoList(String host, DnsType dnsType, String carrier) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(dnsType, "dnsType");
        Intrinsics.checkParameterIsNotNull(carrier, "carrier");
        try {
            // The dnsType is matched on its numeric value written as text, the same form the write
            // tasks put into their clauses.
            return getDatabase().query(new QueryParams(false, null, "host = ? AND dnsType = ? AND carrier = ?", new String[]{host, String.valueOf(dnsType.getValue()), carrier}, null, null, null, null, 243, null), IpInfo.class);
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger == null) {
                return null;
            }
            HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "queryIpInfoList sqlite error");
            return null;
        }
    }

    private TapDatabase getDatabase() {
        return (TapDatabase) this.databaseLazy.getValue();
    }

    /**
     * Loads the first matching address row and swaps its IP list for the rows in the IP table. It
     * returns null when no row matches or on any error.
     */
    public final AddressInfo queryAddressInfo(String host, DnsType dnsType, String carrier) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(dnsType, "dnsType");
        Intrinsics.checkParameterIsNotNull(carrier, "carrier");
        AddressInfo addressInfo = null;
        try {
            List list = getDatabase().query(new QueryParams(false, null, "host = ? AND dnsType = ? AND carrier = ?", new String[]{host, String.valueOf(dnsType.getValue()), carrier}, null, null, null, null, 243, null), AddressInfo.class);
            if (list != null) {
                addressInfo = (AddressInfo) CollectionsKt.firstOrNull(list);
            }
            // If this inner query fails, it logs and returns null itself, and the address then
            // keeps the list it was loaded with.
            List<IpInfo> queryIpInfoList = queryIpInfoList(host, dnsType, carrier);
            if (addressInfo != null) {
                List<IpInfo> ipList = addressInfo.getIpList();
                if (queryIpInfoList != null) {
                    // The list is cleared and refilled in place rather than replaced, so getIpList
                    // must return a mutable list.
                    ipList.clear();
                    ipList.addAll(queryIpInfoList);
                }
            }
            return addressInfo;
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger == null) {
                return null;
            }
            HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "queryAddressInfoList sqlite error");
            return null;
        }
    }

    /**
     * Returns every stored white-list entry, or an empty list when the query returns null or
     * fails, never null.
     */
    public final List<DomainWhiteEntity> queryWhiteDomainList() {
        List<DomainWhiteEntity> list;
        List list2;
        try {
            list = getDatabase().query(new QueryParams(false, null, null, null, null, null, null, null, 255, null), DomainWhiteEntity.class);
            if (list == null) {
                list2 = EmptyList.INSTANCE;
            } else {
                list2 = list;
            }
            return list2;
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger != null) {
                HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "getWhiteDomainList sqlite error");
            }
            return (List) EmptyList.INSTANCE;
        }
    }

    /**
     * Returns all domain units stored for the host, with an empty list standing in for both a null
     * result and an error.
     */
    public final List<DomainUnitEntity> queryDomainUnits(String host) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        List<DomainUnitEntity> list = null;
        try {
            List list2 = getDatabase().query(new QueryParams(false, null, "host = ?", new String[]{host}, null, null, null, null, 243, null), DomainUnitEntity.class);
            if (list2 != null) {
                list = list2;
            } else {
                list = (List) EmptyList.INSTANCE;
            }
            return list;
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger != null) {
                HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "getDnUnitSet sqlite error");
            }
            return (List) EmptyList.INSTANCE;
        }
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Groups every IP row of one dnsType by host and carrier joined with no separator; the map
     * keeps the order the rows came back in.
     */
    public final Map<String, List<IpInfo>> queryIpInfoMap(DnsType dnsType) {
        Map<String, List<IpInfo>> map;
        Intrinsics.checkParameterIsNotNull(dnsType, "dnsType");
        try {
            List<IpInfo> list = getDatabase().query(new QueryParams(false, null, "dnsType = ?", new String[]{String.valueOf(dnsType.getValue())}, null, null, null, null, 243, null), IpInfo.class);
            if (list != null) {
                Map<String, List<IpInfo>> linkedHashMap = new LinkedHashMap<>();
                for (IpInfo ipInfo : list) {
                    // For example, host a.com with carrier cm gives the key a.comcm, and every row
                    // with that pair lands in one list.
                    String key = ipInfo.getHost() + ipInfo.getCarrier();
                    List<IpInfo> group = linkedHashMap.get(key);
                    if (group == null) {
                        group = new ArrayList<>();
                        linkedHashMap.put(key, group);
                    }
                    group.add(ipInfo);
                }
                map = linkedHashMap;
            } else {
                map = MapsKt.emptyMap();
            }
            return map;
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger != null) {
                HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "queryIpInfoByType sqlite error");
            }
            return MapsKt.emptyMap();
        }
    }

    /**
     * The delete-and-insert steps live in AddressInfoUpdateTask; an exception is logged and the
     * update is dropped.
     */
    public final void updateAddressInfo(AddressInfo addressInfo) {
        Intrinsics.checkParameterIsNotNull(addressInfo, "addressInfo");
        try {
            getDatabase().transaction(new AddressInfoUpdateTask(addressInfo));
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger != null) {
                HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "updateAddressInfos sqlite error");
            }
        }
    }

    /**
     * Writes one domain unit after deleting older ones. With an empty or null aug, every unit of
     * the host is deleted; otherwise only the unit with that host and aug is.
     */
    public final void updateDomainUnit(DomainUnitEntity domainUnitEntity) {
        Intrinsics.checkParameterIsNotNull(domainUnitEntity, "setInfo");
        try {
            String host = domainUnitEntity.getHost();
            getDatabase().transaction(new DatabaseOperation() {
                @Override
                public final boolean execute(DatabaseHandle db) {
                    Intrinsics.checkParameterIsNotNull(db, "db");
                    StringBuilder builder;
                    String value;
                    // For host a.com, an empty aug gives host = 'a.com', and aug x gives
                    // host='a.com' and aug='x'.
                    if (StringUtil.orEmpty(domainUnitEntity.getAug()).length() == 0) {
                        builder = new StringBuilder("host = '");
                        value = escapeSql(host);
                    } else {
                        builder = new StringBuilder("host='");
                        builder.append(escapeSql(host));
                        builder.append("' and aug='");
                        value = escapeSql(domainUnitEntity.getAug());
                    }
                    // The last value and its closing quote are added here for both branches, so
                    // each branch leaves its literal open.
                    int deleted = db.delete(builder.append(value).append('\'').toString(), DomainUnitEntity.class);
                    Long[] insertIds = db.insert(CollectionsKt.listOf(domainUnitEntity), DatabaseHandle.WriteMode.TYPE_INSERT_REPLACE_ON_CONFLICT);
                    HttpDnsLogger httpDnsLogger = HttpDnsDao.getLogger(HttpDnsDao.this);
                    if (httpDnsLogger != null) {
                        StringBuilder message = new StringBuilder("updateDnUnitSet del ").append(domainUnitEntity).append(": ")
                                .append(deleted).append(" and insertRet:");
                        Long firstId = null;
                        // The log shows the first inserted id, or null when insert returned null
                        // or an empty array.
                        if (insertIds != null && insertIds.length != 0) {
                            firstId = insertIds[0];
                        }
                        HttpDnsLogger.logWithDefaults(httpDnsLogger, "HttpDnsDao", message.append(firstId).toString(), null, null, 12);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger != null) {
                HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "updateDnUnitSet sqlite error");
            }
        }
    }

    /**
     * Deletes domain units with the same clause as updateDomainUnit but inserts nothing; an empty
     * aug clears every unit of the host.
     */
    public final void clearDomainUnits(String host, String aug) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(aug, "aug");
        try {
            getDatabase().transaction(new DatabaseOperation() {
                @Override
                public final boolean execute(DatabaseHandle db) {
                    Intrinsics.checkParameterIsNotNull(db, "db");
                    StringBuilder builder;
                    String value;
                    if (StringUtil.orEmpty(aug).length() == 0) {
                        builder = new StringBuilder("host = '");
                        value = escapeSql(host);
                    } else {
                        builder = new StringBuilder("host='");
                        builder.append(escapeSql(host));
                        builder.append("' and aug='");
                        value = escapeSql(aug);
                    }
                    int deleted = db.delete(builder.append(value).append('\'').toString(), DomainUnitEntity.class);
                    HttpDnsLogger httpDnsLogger = HttpDnsDao.getLogger(HttpDnsDao.this);
                    if (httpDnsLogger != null) {
                        HttpDnsLogger.logWithDefaults(httpDnsLogger, "HttpDnsDao", "updateDnUnitSet del " + host + ": " + deleted, null, null, 12);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger != null) {
                HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "clearDnUnitSet sqlite error");
            }
        }
    }

    /**
     * Swaps the stored server hosts of one preset host for the given list; ServerHostUpdateTask
     * stamps the carrier on each entry first.
     */
    public final void updateServerHostList(String presetHost, String carrier, List<ServerHostInfo> list) {
        Intrinsics.checkParameterIsNotNull(presetHost, "presetHost");
        Intrinsics.checkParameterIsNotNull(list, "list");
        try {
            getDatabase().transaction(new ServerHostUpdateTask(presetHost, list, carrier));
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger != null) {
                HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "updateServerHostList sqlite error");
            }
        }
    }

    /**
     * Writes the given list as the new white list through WhiteListReplaceTask, whose delete runs
     * before its insert.
     */
    public final void updateWhiteDomainList(List<DomainWhiteEntity> list) {
        Intrinsics.checkParameterIsNotNull(list, "dnList");
        try {
            getDatabase().transaction(new WhiteListReplaceTask(list));
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger != null) {
                HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "updateWhiteDomainList sqlite error");
            }
        }
    }

    /**
     * Returns all stored server hosts, or null on an error. Callers must tell null apart from an
     * empty list.
     */
    public final List<ServerHostInfo> queryServerHostList() {
        try {
            return getDatabase().query(new QueryParams(false, null, null, null, null, null, null, null, 255, null), ServerHostInfo.class);
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger == null) {
                return null;
            }
            HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "queryServerHostList sqlite error");
            return null;
        }
    }

    /**
     * Matches on presetHost only, so the rows of every carrier for that preset host come back
     * together.
     */
    public final List<ServerHostInfo> queryServerListByHost(String host) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        try {
            return getDatabase().query(new QueryParams(false, null, "presetHost = ?", new String[]{host}, null, null, null, null, 243, null), ServerHostInfo.class);
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger == null) {
                return null;
            }
            HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "queryServerListByHost sqlite error");
            return null;
        }
    }

    /**
     * Unlike updateWhiteDomainList, this keeps the existing entries and only adds or replaces
     * entries that conflict with stored rows.
     */
    public final void addWhiteList(List<DomainWhiteEntity> list) {
        Intrinsics.checkParameterIsNotNull(list, "dnList");
        try {
            getDatabase().transaction(new WhiteListInsertTask(list));
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger != null) {
                HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "addWhiteList sqlite error");
            }
        }
    }

    /**
     * For each host, carrier and dnsType in the list, the stored IP rows are deleted before the
     * whole list is inserted.
     */
    public final void insertOrReplaceIpInfo(List<IpInfo> list) {
        Intrinsics.checkParameterIsNotNull(list, "ipList");
        try {
            getDatabase().transaction(new IpInfoInsertTask(list));
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger != null) {
                HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "insertOrReplaceIpInfo sqlite error");
            }
        }
    }

    /**
     * Changes only the failure fields of existing IP rows and inserts nothing; an entry that
     * matches no stored row updates zero rows.
     */
    public final void updateIpInfo(List<IpInfo> list) {
        Intrinsics.checkParameterIsNotNull(list, "ipList");
        try {
            getDatabase().transaction(new DatabaseOperation() {
                @Override
                public final boolean execute(DatabaseHandle db) {
                    Intrinsics.checkParameterIsNotNull(db, "db");
                    for (IpInfo info : list) {
                        ContentValues values = new ContentValues();
                        values.put("failCount", Integer.valueOf(info.getFailCount()));
                        values.put("failTime", Long.valueOf(info.getFailTime()));
                        values.put("failMsg", info.getFailMsg());
                        // A row is matched on host, carrier, dnsType, ip, port and dn_unit_set
                        // together, and the count of changed rows is logged for each entry.
                        int updated = db.update(values,
                                "host = '" + escapeSql(info.getHost()) + "' AND carrier = '" + escapeSql(info.getCarrier())
                                + "' AND dnsType = '" + escapeSql(info.getDnsType()) + "' AND ip = '" + escapeSql(info.getIp())
                                + "' AND port = '" + escapeSql(info.getPort()) + "' AND dn_unit_set = '" + escapeSql(info.getDnUnitSet())
                                + "'", IpInfo.class);
                        HttpDnsLogger httpDnsLogger = HttpDnsDao.getLogger(HttpDnsDao.this);
                        if (httpDnsLogger != null) {
                            HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "updateIpInfo " + info + " result " + updated);
                        }
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            HttpDnsLogger httpDnsLogger = this.logger;
            if (httpDnsLogger != null) {
                HttpDnsLogger.log(httpDnsLogger, "HttpDnsDao", "updateIpInfo sqlite error");
            }
        }
    }

    /**
     * Opens the database at version 1 with the entity classes it stores; the name comes from the
     * dbName lazy, which this call sets off.
     */
    private final class DatabaseProvider extends Lambda implements Function0 {
        DatabaseProvider() {
            super(0);
        }

        @Override
        public final Object invoke() {
            return new TapDatabase(HttpDnsDao.this.getContext(), new DatabaseConfig(HttpDnsDao.getDbName(HttpDnsDao.this), 1, new Class[]{DomainUnitEntity.class, DomainWhiteEntity.class, ServerHostInfo.class, IpInfo.class, DomainUnitEntity.class, AddressInfo.class}));
        }
    }

    /**
     * Builds the file name from the suffix: null or empty gives net_okhttp_v2.db, and abc gives
     * net_okhttp_v2_abc.db.
     */
    private final class DbNameProvider extends Lambda implements Function0 {
        DbNameProvider() {
            super(0);
        }

        @Override
        public final Object invoke() {
            String suffix = HttpDnsDao.getDbSuffix(HttpDnsDao.this);
            if (suffix == null || suffix.length() == 0) {
                return "net_okhttp_v2.db";
            }
            StringBuilder sb = new StringBuilder("net_okhttp_v2_");
            sb.append(HttpDnsDao.getDbSuffix(HttpDnsDao.this));
            sb.append(".db");
            return sb.toString();
        }
    }
}
