/*
 * Models one report in memory: a page layout and format, argument values, name-keyed tables of
 * data sources, queries, merge queries, pre-SQL and scripts, and a root BandedComponent holding
 * the report items. Name lookups try queries before mergeQueries and dataSources before
 * icmDataSources. The by-dbid methods filter a table into a new Hashtable keyed by each entry's
 * own name. The two putFontInfo overloads that take XML elements deduplicate font and border
 * descriptions into fontList and borderList, writing a new info element only for unseen ones and
 * stamping the target element with the list index.
 */
package app.expr.node;

import app.border.ValueFormatter;
import app.border.XmlAttributes;
import app.expr.api.DebugLog;
import app.expr.api.ReportConstants;
import app.report.BandedComponent;
import app.report.ReportComponent;

import com.syroria.jdf.util.UnicodeFormatter;
import org.jdom.Element;
import com.syroria.report.preview.UbiViewer;
import com.syroria.report.repository.item.CellItem;
import com.syroria.report.repository.item.ReportItem;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds a report's layout, data source, query and script tables, counters and render-time
 * state. The fields marked transient are skipped by Java serialization.
 */
public class ReportTemplate implements Cloneable, ReportConstants {
    /**
     * These index names are instance fields, not static, so they are read through an object.
     */
    public final int COUNTER_0 = 0;
    public final int COUNTER_1 = 1;
    public final int COUNTER_2 = 2;
    public final int COUNTER_3 = 3;
    public final int COUNTER_4 = 4;
    public final int COUNTER_5 = 5;
    public final int COUNTER_6 = 6;
    public final int COUNTER_7 = 7;
    public final int COUNTER_8 = 8;
    public final int COUNTER_9 = 9;
    public final int COUNTER_10 = 10;
    public final int COUNTER_11 = 11;
    public final int COUNTER_12 = 12;
    public final int COUNTER_13 = 13;
    public final int COUNTER_14 = 14;
    public final int COUNTER_15 = 15;
    public final int COUNTER_16 = 16;
    public final int COUNTER_17 = 17;
    public final int COUNTER_18 = 18;
    public final int COUNTER_19 = 19;
    public final int COUNTER_20 = 20;
    public final int COUNTER_21 = 21;
    private String sizeName;
    private FormatName format;
    private PageLayout pageLayout;
    private ValueTable arguments;
    private Hashtable dataSources;
    private Hashtable icmDataSources;
    private Hashtable queries;
    private Hashtable preSqls;
    private Hashtable mergeQueries;
    public Hashtable scripts;
    private BandedComponent rootSection;
    /**
     * Holds 21 slots, indexes 0 to 20, all zero after construction. Only slots 0, 1, 4 and 19 have
     * increment methods in this class; the other slots change only through this public array.
     */
    public int[] counters;
    public int rowIndex;
    public int rowCount;
    public String reportName;
    public transient int level;
    public transient int currentIndex;
    public transient int[] pageBreaks;
    public transient boolean forceBreak;
    public transient boolean printing;
    public transient String statusText;
    public transient String lastText;
    public transient int lastIndex;
    public transient int pageIndex;
    public transient int sectionIndex;
    public transient ReportComponent component;
    public transient ReportItem currentItem;
    public transient boolean pending;
    public transient int exportCode;
    public transient int content;
    public transient int currentPage;
    public transient boolean complete;
    public transient boolean cancelled;
    public transient Hashtable pageValues;
    public transient ArrayList pageStarts;
    public transient ArrayList pageTitles;
    public transient ArrayList titles;
    /**
     * These initialisers run before either constructor body, so both constructors start with the
     * same key, row and sequence state.
     */
    public transient String currentKey = "";
    public transient int rowOverride = -1;
    public transient int currentRow = -1;
    public transient int rowSerial;
    public transient ReportComponent lastComponent;
    public transient String currentValue = "";
    public transient String columnType;
    public transient String langFontMap;
    public transient String chartFormula;
    public transient Hashtable sequences = new Hashtable();
    public transient Hashtable rowSequences = new Hashtable();
    public transient Hashtable pendingUbiDocument = new Hashtable();
    /**
     * A descriptor's position in this vector is the number written as the "font" attribute. clone
     * does not rebuild this vector, so a copy shares it with the original.
     */
    public Vector fontList;
    public Vector borderList;
    /**
     * Black; used as the default colour compared against when border properties are written.
     */
    public final int[] defaultRgb;
    public Hashtable pageMap;
    public Hashtable cellMap;
    public Hashtable sectionMap;
    public UbiViewer viewer;
    public int offset;
    public String scope;
    public String label;
    private boolean dirty;
    private boolean flagY;
    public Hashtable extraProperties;
    public int pageCount;
    public ArrayList rowItems;
    public ArrayList cellItems;
    /**
     * Filled by putFontInfo(String, String); clone leaves this table shared between the copy and
     * the original.
     */
    public Hashtable fontInfos;
    private String pendingKey;
    private String pendingValue;
    private int sectionCount;
    private Vector pendingRows;
    private Vector pendingCells;

    public final Hashtable getFontInfos() {
        return this.fontInfos;
    }

    public final void putFontInfo(String key, String value) {
        // Hashtable.put throws NullPointerException on a null key or value.
        this.fontInfos.put(key, value);
    }

    public ReportTemplate() {
        // Every table and list starts empty rather than null, so lookups and clone work until a
        // setter replaces one of them.
        this.counters = new int[21];
        this.rowCount = 0;
        this.level = 1;
        this.currentIndex = 0;
        this.pageBreaks = null;
        this.forceBreak = false;
        this.printing = false;
        this.statusText = "";
        this.lastText = "";
        this.lastIndex = -1;
        this.pageIndex = 0;
        this.sectionIndex = 0;
        this.pending = false;
        this.fontList = new Vector();
        this.borderList = new Vector();
        this.defaultRgb = new int[]{0, 0, 0};
        this.pageMap = new Hashtable();
        this.cellMap = new Hashtable();
        this.sectionMap = new Hashtable();
        this.offset = 0;
        this.scope = "All";
        this.label = "";
        this.flagY = false;
        this.extraProperties = new Hashtable();
        this.pageCount = 0;
        this.rowItems = null;
        this.cellItems = null;
        this.fontInfos = new Hashtable();
        this.pendingKey = "";
        this.pendingValue = "";
        this.sectionCount = 0;
        this.format = new FormatName();
        this.pageLayout = new PageLayout();
        this.arguments = new ValueTable();
        this.dataSources = new Hashtable();
        this.icmDataSources = new Hashtable();
        this.queries = new Hashtable();
        this.mergeQueries = new Hashtable();
        this.preSqls = new Hashtable();
        this.scripts = new Hashtable();
        this.rootSection = new BandedComponent();

        for(int i = 0; i < 21; ++i) {
            this.counters[i] = 0;
        }

        this.rowIndex = 0;
        this.pendingRows = new Vector();
        this.pendingCells = new Vector();
        this.fontList.removeAllElements();
        this.borderList.removeAllElements();
    }

    public ReportTemplate(UbiViewer viewer) {
        // Same starting state as the no-argument constructor, plus the viewer; clone passes this
        // viewer to the copy as the same object.
        this.counters = new int[21];
        this.rowCount = 0;
        this.level = 1;
        this.currentIndex = 0;
        this.pageBreaks = null;
        this.forceBreak = false;
        this.printing = false;
        this.statusText = "";
        this.lastText = "";
        this.lastIndex = -1;
        this.pageIndex = 0;
        this.sectionIndex = 0;
        this.pending = false;
        this.fontList = new Vector();
        this.borderList = new Vector();
        this.defaultRgb = new int[]{0, 0, 0};
        this.pageMap = new Hashtable();
        this.cellMap = new Hashtable();
        this.sectionMap = new Hashtable();
        this.offset = 0;
        this.scope = "All";
        this.label = "";
        this.flagY = false;
        this.extraProperties = new Hashtable();
        this.pageCount = 0;
        this.rowItems = null;
        this.cellItems = null;
        this.fontInfos = new Hashtable();
        this.pendingKey = "";
        this.pendingValue = "";
        this.sectionCount = 0;
        this.format = new FormatName();
        this.pageLayout = new PageLayout();
        this.arguments = new ValueTable();
        this.dataSources = new Hashtable();
        this.icmDataSources = new Hashtable();
        this.queries = new Hashtable();
        this.mergeQueries = new Hashtable();
        this.preSqls = new Hashtable();
        this.scripts = new Hashtable();
        this.rootSection = new BandedComponent();

        for(int i = 0; i < 21; ++i) {
            this.counters[i] = 0;
        }

        this.rowIndex = 0;
        this.pendingRows = new Vector();
        this.pendingCells = new Vector();
        this.fontList.removeAllElements();
        this.borderList.removeAllElements();
        this.viewer = viewer;
    }

    public final void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public final String getSizeName() {
        return this.sizeName;
    }

    public final FormatName getFormat() {
        return this.format;
    }

    public final void setFormat(FormatName format) {
        this.format = format;
    }

    public final void setPageLayout(PageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }

    public final PageLayout getPageLayout() {
        return this.pageLayout;
    }

    public final void setArguments(ValueTable arguments) {
        this.arguments = arguments;
    }

    public final ValueTable getArguments() {
        return this.arguments;
    }

    public final void setDataSources(Hashtable dataSources) {
        this.dataSources = dataSources;
    }

    /**
     * ICM data sources go in after data sources, so a key present in both ends up with the ICM
     * data source.
     */
    public final Hashtable getAllDataSources() {
        // Builds a new table, leaving both sources unchanged; the values are the same objects, not
        // clones. For example, dataSources {A:x} with icmDataSources {A:y, B:z} gives {A:y, B:z}.
        Hashtable sources = new Hashtable();

        String key;
        // The put sits in the for-update, so it runs after the body has read the next key; each
        // key is copied once with its own value.
        for(Enumeration dataSourceKeys = this.dataSources.keys(); dataSourceKeys.hasMoreElements(); sources.put(key, this.dataSources.get(key))) {
            key = dataSourceKeys.nextElement().toString();
        }

        for(Enumeration icmDataSourceKeys = this.icmDataSources.keys(); icmDataSourceKeys.hasMoreElements(); sources.put(key, this.icmDataSources.get(key))) {
            key = icmDataSourceKeys.nextElement().toString();
        }

        return sources;
    }

    public final Hashtable getDataSources() {
        return this.dataSources;
    }

    public final void setIcmDataSources(Hashtable icmDataSources) {
        this.icmDataSources = icmDataSources;
    }

    public final Hashtable getIcmDataSources() {
        return this.icmDataSources;
    }

    public final void setQueries(Hashtable queries) {
        this.queries = queries;
    }

    public final Hashtable getQueries() {
        return this.queries;
    }

    public final Hashtable getMergeQueries() {
        return this.mergeQueries;
    }

    public final void setMergeQueries(Hashtable mergeQueries) {
        this.mergeQueries = mergeQueries;
    }

    public final void setScripts(Hashtable scripts) {
        this.scripts = scripts;
    }

    public final Hashtable getScripts() {
        return this.scripts;
    }

    public final void setPreSqls(Hashtable preSqls) {
        this.preSqls = preSqls;
    }

    public final Hashtable getPreSqls() {
        return this.preSqls;
    }

    /**
     * The dbid of the first data source in dataSources, or "" when the form has none.
     */
    public final String getDefaultDbid() {
        // Hashtable enumeration does not follow insertion order, so "first" means first
        // enumerated, not first added.
        Enumeration keys = this.dataSources.keys();
        return keys.hasMoreElements() ? keys.nextElement().toString() : "";
    }

    /**
     * Every value in queries must be a QueryDefinition with a non-null dbid, or this throws.
     * If two entries share a name, the one enumerated last wins.
     */
    public final Hashtable getQueriesByDbid(String dbid) {
        // The result is keyed by each query's getName, not by its key in queries. For example,
        // entries named Q1 with dbid "db1" and Q2 with dbid "db2", filtered by "db1", give {Q1}. A
        // null dbid argument makes equals false, so it returns an empty table.
        Hashtable result = new Hashtable();

        Enumeration keys = this.queries.keys();
        while (keys.hasMoreElements()) {
            QueryDefinition query = (QueryDefinition)this.queries.get(keys.nextElement());
            if (query.getDbid().equals(dbid)) {
                result.put(query.getName(), query);
            }
        }

        return result;
    }

    public final Hashtable getMergeQueriesByDbid(String dbid) {
        // Filters mergeQueries the same way, with the same rules: each value must be a
        // QueryDefinition with a non-null dbid.
        Hashtable result = new Hashtable();

        Enumeration keys = this.mergeQueries.keys();
        while (keys.hasMoreElements()) {
            QueryDefinition query = (QueryDefinition)this.mergeQueries.get(keys.nextElement());
            if (query.getDbid().equals(dbid)) {
                result.put(query.getName(), query);
            }
        }

        return result;
    }

    /**
     * This searches preSqls, whose values must be QueryDef.
     */
    public final Hashtable getPreSqlsByDbid(String dbid) {
        Hashtable result = new Hashtable();

        Enumeration keys = this.preSqls.keys();
        while (keys.hasMoreElements()) {
            // A QueryDef built with the no-argument constructor has dbid "", so it matches only
            // the argument "".
            QueryDef query = (QueryDef)this.preSqls.get(keys.nextElement());
            if (query.getDbid().equals(dbid)) {
                result.put(query.getName(), query);
            }
        }

        return result;
    }

    public final int getRowCount() {
        return this.rowCount;
    }

    public final void setRootSection(BandedComponent rootSection) {
        this.rootSection = rootSection;
    }

    public final BandedComponent getRootSection() {
        return this.rootSection;
    }

    public final int nextCounter0() {
        // This is a pre-increment, so the first call on a fresh template returns 1. A clone shares
        // this array, so increments through either object show in both.
        return ++this.counters[0];
    }

    public final int nextCounter1() {
        return ++this.counters[1];
    }

    public final int nextCounter4() {
        return ++this.counters[4];
    }

    public final int nextCounter19() {
        return ++this.counters[19];
    }

    public final int getCounter0() {
        return this.counters[0];
    }

    public final int getCounter1() {
        return this.counters[1];
    }

    public final int getCounter2() {
        return this.counters[2];
    }

    public final int getCounter3() {
        return this.counters[3];
    }

    public final int getCounter4() {
        return this.counters[4];
    }

    public final int getCounter5() {
        return this.counters[5];
    }

    public final int getCounter6() {
        return this.counters[6];
    }

    public final int getCounter7() {
        return this.counters[7];
    }

    public final int getCounter8() {
        return this.counters[8];
    }

    public final int getCounter9() {
        return this.counters[9];
    }

    public final int getCounter10() {
        return this.counters[10];
    }

    public final int getCounter11() {
        return this.counters[11];
    }

    public final int getCounter12() {
        return this.counters[12];
    }

    public final int getCounter13() {
        return this.counters[13];
    }

    public final int getCounter14() {
        return this.counters[14];
    }

    public final int getCounter15() {
        return this.counters[15];
    }

    public final int getCounter16() {
        return this.counters[16];
    }

    public final int getCounter17() {
        return this.counters[17];
    }

    public final int getCounter18() {
        return this.counters[18];
    }

    public final int getCounter19() {
        return this.counters[19];
    }

    public final int getCounter20() {
        return this.counters[20];
    }

    public final int nextRowIndex() {
        // Also a pre-increment, so the first call returns 1. Unlike counters, rowIndex is a plain
        // int and each clone has its own.
        return ++this.rowIndex;
    }

    public final int getRowIndex() {
        return this.rowIndex;
    }

    /**
     * queries is searched before mergeQueries. A value of the wrong type is swallowed by the
     * catch and gives null.
     */
    public final QueryDefinition getQueryByName(String name) {
        try {
            QueryDefinition query = null;
            // Hashtable.get throws NullPointerException on a null name; that exception is caught
            // below and null is returned.
            if (this.queries.get(name) != null) {
                query = (QueryDefinition)this.queries.get(name);
            } else if (this.mergeQueries.get(name) != null) {
                query = (QueryDefinition)this.mergeQueries.get(name);
            }

            return query;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks dataSources first, then icmDataSources. A cast failure in either table returns null
     * instead of throwing.
     */
    public final DataSourceInfo getDataSourceByName(String name) {
        try {
            DataSourceInfo dataSource = (DataSourceInfo)this.dataSources.get(name);
            // The ICM fallback is returned as a DataSourceInfo, which compiles only because
            // IcmDataSource is assignable to that type. A name found in neither table gives null.
            return dataSource != null ? dataSource : this.getIcmDataSourceByName(name);
        } catch (Exception e) {
            return null;
        }
    }

    public final IcmDataSource getIcmDataSourceByName(String name) {
        try {
            // A missing name gives null; a null name throws inside get and is caught, also giving
            // null.
            IcmDataSource dataSource = (IcmDataSource)this.icmDataSources.get(name);
            return dataSource;
        } catch (Exception e) {
            return null;
        }
    }

    public final void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public final String getReportName() {
        return this.reportName;
    }

    /**
     * A deep-ish copy: the data source, query and script tables are rebuilt with cloned values,
     * while the viewer, extra property values and list elements are shared. The counters array is
     * shared too, because super.clone copies the reference.
     */
    public final Object clone() {
        ReportTemplate copy = null;

        try {
            // super.clone copies every field by reference, so the transient tables such as
            // sequences, pageValues and pendingUbiDocument, as well as fontList, borderList,
            // pageMap and cellMap, stay shared unless they are replaced below.
            copy = (ReportTemplate)super.clone();
            copy.viewer = this.viewer;
            if (this.format != null) {
                copy.format = (FormatName)this.format.clone();
            }

            if (this.pageLayout != null) {
                copy.pageLayout = (PageLayout)this.pageLayout.clone();
            }

            if (this.arguments != null) {
                copy.arguments = (ValueTable)this.arguments.clone();
            }

            // each table is rebuilt with cloned entries
            copy.dataSources = new Hashtable();
            Enumeration keys;
            String key;
            // Every value must be a DataSourceInfo. A ClassCastException is not caught here and
            // escapes clone, and a null dataSources table throws NullPointerException.
            for(keys = this.dataSources.keys(); keys.hasMoreElements(); copy.dataSources.put(key, (DataSourceInfo)((DataSourceInfo)this.dataSources.get(key)).clone())) {
                key = keys.nextElement().toString();
            }

            copy.icmDataSources = new Hashtable();

            for(keys = this.icmDataSources.keys(); keys.hasMoreElements(); copy.icmDataSources.put(key, (IcmDataSource)((IcmDataSource)this.icmDataSources.get(key)).clone())) {
                key = keys.nextElement().toString();
            }

            copy.queries = new Hashtable();

            for(keys = this.queries.keys(); keys.hasMoreElements(); copy.queries.put(key, (QueryDefinition)((QueryDefinition)this.queries.get(key)).clone())) {
                key = keys.nextElement().toString();
            }

            copy.mergeQueries = new Hashtable();

            for(keys = this.mergeQueries.keys(); keys.hasMoreElements(); copy.mergeQueries.put(key, (QueryDefinition)((QueryDefinition)this.mergeQueries.get(key)).clone())) {
                key = keys.nextElement().toString();
            }

            copy.preSqls = new Hashtable();

            for(keys = this.preSqls.keys(); keys.hasMoreElements(); copy.preSqls.put(key, (QueryDef)((QueryDef)this.preSqls.get(key)).clone())) {
                key = keys.nextElement().toString();
            }

            // Rebuilt only when non-empty. An empty or null scripts table is left as super.clone
            // copied it, meaning the very same object is shared with the original.
            if (this.scripts != null && this.scripts.size() > 0) {
                copy.scripts = new Hashtable();

                for(keys = this.scripts.keys(); keys.hasMoreElements(); copy.scripts.put(key, (NamedValue)((NamedValue)this.scripts.get(key)).clone())) {
                    key = keys.nextElement().toString();
                }
            }

            if (this.extraProperties != null && this.extraProperties.size() > 0) {
                copy.extraProperties = new Hashtable();

                // Only the table is new; each property value is the same object in both templates.
                for(keys = this.extraProperties.keys(); keys.hasMoreElements(); copy.extraProperties.put(key, this.extraProperties.get(key))) {
                    key = keys.nextElement().toString();
                }
            }

            if (this.rowItems != null && this.rowItems.size() > 0) {
                copy.rowItems = new ArrayList();

                for(int i = 0; i < this.rowItems.size(); ++i) {
                    // The copied list holds the same item objects; rowItems and cellItems stay
                    // shared when they are null or empty.
                    copy.rowItems.add(this.rowItems.get(i));
                }
            }

            if (this.cellItems != null && this.cellItems.size() > 0) {
                copy.cellItems = new ArrayList();

                for(int i = 0; i < this.cellItems.size(); ++i) {
                    copy.cellItems.add(this.cellItems.get(i));
                }
            }

            // This explicit branch avoids calling clone on a null rootSection.
            if (this.rootSection == null) {
                copy.rootSection = null;
            } else {
                copy.rootSection = (BandedComponent)this.rootSection.clone();
            }
        } catch (CloneNotSupportedException e) {
            DebugLog.printLine(e);
        }

        // Returns whatever copy holds when the exception is caught: null if super.clone failed,
        // otherwise the copy as far as it was rebuilt.
        return copy;
    }

    public final String getItemValue(String name) {
        String value = "";
        // Throws if rootSection is null. A missing item gives "".
        ReportItem item = this.rootSection.findItem(name);
        if (item != null) {
            // Formatting uses the item's own format and column type through
            // ValueFormatter.formatByType.
            value = ValueFormatter.formatByType(item.getValue(), item.getFormat(), item.getColumnType());
        }

        return value;
    }

    public final ReportComponent getItemEntry(String name) {
        Object entry = null;
        // Throws if rootSection is null; a name with no match returns whatever findContainer
        // gives.
        return this.rootSection.findContainer(name);
    }

    public final String getItemDisplay(String name) {
        String display = "";
        ReportItem item = this.rootSection.findItem(name);
        if (item != null) {
            // getType must be non-null. For example, an ARGUMENT item with value "dept" shows
            // "[A]dept" and a COMMONTEXT item shows "[CT]" plus its value. TEXT items and CELL
            // items whose cell type is "TEXT" show the bare value, and every other item shows its
            // column name.
            if (item.getType().equals("ARGUMENT")) {
                display = "[A]" + item.getValue();
            } else if (item.getType().equals("COMMONTEXT")) {
                display = "[CT]" + item.getValue();
            } else if (item.getType().equals("TEXT")) {
                display = item.getValue();
            } else if (item.getType().equals("CELL") && ((CellItem)item).getCellType().equals("TEXT")) {
                display = item.getValue();
            } else {
                display = item.getColumnName();
            }
        }

        return display;
    }

    public final void putFontInfo(Element root, Element target, String fontName, int size, int style) {
        Object existing = null;
        // The FontInfos container is created on first use, so repeated calls with the same root
        // add to one element.
        Element fontInfos = root.getChild("FontInfos");
        if (fontInfos == null) {
            fontInfos = new Element("FontInfos");
            root.addContent(fontInfos);
        }

        FontDescriptor descriptor = new FontDescriptor(fontName, size, style);
        Object match = null;

        // For example, starting empty, ("Serif", 10, 0) writes font="0" and appends a FontInfo.
        // The same call again writes font="0" and appends nothing, and ("Serif", 12, 0) then
        // writes font="1". The index matches the order of the FontInfo children only if fontList
        // was empty when this root started.
        for(int i = 0; i < this.fontList.size(); ++i) {
            if (((FontDescriptor)this.fontList.elementAt(i)).isSameAs(descriptor)) {
                XmlAttributes.setInt(target, "font", i);
                return;
            }
        }

        this.fontList.addElement(descriptor);
        XmlAttributes.setInt(target, "font", this.fontList.size() - 1);
        Element fontInfo = new Element("FontInfo");
        XmlAttributes.setString(fontInfo, "name", UnicodeFormatter.saveConvert(fontName, false));
        XmlAttributes.setInt(fontInfo, "size", size);
        XmlAttributes.setInt(fontInfo, "style", style);
        fontInfos.addContent(fontInfo);
    }

    /**
     * Does for borders what the other overload does for fonts: one SettingsMap per distinct
     * property table in borderList, a "border" index on target, and a BorderInfo under BorderInfos
     * only for an unseen table.
     */
    public final void putFontInfo(Element root, Element target, Hashtable properties) {
        Object existing = null;
        Element borderInfos = root.getChild("BorderInfos");
        if (borderInfos == null) {
            borderInfos = new Element("BorderInfos");
            root.addContent(borderInfos);
        }

        SettingsMap settings = new SettingsMap(properties);
        Object match = null;

        int i;
        for(i = 0; i < this.borderList.size(); ++i) {
            if (((SettingsMap)this.borderList.elementAt(i)).matches(settings)) {
                XmlAttributes.setInt(target, "border", i);
                return;
            }
        }

        this.borderList.addElement(settings);
        XmlAttributes.setInt(target, "border", this.borderList.size() - 1);
        Element borderInfo = new Element("BorderInfo");
        Object currentProperty = null;
        String text = "";
        Object currentElement = null;

        Enumeration keys = properties.keys();
        while (keys.hasMoreElements()) {
            String id = keys.nextElement().toString();
            // Every value must be a LineProperty. Each one becomes a Property with its key as id:
            // width goes to "type", style to "thickness" and colour components to "color",
            // compared with the defaults -1, 1 and black.
            LineProperty line = (LineProperty)properties.get(id);
            Element property = new Element("Property");
            XmlAttributes.setString(property, "id", id);
            XmlAttributes.setIntIfChanged(property, "type", line.getWidth(), -1);
            XmlAttributes.setIntIfChanged(property, "thickness", line.getStyle(), 1);
            XmlAttributes.setIntArrayIfChanged(property, "color", line.getColorComponents(), this.defaultRgb);
            borderInfo.addContent(property);
        }

        borderInfos.addContent(borderInfo);
    }

    public final boolean hasSections() {
        // Reads the page layout's items, not rootSection, and throws if pageLayout has been set to
        // null.
        Vector items = this.pageLayout.getItems();
        return items != null && items.size() >= 1;
    }

    public final boolean isDirty() {
        // Neither constructor sets this, so it starts false and changes only through setDirty.
        return this.dirty;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final boolean isFlagY() {
        return this.flagY;
    }

    public final void setFlagY(boolean flagY) {
        this.flagY = flagY;
    }

    public final String getPendingKey() {
        return this.pendingKey;
    }

    public final void setPendingKey(String pendingKey) {
        this.pendingKey = pendingKey;
    }

    public final String getPendingValue() {
        return this.pendingValue;
    }

    public final void setPendingValue(String pendingValue) {
        this.pendingValue = pendingValue;
    }
}
