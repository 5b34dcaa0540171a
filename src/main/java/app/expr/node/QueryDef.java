/*
 * Holds a query name, a dbid and SQL text, all empty by default; only the SQL can be changed after
 * construction. ReportTemplate stores these in its preSqls table, and its clone copies each one
 * through clone here.
 */
package app.expr.node;

import app.expr.api.DebugLog;

/**
 * A named SQL text tied to a dbid; getPreSqlsByDbid uses the dbid to select entries.
 */
public class QueryDef implements Cloneable {
    private String name;
    private String dbid;
    private String sql;

    public QueryDef() {
        this.name = "";
        this.dbid = "";
        this.sql = "";
    }

    public QueryDef(String name, String dbid, String sql) {
        this.name = "";
        this.dbid = "";
        this.sql = "";
        this.name = name;
        this.dbid = dbid;
        this.sql = sql;
    }

    public final void setSql(String sql) {
        this.sql = sql;
    }

    public final String getName() {
        return this.name;
    }

    public final String getDbid() {
        return this.dbid;
    }

    public final String getSql() {
        return this.sql;
    }

    public final Object clone() {
        // The clone is shallow: the three strings are shared. If Object.clone throws, the
        // exception is logged and null is returned.
        QueryDef queryDef = null;

        try {
            queryDef = (QueryDef)super.clone();
        } catch (CloneNotSupportedException e) {
            DebugLog.printLine(e);
        }

        return queryDef;
    }
}
