/*
 * Holds the settings for one database connection as public string fields. Each constructor fills a
 * different subset and leaves the others null. Only the url and the data source name can be
 * changed after construction. clone returns a field-by-field copy through Object.clone.
 */
package app.expr.node;

import app.expr.api.DebugLog;

public class DataSourceInfo implements Cloneable {
	public String dbid = null;
	public String product = null;
	public String driver = null;
	public String url = null;
	public String user = null;
	public String password = null;
	public String schema = null;
	public String host = null;
	public String port = null;
	public String dataSource = null;

	public DataSourceInfo() {
		
	}

	public DataSourceInfo(String dbid, String product, String driver, String url, String user, String password, String schema, String host, String port, String dataSource) {
		this.dbid = dbid;
		this.product = product;
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
		this.schema = schema;
		this.host = host;
		this.port = port;
		this.dataSource = dataSource;
	}

	/**
	 * Maps key to dbid, tag to schema and name to dataSource. user, password, host and port stay
	 * null.
	 */
	public DataSourceInfo(String key, String driver, String url, String tag, String name, String product) {
		this.dbid = key;
		this.driver = driver;
		this.url = url;
		this.schema = tag;
		this.dataSource = name;
		this.product = product;
	}

	/*
	 * Without a data source name
	 */
	public DataSourceInfo(String key, String driver, String url, String tag, String product) {
		this.dbid = key;
		this.driver = driver;
		this.url = url;
		this.schema = tag;
		this.product = product;
	}

    public final String getDbid() {
        return dbid;
    }

    public final String getProduct() {
        return product;
    }

    public final String getDriver() {
        return driver;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final String getSchema() {
        return schema;
    }

    public final void setDataSource(String name) {
        this.dataSource = name;
    }

    public final String getDataSource() {
        return dataSource;
    }
	
	/**
	 * Not final, so IcmDataSource can override it; the subclass starts from this shallow copy and
	 * then replaces its vectors.
	 */
	public Object clone() {
		DataSourceInfo ds = null;
		try {
			ds = (DataSourceInfo)super.clone();
		} catch ( CloneNotSupportedException ex ) {
			DebugLog.printLine(ex);
		}
		return ds;
	}
}
