/*
 * Describes a data source reached through the ICM JDBC driver and builds its jdbc:icm:uds
 * connection string. Each constructor stores one group of settings and passes the driver name and
 * product "UDS" to DataSourceInfo. It then either keeps the url it was given, builds one only when
 * that url is null, or always rebuilds it. buildUrl later rebuilds the url from the stored fields
 * for a new parsing type. All builders produce semicolon-separated KEY=value pairs and share
 * joinPath and sourceTypeName.
 */
package app.expr.node;

import java.util.Vector;

public class IcmDataSource extends DataSourceInfo implements Cloneable {
	private String type;
	private String path;
	/**
	 * This private field hides the public host field of DataSourceInfo, so getHost and buildUrl
	 * read this one.
	 */
	private String host;
	private String database;
	private String charset;
	private String dataSourceType;
	private String fetchSize;
	private String pageSize;
	private String xslPath;
	private String xslParam;
	private String defaultColumn;
	private String alias;
	/**
	 * Defaults to "0". buildUrl writes this value after PARSINGTYPE= for XML formats, separately
	 * from the parsing type it receives as an argument.
	 */
	private String parsingType = "0";
	private String query;
	private String queryParam;
	private String tableName;
	private String format;
	private String mode;
	private String readPath;
	private String writePath;
	private String version = "3.20";
	private String options = "";
	private String extra = "";
	/**
	 * The constructors store the caller's vectors themselves, so later changes through either
	 * reference are seen by both.
	 */
	public Vector parameters = new Vector();
	public Vector columns = new Vector();
	public Vector conditions = new Vector();
	public Vector sortKeys = new Vector();
	public Vector results = new Vector();
	
    public IcmDataSource() {
    	
    }

	/*
	 * Builds the url from the RD/CD settings when none is given.
	 */
    public IcmDataSource(String accessType, String key, String tag, String label, String path, String host, String database, String charset, String cname, String rname, Vector parameters, Vector columns, Vector conditions) {
    	super(key, "icm.jdbc.driver.ICMDriver", rname, tag, label, "UDS");
		type = accessType;
		this.path = path;
		this.host = host;
		this.database = database;
		this.charset = charset;
		this.dataSourceType = cname;
		this.parameters = parameters;
		this.columns = columns;
		this.conditions = conditions;

		if ( rname == null ) {
			// The arguments reach buildRdCdUrl in its own parameter order: path fills TYPE,
			// database fills PATH, cname fills RD, charset fills CD, host fills DH and tag fills
			// CHAR.
			rname = buildRdCdUrl(accessType, host, tag, path, database, cname, charset);
			setUrl(rname);
		}
    }

    /*
	 * Builds the url with XSL settings when none is given.
	 */
    public IcmDataSource(String type, String key, String schema, String label, String path, String host, String database, String xslPath, String param, String defCol, String query, String queryparam, String url, Vector parameters, Vector columns, Vector conditions) {
    	super(key, "icm.jdbc.driver.ICMDriver", url, schema, label, "UDS");
		this.type = type;
		this.path = path;
		this.host = host;
		this.database = database;
		this.xslPath = xslPath;
		this.xslParam = param;
		this.defaultColumn = defCol;
		this.query = query;
		this.queryParam = queryparam;
		this.parameters = parameters;
		this.columns = columns;
		this.conditions = conditions;

		if ( url == null ) {
			// In buildFullUrl's parameter order, host becomes DH, schema becomes CHAR, path
			// becomes TYPE, database becomes PATH, xslPath becomes DSN, param becomes RN, defCol
			// becomes CN, and query and queryparam fill XSLPATH and XSLPARAM.
			url = buildFullUrl(type, host, schema, path, database, xslPath, param, defCol, query, queryparam);
			setUrl(url);
		}
    }

	/*
	 * Always rebuilds the url from the read and write paths.
	 */
	public IcmDataSource(String type, String key, String tag, String label, String format, String host, String readPath, String writePath, String parsingType, String dns, String rname, String url, Vector parameters, Vector columns, Vector conditions) {
		super(key, "icm.jdbc.driver.ICMDriver", url, tag, label, "UDS");
		this.type = type;
		this.format = format;
		this.mode = parsingType;
		this.readPath = readPath;
		this.writePath = writePath;
		this.host = host;
		this.charset = dns;
		this.dataSourceType = rname;
		this.parameters = parameters;
		this.columns = columns;
		this.conditions = conditions;
		// The url argument only seeds the superclass and is overwritten here. parsingType is
		// placed after the PATH separator, rname goes to RD, dns goes to CD and tag goes to CHAR.
		url = buildPathUrl(type, host, tag, format, readPath, writePath, parsingType, rname, dns);

		setUrl(url);
	}

	/*
	 * Always rebuilds the url with the default column settings and the column list.
	 */
	public IcmDataSource(String type, String key, String tag, String label, String format, String host, String readPath, String writePath, String parsingType, String xslPath, String param, String defCol, String url, String alias, Vector parameters, Vector columns, Vector conditions) {
    	super(key, "icm.jdbc.driver.ICMDriver", url, tag, label, "UDS");
		this.type = type;
		this.format = format;
		this.mode = parsingType;
		this.readPath = readPath;
		this.writePath = writePath;
		this.host = host;
		this.xslPath = xslPath;
		this.xslParam = param;
		this.alias = alias;
		this.defaultColumn = defCol;
		this.parameters = parameters;
		this.columns = columns;
		this.conditions = conditions;

		url = buildDefColumnUrl(type, host, tag, format, readPath, writePath, parsingType, xslPath, param, defCol, alias);
		// The column list is appended last, so COLUMNLIST ends the url; with no columns nothing is
		// added.
		url += buildColumnListParam();

		setUrl(url);
    }

    /*
	 * Database source; builds the DATA url when none is given.
	 */
    public IcmDataSource(String type, String key, String dns, String charset, String cname, String tname, String rname, String fetchsize, String pagesize, Vector parameters, Vector columns, Vector conditions, Vector sortkeys, String extra) {
    	// dns is passed as the schema and no name is given, so dataSource stays null.
    	super(key, "icm.jdbc.driver.ICMDriver", rname, dns, null, "UDS");
		this.type = type;
		this.charset = charset;
		this.dataSourceType = cname;
		this.fetchSize = fetchsize;
		this.pageSize = pagesize;
		this.sortKeys = sortkeys;
		this.tableName = tname;
		this.parameters = parameters;
		this.columns = columns;
		this.conditions = conditions;

		if ( rname == null ) {
			// buildDataUrl puts dns in CHAR, cname in RD, charset in CD and the table name in
			// DATA.
			rname = buildDataUrl(type, dns, cname, charset, tname, null);
			setUrl(rname);
		}
    }

    /*
	 * XML source with XSL settings; builds the url when none is given.
	 */
	public IcmDataSource(String type, String key, String tag, String readPath, String writePath, String parsingType, String xslPath, String param, String defCol, String url, String alias, Vector parameters, Vector columns, Vector conditions, String query, String queryparam) {
    	// Uses the five-argument superclass constructor, so no data source name is set.
    	super(key, "icm.jdbc.driver.ICMDriver", url, tag, "UDS");
		this.type = type;
		this.mode = parsingType;
		this.readPath = readPath;
		this.writePath = writePath;
		this.xslPath = xslPath;
		this.xslParam = param;
		this.alias = alias;
		this.defaultColumn = defCol;
		this.parameters = parameters;
		this.columns = columns;
		this.conditions = conditions;
		this.query = query;
		this.queryParam = queryparam;

		if ( url == null ) {
			// DH is fixed to "Yes" and TYPE to "XML". xslPath goes to DSN, param to RN, defCol to
			// CN, alias to DEFCOLUMN, and query and queryparam to XSLPATH and XSLPARAM.
			url = buildXslUrl(type, "Yes", tag, "XML", readPath, writePath, parsingType, xslPath, param, defCol, alias, query, queryparam);
			setUrl(url);
		}
	}

	// rebuilds the url for the given parsing type and remembers it as the mode
	public final void buildUrl(String parsingType) {
		String url = "";
		// The Ajax test is an exact, case-sensitive match on type, while the format test below
		// ignores case. type must be non-null, and outside the Ajax branch format must be non-null
		// too.
		if ( type.equals("XPlatform(Ajax)") ) {
			url = buildXslUrl("Servlet", "yes", schema, "xml", readPath, writePath, parsingType, xslPath, xslParam, defaultColumn, "element", query, queryParam);
		} else {
			if ( format.equalsIgnoreCase("XML") ) {
				url = buildDefColumnUrl(type, host, schema, format, readPath, writePath, parsingType, xslPath, xslParam, defaultColumn, alias);
				// The argument went into PATH; PARSINGTYPE carries the field set through
				// setParsingType instead.
				url = url + ";PARSINGTYPE=" + this.parsingType;
			} else {
				url = buildPathUrl(type, host, schema, format, readPath, writePath, parsingType, dataSourceType, charset);
			}
		}
		// Every branch gets the column list, so a rebuilt url ends with COLUMNLIST whenever
		// columns is non-empty.
		url += buildColumnListParam();
		setUrl(url);
		// mode is updated only after the new url is stored, so getMode returns the parsing type of
		// the last rebuild.
		mode = parsingType;
	}

	public final void setParsingType(String type) {
		parsingType = type;
	}

	public final Vector getSortKeys() {
		return sortKeys;
	}

	public final Vector getResults() {
		return results;
	}

	public final void setResults(Vector results) {
		this.results = results;
	}

	public final String getAlias() {
		return alias;
	}

	public final String getParsingType() {
		return parsingType;
	}

	public final String getWritePath() {
		return writePath;
	}

	public final String getType() {
		return type;
	}

	public final String getPath() {
		return path;
	}

	public final String getHost() {
		return host;
	}

	public final String getDatabase() {
		return database;
	}

	public final String getCharset() {
		return charset;
	}

	public final String getDataSourceType() {
		return dataSourceType;
	}

	public final String getXslPath() {
		return xslPath;
	}

	public final String getXslParam() {
		return xslParam;
	}

	public final String getDefaultColumn() {
		return defaultColumn;
	}

	public final String getQuery() {
		return query;
	}

	public final String getQueryParam() {
		return queryParam;
	}

	public final String getTableName() {
		return tableName;
	}

	public final String getFormat() {
		return format;
	}

	public final String getMode() {
		return mode;
	}

	public final String getReadPath() {
		return readPath;
	}

	public final Vector getParameters() {
		return parameters;
	}

	public final Vector getColumns() {
		return columns;
	}

	public final Vector getConditions() {
		return conditions;
	}

	public final String getFetchSize() {
		return fetchSize;
	}

	public final String getPageSize() {
		return pageSize;
	}

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getOptions() {
		return options;
	}

	public final void setOptions(String options) {
		this.options = options;
	}

	public final Object clone() {
		// Begins with the shallow copy from DataSourceInfo.clone, then gives the copy its own
		// parameters, columns and conditions vectors. sortKeys and results stay shared with the
		// original. All three copied vectors must be non-null and hold only Strings, because each
		// element is cast.
		IcmDataSource ds = (IcmDataSource)super.clone();
		// copy the vectors
		ds.parameters = new Vector();
		for ( int i = 0; i < parameters.size(); i++ ) {
			ds.parameters.addElement((String)parameters.elementAt(i));
		}
		ds.columns = new Vector();
		for ( int i = 0; i < columns.size(); i++ ) {
			ds.columns.addElement((String)columns.elementAt(i));
		}
		ds.conditions = new Vector();
		for ( int i = 0; i < conditions.size(); i++ ) {
			ds.conditions.addElement((String)conditions.elementAt(i));
		}
		return ds;
	}

	public static final String buildFullUrl(String type, String dh, String cs, String urltype, String path, String dsn, String rn, String cn, String xsl, String param) {
		// Both branches write the same keys in the same order and differ only in the source name:
		// MiPlatform and XPlatform become File, and any other type goes through sourceTypeName.
		// Arguments are concatenated without escaping, so a null argument appears as the text
		// null.
		String url = "jdbc:icm:uds:";
		// MiPlatform and XPlatform always use the File type
        if ( type.equals("MiPlatform") || type.equals("XPlatform") ) {
        	url = url + "File" + ";TYPE=" + urltype + ";PATH=" + path + ";DSN=" + dsn
        	+ ";RN=" + rn;
        	url = url + ";CN=" + cn + ";DH=" + dh + ";XSLPATH=" + xsl
        	+ ";XSLPARAM=" + param + ";CHAR=" + cs;
        } else {
        	url = url + sourceTypeName(type) + ";TYPE=" + urltype + ";PATH=" + path + ";DSN=" + dsn
        	+ ";RN=" + rn;
        	url = url + ";CN=" + cn + ";DH=" + dh + ";XSLPATH=" + xsl
        	+ ";XSLPARAM=" + param + ";CHAR=" + cs;
        }
        return url;
    }

	/*
	 *	jdbc:icm:uds:[type];TYPE=[cs];PATH=[pagepath];RD=[rd];CD=[cd];DH=[dh];CHAR=[dn]
	 */
	public static final String buildRdCdUrl(String type, String dh, String dn, String cs, String pagepath, String rd, String cd) {
		String url = "jdbc:icm:uds:";
		url = url + sourceTypeName(type) + ";TYPE=" + cs + ";PATH=" + pagepath + ";RD=" + rd
				+ ";CD=" + cd + ";DH=" + dh + ";CHAR=" + dn;
		return url;
	}

	/*
	 * jdbc:icm:uds:[type];RD=[rd];CD=[cd];CHAR=[dn];DATA=[param]
	 */
	public static final String buildDataUrl(String type, String dn, String rd, String cd, String param, String port) {
		String url = "jdbc:icm:uds:";
		// Unlike the path-based builders, this form has no TYPE, PATH or DH key.
		url = url + sourceTypeName(type) + ";RD=" + rd + ";CD=" + cd + ";"
				+ "CHAR=" + dn + ";DATA=" + param;
		return url;
	}

	/*
	 * Joins a base path and a sub path with a single slash.
	 */
	private static String joinPath(String path, String addPath) {
		// When addPath is null or empty, path comes back unchanged. Otherwise one slash is dropped
		// from each side of the join, so "/data/" and "/a.xml" give "/data/a.xml". In that case
		// path must be non-empty, since its last character is read.
		String tmpPath = path;
		if (addPath != null && !addPath.equals("")) {
			String base = path.trim();
			String sub = addPath.trim();

			if (path.substring(path.length()-1).equals("/")) {
				base = path.substring(0, path.length()-1);
			}

			if (addPath.substring(0,1).equals("/")) {
				sub = addPath.substring(1, addPath.length());
			}

			tmpPath = base + "/" + sub;
		}
		return tmpPath;
	}

	/*
	 * jdbc:icm:uds:[type];TYPE=[urltype];PATH=[path][accesstype];RD=[rd];CD=[cd];DH=[dh];CHAR=[tag]
	 */
	public static final String buildPathUrl(String type, String dh, String tag, String urltype, String rootpath, String subpath, String accesstype, String rd, String cd) {
		String url = "jdbc:icm:uds:";
		String path = joinPath(rootpath, subpath);
        // Adds "?" when the joined path has no "?" after its first character, and "&" otherwise,
        // so the following value reads as a query part. Root "/r", sub "x" and accesstype "m=1"
        // give PATH=/r/x?m=1.
        path = path + (path.indexOf("?")>0?"&":"?");
        url = url + sourceTypeName(type) + ";TYPE=" + urltype + ";PATH=" + path + accesstype + ";RD=" + rd
        		+ ";CD=" + cd + ";DH=" + dh + ";CHAR=" + tag;
        return url;
    }

	/*
	 *	jdbc:icm:uds:[type];TYPE=[urltype];PATH=[path][parsingtype];DSN=[dsn];RN=[rn];CN=[cn];DEFCOLUMN=[defColumn];DH=[dh];CHAR=[tag]
	 */
	public static final String buildDefColumnUrl(String type, String dh, String tag, String urltype, String rootpath, String subpath, String parsingtype, String dsn, String rn, String cn, String defColumn) {
		String url = "jdbc:icm:uds:";
		String path = joinPath(rootpath, subpath);
        // Uses the same "?" or "&" rule as buildPathUrl before the parsing type is appended.
        path = path + (path.indexOf("?")>0?"&":"?");
        url = url + sourceTypeName(type) + ";TYPE=" + urltype + ";PATH=" + path + parsingtype + ";DSN=" + dsn
        		+ ";RN=" + rn + ";CN=" + cn + ";DEFCOLUMN=" + defColumn + ";DH=" + dh + ";CHAR=" + tag;
        return url;
    }

	/*
	 *	jdbc:icm:uds:[type];TYPE=[urltype];PATH=[path][parsingtype];DSN=[dsn];RN=[rn];CN=[cn];DEFCOLUMN=[defColumn];DH=[dh];XSLPATH=[xslPath];XSLPARAM=[xslParam];CHAR=[tag]
	 */
	public static final String buildXslUrl(String type, String dh, String tag, String urltype, String rootpath, String subpath, String parsingtype, String dsn, String rn, String cn, String defColumn, String xslPath, String xslParam) {
		String url = "jdbc:icm:uds:";
		String path = joinPath(rootpath, subpath);
        // Uses the same separator rule. XSLPATH and XSLPARAM sit between DH and CHAR.
        path = path + (path.indexOf("?")>0?"&":"?");
        url = url + sourceTypeName(type) + ";TYPE=" + urltype + ";PATH=" + path + parsingtype + ";DSN=" + dsn
        		+ ";RN=" + rn + ";CN=" + cn + ";DEFCOLUMN=" + defColumn + ";DH=" + dh + ";XSLPATH=" + xslPath
        		+ ";XSLPARAM=" + xslParam + ";CHAR=" + tag;
        return url;
    }

    /**
     * Joins the columns with commas and no spaces after a leading ;COLUMNLIST= key, so columns a,
     * b and c give ;COLUMNLIST=a,b,c. A null or empty vector gives "", which lets callers append
     * the result unconditionally.
     */
    public final String buildColumnListParam() {
    	String url = "";
    	if ( columns != null && columns.size() > 0 ) {
        	StringBuffer buf = new StringBuffer();
        	for ( int i = 0; i < columns.size(); i++ ) {
        		buf.append(columns.elementAt(i));
        		if ( i < columns.size() - 1 ) {
        			buf.append(",");
        		}
        	}
        	url = url + ";COLUMNLIST=" + buf.toString();
        }
    	return url;
    }

    /**
     * Maps "0" to File, "1" to Servlet, "2" to EJB and "3" to Stream. Any other string, such as
     * "XPlatform(Ajax)", is returned unchanged, and a null type throws NullPointerException.
     */
    public static final String sourceTypeName(String type) {
        if (type.equals("0")) {
            return "File";
        } else if (type.equals("1")) {
            return "Servlet";
        } else if (type.equals("2")) {
            return "EJB";
        } else if (type.equals("3")) {
            return "Stream";
        } else return type;
    }
}
