/*
 * Fetches report datasets and puts them into the viewer's shared tables: pageDataA holds
 * String[][] rows keyed by query name, pageDataB holds blob payloads or decoded images keyed
 * "BLOB_n", and pageDataC holds row sets stored through storeDatasetRows. loadDatasets picks the
 * source: local data strings, a JDBC connection, a preloaded map, or a gateway servlet reached by
 * POST. It hands the raw text or bytes to the parsers further down, which split delimited text,
 * '#'-separated name/value payloads, length-prefixed binary records or XML into rows. The row
 * readers replace inline blob payloads with BLOB_n keys, so cells in pageDataA can refer to
 * entries in pageDataB. The remaining methods sort, group, copy and look up rows that loadDatasets
 * and storeDatasetRows have already placed in pageDataA and pageDataC.
 */
package app.report;

import app.border.TableSorter;
import app.border.ImageUtil;
import app.border.ServerResponse;
import app.border.StringSplitter;
import app.border.UnicodeCodec;
import app.border.ViewerLog;
import app.border.XmlEscaper;
import app.expr.api.DebugLog;
import app.expr.api.ReportConstants;
import app.expr.api.SqlParameterParser;
import app.expr.node.ConnectionInfo;
import app.expr.node.DataSourceInfo;
import app.expr.node.IcmDataSource;
import app.expr.node.QueryDef;
import app.expr.node.QueryDefinition;
import app.expr.node.ReportTemplate;
import app.expr.node.ValueTable;
import app.textlayout.StringUtils;

import com.syroria.jdf.db.JDFCallableStatement;
import com.syroria.jdf.db.JDFResultSet;
import com.syroria.jdf.db.JDFStatement;
import com.syroria.jdf.util.Convert;
import com.syroria.jdf.util.base64.BASE64Encoder;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import com.syroria.report.preview.UbiViewer;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * exportFormats, read unqualified in loadDatasets, is inherited from ReportConstants because this
 * class declares no field of that name. The class keeps no state of its own; every result goes
 * into the viewer reached through the report template.
 */
public class DataFetcher implements ReportConstants
{
  /**
   * Fills the viewer's tables for the query names in paramVector. The source is chosen in a fixed
   * order: a runtime report only resets pageDataB and pageDataC; then local data for a matching
   * client type; then the datasetList gateway request; then dbConnection; otherwise servletURL2
   * decides between local data, file-style data, preloaded arrays or a per-query gateway request.
   * Every fetching branch first replaces pageDataA, pageDataB and pageDataC with new tables, so
   * results of an earlier call are dropped.
   */
  public final void loadDatasets(ReportTemplate paramReportTemplate, Vector paramVector)
  {
    UbiViewer localUbiViewer = paramReportTemplate.viewer;

    // pageDataA is left as it is here, so a runtime report keeps whatever rows the viewer already
    // holds and nothing is fetched.
    if (localUbiViewer.isRuntimeReport)
    {
      paramReportTemplate.viewer.pageDataB = new Hashtable();
      paramReportTemplate.viewer.pageDataC = new Hashtable();
      return;
    }

    String arrayData = null;

    // Applies only when clientType equals this literal and a dataMap exists; if the map has no
    // local data entry, control falls through to the later sources instead of returning.
    if ((localUbiViewer.clientType.equals("nexacro")) && (localUbiViewer.dataMap != null))
    {
      if (localUbiViewer.dataMap.get("nexacro_localdata") != null)
        arrayData = localUbiViewer.dataMap.get("nexacro_localdata").toString();
      if (arrayData != null)
      {
        if (localUbiViewer.isDebug)
          ViewerLog.log(new StringBuffer().append("> nexacroLocalData : ").append(arrayData).toString(), localUbiViewer.debugId);

        localUbiViewer.pageDataA = new Hashtable();
        localUbiViewer.pageDataB = new Hashtable();
        localUbiViewer.pageDataC = new Hashtable();

        // Any exception from the loader is printed and swallowed; pageDataA then stays the empty
        // table created above, and the method still returns without trying the other sources.
        dataProperties.Loader localLoader = new dataProperties.Loader();
        try
        {
          Hashtable localHashtable = localLoader.getDatum(paramReportTemplate, paramVector, arrayData);
          if (localHashtable != null)
            paramReportTemplate.viewer.pageDataA.putAll(localHashtable);
        } catch (Exception e) {
          e.printStackTrace();
        }

        return;
      }
    }

    // Gateway request built from datasetInfos: the whole dataset description plus, per data
    // source, its column list and query names are sent in one POST body.
    if ((localUbiViewer.datasetList != null) && (localUbiViewer.datasetList.size() > 0))
    {
      localUbiViewer.pageDataA = new Hashtable();
      localUbiViewer.pageDataB = new Hashtable();
      localUbiViewer.pageDataC = new Hashtable();

      if (localUbiViewer.isDebug)
      {
        ViewerLog.log(new StringBuffer().append("datasetInfos : ").append(localUbiViewer.datasetInfos).toString(), localUbiViewer.debugId);
        ViewerLog.log("-------------------------------------------------------", localUbiViewer.debugId);
      }

      // Each value goes through XmlEscaper.compressToBase64 and is then URL-encoded, because it is
      // placed in a form-encoded body where '&', '=' and '+' would otherwise split or corrupt the
      // parameter.
      String str1 = XmlEscaper.compressToBase64(localUbiViewer.datasetInfos);
      String str2 = URLEncoder.encode(str1);

      StringBuffer localStringBuffer = new StringBuffer();
      localStringBuffer.append("protocolType=").append(localUbiViewer.gatewayProtocolType).append("&");
      localStringBuffer.append("paramType=nexacro&dsinfos=");
      localStringBuffer.append(str2);

      String str3 = "";
      String str4 = "";
      String str5 = "";
      String str6 = "";

      Hashtable localHashtable1 = paramReportTemplate.getAllDataSources();
      Enumeration localEnumeration1 = localHashtable1.keys();
      while (localEnumeration1.hasMoreElements())
      {
        str3 = (String)localEnumeration1.nextElement();

        // Every data source in this branch is cast to IcmDataSource, and buildColumnListParam must
        // return at least one character, because substring(1) drops the first character and throws
        // on an empty string.
        str4 = ((IcmDataSource)localHashtable1.get(str3)).buildColumnListParam().substring(1);
        str6 = XmlEscaper.compressToBase64(str4);

        str4 = URLEncoder.encode(str6);

        Hashtable localHashtable2 = paramReportTemplate.getQueriesByDbid(str3);

        Enumeration localEnumeration2 = localHashtable2.keys();

        while (localEnumeration2.hasMoreElements())
        {
          String str7 = (String)localEnumeration2.nextElement();
          // Queries not named in paramVector are skipped; the column list is computed once per
          // data source and reused for each of its queries.
          if (paramVector.indexOf(str7) == -1)
            continue;
          str5 = ((QueryDefinition)localHashtable2.get(str7)).getName();
          str5 = XmlEscaper.compressToBase64(str5);
          str5 = URLEncoder.encode(str5);

          // Each selected query adds one sqlids/sqlcolumns pair, so the receiver sees repeated
          // keys in matching order; two queries a and b of one source give
          // sqlids=a&sqlcolumns=c&sqlids=b&sqlcolumns=c with the same encoded column list c.
          localStringBuffer.append("&sqlids=").append(str5);
          localStringBuffer.append("&sqlcolumns=").append(str4);
        }

        // Merge queries are added without the paramVector check, so every merge query of the
        // source is requested.
        localHashtable2 = paramReportTemplate.getMergeQueriesByDbid(str3);

        localEnumeration2 = localHashtable2.keys();
        while (localEnumeration2.hasMoreElements())
        {
          String str8 = (String)localEnumeration2.nextElement();

          str5 = ((QueryDefinition)localHashtable2.get(str8)).getName();

          str5 = XmlEscaper.compressToBase64(str5);
          str5 = URLEncoder.encode(str5);

          localStringBuffer.append("&sqlids=").append(str5);
          localStringBuffer.append("&sqlcolumns=").append(str4);
        }

      }

      if (localUbiViewer.isDebug)
        localStringBuffer.append(new StringBuffer().append("&debugId=").append(localUbiViewer.debugId).toString());

      if (localUbiViewer.isDebug)
      {
        ViewerLog.log(localStringBuffer.toString(), localUbiViewer.debugId);
        ViewerLog.log("-------------------------------------------------------", localUbiViewer.debugId);
      }

      // Protocol type "2" expects a deflated binary record stream parsed by parseBinaryResponse;
      // any other value expects deflated text parsed by parseDataSetsRaw.
      if (paramReportTemplate.viewer.gatewayProtocolType.equals("2"))
      {
        paramReportTemplate.viewer.pageDataA = requestCompressedDatasets(localUbiViewer, localStringBuffer.toString());
      }
      else
      {
        paramReportTemplate.viewer.pageDataA = requestDatasets(localUbiViewer, localStringBuffer.toString());
      }
    } else if (localUbiViewer.dbConnection != null)
    {
      // With a live JDBC connection the queries run locally; loadFromConnection creates its own
      // fresh tables.
      loadFromConnection(localUbiViewer.dbConnection, paramReportTemplate, paramVector);
    }
    else
    {
      Hashtable localHashtable3 = paramReportTemplate.getAllDataSources();
      paramReportTemplate.viewer.pageDataA = new Hashtable();
      paramReportTemplate.viewer.pageDataB = new Hashtable();
      paramReportTemplate.viewer.pageDataC = new Hashtable();

      String str9 = "";
      String str10 = "";
      str10 = paramReportTemplate.getDefaultDbid();
      String str11 = "";
      String str18 = "";
      String str12 = "";
      // Report arguments, bound into the SQL text by the gateway branch further down.
      ValueTable localValueTable = paramReportTemplate.getArguments();
      // A null or empty servletURL2 means no gateway: rows come either from each query's extraSql
      // text or from the dataMap supplied by the caller.
      if ((localUbiViewer.servletURL2 == null) || (localUbiViewer.servletURL2.equals("")))
      {
        Hashtable localHashtable5 = localUbiViewer.dataMap;
        // Without a dataMap, each query's extraSql is treated as the data itself and split by
        // getDatum using the data source's delimiters.
        if ((localHashtable5 == null) || ("".equals(localHashtable5)))
        {
          Object localObject1 = localHashtable3.keys();
          while (((Enumeration)localObject1).hasMoreElements())
          {
            str10 = (String)((Enumeration)localObject1).nextElement();

            str12 = String.valueOf(str10);

            DataSourceInfo localDataSourceInfo1 = (DataSourceInfo)localHashtable3.get(str12);

            Hashtable localHashtable4 = paramReportTemplate.getQueriesByDbid(str12);
            Enumeration localEnumeration3 = localHashtable4.keys();
            while (localEnumeration3.hasMoreElements())
            {
              str9 = (String)localEnumeration3.nextElement();

              str11 = String.valueOf(str9);

              // Only requested queries are parsed in this loop, while the merge-query loop below
              // parses every merge query of the source.
              if (paramVector.indexOf(str11) == -1)
                continue;
              QueryDefinition localQueryDefinition2 = (QueryDefinition)localHashtable4.get(str11);
              // convertResponse decodes the text when isUTF8 is set and moves inline blob payloads
              // into pageDataB before the rows are split.
              String str17 = convertResponse(localUbiViewer, localQueryDefinition2.getExtraSql());
              String[][] arrayOfString2 = getDatum(localUbiViewer, localDataSourceInfo1, localQueryDefinition2, str17);
              paramReportTemplate.viewer.pageDataA.put(str11, arrayOfString2);
            }

            localHashtable4 = paramReportTemplate.getMergeQueriesByDbid(str12);
            localEnumeration3 = localHashtable4.keys();
            while (localEnumeration3.hasMoreElements())
            {
              str11 = (String)localEnumeration3.nextElement();

              QueryDefinition localQueryDefinition3 = (QueryDefinition)localHashtable4.get(str11);
              String str18b = convertResponse(localUbiViewer, localQueryDefinition3.getExtraSql());
              String[][] arrayOfString3 = getDatum(localUbiViewer, localDataSourceInfo1, localQueryDefinition3, str18b);
              paramReportTemplate.viewer.pageDataA.put(str11, arrayOfString3);
            }

          }

        }
        else
        {
          // Each dataMap entry maps a query name to its data string; names not in paramVector and
          // null or empty strings are skipped.
          Enumeration localEnumeration4 = localHashtable5.keys();
          while (localEnumeration4.hasMoreElements())
          {
            String str13 = (String)localEnumeration4.nextElement();

            if (paramVector.indexOf(str13) == -1)
              continue;
            String str14 = (String)localHashtable5.get(str13);
            if ((str14 == null) || ("".equals(str14)))
              continue;
            // k is the index where the data starts after any format header; it stays 0 when there
            // is no header.
            int k = 0;

            String str15 = "SETDATASET_STREAM";
            String str16 = "";
            int m;
            // a leading record separator introduces the data format name
            if (str14.charAt(0) == '\036')
            {
              // The header needs a closing separator. For "\036TOBEXML\036..." the second
              // separator is at 8, so the name is "TOBEXML" and k becomes 9 after the increment
              // below; a name listed in exportFormats replaces the default, any other leaves
              // SETDATASET_STREAM.
              k = str14.indexOf('\036', 1);
              str16 = str14.substring(1, k);

              for (m = 0; m < exportFormats.length; m++)
              {
                if (!exportFormats[m].equals(str16))
                  continue;
                str15 = exportFormats[m];

                break;
              }

              k++;
            }
            else
            {
              str15 = "SETDATASET_STREAM";
            }

            // A FILE header carries three more separator-terminated fields: the real format name,
            // a delete flag ("1" means delete) and the path. E.g.
            // "\036FILE\036TOBEXML\0361\036d.xml" reads d.xml, deletes it, and parses its text as
            // TOBEXML if that name is listed.
            if (!str15.equals("FILE"))
            {
              str14 = str14.substring(k);
            }
            else
            {
              str15 = "SETDATASET_STREAM";
              m = str14.indexOf('\036', k);
              String str19 = str14.substring(k, m);
              String str20 = str14.substring(m + 1, str14.indexOf('\036', m + 1));

              boolean bool = false;
              if ("1".equals(str20))
                bool = true;
              for (int i1 = 0; i1 < exportFormats.length; i1++)
              {
                if (!exportFormats[i1].equals(str19))
                  continue;
                str15 = exportFormats[i1];
                break;
              }

              str14 = str14.substring(str14.indexOf('\036', m + 1) + 1);

              str14 = readSourceText(localUbiViewer, str14, bool);
            }

            // parseLocalDataset handles only "STREAM" and "TOBEXML" and returns null otherwise,
            // including for the SETDATASET_STREAM default, so such entries are not stored.
            String[][] arrayOfString1 = parseLocalDataset(localUbiViewer, str13, str14, str15);

            if (arrayOfString1 != null)
              paramReportTemplate.viewer.pageDataA.put(str13, arrayOfString1);
          }
        }
      }
      else if ((localUbiViewer.servletURL2.length() > 6) && ((localUbiViewer.servletURL2.substring(0, 6).equals("LDfile")) || (localUbiViewer.servletURL2.substring(0, 6).equals("LRfile"))))
      {
        Enumeration localEnumeration5 = localHashtable3.keys();
        while (localEnumeration5.hasMoreElements())
        {
          str10 = (String)localEnumeration5.nextElement();

          str12 = String.valueOf(str10);
          DataSourceInfo localDataSourceInfo2 = (DataSourceInfo)localHashtable3.get(str10);

          Hashtable localHashtable6 = paramReportTemplate.getQueriesByDbid(str10);
          Enumeration localEnumeration = localHashtable6.keys();
          while (localEnumeration.hasMoreElements())
          {
            str9 = (String)localEnumeration.nextElement();

            if (paramVector.indexOf(str9) == -1)
              continue;
            QueryDefinition localQueryDefinition1 = (QueryDefinition)localHashtable6.get(str9);

            String str21 = convertResponse(localUbiViewer, localQueryDefinition1.getExtraSql());
            String[][] arrayOfString6 = getDatum(localUbiViewer, localDataSourceInfo2, localQueryDefinition1, str21);
            paramReportTemplate.viewer.pageDataA.put(str9, arrayOfString6);
          }

          localHashtable6 = paramReportTemplate.getMergeQueriesByDbid(str10);
          localEnumeration = localHashtable6.keys();
          while (localEnumeration.hasMoreElements())
          {
            str9 = (String)localEnumeration.nextElement();

            QueryDefinition localQueryDefinition4 = (QueryDefinition)localHashtable6.get(str9);

            String str22 = convertResponse(localUbiViewer, localQueryDefinition4.getExtraSql());
            String[][] arrayOfString7 = getDatum(localUbiViewer, localDataSourceInfo2, localQueryDefinition4, str22);
            paramReportTemplate.viewer.pageDataA.put(str9, arrayOfString7);
          }

        }

      }
      else if ((localUbiViewer.servletURL2.equalsIgnoreCase("array")) || (localUbiViewer.servletURL2.equalsIgnoreCase("vector")))
      {
        Object localObject2 = localHashtable3.keys();
        while (((Enumeration)localObject2).hasMoreElements())
        {
          str10 = (String)((Enumeration)localObject2).nextElement();

          str12 = String.valueOf(str10);

          DataSourceInfo localDataSourceInfo3 = (DataSourceInfo)localHashtable3.get(str10);

          Enumeration localEnumeration6 = paramReportTemplate.getQueriesByDbid(str10).keys();
          while (localEnumeration6.hasMoreElements())
          {
            str9 = (String)localEnumeration6.nextElement();

            if (paramVector.indexOf(str9) == -1)
              continue;
            if (localUbiViewer.getDatasetMap().get(localDataSourceInfo3.getDbid()) != null)
            {
              paramReportTemplate.viewer.pageDataA.put(str9, localUbiViewer.getDatasetMap().get(localDataSourceInfo3.getDbid()));
              continue;
            }

            if (localUbiViewer.getDatasetMap().get(str9) != null) {
              paramReportTemplate.viewer.pageDataA.put(str9, localUbiViewer.getDatasetMap().get(str9));
            }
          }

          Enumeration localEnumeration7 = paramReportTemplate.getMergeQueriesByDbid(str10).keys();
          while (localEnumeration7.hasMoreElements())
          {
            String str23 = (String)localEnumeration7.nextElement();

            if (localUbiViewer.getDatasetMap().get(localDataSourceInfo3.getDbid()) != null)
            {
              paramReportTemplate.viewer.pageDataA.put(str23, localUbiViewer.getDatasetMap().get(localDataSourceInfo3.getDbid()));
              continue;
            }

            if (localUbiViewer.getDatasetMap().get(str23) != null)
              paramReportTemplate.viewer.pageDataA.put(str23, localUbiViewer.getDatasetMap().get(str23));
          }
        }
      }
      else
      {
        // Default gateway case: one query string is accumulated over all data sources, first their
        // pre-SQL ("prehandle") entries, then requested queries and requested merge queries, each
        // encoded by buildRequestParams, and sent in a single POST.
        Enumeration localEnumeration8 = localHashtable3.keys();
        while (localEnumeration8.hasMoreElements())
        {
          String str16 = "";
          str10 = (String)localEnumeration8.nextElement();

          str12 = String.valueOf(str10);

          DataSourceInfo localDataSourceInfo4 = (DataSourceInfo)localHashtable3.get(str12);
          // The dataSource parameter falls back to the dbid when the source has no name, and the
          // schema travels in the dbCharset position of buildRequestParams.
          String str19 = localDataSourceInfo4.getDataSource();
          if (str19 == null)
            str19 = str12;
          String str20 = localDataSourceInfo4.getSchema();
          String str23 = "DB";
          // UDS sources are sent with dbtype UDS; for the two listed source types the source URL
          // is also sent as dburl for queries and merge queries, while prehandle entries always
          // pass an empty dburl.
          if (localDataSourceInfo4.getProduct().equals("UDS"))
          {
            str23 = "UDS";
            if ((((IcmDataSource)localDataSourceInfo4).getType().equals("Servlet")) || (((IcmDataSource)localDataSourceInfo4).getType().equals("XPlatform(Ajax)")))
            {
              str16 = ((IcmDataSource)localDataSourceInfo4).getUrl();
            }

          }

          String str15 = "prehandle";
          Hashtable localHashtable7 = paramReportTemplate.getPreSqlsByDbid(str12);
          Enumeration localEnumeration7 = localHashtable7.keys();
          while (localEnumeration7.hasMoreElements())
          {
            str9 = (String)localEnumeration7.nextElement();
            // getSql normalizes the text and escapes '#' before bindParameters substitutes report
            // arguments, so the bound text is what goes into qry.
            String str17 = getSql(((QueryDef)localHashtable7.get(str9)).getSql());

            String str26 = new SqlParameterParser().bindParameters(str17, localValueTable);

            // Every buildRequestParams result ends with "&", so plain concatenation yields one
            // query string with repeated keys, one group per statement.
            str18 = new StringBuffer().append(str18).append(buildRequestParams(localUbiViewer, str12, str23, str15, str9, str20, str19, str26, "")).toString();
          }

          str15 = "sql";
          localHashtable7 = paramReportTemplate.getQueriesByDbid(str12);
          localEnumeration7 = localHashtable7.keys();
          while (localEnumeration7.hasMoreElements())
          {
            str9 = (String)localEnumeration7.nextElement();

            if (paramVector.indexOf(str9) == -1)
              continue;
            String str17 = getSql(((QueryDefinition)localHashtable7.get(str9)).getEffectiveSql());

            String str25 = new SqlParameterParser().bindParameters(str17, localValueTable);

            str18 = new StringBuffer().append(str18).append(buildRequestParams(localUbiViewer, str12, str23, str15, str9, str20, str19, str25, str16)).toString();
          }

          localHashtable7 = paramReportTemplate.getMergeQueriesByDbid(str12);
          localEnumeration7 = localHashtable7.keys();
          while (localEnumeration7.hasMoreElements())
          {
            str9 = (String)localEnumeration7.nextElement();

            if (paramVector.indexOf(str9) == -1)
              continue;
            String str17 = getSql(((QueryDefinition)localHashtable7.get(str9)).getEffectiveSql());

            String str24 = new SqlParameterParser().bindParameters(str17, localValueTable);

            str18 = new StringBuffer().append(str18).append(buildRequestParams(localUbiViewer, str12, str23, str15, str9, str20, str19, str24, str16)).toString();
          }

        }

        // The final "&" is cut; debugId is added in finally so it is appended even if trimming
        // threw. With no statements str18 stays empty and the request methods return an empty
        // table without connecting.
        if (str18.length() != 0)
        {
          try
          {
            if (str18.substring(str18.length() - 1, str18.length()).equals("&"))
              str18 = str18.substring(0, str18.length() - 1);
          }
          catch (Exception localException)
          {
          }
          finally
          {
            if (localUbiViewer.isDebug)
              str18 = new StringBuffer().append(str18).append("&debugId=").append(localUbiViewer.debugId).toString();
          }

        }

        // Same protocol switch as in the datasetList branch.
        if (paramReportTemplate.viewer.gatewayProtocolType.equals("2"))
        {
          paramReportTemplate.viewer.pageDataA = requestCompressedDatasets(localUbiViewer, str18);
        }
        else
        {
          paramReportTemplate.viewer.pageDataA = requestDatasets(localUbiViewer, str18);
        }
      }
    }
  }

  /**
   * Runs everything on the caller's JDBC connection, one data source at a time: its pre-SQL
   * statements are executed for their effect, then its queries and merge queries are read by
   * queryRows into pageDataA. An exception stops the rest of that data source only; lastError
   * records the message and the loop goes on with the next source. The connection is not closed
   * here.
   */
  public final void loadFromConnection(Connection paramConnection, ReportTemplate paramReportTemplate, Vector paramVector)
  {
    Hashtable localHashtable1 = paramReportTemplate.getAllDataSources();
    paramReportTemplate.viewer.pageDataA = new Hashtable();
    paramReportTemplate.viewer.pageDataB = new Hashtable();
    paramReportTemplate.viewer.pageDataC = new Hashtable();

    // The default dbid is passed, together with each source's schema, to every query statement and
    // result set.
    String str1 = paramReportTemplate.getDefaultDbid();

    Enumeration localEnumeration1 = localHashtable1.keys();
    while (localEnumeration1.hasMoreElements())
    {
      try
      {
        String str2 = (String)localEnumeration1.nextElement();

        DataSourceInfo localDataSourceInfo = (DataSourceInfo)localHashtable1.get(str2);
        Hashtable localHashtable2 = paramReportTemplate.getPreSqlsByDbid(str2);

        String str3 = "";
        String[][] arrayOfString1 = (String[][])null;
        JDFStatement localJDFStatement = null;

        String str4 = localDataSourceInfo.getSchema();

        ValueTable localValueTable = paramReportTemplate.getArguments();

        String str5 = "";

        Enumeration localEnumeration2 = localHashtable2.keys();
        while (localEnumeration2.hasMoreElements())
        {
          String str6 = (String)localEnumeration2.nextElement();

          QueryDef localQueryDef = (QueryDef)localHashtable2.get(str6);

          str5 = localQueryDef.getSql();
          try
          {
            str3 = "";
            // Null or empty pre-SQL is skipped; the continue still runs the finally block, which
            // only resets the statement variable.
            if ((str5 == null) || (str5.equals("")))
              continue;
            SqlParameterParser localSqlParameterParser = new SqlParameterParser();
            // The parser yields positional SQL and the ordered parameter names; each name is
            // looked up in the report arguments and bound at position i+1, its value converted by
            // getValue from the argument's label and value.
            localSqlParameterParser.parse(str5, localValueTable);

            localJDFStatement = new JDFStatement(paramConnection, localSqlParameterParser.getSql());

            if (localSqlParameterParser.getParameterCount() > 0)
            {
              Vector localVector = localSqlParameterParser.getParameterNames();
              for (int i = 0; i < localSqlParameterParser.getParameterCount(); i++)
              {
                int j = localValueTable.indexOfName(localVector.get(i).toString());

                localJDFStatement.setObject(i + 1, localSqlParameterParser.getValue(localValueTable.getLabel(j), localValueTable.getValue(j)));
              }

            }

            localJDFStatement.execute();
          }
          catch (Exception localException1)
          {
            throw localException1;
          }

          finally {
            // The statement is closed whether or not execution failed, and close errors are
            // ignored so they do not hide the original exception.
            if (localJDFStatement != null)
              try {
                localJDFStatement.close();
              }
              catch (Exception localException3)
              {
              }
            localJDFStatement = null;
          }

          localJDFStatement = null;
        }

        Hashtable localHashtable3 = paramReportTemplate.getQueriesByDbid(str2);
        // Queries and merge queries of the source use the same connection, schema and argument
        // table.
        queryRows(paramReportTemplate, paramVector, paramConnection, str4, str1, localValueTable, localHashtable3);

        localHashtable3 = paramReportTemplate.getMergeQueriesByDbid(str2);
        queryRows(paramReportTemplate, paramVector, paramConnection, str4, str1, localValueTable, localHashtable3);

      }
      catch (Exception localException2)
      {
        paramReportTemplate.viewer.lastError = new StringBuffer().append("DataConnector : ").append(localException2.getMessage()).toString();
        DebugLog.printLine(paramReportTemplate.viewer.lastError);
      }
    }
  }

  /**
   * Reads every query in paramHashtable that is named in paramVector and stores its rows as
   * String[][] in pageDataA under the query name. Failures propagate to the caller after the
   * result set and statement are closed, so one failing query stops the remaining ones of the same
   * table.
   */
  private void queryRows(ReportTemplate paramReportTemplate, Vector paramVector, Connection paramConnection, String paramString1, String paramString2, ValueTable paramValueTable, Hashtable paramHashtable) throws Exception
  {
    String str = "";
    JDFResultSet localJDFResultSet1 = null;
    JDFStatement localJDFStatement = null;
    Object localObject1 = null;

    Enumeration localEnumeration = paramHashtable.keys();
    while (localEnumeration.hasMoreElements())
    {
      str = (String)localEnumeration.nextElement();

      if (paramVector.indexOf(str) == -1)
        continue;
      QueryDefinition localQueryDefinition = (QueryDefinition)paramHashtable.get(str);
      String[][] arrayOfString = (String[][])null;

      String str1 = localQueryDefinition.getEffectiveSql();
      try
      {
        SqlParameterParser localSqlParameterParser = new SqlParameterParser();
        localSqlParameterParser.parse(str1, paramValueTable);

        // The schema and default dbid given here are also passed to JDFResultSet below.
        localJDFStatement = new JDFStatement(paramConnection, localSqlParameterParser.getSql(), paramString1, paramString2);

        if (localSqlParameterParser.getParameterCount() > 0)
        {
          Vector localVector = localSqlParameterParser.getParameterNames();

          int k = 1;

          // With a callable statement, positions bound beforehand are skipped: if 1 and 2 are
          // preset, the first named parameter goes to 3 and the next to 4 unless 4 is preset too.
          // Without one, names bind to 1..n in order.
          JDFCallableStatement localJDFCallableStatement = localJDFStatement.getJDFCallableStatement();

          for (int i1 = 0; i1 < localSqlParameterParser.getParameterCount(); i1++)
          {
            int i2 = paramValueTable.indexOfName(localVector.get(i1).toString());
            String str2 = paramValueTable.getLabel(i2);
            String str3 = paramValueTable.getValue(i2);

            if (localJDFCallableStatement != null)
            {
              // skip positions that the callable statement has already bound
              while (localJDFCallableStatement.checkPreSetObject(k))
                k++;
              localJDFStatement.setObject(k, localSqlParameterParser.getValue(str2, str3));
              k++;
            }
            else {
              localJDFStatement.setObject(i1 + 1, localSqlParameterParser.getValue(str2, str3));
            }
          }
        }
        localJDFResultSet1 = new JDFResultSet(localJDFStatement, paramString1, paramString2);
        ResultSetMetaData localResultSetMetaData = localJDFResultSet1.getMetaData();
        int i = localResultSetMetaData.getColumnCount();
        ArrayList localArrayList1 = new ArrayList();

        // Blob keys continue after the entries already in pageDataB: with 3 entries, the first
        // blob of this query becomes BLOB_4 and its cell holds that key.
        int n = paramReportTemplate.viewer.pageDataB.size();

        // Setting cancelled stops reading early; the rows read so far are still stored.
        while ((localJDFResultSet1.next()) && (!paramReportTemplate.cancelled))
        {
          String[] arrayOfString1 = new String[i];
          for (int m = 0; m < i; m++)
          {
            arrayOfString1[m] = null;

            // 2004 and 2005 are java.sql.Types.BLOB and CLOB. Blob bytes are copied in 10240-byte
            // chunks and kept as an ISO-8859-1 string, which maps each byte to one char, so the
            // bytes can be recovered later; the cell holds only the key.
            switch (localResultSetMetaData.getColumnType(m + 1)) {
            case 2004:
              Blob localBlob = localJDFResultSet1.getBlob(m + 1);
              Object localObject2 = null;
              if (localBlob != null) {
                InputStream localInputStream = localBlob.getBinaryStream();
                ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
                byte[] arrayOfByte = new byte[10240];
                int j = 0;

                // The loop stops at end of stream (-1) and also on a read that returns 0 bytes.
                while (0 < (j = localInputStream.read(arrayOfByte))) {
                  localByteArrayOutputStream.write(arrayOfByte, 0, j);
                }

                localByteArrayOutputStream.close();
                localInputStream.close();

                n++;
                arrayOfString1[m] = new StringBuffer().append("BLOB_").append(n).toString();
                paramReportTemplate.viewer.pageDataB.put(new StringBuffer().append("BLOB_").append(n).toString(), localByteArrayOutputStream.toString("ISO-8859-1"));
              }
              break;
            case 2005:
              // CLOB text is read fully and kept inline in the cell rather than in pageDataB.
              Clob localClob = localJDFResultSet1.getClob(m + 1);
              Object localObject3 = null;
              StringBuffer localStringBuffer = new StringBuffer();
              if (localClob != null) {
                Reader localReader = localClob.getCharacterStream();
                char[] arrayOfChar = new char[10240];
                int i3 = 0;

                while ((i3 = localReader.read(arrayOfChar)) != -1) {
                  localStringBuffer.append(arrayOfChar, 0, i3);
                }

                localReader.close();
                arrayOfString1[m] = localStringBuffer.toString();
              }
              break;
            default:
              arrayOfString1[m] = localJDFResultSet1.getString(m + 1);
            }

            // SQL NULLs, null blobs and null clobs all become empty strings, so no cell of the
            // stored rows is null.
            if (arrayOfString1[m] == null)
              arrayOfString1[m] = "";
          }
          localArrayList1.add(arrayOfString1);
        }

        // If cancelled turns true during this copy, the later entries of the result stay null.
        arrayOfString = new String[localArrayList1.size()][];
        for (int j = 0; (j < arrayOfString.length) && (!paramReportTemplate.cancelled); j++)
          arrayOfString[j] = ((String[])localArrayList1.get(j));
      }
      catch (Exception localException1)
      {
        throw localException1;
      }
      finally {
        if (localJDFResultSet1 != null)
          try {
            localJDFResultSet1.close();
          } catch (Exception localException3) {
          }
        if (localJDFStatement != null)
          try {
            localJDFStatement.close();
          }
          catch (Exception localException4)
          {
          }
        localJDFResultSet1 = null;
        localJDFStatement = null;
      }

      localJDFResultSet1 = null;
      localJDFStatement = null;

      // A query without rows is stored as an empty array, not null.
      paramReportTemplate.viewer.pageDataA.put(str, arrayOfString);
    }
  }

  /**
   * Encodes the raw user header string by the viewer's encodingType: 0 and 1 use compressToString,
   * 2 compressToBase64, 3 and 4 UnicodeCodec.encode; then 0, 3 and 5 are Base64-encoded from the
   * default-charset bytes. Type 5 gets only the Base64 step, other values neither. The result is
   * URL-encoded and wrapped as "&userheader=...&".
   */
  private String buildUserHeaderParams(UbiViewer paramUbiViewer, String paramString)
  {
    StringBuffer localStringBuffer = new StringBuffer();

    int i = paramUbiViewer.encodingType(paramUbiViewer.isDeflater, paramUbiViewer.isUnicode, paramUbiViewer.isBase64);

    if ((i == 0) || (i == 1))
      paramString = XmlEscaper.compressToString(paramString);
    else if (i == 2)
      paramString = XmlEscaper.compressToBase64(paramString);
    else if ((i == 3) || (i == 4))
    {
      paramString = UnicodeCodec.encode(paramString, true);
    }

    if ((i == 0) || (i == 3) || (i == 5))
    {
      paramString = new BASE64Encoder().encode(paramString.getBytes());
    }

    localStringBuffer.append("&userheader=").append(URLEncoder.encode(paramString)).append("&");

    return localStringBuffer.toString();
  }

  /**
   * Same two-stage encoding as buildUserHeaderParams, applied to the session name and id; the
   * Base64 stage for types 0, 3 and 5 is applied to the name only, so the id keeps its first-stage
   * form. Both end up URL-encoded in "&session=...&sessionid=...&".
   */
  public final String buildSessionParams(UbiViewer paramUbiViewer, String sessionName, String sessionValue)
  {
    StringBuffer localStringBuffer = new StringBuffer();

    int i = paramUbiViewer.encodingType(paramUbiViewer.isDeflater, paramUbiViewer.isUnicode, paramUbiViewer.isBase64);
    String str1 = sessionName;
    String str2 = sessionValue;
    if ((i == 0) || (i == 1))
    {
      str1 = XmlEscaper.compressToString(str1);
      str2 = XmlEscaper.compressToString(str2);
    }
    else if (i == 2)
    {
      str1 = XmlEscaper.compressToBase64(str1);
      str2 = XmlEscaper.compressToBase64(str2);
    }
    else if ((i == 3) || (i == 4))
    {
      str1 = UnicodeCodec.encode(str1, true);
      str2 = UnicodeCodec.encode(str2, true);
    }

    if ((i == 0) || (i == 3) || (i == 5))
    {
      str1 = new BASE64Encoder().encode(str1.getBytes());
    }

    localStringBuffer.append("&session=").append(URLEncoder.encode(str1)).append("&sessionid=").append(URLEncoder.encode(str2)).append("&");

    return localStringBuffer.toString();
  }

  /**
   * Builds one statement's form parameters. Positions map to keys: 1 dbid, 2 dbtype, 3 type, 4
   * sqlid, 5 dbCharset, 6 dataSource, 7 qry, 8 dburl. Only qry, dburl and the viewer's jrfFileName
   * go through the encodingType stages used by buildSessionParams; every pair ends with "&", and
   * protocolType plus the optional paramsInfo close the group.
   */
  public final String buildRequestParams(UbiViewer paramUbiViewer, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8)
  {
    StringBuffer localStringBuffer = new StringBuffer();

    String str1 = paramString5;
    String str2 = paramString6;
    String str3 = paramString7;
    String str4 = paramString8;

    int i = paramUbiViewer.encodingType(paramUbiViewer.isDeflater, paramUbiViewer.isUnicode, paramUbiViewer.isBase64);
    String str5 = paramUbiViewer.jrfFileName;

    if ((i == 0) || (i == 1))
    {
      str3 = XmlEscaper.compressToString(str3);
      str4 = XmlEscaper.compressToString(str4);
      str5 = XmlEscaper.compressToString(str5);
    }
    else if (i == 2)
    {
      str3 = XmlEscaper.compressToBase64(str3);
      str4 = XmlEscaper.compressToBase64(str4);
      str5 = XmlEscaper.compressToBase64(str5);
    }
    else if ((i == 3) || (i == 4))
    {
      str3 = UnicodeCodec.encode(str3, true);
      str4 = UnicodeCodec.encode(str4, true);
      str5 = UnicodeCodec.encode(str5, true);
    }

    if ((i == 0) || (i == 3) || (i == 5))
    {
      BASE64Encoder localBASE64Encoder = new BASE64Encoder();
      // getBytes uses the platform default charset, so the Base64 text for non-ASCII SQL depends
      // on that charset.
      str3 = localBASE64Encoder.encode(str3.getBytes());
      str4 = localBASE64Encoder.encode(str4.getBytes());
      str5 = localBASE64Encoder.encode(str5.getBytes());
    }

    // For types up to 4, including any negative value, the six plain fields are additionally
    // UnicodeCodec-encoded; above 4 they are only URL-encoded.
    if (i <= 4)
    {
      localStringBuffer.append("jrfFileName=").append(URLEncoder.encode(str5)).append("&");

      localStringBuffer.append("dbid=").append(URLEncoder.encode(UnicodeCodec.encode(paramString1, true))).append("&");

      localStringBuffer.append("dbtype=").append(URLEncoder.encode(UnicodeCodec.encode(paramString2, true))).append("&");

      localStringBuffer.append("type=").append(URLEncoder.encode(UnicodeCodec.encode(paramString3, true))).append("&");

      localStringBuffer.append("sqlid=").append(URLEncoder.encode(UnicodeCodec.encode(paramString4, true))).append("&");

      localStringBuffer.append("dbCharset=").append(URLEncoder.encode(UnicodeCodec.encode(str1, true))).append("&");

      localStringBuffer.append("dataSource=").append(URLEncoder.encode(UnicodeCodec.encode(str2, true))).append("&");

      localStringBuffer.append("qry=").append(URLEncoder.encode(str3)).append("&");

      localStringBuffer.append("dburl=").append(URLEncoder.encode(str4)).append("&");
    }
    else
    {
      localStringBuffer.append("jrfFileName=").append(URLEncoder.encode(str5)).append("&");

      localStringBuffer.append("dbid=").append(URLEncoder.encode(paramString1)).append("&");

      localStringBuffer.append("dbtype=").append(URLEncoder.encode(paramString2)).append("&");

      localStringBuffer.append("type=").append(URLEncoder.encode(paramString3)).append("&");

      localStringBuffer.append("sqlid=").append(URLEncoder.encode(paramString4)).append("&");

      localStringBuffer.append("dbCharset=").append(URLEncoder.encode(str1)).append("&");

      localStringBuffer.append("dataSource=").append(URLEncoder.encode(str2)).append("&");

      localStringBuffer.append("qry=").append(URLEncoder.encode(str3)).append("&");

      localStringBuffer.append("dburl=").append(URLEncoder.encode(str4)).append("&");
    }

    localStringBuffer.append("protocolType=").append(paramUbiViewer.gatewayProtocolType).append("&");
    // paramsInfo is sent only when hasParamsFlag is set, and must then be non-null for
    // URLEncoder.encode.
    if (paramUbiViewer.hasParamsFlag)
    {
      localStringBuffer.append("paramsInfo=").append(URLEncoder.encode(paramUbiViewer.paramsInfo)).append("&");
    }

    return localStringBuffer.toString();
  }

  /**
   * Posts the parameter string to servletURL2 and turns the deflated text response into a table of
   * query name to rows. The method is synchronized on this instance, so concurrent calls through
   * one DataFetcher run one at a time. Any exception is printed and the table held at that point,
   * normally the empty one, is returned.
   */
  private synchronized Hashtable requestDatasets(UbiViewer paramUbiViewer, String paramString)
  {
    Hashtable localHashtable = new Hashtable();
    if (paramUbiViewer.isDebug)
    {
      ViewerLog.log("Receive Data - Start", paramUbiViewer.debugId);
      ViewerLog.log(new StringBuffer().append("> servletURL2 : ").append(paramUbiViewer.servletURL2).toString(), paramUbiViewer.debugId);
    }
    try
    {
      // An empty body means nothing to fetch, so no connection is opened.
      if (paramString.equals(""))
      {
        localHashtable = new Hashtable();
        return localHashtable;
      }
      // session must be non-null here because equals is called on it before the null check below;
      // a non-empty session adds its parameters to the body and a JSESSIONID cookie to the
      // request.
      if (!paramUbiViewer.session.equals(""))
        paramString = new StringBuffer().append(paramString).append(buildSessionParams(paramUbiViewer, paramUbiViewer.session, paramUbiViewer.sessionid)).toString();
      URLConnection localURLConnection;
      if (((paramUbiViewer.session != null) && (!"".equals(paramUbiViewer.session))))
      {
        localURLConnection = paramUbiViewer.openConnection(paramUbiViewer.servletURL2);

        localURLConnection.setRequestProperty("Cookie", new StringBuffer().append("JSESSIONID=").append(paramUbiViewer.sessionid).toString());
      }
      else
      {
        localURLConnection = paramUbiViewer.openConnection(paramUbiViewer.servletURL2);
      }

      if (!paramUbiViewer.userHeader.equals(""))
      {
        // header entries are separated by "^n", name and value by "^t"
        StringSplitter stringTokenizer1 = new StringSplitter(paramUbiViewer.userHeader, "^n");
        int j = stringTokenizer1.countTokens();
        // Within an entry the first token is the header name and the last token the value, so
        // "A^tx^nB^ty" sets A: x and B: y; the whole raw string is also sent as the userheader
        // parameter.
        for (int k = 0; k < j; k++)
        {
          String localObject10 = stringTokenizer1.nextToken().toString();
          StringSplitter localStringTokenizer4 = new StringSplitter(localObject10, "^t");
          int i = localStringTokenizer4.countTokens();
          String str3 = "";
          String str5 = "";
          for (int m = 0;m < i; m++)
          {
            if (m == 0)
            {
              str3 = localStringTokenizer4.nextToken().toString();
            }
            else
            {
              str5 = localStringTokenizer4.nextToken().toString();
            }

          }

          localURLConnection.setRequestProperty(str3, str5);
        }

        paramString = new StringBuffer().append(paramString).append(buildUserHeaderParams(paramUbiViewer, paramUbiViewer.userHeader)).toString();
      }

      // Output must be enabled before getOutputStream; writing a body makes this a POST, and
      // caching is off so each call reaches the server.
      localURLConnection.setDoOutput(true);
      localURLConnection.setDoInput(true);
      localURLConnection.setUseCaches(false);
      DataOutputStream localDataOutputStream = new DataOutputStream(localURLConnection.getOutputStream());

      // writeBytes keeps only the low byte of each char, so the body must be ASCII, which the
      // URL-encoded values are.
      localDataOutputStream.writeBytes(paramString);

      localDataOutputStream.flush();
      localDataOutputStream.close();

      InputStream localInputStream = localURLConnection.getInputStream();

      StringBuffer stringBuffer = new StringBuffer();

      // The response is read as zlib-deflated data and decoded with the platform default charset.
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(new InflaterInputStream(localInputStream, new Inflater())));

      int n = 8192;
      int i1 = 0;
      char[] arrayOfChar;

      while ((i1 = localBufferedReader.read(arrayOfChar = new char[n], 0, n)) != -1)
      {
        stringBuffer.append(new String(arrayOfChar, 0, i1));
      }

      localBufferedReader.close();
      try
      {
        localInputStream.close();
      }
      catch (Exception localException3)
      {
        localException3.printStackTrace();
      }

      // The trimmed text is decoded and stripped of blob payloads by convertResponse before
      // ServerResponse separates status from body.
      String str1 = stringBuffer.toString().trim();

      String str2 = convertResponse(paramUbiViewer, str1);
      ServerResponse localServerResponse = new ServerResponse(str2);

      // A server error is printed and recorded in lastError, but the body is still parsed, so the
      // result can be empty or partial.
      if (localServerResponse.isError())
        System.out.println(paramUbiViewer.lastError = new StringBuffer().append(localServerResponse.getCode()).append(" : ").append(localServerResponse.getDetail()).toString());

      localHashtable = parseDataSetsRaw(paramUbiViewer, localServerResponse.getBody());
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }

    if (paramUbiViewer.isDebug)
      ViewerLog.log("Receive Data - End", paramUbiViewer.debugId);
    return localHashtable;
  }

  /**
   * Protocol-2 variant of requestDatasets: the same POST with session parameters and cookie but
   * without user headers. The inflated response stays binary and goes straight to
   * parseBinaryResponse, with no convertResponse or ServerResponse step.
   */
  private synchronized Hashtable requestCompressedDatasets(UbiViewer paramUbiViewer, String paramString)
  {
    Hashtable localHashtable1 = new Hashtable();

    if (paramUbiViewer.isDebug) {
      ViewerLog.log("Receive Data (gatewayProtocolType : 2) - Start", paramUbiViewer.debugId);
    }
    try
    {
      if (paramString.equals(""))
      {
        localHashtable1 = new Hashtable();
        return localHashtable1;
      }
      if (!paramUbiViewer.session.equals(""))
        paramString = new StringBuffer().append(paramString).append(buildSessionParams(paramUbiViewer, paramUbiViewer.session, paramUbiViewer.sessionid)).toString();
      URLConnection localURLConnection;
      if (((paramUbiViewer.session != null) && (!"".equals(paramUbiViewer.session))))
      {
        localURLConnection = paramUbiViewer.openConnection(paramUbiViewer.servletURL2);

        localURLConnection.setRequestProperty("Cookie", new StringBuffer().append("JSESSIONID=").append(paramUbiViewer.sessionid).toString());
      }
      else
      {
        localURLConnection = paramUbiViewer.openConnection(paramUbiViewer.servletURL2);
      }

      localURLConnection.setDoOutput(true);
      localURLConnection.setDoInput(true);
      localURLConnection.setUseCaches(false);
      DataOutputStream localDataOutputStream = new DataOutputStream(localURLConnection.getOutputStream());

      localDataOutputStream.writeBytes(paramString);

      localDataOutputStream.flush();
      localDataOutputStream.close();

      StringBuffer localStringBuffer1 = new StringBuffer();
      InflaterInputStream localInflaterInputStream = new InflaterInputStream(localURLConnection.getInputStream(), new Inflater());

      int n = 8192;
      int i1 = 0;
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      byte[] arrayOfByte = null;
      while ((i1 = localInflaterInputStream.read(arrayOfByte = new byte[n], 0, n)) != -1) {
        localByteArrayOutputStream.write(arrayOfByte, 0, i1);
      }
      localInflaterInputStream.close();
      localByteArrayOutputStream.close();

      arrayOfByte = localByteArrayOutputStream.toByteArray();

      localHashtable1 = parseBinaryResponse(paramUbiViewer, arrayOfByte);
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }

    if (paramUbiViewer.isDebug) {
      ViewerLog.log("Receive Data (gatewayProtocolType : 2) - End", paramUbiViewer.debugId);
    }
    return localHashtable1;
  }

  /**
   * Replaces each start/end marker pair in a row with a BLOB_n key and stores the enclosed text in
   * pageDataB, numbering from the table's current size plus one. With 2 entries, a row of "a", a
   * marked "xx", "b", an empty marked pair and "c" becomes "aBLOB_3bc": "xx" is stored as BLOB_3,
   * and the empty pair is dropped but still advances the counter. A start marker without an end
   * marker stops the scan and the rest is copied unchanged.
   */
  private String resolveBlobRefs(UbiViewer paramUbiViewer, String paramString)
  {
    String str1 = "<UBI^BLOB>";
    String str2 = "</UBI^BLOB>";

    if (paramString.indexOf(str1) != -1)
    {
      int i = 0;
      int k = 0;
      int m = 0;
      int n = 0;
      int i1 = "<UBI^BLOB>".length();
      int i2 = "</UBI^BLOB>".length();
      String str3 = "";

      StringBuffer localStringBuffer = new StringBuffer();
      int j = paramUbiViewer.pageDataB.size();

      while (((m = paramString.indexOf(str1, n)) != -1) && ((k = paramString.indexOf(str2, m)) != -1))
      {
        i++;
        localStringBuffer.append(paramString.substring(n, m));

        String str4 = paramString.substring(m + i1, k);

        if ((str4 != null) && (!str4.equals("")))
        {
          paramUbiViewer.pageDataB.put(new StringBuffer().append("BLOB_").append(j + i).toString(), str4);
          localStringBuffer.append(new StringBuffer().append("BLOB_").append(j + i).toString());
        }

        str4 = null;
        n = k + i2;
      }

      localStringBuffer.append(paramString.substring(n));
      paramString = localStringBuffer.toString();
    }

    return paramString;
  }

  /**
   * Decodes response or extraSql text with UnicodeCodec when isUTF8 is set, then performs the same
   * marker-to-BLOB_n replacement as resolveBlobRefs. Null input returns null and touches nothing.
   */
  private String convertResponse(UbiViewer paramUbiViewer, String paramString)
  {
    if (paramString != null)
    {
      boolean bool = paramUbiViewer.isUTF8;
      if (bool)
      {
        paramString = UnicodeCodec.decode(paramString);
      }

      if (paramUbiViewer.isDebug)
      {
        ViewerLog.log("convertData - End", new StringBuffer().append(paramUbiViewer.debugId).append("\n").append(paramString).toString());
      }

    }

    String str1 = "<UBI^BLOB>";
    String str2 = "</UBI^BLOB>";

    if ((paramString != null) && (paramString.indexOf(str1) != -1))
    {
      int i = 0;
      int k = 0;
      int m = 0;
      int n = 0;
      int i1 = "<UBI^BLOB>".length();
      int i2 = "</UBI^BLOB>".length();
      String str3 = "";

      StringBuffer localStringBuffer = new StringBuffer();
      int j = paramUbiViewer.pageDataB.size();

      while (((m = paramString.indexOf(str1, n)) != -1) && ((k = paramString.indexOf(str2, m)) != -1))
      {
        i++;
        localStringBuffer.append(paramString.substring(n, m));

        String str4 = paramString.substring(m + i1, k);

        if ((str4 != null) && (!str4.equals("")))
        {
          paramUbiViewer.pageDataB.put(new StringBuffer().append("BLOB_").append(j + i).toString(), str4);
          localStringBuffer.append(new StringBuffer().append("BLOB_").append(j + i).toString());
        }

        str4 = null;
        n = k + i2;
      }

      localStringBuffer.append(paramString.substring(n));
      paramString = localStringBuffer.toString();
    }

    return paramString;
  }

  /**
   * Returns the named pageDataA dataset sorted or filtered by TableSorter with the given spec.
   * Only the outer array is cloned, so row arrays are shared with pageDataA. If the name is
   * missing the clone throws, the exception is swallowed and null comes back; if TableSorter
   * fails, the unsorted clone is returned.
   */
  public final String[][] filterDatasetRows(ReportTemplate paramReportTemplate, String paramString, Vector paramVector)
  {
    String[][] arrayOfString1 = (String[][])null;
    String[][] arrayOfString2 = (String[][])null;
    try {
      arrayOfString2 = (String[][])null;
      arrayOfString2 = (String[][])paramReportTemplate.viewer.pageDataA.get(paramString);

      arrayOfString1 = (String[][])arrayOfString2.clone();
      TableSorter localDatasetFilter = new TableSorter(arrayOfString1, paramVector);
      return localDatasetFilter.getDatum();
    }
    catch (Exception e) {
    }
    return arrayOfString1;
  }

  /**
   * A row set stored in pageDataC under paramString1 takes precedence over the pageDataA dataset
   * named paramString2; either way the same TableSorter step applies.
   */
  public final String[][] filterDatasetRowsByKey(String paramString1, ReportTemplate paramReportTemplate, String paramString2, Vector paramVector)
  {
    if (paramReportTemplate.viewer.pageDataC.containsKey(paramString1))
    {
      String[][] arrayOfString1 = (String[][])null;
      String[][] arrayOfString2 = (String[][])null;
      try {
        arrayOfString2 = (String[][])paramReportTemplate.viewer.pageDataC.get(paramString1);

        arrayOfString1 = (String[][])arrayOfString2.clone();
        TableSorter localDatasetFilter = new TableSorter(arrayOfString1, paramVector);
        return localDatasetFilter.getDatum();
      }
      catch (Exception e) {
      }
      return arrayOfString1;
    }

    return filterDatasetRows(paramReportTemplate, paramString2, paramVector);
  }

  /**
   * Sorts the dataset ascending by the key columns and flattens it into a Vector of Vectors: a
   * ["BND"] marker opens the first group when keys are given and each later group whose key values
   * differ from the previous row, and each data row becomes ["DA", cell1, ...]. Keys [dept] and
   * sorted rows (A,1),(A,2),(B,3) give BND, DA A 1, DA A 2, BND, DA B 3. An empty dataset name
   * gives an empty Vector.
   */
  public final Vector groupRowsBySortKey(String paramString1, ReportTemplate paramReportTemplate, ReportTable paramReportTable, String paramString2, Vector paramVector)
  {
    int i = 0;
    Vector localVector1 = new Vector();
    if ((paramString2 == null) || (paramString2.equals(""))) {
      return localVector1;
    }

    Vector localVector2 = new Vector();

    Vector localVector3 = new Vector();
    for (int i1 = 0; i1 < paramVector.size(); i1++)
    {
      // resolveColumnIndex yields a 1-based column number: rows are read at that number minus one,
      // while in a DA vector the same number hits the cell because "DA" occupies slot 0.
      i = paramReportTable.resolveColumnIndex(paramReportTemplate, (String)paramVector.elementAt(i1));

      localVector3.addElement(new Integer(i));

      String str = "ASC";

      String[] arrayOfString = new String[2];

      arrayOfString[0] = new StringBuffer().append(i).append("").toString();
      arrayOfString[1] = str;

      localVector2.addElement(arrayOfString);

    }

    String[][] arrayOfString1 = filterDatasetRowsByKey(paramString1, paramReportTemplate, paramString2, localVector2);
    try
    {
      if (paramVector.size() > 0)
      {
        Vector localVector4 = new Vector();
        localVector4.addElement("BND");
        localVector1.addElement(localVector4);
      }

      if ((arrayOfString1 == null) || (arrayOfString1.length < 1)) {
        return localVector1;
      }

      // The width of the first row is used as the cell count for every row.
      i = arrayOfString1[0].length;

      for (int n = 0; n < arrayOfString1.length; n++)
      {
        if (localVector1.size() > 0)
        {
          // Only a previous DA vector has width+1 entries; right after a BND marker the size is 1,
          // so the first row of a group is not compared with anything.
          Vector localVector5 = (Vector)localVector1.lastElement();

          // a new group starts when any key column differs from the previous data row
          if (localVector5.size() == i + 1)
          {
            int j = 0;
            for (int k = 0; k < paramVector.size(); k++)
            {
              String str2 = (String)paramVector.elementAt(k);
              if (arrayOfString1[n][(paramReportTable.resolveColumnIndex(paramReportTemplate, str2) - 1)].equals((String)localVector5.elementAt(paramReportTable.resolveColumnIndex(paramReportTemplate, str2))))
                continue;
              j = 1;

              break;
            }

            if (j != 0)
            {
              Vector localVector6 = new Vector();
              localVector6.addElement("BND");
              localVector1.addElement(localVector6);
            }
          }
        }

        Vector localVector7 = new Vector();
        localVector7.addElement("DA");

        for (int k = 0; k < i; k++)
        {
          String str1 = arrayOfString1[n][k];
          if (str1 == null)
            str1 = "";

          localVector7.addElement(str1);
        }

        // Rows of width 0 are not added.
        if (i > 0)
          localVector1.addElement(localVector7);
      }
    }
    catch (Exception localException) {
    }
    // Any exception during grouping leaves the Vector as built up to that point.
    return localVector1;
  }

  /**
   * Prepares SQL text for transport: a newline is appended, each newline is followed by a space,
   * comments are removed by the parser, tabs become spaces, and '#' becomes two backspaces, the
   * escape that the '#'-split parsers in this class turn back into '#'. E.g. "a#b\tc" without
   * comments ends as "a\b\bb c\n ".
   */
  public final String getSql(String paramString)
  {
    paramString = new StringBuffer().append(paramString).append("\n").toString();

    paramString = StringUtils.replace(paramString, "\n", "\n ");

    SqlParameterParser localSqlParameterParser = new SqlParameterParser();
    paramString = localSqlParameterParser.stripComments(paramString);

    paramString = StringUtils.replace(paramString, "\t", " ");
    paramString = StringUtils.replace(paramString, "#", "\b\b");

    return paramString;
  }

  /**
   * Reads a '#'-payload from a file, URL or resource and parses it into name/value strings; errors
   * are logged and yield an empty table.
   */
  public final Hashtable parseDataSetFile(UbiViewer paramUbiViewer, String paramString, boolean paramBoolean)
  {
    Hashtable localHashtable = new Hashtable();
    try
    {
      String str = readSourceText(paramUbiViewer, paramString, paramBoolean);
      localHashtable = parseDataSetPayload(paramUbiViewer, str);
    }
    catch (Exception localException)
    {
      DebugLog.printLine(new StringBuffer().append("DataConnector : ").append(localException.getMessage()).toString());
    }

    return localHashtable;
  }

  public final String readSourceText(UbiViewer paramUbiViewer, String paramString, boolean paramBoolean)
  {
    String str = "";
    try
    {
      File localFile = null;
      Object localObject = null;
      int i = 8192;
      InputStream localInputStream = null;
      if (paramUbiViewer.isBundle())
        localInputStream = paramUbiViewer.getClass().getResourceAsStream(paramString);
      else {
        if ((paramString.length() >= 7) && (paramString.substring(0, 7).equalsIgnoreCase("HTTP://")))
        {
          localInputStream = new URL(paramString).openStream();
        }
        else {
          localFile = new File(paramString);
          if (!localFile.exists())
            System.out.println(new StringBuffer().append(paramString).append(" File not found").toString());
          localInputStream = new FileInputStream(localFile);
        }
      }
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));

      StringBuffer localStringBuffer = new StringBuffer();
      int j = 0;
      char[] arrayOfChar = null;
      while ((j = localBufferedReader.read(arrayOfChar = new char[i], 0, i)) != -1) {
        localStringBuffer.append(arrayOfChar, 0, j);
      }
      localBufferedReader.close();

      if (paramBoolean) {
        try
        {
          localFile.delete();
        } catch (Exception localException2) {
        }
      }
      str = localStringBuffer.toString();
    }
    catch (Exception localException1)
    {
      DebugLog.printLine(new StringBuffer().append("DataConnector : ").append(localException1.getMessage()).toString());
    }

    return str;
  }

  /**
   * Parses a '#'-separated list of alternating names and quoted values. A value may span several
   * tokens: they are rejoined with '#' until the text starts and ends with a quote, then the
   * quotes are removed, and "\b\b" turns back into '#'. E.g. q1#"a#b"#q2#"" gives q1 → a#b and q2
   * → "". Values starting with LDfile or LRfile are replaced by the text of the file named after
   * the seventh character; LDfile also deletes it.
   */
  public final Hashtable parseDataSetPayload(UbiViewer paramUbiViewer, String paramString)
  {
    Hashtable localHashtable = new Hashtable();
    if ((paramString == null) || (paramString.equals(""))) return localHashtable;

    StringSplitter localStringSplitter = new StringSplitter(paramString, "#");
    int i = localStringSplitter.countTokens();

    String str1 = "";
    String str2 = "";
    boolean bool = false;

    int k = 0;

    for (int m = 0; m < i; m++)
    {
      String str3 = localStringSplitter.nextElement().toString();

      // The first token is always a name; afterwards bool flips each time a value completes, so
      // names and values alternate.
      if (m == 0) bool = true;

      if (bool)
      {
        bool = !bool;
        str1 = str3;
        str2 = "";
        k = 0;
      }
      else
      {
        while (str3.indexOf("\b\b") != -1)
        {
          str3 = new StringBuffer().append(str3.substring(0, str3.indexOf("\b\b"))).append("#").append(str3.substring(str3.indexOf("\b\b") + 2, str3.length())).toString();
        }

        if (k > 0)
        {
          str2 = new StringBuffer().append(str2).append("#").toString();
        }
        str2 = new StringBuffer().append(str2).append(str3).toString();

        k++;
        // The length must exceed 2 so that a bare quote pair is not taken as a wrapped value; that
        // case is handled by the branch below.
        if ((str2.length() > 2) && (str2.substring(0, 1).equals("\"")) && (str2.substring(str2.length() - 1, str2.length()).equals("\"")))
        {
          bool = !bool;
          str2 = str2.substring(1, str2.length() - 1);

          if ((str2.length() > 6) && ((str2.substring(0, 6).equalsIgnoreCase("LDfile")) || (str2.substring(0, 6).equalsIgnoreCase("LRfile"))))
          {
            int j = 0;

            if (str2.substring(0, 6).equalsIgnoreCase("LDfile"))
              j = 1;
            str2 = readSourceText(paramUbiViewer, str2.substring(7), j == 1);
          }

          localHashtable.put(str1, str2);
        }
        else if ((str2.equals("")) || (str2.equals("\"\"")))
        {
          bool = !bool;
          str2 = "";
          localHashtable.put(str1, str2);
        }
      }
    }

    return localHashtable;
  }

  /**
   * Same name/value pairing as parseDataSetPayload, but each value is split into rows by getDatum
   * with the viewer's delimiters, and value tokens are concatenated without reinserting '#', so an
   * escaped "\b\b" is how a '#' survives inside data.
   */
  public final Hashtable parseDataSetsRaw(UbiViewer paramUbiViewer, String paramString)
  {
    Hashtable localHashtable = new Hashtable();

    StringSplitter localStringSplitter = new StringSplitter(paramString, "#");
    int i = localStringSplitter.countTokens();

    String str1 = "";
    String str2 = "";
    boolean bool = false;

    for (int j = 0; j < i; j++)
    {
      String str3 = localStringSplitter.nextElement().toString();

      if (j == 0) bool = true;

      if (bool)
      {
        bool = !bool;
        str1 = str3;
        str2 = "";
      }
      else
      {
        while (str3.indexOf("\b\b") != -1)
        {
          str3 = new StringBuffer().append(str3.substring(0, str3.indexOf("\b\b"))).append("#").append(str3.substring(str3.indexOf("\b\b") + 2, str3.length())).toString();
        }

        str2 = new StringBuffer().append(str2).append(str3).toString();

        if ((str2.length() > 2) && (str2.substring(0, 1).equals("\"")) && (str2.substring(str2.length() - 1, str2.length()).equals("\"")))
        {
          bool = !bool;
          str2 = str2.substring(1, str2.length() - 1);

          localHashtable.put(str1, getDatum(paramUbiViewer, str2));
        }
        else if ((str2.equals("")) || (str2.equals("\"\"")))
        {
          bool = !bool;
          str2 = "";
          localHashtable.put(str1, getDatum(paramUbiViewer, str2));
        }
      }
    }

    return localHashtable;
  }

  /**
   * Parses a length-prefixed binary stream into query name → rows. Lengths are 4-byte big-endian
   * ints read by readBigEndianInt and text is UTF-8. A 'P' record starts a new row list, row
   * records append rows split by coldim, a 0 byte stores the current list if it has rows, and
   * image records decode bytes into pageDataB. Other type bytes are skipped, and exceptions are
   * printed with the table collected so far returned.
   */
  public final Hashtable parseBinaryResponse(UbiViewer paramUbiViewer, byte[] paramArrayOfByte)
  {
    if (paramArrayOfByte == null) {
      return null;
    }
    Hashtable localHashtable = new Hashtable();
    String str1 = "";
    int i = 0;
    Object localObject1 = null;
    String str2 = "";

    int m = paramArrayOfByte.length;
    int n = 0;

    ArrayList<String[]> localArrayList = new ArrayList();

    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
    try
    {
      String str3 = paramUbiViewer.coldim;
      int i2 = 0;
      int i3 = 0;
      int i4 = 0;

      // record types: 'c' end, 'P' dataset name, 0 end of dataset, 1 row, 2 image
      while ((i2 = localByteArrayInputStream.read()) != -1)
      {
        // 'c' ends the stream: the remaining bytes are read into text that is not used further,
        // and the table is returned as it stands.
        if (i2 == 99)
        {
          int k = m - 1;
          byte[] arrayOfByte5 = new byte[k];
          localByteArrayInputStream.read(arrayOfByte5);
          str1 = new String(arrayOfByte5, "UTF-8");
          return localHashtable;
        }
        if (i2 == 80)
        {
          byte[] arrayOfByte2 = new byte[4];
          // At the end of the stream read can fill fewer bytes, leaving the rest of the array
          // zero.
          localByteArrayInputStream.read(arrayOfByte2);
          int j = readBigEndianInt(arrayOfByte2);
          // A 'P' record with length 0 or less ends parsing early and returns the table collected
          // so far.
          if (j > 0) {
            byte[] arrayOfByte3 = new byte[j];
            localByteArrayInputStream.read(arrayOfByte3);
            str1 = new String(arrayOfByte3, "UTF-8");
            localArrayList = new ArrayList();
            continue;
          }
          return localHashtable;
        }
        if (i2 == 0) {
          if (localArrayList.size() > 0) {
            // The inner size comes from the first row, but each slot is then replaced by the
            // stored row, so rows may differ in width.
            String[][] arrayOfString = new String[localArrayList.size()][((String[])localArrayList.get(0)).length];

            for (int i1 = 0; i1 < localArrayList.size(); i1++)
              arrayOfString[i1] = ((String[])localArrayList.get(i1));
            localHashtable.put(str1, arrayOfString);
          }
        }
        else if (i2 == 1) {
          // If coldim were "|", the bytes 'P' 0 0 0 2 'q' '1', 1 0 0 0 3 'a' '|' 'b', 0 would
          // yield q1 → [["a","b"]].
          byte[] arrayOfByte4 = new byte[4];
          localByteArrayInputStream.read(arrayOfByte4);
          int j = readBigEndianInt(arrayOfByte4);
          if (j > 0) {
            byte[] arrayOfByte6 = new byte[j];
            localByteArrayInputStream.read(arrayOfByte6);
            String str4 = new String(arrayOfByte6, "UTF-8");

            // Inline blob payloads are moved to pageDataB first, so the split sees only BLOB_n
            // keys in their place.
            str2 = resolveBlobRefs(paramUbiViewer, str4);

            StringSplitter localStringSplitter = null;
            localStringSplitter = new StringSplitter(str2, str3);
            int i5 = localStringSplitter.countTokens();

            String[] arrayOfString1 = new String[i5];
            for (int i6 = 0; i6 < i5; i6++)
            {
              arrayOfString1[i6] = localStringSplitter.nextElement().toString();

              // Line endings are normalized to \n; CRLF is replaced first so it does not become
              // two newlines.
              arrayOfString1[i6] = Convert.replace(arrayOfString1[i6], "\r\n", "\n");
              arrayOfString1[i6] = Convert.replace(arrayOfString1[i6], "\r", "\n");
            }

            localArrayList.add(arrayOfString1);
          }
        } else if (i2 == 2) {
          byte[] arrayOfByte7 = new byte[4];
          localByteArrayInputStream.read(arrayOfByte7);
          int j = readBigEndianInt(arrayOfByte7);
          if (j > 0) {
            byte[] arrayOfByte8 = new byte[j];
            localByteArrayInputStream.read(arrayOfByte8);

            // Image keys count from BLOB_0 within each call, and n advances even when a record is
            // empty or its bytes cannot be decoded, so key numbers follow the position of image
            // records in the stream.
            Image localImage = ImageUtil.decodeImage(arrayOfByte8);
            if (localImage != null)
              paramUbiViewer.pageDataB.put(new StringBuffer().append("BLOB_").append(n++).toString(), localImage);
            else
              n++;
          }
          else {
            n++;
          }
        }
      }
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    return localHashtable;
  }

  /**
   * Splits a text block into rows for one query. UDS sources may set their own row and column
   * delimiters through toDelimiter and a trim flag; other sources use the viewer's rowdim and
   * coldim. For UDS, column equality tests parsed from the query's WHERE text filter the rows, and
   * every row gets as many cells as the first row has tokens.
   */
  public final String[][] getDatum(UbiViewer paramUbiViewer, DataSourceInfo paramDataSourceInfo, QueryDefinition paramQueryDefinition, String paramString)
  {
    String[][] arrayOfString1 = (String[][])null;

    String str1 = "";
    String str2 = "";

    boolean bool1 = false;
    boolean bool2 = false;
    String str3;
    String str4;
    if (paramDataSourceInfo.getProduct().equals("UDS"))
    {
      bool2 = true;

      IcmDataSource localIcmDataSource = (IcmDataSource)paramDataSourceInfo;

      // A pageSize value of "YES" turns on trimming of every cell below.
      if (localIcmDataSource.getPageSize() != null)
        bool1 = localIcmDataSource.getPageSize().equals("YES");
      // getDataSourceType supplies the row delimiter and getCharset the column delimiter, each
      // mapped by toDelimiter; a null value falls back to the viewer's setting.
      if (localIcmDataSource.getDataSourceType() != null)
        str4 = toDelimiter(localIcmDataSource.getDataSourceType());
      else
        str4 = paramUbiViewer.rowdim;
      if (localIcmDataSource.getCharset() != null)
        str3 = toDelimiter(localIcmDataSource.getCharset());
      else
        str3 = paramUbiViewer.coldim;
    }
    else
    {
      str4 = paramUbiViewer.rowdim;
      str3 = paramUbiViewer.coldim;
    }

    boolean[] arrayOfBoolean = (boolean[])null;
    String[] arrayOfString2 = (String[])null;

    if (bool2)
    {
      String str = paramQueryDefinition.getName();

      Vector localVector1 = paramQueryDefinition.getFields();
      int j = localVector1.size();

      String[] arrayOfString = new String[j];

      boolean[] arrayOfBoolean1 = new boolean[j];

      if (paramUbiViewer.isDebug) {
        ViewerLog.log(new StringBuffer().append(str).append(" : ").append(paramString).toString(), paramUbiViewer.debugId);
      }
      for (int i1 = 0; i1 < localVector1.size(); i1++)
      {
        ConnectionInfo localConnectionInfo = (ConnectionInfo)localVector1.get(i1);
        arrayOfString[i1] = localConnectionInfo.getLabel();

        if (localConnectionInfo.getValue().equals("BLOB"))
          arrayOfBoolean1[i1] = true;
        else {
          arrayOfBoolean1[i1] = false;
        }

      }

      boolean bool3 = false;

      String str6 = "";
      int i4 = 0;

      // Only an upper-case "WHERE" is recognized; the text after it, padded with a space, is
      // searched for each field label surrounded by spaces.
      i4 = paramQueryDefinition.getSql().indexOf("WHERE");
      if (i4 >= 0) {
        bool3 = true;

        str6 = new StringBuffer().append(paramQueryDefinition.getSql().substring(i4 + 5)).append(" ").toString();
      }

      int i9 = -1;

      arrayOfBoolean = new boolean[j];

      for (int i6 = 0; i6 < j; i6++)
        arrayOfBoolean[i6] = false;
      arrayOfString2 = new String[j];

      // columns compared in the WHERE clause act as row filters with their bound values
      if (bool3)
      {
        for (int i7 = 0; i7 < arrayOfString.length; i7++)
        {
          String str10 = new StringBuffer().append(" ").append(arrayOfString[i7]).append(" ").toString();

          int i11 = str6.indexOf(str10);
          if (i11 >= 0)
          {
            i9 = i7;
            // The token after "= " loses its last and then its first character, and the rest names
            // a report argument. For " DEPT = 'dept' " the token 'dept' gives argument dept, whose
            // value each kept row must hold in the DEPT column.
            int i12 = str6.indexOf("= ", i11);

            String str11 = str6.substring(i12 + 2, str6.indexOf(" ", i12 + 2) - 1);

            String str12 = paramUbiViewer.currentReport.getArguments().getValue(str11.substring(1));

            arrayOfBoolean[i7] = true;
            arrayOfString2[i7] = str12;
          }
        }

        // A WHERE clause naming none of the fields yields no rows at all.
        if (i9 < 0) return new String[0][];
      }

    }

    StringSplitter localStringSplitter = new StringSplitter(paramString, str4);
    int m = localStringSplitter.countTokens();

    Object localObject10 = new ArrayList();

    int i2 = 0;
    int i3 = 0;

    for (int m1 = 0; m1 < m; m1++)
    {
      boolean bool4 = false;

      String str5 = localStringSplitter.nextElement().toString();

      StringSplitter localObject11 = new StringSplitter(str5, str3);
      // The column count comes from the first row only.
      if (m1 == 0) i2 = localObject11.countTokens();
      String[] arrayOfString3 = new String[i2];
      for (i3 = 0; i3 < i2; i3++)
      {
        arrayOfString3[i3] = localObject11.nextElement().toString();

        arrayOfString3[i3] = Convert.replace(arrayOfString3[i3], "\r\n", "\n");
        arrayOfString3[i3] = Convert.replace(arrayOfString3[i3], "\r", "\n");

        if (bool1) {
          arrayOfString3[i3] = arrayOfString3[i3].toString().trim();
        }
        // Filtering applies only to UDS sources and to cells within the query's field count; a
        // mismatch on any filtered column drops the row.
        if ((!(bool2)) || (i3 >= paramQueryDefinition.getFields().size()))
          continue;
        if ((arrayOfBoolean != null) && (arrayOfBoolean[i3]) && (!arrayOfString3[i3].equals(arrayOfString2[i3])))
          {
            bool4 = true;

            break;
          }

      }

      if (!bool4)
        ((ArrayList)localObject10).add(arrayOfString3);
    }
    String[][] arrayOfString4 = new String[((ArrayList)localObject10).size()][];
    for (int i8 = 0; i8 < arrayOfString4.length; i8++)
      arrayOfString4[i8] = ((String[])((ArrayList)localObject10).get(i8));
    return arrayOfString4;
  }
  /**
   * Splits text into rows by the viewer's rowdim and cells by coldim, normalizing line endings;
   * unlike the four-argument form, each row keeps its own width and nothing is filtered.
   */
  public final String[][] getDatum(UbiViewer paramUbiViewer, String paramString) {
    String str1 = paramUbiViewer.rowdim;
    String str2 = paramUbiViewer.coldim;

    String[][] arrayOfString1 = (String[][])null;
    StringSplitter localStringSplitter = new StringSplitter(paramString, str1);
    int j = localStringSplitter.countTokens();

    ArrayList localArrayList = new ArrayList();

    for (int k = 0; k < j; k++)
    {
      String str3 = localStringSplitter.nextElement().toString();

      StringSplitter localStringSplitter2 = new StringSplitter(str3, str2);
      int m = localStringSplitter2.countTokens();
      String[] arrayOfString2 = new String[m];
      for (int n = 0; n < m; n++)
      {
        arrayOfString2[n] = localStringSplitter2.nextElement().toString();

        arrayOfString2[n] = Convert.replace(arrayOfString2[n], "\r\n", "\n");
        arrayOfString2[n] = Convert.replace(arrayOfString2[n], "\r", "\n");
      }
      localArrayList.add(arrayOfString2);
    }

    String[][] arrayOfString3 = new String[localArrayList.size()][];
    for (int i1 = 0; i1 < arrayOfString3.length; i1++)
      arrayOfString3[i1] = ((String[])localArrayList.get(i1));
    return arrayOfString3;
  }

  /**
   * Dispatches a local data string by format: STREAM is split by getDatum with the query's data
   * source, TOBEXML is parsed by parseXmlRows, and any other format returns null. The query name
   * must exist in the current report, since its definition is used without a null check.
   */
  public final String[][] parseLocalDataset(UbiViewer paramUbiViewer, String paramString1, String paramString2, String paramString3)
  {
    String[][] arrayOfString = (String[][])null;
    if (paramString3.equals("STREAM"))
    {
      Object localObject1 = paramUbiViewer.currentReport.getQueryByName(paramString1);
      DataSourceInfo localDataSourceInfo = paramUbiViewer.currentReport.getDataSourceByName(((QueryDefinition)localObject1).getDbid());
      return getDatum(paramUbiViewer, localDataSourceInfo, (QueryDefinition)localObject1, paramString2);
    }
    if (paramString3.equals("TOBEXML"))
    {
      return parseXmlRows(paramUbiViewer, paramString1, paramString2);
    }
    return arrayOfString;
  }

  /**
   * Reads an XML dataset into rows shaped by the query's field labels. The Dataset element is the
   * root or its child; ColumnInfo/ConstColumn entries give fixed id→value pairs, and Rows/Row/Col
   * entries give per-row values matched by id. ColumnInfo and Rows must both be present. Rows
   * failing the WHERE-derived filter are removed before returning.
   */
  public final String[][] parseXmlRows(UbiViewer paramUbiViewer, String paramString1, String paramString2)
  {
    String[][] arrayOfString = (String[][])null;

    QueryDefinition localQueryDefinition = paramUbiViewer.currentReport.getQueryByName(paramString1);
    DataSourceInfo localDataSourceInfo = paramUbiViewer.currentReport.getDataSourceByName(localQueryDefinition.getDbid());

    Document localDocument = parseXml(paramString2);
    if (localDocument != null)
    {
      Element localElement2 = localDocument.getRootElement();
      if (localElement2 == null)
      {
        return (String[][])null;
      }
      if (!"Dataset".equals(localElement2.getName()))
      {
        localElement2 = localElement2.getChild("Dataset");
      }
      if (localElement2 == null)
      {
        return (String[][])null;
      }
      Element localElement4 = localElement2.getChild("ColumnInfo");
      List localList1 = localElement4.getChildren("ConstColumn");

      Vector localVector = localQueryDefinition.getFields();
      int i2 = localVector.size();
      Object localObject1 = null;
      String[] arrayOfString1 = new String[i2];

      boolean[] arrayOfBoolean1 = new boolean[i2];

      for (int k = 0; k < localVector.size(); k++)
      {
        ConnectionInfo localConnectionInfo = (ConnectionInfo)localVector.get(k);
        arrayOfString1[k] = localConnectionInfo.getLabel();
        if (localConnectionInfo.getValue().equals("BLOB"))
          arrayOfBoolean1[k] = true;
        else {
          arrayOfBoolean1[k] = false;
        }

      }

      String[] arrayOfString2 = null;

      String[] arrayOfString3 = null;

      Element localElement6 = null;
      String str1 = "";
      // Constant columns are collected as parallel arrays of ids and values.
      if ((localList1 != null) && (localList1.size() > 0))
      {
        arrayOfString2 = new String[localList1.size()];
        arrayOfString3 = new String[localList1.size()];

        localElement6 = null;
        for (int i4 = 0; i4 < localList1.size(); i4++)
        {
          Element localElement7 = (Element)localList1.get(i4);

          str1 = localElement7.getAttributeValue("id");

          arrayOfString2[i4] = str1;
          String str2 = localElement7.getAttributeValue("value");

          arrayOfString3[i4] = str2;
        }
      }

      Element localElement8 = localElement2.getChild("Rows");
      List localList2 = localElement8.getChildren("Row");

      localList1 = null;
      localElement6 = null;

      // With no Row elements the result is null rather than an empty array.
      if ((localList2 == null) || (localList2.size() <= 0))
        return arrayOfString;
      boolean bool = false;

      int n = 0;

      String str3 = "";

      if (paramUbiViewer.currentReport.getQueryByName(paramString1) != null) {
        n = localQueryDefinition.getSql().indexOf("WHERE");
        if (n >= 0) {
          bool = true;

          str3 = new StringBuffer().append(localQueryDefinition.getSql().substring(n + 5)).append(" ").toString();
        }
      }

      boolean[] arrayOfBoolean2 = (boolean[])null;

      String[] arrayOfString4 = (String[])null;

      int i1 = -1;
      arrayOfBoolean2 = new boolean[i2];

      for (int i5 = 0; i5 < i2; i5++)
        arrayOfBoolean2[i5] = false;
      arrayOfString4 = new String[i2];

      // columns compared in the WHERE clause act as row filters with their bound values
      if (bool)
      {
        i1 = -1;
        for (int i6 = 0; i6 < arrayOfString1.length; i6++)
        {
          String str6 = new StringBuffer().append(" ").append(arrayOfString1[i6]).append(" ").toString();

          n = str3.indexOf(str6);
          if (n >= 0)
          {
            i1 = i6;
            int i10 = str3.indexOf("= ", n);

            // Same argument extraction as in getDatum: the token after "= " minus its last and
            // first characters names the report argument.
            String str7 = str3.substring(i10 + 2, str3.indexOf(" ", i10 + 2) - 1);

            String str8 = paramUbiViewer.currentReport.getArguments().getValue(str7.substring(1));

            arrayOfBoolean2[i6] = true;
            arrayOfString4[i6] = str8;
          }
        }

        // If the WHERE text names none of the fields, null is returned.
        if (i1 < 0) return arrayOfString;

      }

      int j = localList2.size();
      arrayOfString = new String[j][i2];

      boolean[] arrayOfBoolean3 = new boolean[j];
      int i3 = 0;

      for (int i7 = 0; i7 < j; i7++)
      {
        Element localElement9 = (Element)localList2.get(i7);

        List localList3 = localElement9.getChildren("Col");
        boolean bool1 = false;
        for (int i8 = 0; i8 < arrayOfString1.length; i8++)
        {
          // constant columns take precedence over row values
          boolean bool2 = false;
          if (arrayOfString2 != null) {
            for (int i11 = 0; i11 < arrayOfString2.length; i11++)
            {
              if (arrayOfString1[i8].equals(arrayOfString2[i11]))
              {
                arrayOfString[i7][i8] = arrayOfString3[i11];
                bool2 = true;
                break;
              }
            }
          }

          if (!bool2)
          {
            for (int i12 = 0; i12 < localList3.size(); i12++)
            {
              Element localElement10 = (Element)localList3.get(i12);

              String str10 = localElement10.getAttributeValue("id");

              // A label with no matching constant or Col stays null in the row.
              if (arrayOfString1[i8].equals(str10))
              {
                arrayOfString[i7][i8] = localElement10.getText();
                break;
              }
            }

          }

          // Only filtered columns are compared; one mismatch marks the whole row for removal.
          if (!arrayOfBoolean2[i8])
            continue;
          if (arrayOfString[i7][i8].equals(arrayOfString4[i8]))
            continue;
          bool1 = true;

          break;
        }

        if (bool1)
        {
          arrayOfBoolean3[i7] = true;
          i3++;
        }
        else
        {
          arrayOfBoolean3[i7] = false;
        }
      }

      // Kept rows are compacted in their original order; 5 rows with 2 excluded give a 3-row
      // array.
      if (i3 > 0)
      {
        int i9 = j - i3;
        String[][] arrayOfString5 = new String[i9][i2];

        int i10 = 0;

        for (int i8 = 0; i8 < j; i8++)
        {
          if (!arrayOfBoolean3[i8])
          {
            arrayOfString5[i10] = arrayOfString[i8];
            i10++;
          }

        }

        return arrayOfString5;
      }
    }
    return arrayOfString;
  }

  /**
   * Parses XML text with JDOM after two textual edits: the first DOCTYPE declaration is cut up to
   * its next '>', and the first default namespace attribute is removed, so lookups by plain names
   * such as "Dataset" match. E.g. <Dataset xmlns="ns"> becomes <Dataset >. The parser is
   * non-validating with external entities switched off; any failure is printed and null returned.
   */
  public final Document parseXml(String paramString)
  {
    Document localDocument = null;
    String str = "";

    try
    {
      str = paramString;
      if (str.indexOf("<!DOCTYPE") >= 0)
      {
        str = new StringBuffer().append(str.substring(0, str.indexOf("<!DOCTYPE"))).append(str.substring(str.indexOf(">", str.indexOf("<!DOCTYPE")) + 1, str.length())).toString();
      }

      // drop the first default namespace declaration
      int i = 0;
      if ((i = str.indexOf("xmlns=")) >= 0)
      {
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append(str.substring(0, i));
        i = str.indexOf("\"", i + 1);
        i = str.indexOf("\"", i + 1);
        localStringBuffer.append(str.substring(i + 1));
        str = localStringBuffer.toString();
      }
      BufferedReader localBufferedReader = new BufferedReader(new StringReader(str));

      SAXBuilder localSAXBuilder = new SAXBuilder(false);
      localSAXBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      localSAXBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      localDocument = (Document)localSAXBuilder.build(localBufferedReader); }
    catch (StringIndexOutOfBoundsException localStringIndexOutOfBoundsException) {
      System.out.println(new StringBuffer().append(" XMLManager.readDocument : ").append(localStringIndexOutOfBoundsException.toString()).toString());
    } catch (Exception localException) {
      System.out.println(new StringBuffer().append(" XMLManager.readDocument : ").append(localException.toString()).toString());
    }
    return localDocument;
  }

  /**
   * Returns the cell of the named field in the first row of a dataset; the field name is the part
   * of paramString2 after the first "]", so "[q1]AMOUNT" gives AMOUNT. An unknown query gives
   * null, a dataset without rows gives "", and an unknown field gives null.
   */
  public final Object lookupColumnValue(ReportTemplate paramReportTemplate, String paramString1, String paramString2)
  {
    Object localObject = null;

    int i = 0;
    QueryDefinition localQueryDefinition = paramReportTemplate.getQueryByName(paramString1);
    if (localQueryDefinition != null) {
      String str = paramString2.substring(paramString2.indexOf("]") + 1);

      // A null sort list is passed to filterDatasetRows here.
      String[][] arrayOfString = filterDatasetRows(paramReportTemplate, paramString1, (Vector)null);
      if ((arrayOfString == null) || (arrayOfString.length < 1)) return "";
      i = localQueryDefinition.indexOfField(str);
      if (i >= 0)
        localObject = arrayOfString[0][i];
    }
    return localObject;
  }

  /**
   * Maps delimiter names, ignoring case, to their characters, e.g. "tab" → "\t" and "comma" → ",";
   * any other text is used as the delimiter itself.
   */
  public final String toDelimiter(String paramString)
  {
    String str = "";
    if (paramString.toUpperCase().equals("ENTER")) str = "\n";
    else if (paramString.toUpperCase().equals("TAB")) str = "\t";
    else if (paramString.toUpperCase().equals("SPACE")) str = " ";
    else if (paramString.toUpperCase().equals("COLON")) str = ":";
    else if (paramString.toUpperCase().equals("SEMICOLON")) str = ";";
    else if (paramString.toUpperCase().equals("COMMA")) str = ","; else
      str = paramString;
    return str;
  }

  /**
   * Posts arg1 and arg2, each UnicodeCodec-encoded and URL-encoded, to MetaservletURL and returns
   * the whole converted response, not only its body. An empty first argument returns "" without a
   * request; server errors are only logged, and other exceptions are printed with the result left
   * as "" or the text set so far.
   */
  public final String fetchMetaData(UbiViewer paramUbiViewer, ReportTemplate paramReportTemplate, String paramString1, String paramString2)
  {
    String str1 = "";

    String str2 = "";

    String str3 = "";
    try
    {
      if (paramString1.equals(""))
      {
        return str1;
      }
      // Session parameters end with "&", so arg1 can follow them directly.
      if (!paramUbiViewer.session.equals(""))
        str2 = new StringBuffer().append(str2).append(buildSessionParams(paramUbiViewer, paramUbiViewer.session, paramUbiViewer.sessionid)).toString();
      str3 = URLEncoder.encode(UnicodeCodec.encode(paramString1, true));

      paramString2 = URLEncoder.encode(UnicodeCodec.encode(paramString2, true));

      String str7 = new StringBuffer().append("arg1=").append(str3).append("&arg2=").append(paramString2).toString();

      String str4 = new StringBuffer().append(str2).append(str7).toString();

      URLConnection localURLConnection = paramUbiViewer.openConnection(paramUbiViewer.MetaservletURL);

      if (((paramUbiViewer.session != null) && (!"".equals(paramUbiViewer.session))))
        localURLConnection.setRequestProperty("Cookie", new StringBuffer().append("JSESSIONID=").append(paramUbiViewer.sessionid).toString());
      localURLConnection.setDoOutput(true);
      localURLConnection.setDoInput(true);
      localURLConnection.setUseCaches(false);
      DataOutputStream localDataOutputStream = new DataOutputStream(localURLConnection.getOutputStream());
      localDataOutputStream.writeBytes(str4);
      localDataOutputStream.flush();
      localDataOutputStream.close();

      InputStream localInputStream = localURLConnection.getInputStream();
      StringBuffer localStringBuffer = new StringBuffer();
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(new InflaterInputStream(localInputStream, new Inflater())));

      int j = 8192;
      int k = 0;
      char[] arrayOfChar;
      while ((k = localBufferedReader.read(arrayOfChar = new char[j], 0, j)) != -1) {
        localStringBuffer.append(new String(arrayOfChar, 0, k));
      }
      localBufferedReader.close();
      try
      {
        localInputStream.close();
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      str2 = localStringBuffer.toString();
      if (paramUbiViewer.isDebug)
      {
        ViewerLog.log(new StringBuffer().append("Receive MetaData - End").toString(), new StringBuffer().append(paramUbiViewer.debugId).toString() + "\n" + str2);
      }
      String str5 = convertResponse(paramUbiViewer, str2);
      if (paramUbiViewer.isDebug)
        ViewerLog.log(new StringBuffer().append("Receive MetaData Recieve Str : ").toString(), str5);
      str1 = str5;
      ServerResponse localServerResponse = new ServerResponse(str5);

      if (localServerResponse.isError())
      {
        ViewerLog.log("Receive MetaData - ERR", new StringBuffer().append(localServerResponse.getCode()).append(" : ").append(localServerResponse.getDetail()).toString());
        System.out.println(new StringBuffer().append(localServerResponse.getCode()).append(" : ").append(localServerResponse.getDetail()).toString());
      }

      String str6 = localServerResponse.getBody();
      if (paramUbiViewer.isDebug) {
        ViewerLog.log(new StringBuffer().append("Receive MetaData Recieve Check Str : ").toString(), str6);
      }
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }

    return str1;
  }

  /**
   * Resolves a BLOB_n key to an Image. A stored Image is returned as it is; a string payload is
   * decoded with UnicodeCodec, turned into bytes one char per byte with ISO-8859-1 and decoded,
   * and a successful result replaces the string in pageDataB so later calls skip decoding. A null,
   * empty or unknown key returns null.
   */
  public final Image loadBlobImage(UbiViewer paramUbiViewer, String paramString)
  {
    Image localImage = null;
    if ((paramString != null) && (!paramString.equals("")))
    {
      try
      {
        Object localObject2 = paramUbiViewer.pageDataB.get(paramString);

        if (localObject2 == null) {
          return null;
        }

        if ((localObject2 instanceof Image)) {
          return (Image)localObject2;
        }

        String str = UnicodeCodec.decode(localObject2.toString());

        byte[] arrayOfByte = str.getBytes("ISO-8859-1");

        localImage = ImageUtil.decodeImage(arrayOfByte);

        if (localImage != null) {
          paramUbiViewer.pageDataB.put(paramString, localImage);
        }

      }
      catch (Exception localException)
      {
        System.out.println(new StringBuffer().append("DataConnector getBlobImage : ").append(localException.toString()).toString());
      }
    }

    return localImage;
  }

  /**
   * Runs ad-hoc SQL through the gateway for the data source with id paramString1, under the fixed
   * sqlid "sqlscript", and returns the rows the response lists under that name. If the data source
   * is unknown, the schema falls back to the default dbid and the data source name to the id. The
   * text protocol is used whatever gatewayProtocolType says.
   */
  public final String[][] runSqlScript(ReportTemplate paramReportTemplate, String paramString1, String paramString2)
  {
    String[][] arrayOfString1 = (String[][])null;
    String str1 = paramReportTemplate.getDefaultDbid();
    String str2 = paramString1;
    try {
      DataSourceInfo localDataSourceInfo = (DataSourceInfo)paramReportTemplate.getDataSources().get(paramString1);
      str1 = localDataSourceInfo.getSchema();
      str2 = localDataSourceInfo.getDataSource();
    }
    catch (Exception localException1)
    {
    }

    paramString2 = getSql(paramString2);
    String str3 = "sqlscript";
    String str4 = "sqlscript";
    String str5 = "DB";
    String str6 = "sql";

    String str7 = "";

    String str8 = buildRequestParams(paramReportTemplate.viewer, paramString1, str5, str6, str3, str1, str2, paramString2, str7);

    if ((str8 != null) && (str8.length() > 0))
    {
      boolean bool = paramReportTemplate.viewer.isDebug;
      if (bool) {
        str8 = new StringBuffer().append(str8).append("&debugId=").append(paramReportTemplate.viewer.debugId).toString();
      }
    }

    Hashtable localHashtable = requestDatasets(paramReportTemplate.viewer, str8);

    arrayOfString1 = (String[][])(String[][])localHashtable.get(str4);
    return arrayOfString1;
  }

  /**
   * Stores a row set in pageDataC, where filterDatasetRowsByKey looks first.
   */
  public final void storeDatasetRows(ReportTemplate paramReportTemplate, String paramString, String[][] paramArrayOfString)
  {
    paramReportTemplate.viewer.pageDataC.put(paramString, paramArrayOfString);
  }

  /**
   * Returns a copy of a pageDataA dataset with new row arrays, so callers may change cells without
   * touching the stored rows; the String objects themselves are shared. An absent dataset returns
   * null.
   */
  public final String[][] copyDatasetRows(ReportTemplate paramReportTemplate, String paramString)
  {
    String[][] arrayOfString1 = (String[][])null;
    String[][] arrayOfString2 = (String[][])null;
    Object localObject = null;
    try {
      if (paramReportTemplate.viewer.pageDataA.get(paramString) != null)
      {
        localObject = paramReportTemplate.viewer.pageDataA.get(paramString);

        arrayOfString1 = (String[][])((String[][])localObject).clone();

        arrayOfString2 = new String[arrayOfString1.length][];
        for (int i = 0; i < arrayOfString1.length; i++)
        {
          arrayOfString2[i] = new String[arrayOfString1[i].length];
          for (int j = 0; j < arrayOfString1[i].length; j++)
            arrayOfString2[i][j] = arrayOfString1[i][j];
        }
      }
    }
    catch (Exception e) {
    }
    return arrayOfString2;
  }

  /**
   * Reads the first four bytes as a big-endian int, e.g. {0, 0, 1, 2} gives 258; fewer than four
   * bytes throws BufferUnderflowException.
   */
  public final int readBigEndianInt(byte[] paramArrayOfByte)
  {
    int i = 0;

    ByteBuffer localByteBuffer = ByteBuffer.allocate(4);
    localByteBuffer = ByteBuffer.wrap(paramArrayOfByte);
    localByteBuffer.order(ByteOrder.BIG_ENDIAN);

    i = localByteBuffer.getInt();

    return i;
  }
}
