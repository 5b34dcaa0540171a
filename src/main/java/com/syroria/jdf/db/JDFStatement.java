package com.syroria.jdf.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A prepared statement on the caller's connection; the values of the query's "?" marks go in by
 * setObject. A call in the JDBC escape form ("{call p(?)}", "{? = call f(?)}") is prepared as a
 * callable statement, reached by getJDFCallableStatement.
 */
public class JDFStatement {
	private PreparedStatement statement;
	private JDFCallableStatement callable;

	public JDFStatement(Connection connection, String sql) throws SQLException {
		this(connection, sql, null, null);
	}

	/**
	 * schema and dbid name the data source the query belongs to; the statement runs on the
	 * connection as it is.
	 */
	public JDFStatement(Connection connection, String sql, String schema, String dbid) throws SQLException {
		// Only the first non-blank character decides: any text starting with "{" goes to
		// prepareCall.
		if (sql.trim().startsWith("{")) {
			callable = new JDFCallableStatement(connection.prepareCall(sql), sql);
			// Both fields hold the same CallableStatement, so setObject, execute and close here
			// act on the call.
			statement = callable.getStatement();
		} else {
			statement = connection.prepareStatement(sql);
		}
	}

	/** The callable statement of a call, or null for a plain query. */
	public JDFCallableStatement getJDFCallableStatement() {
		return callable;
	}

	/**
	 * Marks count from 1. When the call returns a cursor, mark 1 is already taken (see
	 * checkPreSetObject), so arguments start at 2.
	 */
	public void setObject(int index, Object value) throws SQLException {
		statement.setObject(index, value);
	}

	public boolean execute() throws SQLException {
		return statement.execute();
	}

	/** Runs the query and gives its rows; a call that returns a cursor gives the cursor's rows. */
	ResultSet executeQuery() throws SQLException {
		return callable != null ? callable.executeQuery() : statement.executeQuery();
	}

	public void close() throws SQLException {
		statement.close();
	}
}
