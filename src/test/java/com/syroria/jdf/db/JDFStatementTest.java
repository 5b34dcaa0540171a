/*
 * Runs JDFStatement and JDFResultSet against in-memory H2 databases: parameterised inserts, a
 * query read back through the result set, and a JDBC call escape whose procedure rows are counted.
 * firstNumbers is public and static so that H2 can bind it as the alias first_numbers.
 */
package com.syroria.jdf.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

public class JDFStatementTest
{
	@Test
	void parametersGoInAndRowsComeBackThroughTheResultSet() throws Exception
	{
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:jdf"))
		{
			new JDFStatement(conn, "create table t(id int, name varchar(20))").execute();
			JDFStatement insert = new JDFStatement(conn, "insert into t values (?, ?)");
			// Numbers are bound as Double even though the column is int.
			insert.setObject(1, Double.valueOf(1));
			insert.setObject(2, "it's");
			insert.execute();
			// The same statement is rebound and executed a second time before it is closed.
			insert.setObject(1, Double.valueOf(2));
			insert.setObject(2, "b");
			insert.execute();
			insert.close();

			JDFStatement query = new JDFStatement(conn, "select name, id from t where id >= ? order by id", "PUBLIC", "db1");
			// A plain query has no callable statement, while the "{call ...}" form in the second
			// test does.
			assertNull(query.getJDFCallableStatement());
			query.setObject(1, Double.valueOf(1));
			JDFResultSet rows = new JDFResultSet(query, "PUBLIC", "db1");
			assertEquals(2, rows.getMetaData().getColumnCount());
			assertTrue(rows.next());
			assertEquals("it's", rows.getString(1));
			assertTrue(rows.next());
			// The id column is second in the select list, and the 2 bound as a Double reads back
			// as "2".
			assertEquals("2", rows.getString(2));
			assertFalse(rows.next());
			rows.close();
			query.close();
		}
	}

	public static ResultSet firstNumbers(Connection conn, int count) throws SQLException
	{
		// system_range(1, count) yields one row for each of 1..count, so the call with 3 gives the
		// three rows counted below.
		return conn.createStatement().executeQuery("select x from system_range(1, " + count + ")");
	}

	@Test
	void aCallBindsItsArgumentsFromTheFirstMarkAndGivesTheProcedureRows() throws Exception
	{
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:jdfcall"))
		{
			new JDFStatement(conn, "create alias first_numbers for \"" + getClass().getName() + ".firstNumbers\"").execute();
			JDFStatement call = new JDFStatement(conn, "{call first_numbers(?)}", "PUBLIC", "db1");
			// Mark 1 reports false before any setObject is made on it.
			assertFalse(call.getJDFCallableStatement().checkPreSetObject(1));
			call.setObject(1, Double.valueOf(3));
			JDFResultSet rows = new JDFResultSet(call, "PUBLIC", "db1");
			int count = 0;
			while (rows.next())
				count++;
			assertEquals(3, count);
			call.close();
		}
	}
}
