package com.syroria.jdf.db;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The callable side of a JDFStatement. In the form "{? = call f(?, ...)}" the first mark is the
 * function's result, a cursor: it is registered here as an out parameter, so the callers bind the
 * arguments from the second mark on.
 */
public class JDFCallableStatement {
	private CallableStatement statement;
	private boolean returnsCursor;

	JDFCallableStatement(CallableStatement statement, String sql) throws SQLException {
		this.statement = statement;
		// Blanks are removed first, so "{ ? = call f(?)}" also counts as a call that returns a
		// cursor.
		returnsCursor = sql.replaceAll("\\s", "").startsWith("{?=");
		if (returnsCursor)
			statement.registerOutParameter(1, Types.REF_CURSOR);
	}

	CallableStatement getStatement() {
		return statement;
	}

	/** True when the mark at index is already bound by this statement (the result cursor). */
	public boolean checkPreSetObject(int index) {
		return returnsCursor && index == 1;
	}

	ResultSet executeQuery() throws SQLException {
		if (!returnsCursor)
			return statement.executeQuery();
		// The rows come back through out parameter 1, not as the statement's result, so the call
		// runs first and the cursor is read afterwards.
		statement.execute();
		return statement.getObject(1, ResultSet.class);
	}
}
