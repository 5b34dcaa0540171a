/*
 * Stand-in for the form server (servletURL1) and the data server (servletURL2) the viewer talks to.
 * Those servers are not part of this tree, so this small HTTP server answers their requests on
 * 127.0.0.1 (port from the arguments; 0 picks a free one):
 * - a data request (the POST fields DataFetcher.buildRequestParams writes: type prehandle or sql,
 *   sqlid, qry = "sql with ?#label#value#...") runs the query on the JDBC database named in the
 *   arguments, the values bound as parameters, and answers zlib-deflated "sqlid#"rows"#...", rows
 *   split by "^n" and columns by "^t" (the viewer's default rowdim/coldim), "ER0002#message" on an
 *   error; when protocolType is 2 the reply is the binary one ('P' name, 0x01 rows, 0x00, 'c');
 * - a form request (jrfFileName, commonFileName) answers the deflated form XML, "***delimiter***"
 *   and commonitem.xml, read under the form folder from the arguments ("ER0001#message" on an error);
 * - the DRM download (a request to a path ending in "/drm", http.RequestWriter's protocol) always
 *   answers the licence refusal: this server holds no DRM licence.
 * Only the viewer's default request encoding (isDeflater, isUnicode and isBase64 off) is read.
 * Arguments: port formDir jdbcUrl [user [password]]
 */
package stubserver;

import app.border.UnicodeCodec;
import app.expr.api.SqlParameterParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class ReportServer implements HttpHandler
{
	public static final String REFUSAL = "This server holds no DRM licence: the form download is refused.";

	private final String url;
	private final String user;
	private final String password;
	private final Path formDir;

	ReportServer(String url, String user, String password, String formDir)
	{
		this.url = url;
		this.user = user;
		this.password = password;
		this.formDir = Path.of(formDir);
	}

	public static HttpServer start(int port, String url, String user, String password, String formDir) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new ReportServer(url, user, password, formDir));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(args[0]), args[2], args.length > 3 ? args[3] : "",
				args.length > 4 ? args[4] : "", args[1]);
		System.out.println("report server on http://127.0.0.1:" + server.getAddress().getPort() + "/ (form, data; /drm refuses)");
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		List<Map<String, String>> requests = parse(new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1"));
		byte[] reply;
		if (exchange.getRequestURI().getPath().endsWith("/drm"))
		{
			byte[] message = REFUSAL.getBytes("UTF-8");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(0);
			out.write(1);
			out.writeInt(message.length);
			out.write(message);
			reply = bytes.toByteArray();
		}
		else if (requests.size() > 0 && requests.get(0).containsKey("type"))
			reply = deflate(data(requests));
		else
			reply = deflate(form(requests.size() > 0 ? requests.get(0) : new HashMap<String, String>()));
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(reply);
		}
	}

	/** The fields in order; each "jrfFileName" starts the fields of another request. */
	private static List<Map<String, String>> parse(String body)
	{
		List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
		for (String pair : body.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq < 0)
				continue;
			String name = URLDecoder.decode(pair.substring(0, eq), Charset.defaultCharset());
			if (name.equals("jrfFileName") || requests.isEmpty())
				requests.add(new HashMap<String, String>());
			requests.get(requests.size() - 1).put(name, URLDecoder.decode(pair.substring(eq + 1), Charset.defaultCharset()));
		}
		return requests;
	}

	private byte[] form(Map<String, String> request)
	{
		try
		{
			byte[] form = Files.readAllBytes(formDir.resolve(request.get("jrfFileName")));
			if (form.length > 0 && form[0] != '<')
				try (InputStream in = new InflaterInputStream(new java.io.ByteArrayInputStream(form)))
				{
					form = in.readAllBytes();
				}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			reply.write(form);
			reply.write("***delimiter***".getBytes("ISO-8859-1"));
			reply.write(Files.readAllBytes(formDir.resolve(request.get("commonFileName"))));
			return reply.toByteArray();
		}
		catch (Exception e)
		{
			return error("ER0001", "form not found: " + e.getMessage());
		}
	}

	private byte[] data(List<Map<String, String>> requests)
	{
		boolean binary = "2".equals(requests.get(0).get("protocolType"));
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try (Connection connection = DriverManager.getConnection(url, user, password))
		{
			DataOutputStream out = new DataOutputStream(reply);
			for (Map<String, String> request : requests)
			{
				String[] qry = request.get("qry").split("#", -1);
				PreparedStatement statement = connection.prepareStatement(qry[0].replace("\b\b", "#"));
				for (int i = 1; i + 1 < qry.length; i += 2)
					statement.setObject((i + 1) / 2, new SqlParameterParser().getValue(qry[i], qry[i + 1]));
				if (!"sql".equals(request.get("type")))
				{
					statement.execute();
					statement.close();
					continue;
				}
				List<String> rows = rows(statement.executeQuery(), binary ? "#" : "\b\b");
				statement.close();
				String sqlid = request.get("sqlid");
				if (binary)
				{
					writeBlock(out, 'P', sqlid);
					for (String row : rows)
						writeBlock(out, 1, row);
					out.write(0);
				}
				else
				{
					if (reply.size() > 0)
						out.write('#');
					out.write((sqlid + "#\"" + String.join("^n", rows) + "\"").getBytes("UTF-8"));
				}
			}
			if (binary)
				out.write('c');
			return reply.toByteArray();
		}
		catch (Exception e)
		{
			return binary ? ("c" + e.getMessage()).getBytes() : error("ER0002", e.getMessage());
		}
	}

	/** Rows of "^t"-joined columns: NULL as "", binary columns as <UBI^BLOB> text, '#' as hash. */
	private static List<String> rows(ResultSet resultSet, String hash) throws Exception
	{
		ResultSetMetaData meta = resultSet.getMetaData();
		List<String> rows = new ArrayList<String>();
		while (resultSet.next())
		{
			StringBuilder row = new StringBuilder();
			for (int i = 1; i <= meta.getColumnCount(); i++)
			{
				int type = meta.getColumnType(i);
				String value;
				if (type == Types.BLOB || type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY)
				{
					byte[] bytes = resultSet.getBytes(i);
					value = bytes == null ? "" : "<UBI^BLOB>" + UnicodeCodec.encode(bytes).replace("#", "\\u0023") + "</UBI^BLOB>";
				}
				else
				{
					value = resultSet.getString(i);
					value = value == null ? "" : value.replace("#", hash);
				}
				row.append(i > 1 ? "^t" : "").append(value);
			}
			rows.add(row.toString());
		}
		resultSet.close();
		return rows;
	}

	private static void writeBlock(DataOutputStream out, int type, String text) throws IOException
	{
		byte[] bytes = text.getBytes("UTF-8");
		out.write(type);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	private static byte[] error(String code, String message)
	{
		return (code + "#" + String.valueOf(message).replace("#", " ")).getBytes();
	}

	private static byte[] deflate(byte[] bytes) throws IOException
	{
		ByteArrayOutputStream deflated = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(deflated))
		{
			out.write(bytes);
		}
		return deflated.toByteArray();
	}
}
