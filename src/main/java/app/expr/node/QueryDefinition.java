/*
 * Describes one query: its name, type, database id, SQL text, plain SQL, filter, caption, extra
 * SQL, and Vectors of ItemDefinition columns and ConnectionInfo fields. The type decides which SQL
 * text getEffectiveSql returns. indexOfField looks up a field by a normalized label through
 * stripTablePrefix and removeQuotesAndSpaces. Cloning deep-copies both Vectors element by element,
 * so the clone can be edited freely.
 */
package app.expr.node;

import app.expr.api.DebugLog;

import com.syroria.jdf.util.Convert;

public class QueryDefinition implements Cloneable{

    private String name, type = "", dbid = "", sql = "", filter="", plainSql = "";
    private final String[] clauseKeywords = {" WHERE ", " GROUP BY ", " HAVING ", " ORDER BY "};
    private String caption = "";
    private java.util.Vector columns, fields;
    private boolean dynamic, enabled = false;   
    private String extraSql = "";
    
    public QueryDefinition() {
        
    }

    /**
     * The tables argument is stored as the fields Vector and is later cast to ConnectionInfo
     * elements.
     */
    public QueryDefinition(String name, String type, String dbid, String sql, String plainSql, String filter, String caption, java.util.Vector columns, java.util.Vector tables, boolean dynamic, boolean enabled) {
        this.name = name;
        this.type = type;
        this.dbid = dbid;
        this.sql = sql;
        this.plainSql = plainSql;
        this.filter = filter;
        this.caption = caption;
        this.columns = columns;
        this.fields = tables;
        this.dynamic = dynamic;
        this.enabled = enabled; 
    }

    public final String getName() {
        return name;
    }

    public final String getType() {
        return type;
    }
    
    public final String getDbid() {
        return dbid;
    }

    public final void setSql(String sql) {
        this.sql = sql;
    }
    
    public final String getSql() {
        return sql;
    }
    
    public final String getFilter() {
        return filter;
    }
    
    public final String getPlainSql() {
        return plainSql;
    }
    
    public final boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Only the exact type "db" selects sql; any other value, including the default empty string,
     * selects plainSql.
     */
    public final String getEffectiveSql() {
        if (type.equals("db"))
            return getSql();
        else
            return getPlainSql();
    }

    public final String getCaption() {
        return caption;
    }

    public final java.util.Vector getColumns() {
        return columns;
    }

    public final java.util.Vector getFields() {
        return fields;
    }

    public final boolean isDynamic() {
        return dynamic;
    }

    /**
     * Both the field label and the wanted name lose quotes, spaces and any table prefix before a
     * case-insensitive comparison, and the first match wins; for example "'Orders'.Amount" becomes
     * "Amount" and matches the label "amount". The result is -1 when no field matches.
     */
    public final int indexOfField(String name) {
        int idx = -1;
        for (int I = 0; I < fields.size(); I++) {
            ConnectionInfo linkField = (ConnectionInfo) fields.elementAt(I);
            if (stripTablePrefix(linkField.getLabel().trim()).equalsIgnoreCase(stripTablePrefix(name).trim())) {
                idx = I;
                break;
            }
        }
        return idx;
    }

    public final String removeQuotesAndSpaces(String s) {
        s = Convert.replace(s, "'", "");
        s = Convert.replace(s, " ", "");
        return s;
    }
    
    /**
     * Only the text up to the first dot is dropped, so "a.b.c" becomes "b.c", and a name with no
     * dot comes back with just its quotes and spaces removed.
     */
    public final String stripTablePrefix(String name) {
        name = removeQuotesAndSpaces(name);
        int idx = name.indexOf(".");
        if (idx!= -1) {
            name = name.substring(idx+1);
        }
        return name;
    }

    /**
     * Every columns element must be an ItemDefinition and every fields element a ConnectionInfo,
     * or the casts fail; if super.clone throws, null is returned after logging.
     */
    public final Object clone() {
        
        QueryDefinition object = null;
        try {
            object = (QueryDefinition) super.clone();
            object.columns = new java.util.Vector();
            for (int I = 0; I < columns.size(); I++)
                object.columns.add(((ItemDefinition) columns.elementAt(I)).clone());
            
            object.fields = new java.util.Vector();
            for (int I = 0; I < fields.size(); I++)
                object.fields.add(((ConnectionInfo) fields.elementAt(I)).clone());
            
        } catch (CloneNotSupportedException e) {
            DebugLog.printLine(e);
        }
        
        return object;
    }
    
    public final void setExtraSql(String extraSql) {
        this.extraSql = extraSql;
    }
    
    public final String getExtraSql() {
        return extraSql;
    }

}
