/*
 * Runs the sales form's query over a JDBC connection the host sets in viewer.dbConnection, with no
 * server involved: against PostgreSQL when configured, otherwise against private in-memory H2
 * databases. It checks argument binding, NULL, CLOB and BLOB values, PreSql statements, a failing
 * query's error, and that blob keys from two queries stay apart.
 */
package app.report;

import static app.report.SalesForm.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.syroria.report.preview.UbiViewer;

/** The form's query over the host's connection (viewer.dbConnection). */
class JdbcSourceTest
{
	/**
	 * The query binds the form's REGION argument through :REGION and sorts by ITEM, so row order
	 * is fixed.
	 */
	static final String SQL = "SELECT REGION, ITEM, QTY, AMOUNT, NOTE, PIC FROM SALES WHERE REGION = :REGION ORDER BY ITEM";

	@TempDir
	Path dir;

	static String setting(String name)
	{
		// A system property wins over the environment: REPORT_PG_URL is looked up as report.pg.url
		// first, then as the variable, and neither gives "".
		String value = System.getProperty(name.toLowerCase().replace('_', '.'), System.getenv(name));
		return value == null ? "" : value;
	}

	/** PostgreSQL as .ci/run starts it (REPORT_PG_URL, REPORT_PG_USER, REPORT_PG_PASSWORD); skipped without it. */
	@Test
	void postgresArgumentBoundAndNulls() throws Exception
	{
		assumeTrue(!setting("REPORT_PG_URL").equals(""), "REPORT_PG_URL not set");
		Connection connection;
		try
		{
			connection = DriverManager.getConnection(setting("REPORT_PG_URL"), setting("REPORT_PG_USER"), setting("REPORT_PG_PASSWORD"));
		}
		catch (SQLException e)
		{
			// An unreachable database skips the test instead of failing it; the return is there
			// because the compiler needs connection definitely assigned after the catch.
			assumeTrue(false, "no database: " + e.getMessage());
			return;
		}
		// try (connection) closes the already opened connection when the block ends.
		try (connection)
		{
			UbiViewer viewer = viewer(write(dir, SQL), "", "", "", "REGION#East");
			viewer.dbConnection = connection;
			// NULL NOTE and PIC give "", and the second row's PIC comes back as the text \x0102
			// rather than a blob key.
			assertArrayEquals(new String[][] {{"East", "Paper", "5", "12.00", "", ""}, {"East", "Pens", "10", "25.50", "blue", "\\x0102"}},
					rows(viewer));
		}
	}

	@Test
	void preSqlBlobClobAndFailingQuery() throws Exception
	{
		// "jdbc:h2:mem:" with no name opens a private database that disappears when this
		// connection closes, so tests never see each other's tables.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:"))
		{
			connection.createStatement().execute("CREATE TABLE SALES (REGION VARCHAR(20), ITEM VARCHAR(40), QTY INT, AMOUNT DECIMAL(10,2), NOTE CLOB, PIC BLOB); CREATE TABLE VISITS (REGION VARCHAR(20))");
			PreparedStatement insert = connection.prepareStatement("INSERT INTO SALES VALUES ('West', 'Ink', 1, 3.50, ?, ?)");
			insert.setString(1, "long note");
			insert.setBytes(2, new byte[] {(byte) 0xC3, 0x41});
			insert.execute();

			UbiViewer viewer = viewer(write(dir, SQL, "<PreSql name=\"VISIT\" dbid=\"DB1\">INSERT INTO VISITS VALUES (:REGION)</PreSql>"),
					"", "", "", "REGION#West");
			viewer.dbConnection = connection;
			// CLOB text comes back in full, while the BLOB cell holds the key BLOB_1.
			assertArrayEquals(new String[][] {{"West", "Ink", "1", "3.50", "long note", "BLOB_1"}}, rows(viewer));
			assertEquals("\u00C3A", viewer.pageDataB.get("BLOB_1"));
			assertEquals("", viewer.getLastError());
			ResultSet visits = connection.createStatement().executeQuery("SELECT REGION FROM VISITS");
			assertTrue(visits.next());
			assertEquals("West", visits.getString(1));

			// Same connection, a query on a missing table: rows are null and the message starts
			// with DataConnector.
			viewer = viewer(write(dir, SQL.replace("FROM SALES", "FROM NO_SUCH_TABLE")), "", "", "", "REGION#West");
			viewer.dbConnection = connection;
			assertNull(rows(viewer));
			assertTrue(viewer.getLastError().startsWith("DataConnector : Table \"NO_SUCH_TABLE\" not found"), viewer.getLastError());
		}
	}

	@Test
	void blobsOfTwoQueriesKeepTheirOwnKeys() throws Exception
	{
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:"))
		{
			connection.createStatement().execute("CREATE TABLE SALES (REGION VARCHAR(20), ITEM VARCHAR(40), QTY INT, AMOUNT DECIMAL(10,2), NOTE CLOB, PIC BLOB)");
			connection.createStatement().execute("INSERT INTO SALES VALUES ('West', 'Ink', 1, 3.50, 'n', X'41')");
			UbiViewer viewer = viewer(write(dir, SQL, "<Query name=\"LOGO\" type=\"db\" dbid=\"DB1\" enabled=\"true\"><Sql>SELECT CAST(X'42' AS BLOB) AS PIC FROM DUAL</Sql>"
					+ "<Field key=\"1\" label=\"PIC\" value=\"string\"/></Query>\n  "), "", "", "", "REGION#West");
			viewer.dbConnection = connection;
			// loadReport runs first so that currentReport is set before loadFromConnection loads
			// both queries from it.
			rows(viewer);
			new DataFetcher().loadFromConnection(connection, viewer.currentReport, new java.util.Vector(java.util.List.of("SALES", "LOGO")));
			// Each query's blob cell resolves to its own bytes, the SALES key to A and the LOGO
			// key to B, so the two loads did not reuse one key.
			assertEquals("A", viewer.pageDataB.get(((String[][]) viewer.pageDataA.get("SALES"))[0][5]));
			assertEquals("B", viewer.pageDataB.get(((String[][]) viewer.pageDataA.get("LOGO"))[0][0]));
		}
	}
}
