package app.script.interp;

import app.expr.node.DataSourceInfo;
import app.expr.node.PageLayout;
import app.expr.node.QueryDef;
import app.expr.node.QueryDefinition;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportTemplate;
import app.report.DataFetcher;

/**
 * Handles template and dataset access selected by opcode2; results go through the shared context
 * stack.
 */
public class VariableOp extends Node implements OpcodeAware {

    int opcode2;
    int tag;

    public VariableOp(ScriptContext context, int opcode) {

        super(context, opcode);
    }


    public final void execute() {

        ReportTemplate rootTemplate = context.getTemplate();

        // query by name, falling back to the merge queries
        if (this.opcode2 == QUERY) {

            if (this.tag == GET) {

                // The child pushes the query name, which is popped before the lookup result is
                // pushed, so net stack depth grows by one.
                this.getChild(0).execute();

                String queryName = (String) context.stack[context.sp--];

                QueryDefinition query = (QueryDefinition) rootTemplate.getQueries().get(queryName);

                if (query == null)
                    query = (QueryDefinition) rootTemplate.getMergeQueries().get(queryName);

                // A null is pushed when neither map has the name.
                context.stack[++context.sp] = query;
            }

        // data source by name
        } else if (this.opcode2 == DATASOURCE) {

            if (this.tag == GET) {

                this.getChild(0).execute();

                String dataSourceName = (String) context.stack[context.sp--];

                DataSourceInfo dataSource = (DataSourceInfo) rootTemplate.getDataSources().get(dataSourceName);

                // A null is pushed when the name has no data source.
                context.stack[++context.sp] = dataSource;
            }

        // page layout
        } else if (this.opcode2 == PAGELAYOUT) {

            PageLayout pageLayout = rootTemplate.getPageLayout();
            context.stack[++context.sp] = pageLayout;

        // pre-SQL by name, created on first use
        } else if (this.opcode2 == PRESQL) {

            if (this.tag == GET) {

                this.getChild(0).execute();

                String query = (String) context.stack[context.sp--];

                QueryDef preSql = (QueryDef) rootTemplate.getPreSqls().get(query);

                // A missing pre-SQL is created with the name as its first two arguments and
                // stored, so later lookups return the same object.
                if (preSql == null) {
                    preSql = new QueryDef(query, query, "");
                    rootTemplate.getPreSqls().put(query, preSql);
                }

                context.stack[++context.sp] = preSql;
            }

        // remove or move bands of the "MP" group
        } else if (this.opcode2 == REMOVEBAND) {

            this.getChild(0).execute();

            // The top value may be a String or an Integer; a ClassCastException on the String cast
            // falls back to Integer. The value is left on the stack, not popped.
            String indexStr = "";
            try {
                indexStr = (String) context.stack[context.sp];
            } catch (Exception e) {
                indexStr = ((Integer) context.stack[context.sp]).toString();
            }

            // The script index is offset by two: "2" removes band 0, "1" gives -1 and takes the
            // shift branch, and anything below 1 does nothing.
            int index = Integer.parseInt(indexStr) - 2;

            ReportGroup2 myGroup = rootTemplate.getRootSection().getBandByName("MP");

            if (index >= 0 && myGroup.getBandCount() > index) {
                myGroup.removeBand(index);
            } else if (index == -1) {

                // With no bands the group is reset instead of shifting bands.
                if (myGroup.getBandCount() < 1) {
                    myGroup.reset();
                } else {
                    myGroup.moveBand(2, 1);
                    myGroup.removeBand(0);
                }
            }

        // store dataset rows
        } else if (this.opcode2 == SETDATASET) {


            this.getChild(0).execute();

            // The dataset is on top of the stack with the array name below it, so both are popped
            // in that order.
            Dataset dataSet = (Dataset) context.stack[context.sp--];
            String arrayName = (String) context.stack[context.sp--];

            DataFetcher df = new DataFetcher();
            df.storeDatasetRows(rootTemplate, arrayName, dataSet.getDatum());

        // copy dataset rows
        } else if (this.opcode2 == GETDATASET) {

            this.getChild(0).execute();

			String oldVarName = (String) context.stack[context.sp--];

            DataFetcher df = new DataFetcher();

            String[][] data = df.copyDatasetRows(rootTemplate, oldVarName);

            // The copied rows are wrapped in a new Dataset whose cursor starts before the first
            // row.
            Dataset dataSet = new Dataset(data);

            context.stack[++context.sp] = dataSet;

        }
    }
}
