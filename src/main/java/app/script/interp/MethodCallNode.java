/*
 * Runs a script call of the form target.method(args) against the interpreter's shared stack. The
 * target name is looked up in Machine.variables. A one-element argument list just pushes that
 * value. Otherwise the second element names the method, and the branch is chosen by the target
 * object's runtime type or, for Statement, StrUtil and Debug, by the target name itself. Argument
 * values are produced by executing the first child's second child, and each branch then pops them
 * top first. Most branches push exactly one result, while a few push nothing or leave an argument
 * behind as their value.
 */
package app.script.interp;

import app.border.StringSplitter;
import app.expr.api.DebugLog;
import app.expr.node.DataSourceInfo;
import app.expr.node.QueryDef;
import app.expr.node.QueryDefinition;
import app.report.DataFetcher;
import com.syroria.jdf.util.Convert;

import java.util.ArrayList;
import java.util.Vector;

public class MethodCallNode extends Node {
    /**
     * Key into Machine.variables, and also matched directly against "Statement", "StrUtil" and
     * "Debug" when the looked-up value is none of the types handled by type.
     */
    String targetName;
    /**
     * Only its size and element 1 are read here: a size of 1 means a bare variable reference, and
     * element 1 holds the method name as a String.
     */
    Vector arguments = new Vector();
    public MethodCallNode(ScriptContext xi, int i) {
        super(xi,i);
    }
    final public void execute() {
        int size = arguments.size();
        Object o = Machine.variables.get(targetName);
        // A single argument means there is no method part, so the variable's value is pushed as it
        // is.
        if(size == 1) {
            // Clamps a stack pointer that has dropped below empty, so the push below lands at
            // index 0 instead of a negative index.
            if(Machine.sp < -1) {
                Machine.sp = -1;
            }
            Machine.stack[++Machine.sp] = o;
        } else {
            // Method names are compared exactly, and a name that matches no branch pushes nothing.
            if(o instanceof QueryDefinition) {
                String method = (String)arguments.elementAt(1);
                if(method.equals("getSql")) {
                    Machine.stack[++Machine.sp] = ((QueryDefinition)o).getSql();
                } else if(method.equals("setSql")) {
                    // The SQL argument is read without popping, so it stays on the stack as the
                    // call's value.
                    getChild().getChild(1).execute();
                    String sql = (String)Machine.stack[Machine.sp];
                    ((QueryDefinition)o).setSql(sql);
                } else if(method.equals("getDataSource")) {
                    String dbid = ((QueryDefinition)o).getDbid();
                    // A dbid with no entry in the template's data sources gives null here, and
                    // the next line then throws.
                    DataSourceInfo dsInfo = (DataSourceInfo)Machine.getContext().getDataSources().get(dbid);
                    Machine.stack[++Machine.sp] = dsInfo.getDataSource();
                } else if(method.equals("getDbid")) {
                    Machine.stack[++Machine.sp] = ((QueryDefinition)o).getDbid();
                }
            } else if(o instanceof DataSourceInfo) {
                // A data source entry held directly in a variable answers only getDataSource.
                String method = (String)arguments.elementAt(1);
                if(method.equals("getDataSource")) {
                    Machine.stack[++Machine.sp] = ((DataSourceInfo)o).getDataSource();
                }
            }
            // This chain is separate from the one above, so a value handled there is still tested
            // against the types and names below.
            if(o instanceof QueryDef) {
                String method = (String)arguments.elementAt(1);
                if(method.equals("getSql")) {
                    Machine.stack[++Machine.sp] = ((QueryDef)o).getSql();
                } else if(method.equals("setSql")) {
                    // As with QueryDefinition, the SQL argument is left on the stack as the call's
                    // value.
                    getChild().getChild(1).execute();
                    String sql = (String)Machine.stack[Machine.sp];
                    ((QueryDef)o).setSql(sql);
                } 
            } else if(o instanceof Dataset) {
                String method = (String)arguments.elementAt(1);
                if(method.equals("next")) {
                    // Cursor moves are wrapped as Boolean so that logical nodes, which cast the
                    // stack top to Boolean, can use them directly.
                    Machine.stack[++Machine.sp] = new Boolean(((Dataset)o).next());
                } else if(method.equals("previous")) {
                    Machine.stack[++Machine.sp] = new Boolean(((Dataset)o).previous());
                } else if(method.equals("getString")) {
                    getChild().getChild(1).execute();
                    // The index must be an Integer on the stack. Any other type throws
                    // ClassCastException, which nothing here catches.
                    int index = ((Integer)Machine.stack[Machine.sp--]).intValue();
                    Machine.stack[++Machine.sp] = ((Dataset)o).getString(index);
                } else if(method.equals("getRow")) {
                    Machine.stack[++Machine.sp] = new Integer(((Dataset)o).getRow());
                } else if(method.equals("getSize")) {
                    Machine.stack[++Machine.sp] = new Integer(((Dataset)o).getSize());
                } else if(method.equals("getDatum")) {
                    Machine.stack[++Machine.sp] = ((Dataset)o).getDatum();
                } else if(method.equals("beforeFirst")) {
                    ((Dataset)o).beforeFirst();
                    // beforeFirst has no result of its own, so an empty string is pushed to keep
                    // one value per call.
                    Machine.stack[++Machine.sp] = "";
                } else if(method.equals("afterLast")) {
                    ((Dataset)o).afterLast();
                    Machine.stack[++Machine.sp] = "";
                } else if(method.equals("moveToRow")) {
                    // The index is popped and nothing is pushed, so moveToRow leaves the stack as
                    // it was before the call.
                    getChild().getChild(1).execute();
                    int index = ((Integer)Machine.stack[Machine.sp--]).intValue();
                    ((Dataset)o).moveToRow(index);
                } else if(method.equals("setString")) {
                    // The string is popped from the top, but the index below it is only read, so
                    // the index remains as the call's value.
                    getChild().getChild(1).execute();
                    String str = (String)Machine.stack[Machine.sp--];
                    int index = ((Integer)Machine.stack[Machine.sp]).intValue();
                    ((Dataset)o).setString(index,str);
                } else if(method.equals("addRow")) {
                    ((Dataset)o).addRow();
                    Machine.stack[++Machine.sp] = "";
                } else if(method.equals("deleteRow")) {
                    // Like moveToRow, deleteRow and insertRow consume their index and push no
                    // result.
                    getChild().getChild(1).execute();
                    int index = ((Integer)Machine.stack[Machine.sp--]).intValue();
                    ((Dataset)o).deleteRow(index);
                } else if(method.equals("insertRow")) {
                    getChild().getChild(1).execute();
                    int index = ((Integer)Machine.stack[Machine.sp--]).intValue();
                    ((Dataset)o).insertRow(index);

                } else if(method.equals("copyDataset")) {
                    // Both bounds are evaluated onto the stack, end on top. Both are popped, and
                    // the push puts the copy in start's slot, so net depth goes
                    // up by one.
                    getChild().getChild(1).execute();
                    // With arguments (2, 5), end is popped as 5 and start as 2, giving
                    // copyDataset(2, 5).
                    int end = ((Integer)Machine.stack[Machine.sp--]).intValue();
                    int start = ((Integer)Machine.stack[Machine.sp--]).intValue();
                    Machine.stack[++Machine.sp] = ((Dataset)o).copyDataset(start,end);
                }  
            }  else if(o instanceof ArrayList) {
                String method = (String)arguments.elementAt(1);
                if(method.equals("getString")) {
                    getChild().getChild(1).execute();
                    int index = ((Integer)Machine.stack[Machine.sp--]).intValue();
                    // The element is cast to String, so lists built by split fit here. An index
                    // outside 0 to size-1 throws IndexOutOfBoundsException, and nothing here
                    // catches it.
                    Machine.stack[++Machine.sp] = (String)((ArrayList)o).get(index);
                } else if(method.equals("getSize")) {
                    Machine.stack[++Machine.sp] = new Integer(((ArrayList)o).size());
                } 
            } else if(targetName.equals("Statement")) {
                String method = (String)arguments.elementAt(1);
                if(method.equals("executeQuery")) {
                    getChild().getChild(1).execute();
                    // The query text is on top with the dbid below it. The DataFetcher result for
                    // them is wrapped in a new Dataset and pushed.
                    String query = (String)Machine.stack[Machine.sp--];
                    String dbid = (String)Machine.stack[Machine.sp--];
                    Dataset ds = new Dataset(new DataFetcher().runSqlScript(Machine.getContext(),dbid,query));
                    Machine.stack[++Machine.sp] = ds;
                } else if(method.equals("execute")) {
                }
            } else if(targetName.equals("StrUtil")) {
                String method = (String)arguments.elementAt(1);
                if(method.equals("replace")) {
                    getChild().getChild(1).execute();
                    // Arguments come off in reverse: for replace(target, from, dest), dest is on
                    // top.
                    String dest = (String)Machine.stack[Machine.sp--];
                    String from = (String)Machine.stack[Machine.sp--];
                    String target = (String)Machine.stack[Machine.sp--];
                    // Only the operation itself is guarded. On failure a marker string is pushed
                    // in place of a result, while a wrong-typed argument fails in the casts above,
                    // outside the try.
                    try {
                        Machine.stack[++Machine.sp] = Convert.replace(target,from,dest);
                    } catch (Exception e) {
                        DebugLog.printLine("[STRUTIL:REPLACE ERROR]");
                        Machine.stack[++Machine.sp] = "[STRUTIL:REPLACE ERROR]";
                    }
                } else if(method.equals("substring")) {
                    getChild().getChild(1).execute();
                    int to = ((Integer)Machine.stack[Machine.sp--]).intValue();
                    int from = ((Integer)Machine.stack[Machine.sp--]).intValue();
                    String target = (String)Machine.stack[Machine.sp--];
                    try {
                        // Uses String.substring's end-exclusive bounds, so substring("abcdef", 1,
                        // 3) gives "bc". A bad range, such as to beyond the length or from greater
                        // than to, falls into the catch.
                        Machine.stack[++Machine.sp] = target.substring(from,to);
                    } catch (Exception e) {
                        DebugLog.printLine("[STRUTIL:SUBSTRING ERROR]");
                        Machine.stack[++Machine.sp] = "[STRUTIL:SUBSTRING ERROR]";
                    }
                } else if(method.equals("contain")) {
                    getChild().getChild(1).execute();
                    String str = (String)Machine.stack[Machine.sp--];
                    String target = (String)Machine.stack[Machine.sp--];
                    try {
                        boolean isContain = false;
                        // A null target or search string throws inside the try, so contain yields
                        // false instead of failing.
                        if(target.indexOf(str) != -1) {
                            isContain = true;
                        }
                        Machine.stack[++Machine.sp] = new Boolean(isContain);
                    } catch (Exception e) {
                        DebugLog.printLine("[STRUTIL:CONTAIN ERROR]");
                        Machine.stack[++Machine.sp] = new Boolean(false);
                    }
                } else if(method.equals("trim")) {
                    getChild().getChild(1).execute();
                    String target = (String)Machine.stack[Machine.sp--];
                    try {
                        Machine.stack[++Machine.sp] = target.trim();
                    } catch (Exception e) {
                        DebugLog.printLine("[STRUTIL:TRIM ERROR]");
                        Machine.stack[++Machine.sp] = "[STRUTIL:TRIM ERROR]";
                    }
                } else if(method.equals("rtrim")) {
                    getChild().getChild(1).execute();
                    String target = (String)Machine.stack[Machine.sp--];
                    try {
                        Machine.stack[++Machine.sp] = Convert.rtrim(target);
                    } catch (Exception e) {
                        DebugLog.printLine("[STRUTIL:RTRIM ERROR]");
                        Machine.stack[++Machine.sp] = "[STRUTIL:RTRIM ERROR]";
                    }
                } else if(method.equals("ltrim")) {
                    getChild().getChild(1).execute();
                    String target = (String)Machine.stack[Machine.sp--];
                    try {
                        Machine.stack[++Machine.sp] = Convert.ltrim(target);
                    } catch (Exception e) {
                        DebugLog.printLine("[STRUTIL:LTRIM ERROR]");
                        Machine.stack[++Machine.sp] = "[STRUTIL:LTRIM ERROR]";
                    }
                } else if(method.equals("nvl")) {
                    getChild().getChild(1).execute();
                    String d = (String)Machine.stack[Machine.sp--];
                    String target = (String)Machine.stack[Machine.sp--];
                    try {
                        // Empty counts as missing too: nvl("", "x") and a null target both give
                        // "x", while any other target, even "  ", is kept.
                        if(target == null || target.equals("")) {
                            target = d;
                        }
                        Machine.stack[++Machine.sp] = target;
                    } catch (Exception e) {
                        DebugLog.printLine("[STRUTIL:NVL ERROR]");
                        Machine.stack[++Machine.sp] = "[STRUTIL:NVL ERROR]";
                    }
                } else if(method.equals("lpad")) {
                    getChild().getChild(1).execute();
                    String d = (String)Machine.stack[Machine.sp--];
                    // Argument order is lpad(target, width, padding), with the padding string on
                    // top of the stack.
                    int width = ((Integer)Machine.stack[Machine.sp--]).intValue();
                    String target = (String)Machine.stack[Machine.sp--];
                    try {
                        Machine.stack[++Machine.sp] = Convert.lpad(target,width,d);
                    } catch (Exception e) {
                        DebugLog.printLine("[STRUTIL:LPAD ERROR]");
                        Machine.stack[++Machine.sp] = "[STRUTIL:LPAD ERROR]";
                    }
                } else if(method.equals("rpad")) {
                    getChild().getChild(1).execute();
                    // Same argument order as lpad: target, then width, then padding on top.
                    String d = (String)Machine.stack[Machine.sp--];
                    int width = ((Integer)Machine.stack[Machine.sp--]).intValue();
                    String target = (String)Machine.stack[Machine.sp--];
                    try {
                        Machine.stack[++Machine.sp] = Convert.rpad(target,width,d);
                    } catch (Exception e) {
                        DebugLog.printLine("[STRUTIL:RPAD ERROR]");
                        Machine.stack[++Machine.sp] = "[STRUTIL:RPAD ERROR]";
                    }
                } else if(method.equals("indexOf")) {
                    getChild().getChild(1).execute();
                    int from = ((Integer)Machine.stack[Machine.sp--]).intValue();
                    String str = (String)Machine.stack[Machine.sp--];
                    String target = (String)Machine.stack[Machine.sp--];
                    try {
                        // Searches from the given index, so indexOf("abcabc", "c", 3) gives 5. A
                        // miss gives -1, the same value the catch pushes.
                        Machine.stack[++Machine.sp] = new Integer(target.indexOf(str,from));
                    } catch (Exception e) {
                        DebugLog.printLine("[STRUTIL:INDEXOF ERROR]");
                        Machine.stack[++Machine.sp] = new Integer(-1);
                    }
                } else if(method.equals("length")) {
                    getChild().getChild(1).execute();
                    String str = (String)Machine.stack[Machine.sp--];
                    try {
                        // A null string throws here and is reported as length 0.
                        Machine.stack[++Machine.sp] = new Integer(str.length());
                    } catch (Exception e) {
                        DebugLog.printLine("[STRUTIL:LENGTH ERROR]");
                        Machine.stack[++Machine.sp] = new Integer(0);
                    }
                } else if(method.equals("concat")) {
                    getChild().getChild(1).execute();
                    String right = (String)Machine.stack[Machine.sp--];
                    String left = (String)Machine.stack[Machine.sp--];
                    try {
                        // StringBuffer appends a null operand as the text "null", so concat(null,
                        // "x") gives "nullx" rather than reaching the catch.
                        Machine.stack[++Machine.sp] = new StringBuffer().append(left).append(right).toString();
                    } catch (Exception e) {
                        DebugLog.printLine("[STRUTIL:CONCAT ERROR]");
                        Machine.stack[++Machine.sp] = "[STRUTIL:CONCAT ERROR]";
                    }
                } else if(method.equals("split")) {
                    getChild().getChild(1).execute();
                    String separator = (String)Machine.stack[Machine.sp--];
                    String target = (String)Machine.stack[Machine.sp--];
                    // Tokens are copied out in order into an ArrayList, which the ArrayList branch
                    // serves through getString and getSize.
                    StringSplitter ts = new StringSplitter(target,separator);
                    ArrayList array = new ArrayList();
                    int tokens = ts.countTokens();
                    for(int i=0;i<tokens;i++) {
                        array.add(ts.nextToken());
                    }
                    Machine.stack[++Machine.sp] = array;
                }
            } else if(targetName.equals("Debug")) {
                String method = (String)arguments.elementAt(1);
                if(method.equals("out")) {
                    getChild().getChild(1).execute();
                    // Pops the message and pushes nothing, so the call leaves no value on the
                    // stack.
                    String str = (String)Machine.stack[Machine.sp--];
                    // Output goes to standard output wrapped as TRACE : [message], not through
                    // DebugLog.
                    System.out.println(new StringBuffer().append("TRACE : [").append(str).append("]").toString());
                }
            }
        }
    }
}
