/*
 * Starts the stub report server over a shared in-memory H2 database seeded with three SALES rows,
 * then has viewers fetch the form from /form and the rows from /data. One test checks the rows,
 * blob handling and a PreSql insert; the other checks that server-side failures come back through
 * getLastError. start runs once before all tests and stop shuts the server and the connection
 * afterwards.
 */
package app.report;

import static app.report.SalesForm.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;
import com.syroria.report.preview.UbiViewer;

/** The form server (servletURL1) and the data server (servletURL2), answered by stubs/stubserver on an in-memory H2 database. */
class DataServerTest
{
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database until the JVM ends, so the server's
	 * connections and this one see the same tables and rows.
	 */
	static final String DB = "jdbc:h2:mem:dataserver;DB_CLOSE_DELAY=-1";

	@TempDir
	static Path dir;
	static Connection connection;
	static HttpServer server;
	static String base;

	@BeforeAll
	static void start() throws Exception
	{
		connection = DriverManager.getConnection(DB);
		connection.createStatement().execute("CREATE TABLE SALES (REGION VARCHAR(20), ITEM VARCHAR(40), QTY INT, AMOUNT DECIMAL(10,2), NOTE VARCHAR(20), PIC BLOB);"
				+ "INSERT INTO SALES VALUES ('East', 'Pens', 10, 25.50, 'a#b', X'43'), ('East', 'Paper', 5, 12.00, NULL, X'4142'), ('West', 'Pens', 7, 17.85, NULL, NULL);"
				+ "CREATE TABLE VISITS (REGION VARCHAR(20))");
		// The form's query filters on :REGION, and its PreSql records each load's region in
		// VISITS.
		write(dir, "SELECT REGION, ITEM, QTY, AMOUNT, NOTE, PIC FROM SALES WHERE REGION = :REGION ORDER BY ITEM",
				"<PreSql name=\"VISIT\" dbid=\"DB1\">INSERT INTO VISITS VALUES (:REGION)</PreSql>\n  ");
		server = stubserver.ReportServer.start(0, DB, "", "", dir.toString());
		// base is built from the port the server actually bound.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stop() throws Exception
	{
		server.stop(0);
		connection.close();
	}

	@Test
	void formAndDataFromTheServers() throws Exception
	{
		UbiViewer viewer = viewer("", base + "/form", base + "/data", "", "REGION#East");
		String[][] rows = rows(viewer);
		assertEquals("", viewer.getLastError());
		// Rows are in ITEM order, a NULL NOTE becomes "", and each blob cell holds a key whose
		// bytes, as text, are in pageDataB: Paper's X'4142' is BLOB_1 and gives AB.
		assertArrayEquals(new String[][] {{"East", "Paper", "5", "12.00", "", "BLOB_1"}, {"East", "Pens", "10", "25.50", "a#b", "BLOB_2"}}, rows);
		assertEquals("AB", viewer.pageDataB.get("BLOB_1"));
		assertEquals("C", viewer.pageDataB.get("BLOB_2"));
		try (ResultSet visits = connection.createStatement().executeQuery("SELECT COUNT(*) FROM VISITS WHERE REGION = 'East'"))
		{
			visits.next();
			// The PreSql ran once for the one load, with REGION bound to East.
			assertEquals(1, visits.getInt(1));
		}

		viewer = viewer("", base + "/form", base + "/data", "", "REGION#East");
		// A second viewer using gateway protocol 2 must return the same rows and blobs.
		viewer.gatewayProtocolType = "2";
		assertArrayEquals(rows, rows(viewer));
		assertEquals("C", viewer.pageDataB.get("BLOB_2"));
	}

	@Test
	void errorsReachTheHost() throws Exception
	{
		UbiViewer viewer = viewer("", base + "/form", base + "/data", "", "REGION#East");
		viewer.jrfFileName = "none.jrf";
		assertFalse(viewer.loadReport());
		assertTrue(viewer.getLastError().startsWith("ER0001 : form not found"), viewer.getLastError());

		// A separate folder gets a form whose query names a missing table, leaving the working
		// sales.jrf in place.
		write(java.nio.file.Files.createDirectories(dir.resolve("failing")), "SELECT * FROM NO_SUCH_TABLE WHERE REGION = :REGION");
		viewer = viewer("", base + "/form", base + "/data", "", "REGION#East");
		viewer.jrfFileName = "failing/sales.jrf";
		rows(viewer);
		// The database's own message follows the ER0002 prefix.
		assertTrue(viewer.getLastError().startsWith("ER0002 : Table \"NO_SUCH_TABLE\" not found"), viewer.getLastError());

		viewer = viewer("", base + "/drm", "", "", "");
		viewer.useDrm = true;
		viewer.jrfFileName = "sales.jrf,sales.jrf";
		assertFalse(viewer.loadReport());
		// The server's refusal text arrives after a [LICENSE_ERROR] line.
		assertEquals("[LICENSE_ERROR]\r\n" + stubserver.ReportServer.REFUSAL, viewer.getLastError());
	}
}
