package app.report;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.UnaryOperator;
import java.util.zip.DeflaterOutputStream;

import com.syroria.report.preview.UbiViewer;

/** The example form (examples/sales) as a .jrf in a test's folder, optionally with another query. */
final class SalesForm
{
	static final String ROWS = "East^tPens^t10^t25.50^nWest^tPaper^t5^t12.00";

	/** Writes sales.jrf (its SQL replaced when sql is given, with a REGION argument) and property/commonitem.xml. */
	static String write(Path dir, String sql) throws Exception
	{
		return write(dir, sql, "");
	}

	/** As write(dir, sql), with more template elements (preSql: a PreSql element) before the Query. */
	static String write(Path dir, String sql, String preSql) throws Exception
	{
		return write(dir, sql, preSql, xml -> xml);
	}

	/** As write(dir, sql, preSql), the form's text changed by edit last. */
	static String write(Path dir, String sql, String preSql, UnaryOperator<String> edit) throws Exception
	{
		String xml = Files.readString(Path.of("examples/sales/sales.xml"));
		if (sql != null)
			xml = xml.replaceFirst("<Sql>.*</Sql>", "<Sql>" + sql + "</Sql>")
					.replace("<DataSource ", "<Argument name=\"REGION\" label=\"string\" value=\"West\"/>\n  <DataSource ")
					.replace("<Query ", preSql + "<Query ");
		xml = edit.apply(xml);
		try (DeflaterOutputStream out = new DeflaterOutputStream(Files.newOutputStream(dir.resolve("sales.jrf"))))
		{
			out.write(xml.getBytes("UTF-8"));
		}
		Files.createDirectories(dir.resolve("property"));
		Files.copy(Path.of("examples/sales/property/commonitem.xml"), dir.resolve("property/commonitem.xml"),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return dir.toString() + File.separator;
	}

	/** A host viewer on the form in formDir, exporting a PDF to a temporary file (TYPE6). */
	static UbiViewer viewer(String formDir, String servletURL1, String servletURL2, String dataSource, String arg) throws Exception
	{
		UbiViewer viewer = new UbiViewer(true);
		viewer.setParameters("", servletURL1, servletURL2, formDir, "sales.jrf", dataSource, arg, "TYPE6");
		File pdf = File.createTempFile("sales", ".pdf");
		pdf.deleteOnExit();
		viewer.setExportParams("PDF", pdf.getPath());
		return viewer;
	}

	static String[][] rows(UbiViewer viewer)
	{
		viewer.loadReport();
		return (String[][]) viewer.pageDataA.get("SALES");
	}
}
