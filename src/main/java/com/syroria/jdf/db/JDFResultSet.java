package com.syroria.jdf.db;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The rows of a JDFStatement's query, which it runs when made. Columns are counted from 1.
 */
public class JDFResultSet {
	private ResultSet resultSet;

	/** schema and dbid name the data source, as for the statement. */
	public JDFResultSet(JDFStatement statement, String schema, String dbid) throws SQLException {
		// The query runs once, here, so a failing query throws from the constructor.
		resultSet = statement.executeQuery();
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return resultSet.getMetaData();
	}

	public boolean next() throws SQLException {
		return resultSet.next();
	}

	public String getString(int column) throws SQLException {
		return resultSet.getString(column);
	}

	public Blob getBlob(int column) throws SQLException {
		return resultSet.getBlob(column);
	}

	public Clob getClob(int column) throws SQLException {
		return resultSet.getClob(column);
	}

	/**
	 * This closes only the rows; the statement stays open until JDFStatement.close.
	 */
	public void close() throws SQLException {
		resultSet.close();
	}
}
