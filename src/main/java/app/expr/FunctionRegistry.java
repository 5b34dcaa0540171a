package app.expr;

/**
 * Catalog of every function the expression engine knows: descriptions,
 * aliases, argument counts, grouped lists of descriptions, and static
 * helpers that scan expression strings outside of quotes.
 *
 * {@link #INSTANCE} is created once at class-load.
 */
public class FunctionRegistry {
    // Function name prefixes grouped by kind.
    public static String[] aggregateFunctions = {
            "count(", "sum(", "avg(", "max(", "min(",
            "firstValue(", "lastValue("
    };
    public static String[] categoryFunctions = {
            "thisCategory(", "thisSeries(", "thisValue(", "sumCategory(", "sumSeries("
    };
    public static String[] linkFunctions = {
            "linkCategory(", "linkSeries(", "linkValue("
    };

    private FunctionEntry[] entries;

    private String[] names;
    private String[] categories;
    private String[] signatures;
    private String[] keywords;

    private int entryCount = 0;
    private int nameCount = 0;
    private int categoryCount = 0;
    private int signatureCount = 0;

    public static char[] operators;
    public static String[] comparisonOperators;

    public static FunctionRegistry INSTANCE = new FunctionRegistry();

    public FunctionRegistry() {
        // Array sizes are fixed; registering more functions than fit
        // indexes past the end of `entries`.
        int maxEntries = 64;
        // Named functions fill names, categories and signatures; category-only and signature-only
        // functions fill one extra array each, so these sizes add those counts back onto the named
        // share.
        int maxNames = maxEntries - categoryFunctions.length - linkFunctions.length;
        // With 64 entries, 5 category and 3 link prefixes: names 56, categories 61, signatures 59.
        int maxCategories = maxNames + categoryFunctions.length;
        int maxSignatures = maxNames + linkFunctions.length;
        int maxKeywords = 16;

        // Every add method writes here, so the total number of registered functions must stay at
        // or below 64.
        entries = new FunctionEntry[maxEntries];

        names = new String[maxNames];
        categories = new String[maxCategories];
        signatures = new String[maxSignatures];
        keywords = new String[maxKeywords];

        // These statics are reassigned by each constructor call; the scanning helpers read them,
        // so isOperatorChar depends on INSTANCE having been built first.
        operators = new char[]{'+', '-', '*', '/'};
        // Two-character operators come before their one-character prefixes, so a matcher that
        // walks this list in order sees "<=" before "<".
        comparisonOperators = new String[]{"<>", "<=", ">=", "<", "=", ">"};

        // Named functions: scalar math, string, date, sequence, etc.
        addNamedFunction("abs(N)", "abs", 1);
        addNamedFunction("accumsum(C)", "accumsum", 1);
        addNamedFunction("avg(C)", "avg", 1);
        addNamedFunction("ceil(N,I)", "ceil", 2);
        addNamedFunction("concat(S,S)", "concat", 2);
        addNamedFunction("contain(S,S)", "contain", 2);
        addNamedFunction("count(C)", "count", 1);
        // An argCount of -1 marks a variable number of arguments.
        addNamedFunction("decode(S,S1,R1,S2,R2,D)", "decode", -1);
        addNamedFunction("double(S)", "double", 1);
        // The alias can differ from the description's name, as in "first" for firstValue.
        addNamedFunction("firstValue(C)", "first", 1);
        addNamedFunction("floor(N,I)", "floor", 2);
        addNamedFunction("format(S,S,S)", "format", 3);
        addNamedFunction("formatnls(S,S<,S>)", "formatnls", -1);
        addNamedFunction("getMetaValue(S<, I or S>)", "getMetaValue", -1);
        addNamedFunction("getValue(I, I)", "getValue", 2);
        addNamedFunction("groupaccumsum(S,C)", "groupaccumsum", 2);
        addNamedFunction("groupcount(S)", "groupcount", 1);
        addNamedFunction("groupcount2(S)", "groupcount2", 1);
        addNamedFunction("grouppage(S)", "grouppage", 1);
        addNamedFunction("grouptotalcount(S)", "grouptotalcount", 1);
        addNamedFunction("grouptotalcount2(S)", "grouptotalcount2", 1);
        addNamedFunction("grouptotalpage(S)", "grouptotalpage", 1);
        addNamedFunction("index(S,S)", "index", 2);
        addNamedFunction("if(B,T,F)", "if", 3);
        addNamedFunction("initcap(S)", "initcap", 1);
        addNamedFunction("int(V)", "int", 1);
        addNamedFunction("lastValue(C)", "last", 1);
        addNamedFunction("lastday('YYYY-MM')", "lastday", 1);
        addNamedFunction("length(S)", "length", 1);
        // Link functions go only into entries and signatures, not names or categories.
        addSignatureFunction("linkCategory()", "linkCategory");
        addSignatureFunction("linkSeries()", "linkSeries");
        addSignatureFunction("linkValue()", "linkValue");
        addNamedFunction("lowercase(S)", "lowercase", 1);
        addNamedFunction("lpad(S,I,C)", "lpad", 3);
        addNamedFunction("ltrim(S)", "ltrim", 1);
        addNamedFunction("max(C)", "max", 1);
        addNamedFunction("mask(S,S)", "mask", 2);
        addNamedFunction("min(C)", "min", 1);
        addNamedFunction("page()", "page", 0);
        addNamedFunction("pagerow()", "pagerow", 0);
        addNamedFunction("remainder(I,I)", "remainder", 2);
        addNamedFunction("replace(S,S,S)", "replace", 3);
        addNamedFunction("round(N,I)", "round", 2);
        addNamedFunction("rpad(S,I,C)", "rpad", 3);
        addNamedFunction("rtrim(S)", "rtrim", 1);
        addNamedFunction("seq(I)", "seq", 1);
        addNamedFunction("seqr(I)", "seqr", 1);
        addNamedFunction("str(V)", "str", 1);
        addNamedFunction("substr(S,I,I)", "substr", 3);
        addNamedFunction("sum(C)", "sum", 1);

        // Category functions go only into entries and categories, not names or signatures.
        addCategoryFunction("sumCategory()", "sumCategory");
        addCategoryFunction("sumSeries()", "sumSeries");
        addNamedFunction("this()", "this", 0);
        addCategoryFunction("thisCategory()", "thisCategory");
        addCategoryFunction("thisSeries()", "thisSeries");
        addCategoryFunction("thisValue()", "thisValue");

        addNamedFunction("today()", "today", 0);
        addNamedFunction("totalcount()", "totalcount", 0);
        addNamedFunction("totalpage()", "totalpage", 0);
        addNamedFunction("trim(S)", "trim", 1);
        addNamedFunction("trunc(N,I)", "trunc", 2);
        addNamedFunction("uppercase(S)", "uppercase", 1);
        addNamedFunction("urlencode(S)", "urlencode", 1);
        addNamedFunction("utf8encode(S)", "utf8encode", 1);

        // keywords holds exactly 16 slots, so this list cannot grow without changing maxKeywords.
        int i = 0;
        keywords[i++] = "concat(S,S)";
        keywords[i++] = "contain(S,S)";
        keywords[i++] = "decode(S,S1,R1,S2,R2,D)";
        keywords[i++] = "if(B,T,F)";
        keywords[i++] = "initcap(S)";
        keywords[i++] = "length(S)";
        keywords[i++] = "ltrim(S)";
        keywords[i++] = "replace(S,S,S)";
        keywords[i++] = "rowercase(S)";
        keywords[i++] = "rtrim(S)";
        keywords[i++] = "substr(S,I,I)";
        keywords[i++] = "this()";
        keywords[i++] = "trim(S)";
        keywords[i++] = "uppercase(S)";
        keywords[i++] = "urlencode(S)";
        keywords[i++] = "utf8encode(S)";
    }

    /**
     * Each call takes one slot in all four arrays; the counters are the next free index in each.
     */
    private void addNamedFunction(String description, String alias, int argCount) {
        entries[entryCount++] = new FunctionEntry(this, description, alias, argCount);
        names[nameCount++] = description;
        categories[categoryCount++] = description;
        signatures[signatureCount++] = description;
    }

    private void addCategoryFunction(String description, String alias) {
        entries[entryCount++] = new FunctionEntry(this, description, alias, 0);
        categories[categoryCount++] = description;
    }

    private void addSignatureFunction(String description, String alias) {
        entries[entryCount++] = new FunctionEntry(this, description, alias, 0);
        signatures[signatureCount++] = description;
    }

    /**
     * @param s string to search for an operator
     * @return index of the last operator, parenthesis or comma outside quotes, -1 if none is found
     */
    public static final int lastOperatorIndex(String s) {
        // Quotes toggle quoteState, so text between an odd quote and the next one is ignored; a
        // quote character itself is counted while quoteState is still true only when it closes a
        // quoted section.
        int index = -1;

        boolean quoteState = true; //whether even or odd number of quotes
        boolean metaState = true;
        int metaCount = -1;

        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);

                if (ch == '\'') {
                    quoteState = !quoteState; //invert state
                }
                if (quoteState) {
                    boolean skipChar = false;
                    // A lone '|' toggles the section state; "&&" and "||" do not, so they stay
                    // eligible as operators.
                    if (isPipeAt(s, i)) {
                        metaState = !metaState; //a single | toggles the section state
                    } else {
                        // A ":[M:" marker jumps i to the closing ']'; the loop's i++ then resumes
                        // just after it. With no ']' the jump returns -1 and scanning continues
                        // normally.
                        int skipTo = skipMetaSection(s, i);
                        if (skipTo != -1) {
                            skipChar = true;
                            i = skipTo;
                        }
                    }
                    // For "a+(b,c)" this returns 6, the final ')'; for "||" the first '|' matches
                    // as a double operator and the second as a closing character, so the result is
                    // the later index.
                    if (!skipChar && metaState && (isOperatorChar(ch) || isDoubleOperatorAt(s, i) || ch == '(' || ch == ')' || ch == ',')) {

                        index = i;

                    }
                }
            }
        }
        return index;
    }

    /**
     * @param s  string to search
     * @param ch character to find
     * @return index of the first occurrence of ch outside quotes, -1 if it is not found
     */
    public static final int indexOfCharOutsideQuotes(String s, char ch) {
        // Same quote, pipe and ":[M:" rules as lastOperatorIndex, but returns at the first match.
        int index = -1;

        boolean quoteState = true; //whether even or odd number of quotes
        boolean metaState = true;
        int metaCount = -1;

        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                char curr = s.charAt(i);

                if (curr == '\'') {
                    quoteState = !quoteState; //invert state
                }
                if (quoteState) {
                    boolean skipChar = false;
                    if (isPipeAt(s, i)) {
                        metaState = !metaState; //a single | toggles the section state
                    } else {
                        int skipTo = skipMetaSection(s, i);
                        if (skipTo != -1) {
                            skipChar = true;
                            i = skipTo;
                        }
                    }
                    if (!skipChar && metaState && curr == ch) {
                        return i;
                    }
                }
            }
        }
        return index;
    }

    /**
     * @param s  string to search
     * @param ch character to find
     * @return index of the last occurrence of ch outside quotes, -1 if it is not found
     */
    public static final int lastIndexOfCharOutsideQuotes(String s, char ch) {
        // Same scan as indexOfCharOutsideQuotes, but keeps going and remembers the last match.
        int index = -1;
        boolean quoteState = true; //whether even or odd number of quotes
        boolean metaState = true;
        int metaCount = -1;

        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                char curr = s.charAt(i);

                if (curr == '\'') {
                    quoteState = !quoteState; //invert state
                }
                if (quoteState) {
                    boolean skipChar = false;
                    if (isPipeAt(s, i)) {
                        metaState = !metaState; //a single | toggles the section state
                    } else {
                        int skipTo = skipMetaSection(s, i);
                        if (skipTo != -1) {
                            skipChar = true;
                            i = skipTo;
                        }
                    }
                    if (!skipChar && metaState && curr == ch) {
                        index = i;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Reads the static operators array set by the constructor; it is null until the class has
     * loaded INSTANCE.
     */
    private static boolean isOperatorChar(char c) {
        for (int i = 0; i < operators.length; i++) {
            if (operators[i] == c) return true;
        }
        return false;
    }

    /**
     * @param s   String to check
     * @param pos position to check
     * @return true if the char at pos is a single pipe that is not part of "||" or "&&"
     */
    private static boolean isPipeAt(String s, int pos) {
        // A pipe belongs to "||" when it starts or ends such a pair; both positions are checked so
        // neither half of "||" counts as a single pipe.
        String str = s;
        if (str == null || pos <= -1) {
            return false;
        }

        //return false if pos starts "&&" or "||"
        if (pos + 2 <= str.length()) {
            String nextPair = str.substring(pos, pos + 2);
            if (nextPair.equals("&&") || nextPair.equals("||")) {
                return false;
            }
        }

        //return false if pos ends "&&" or "||"
        if (pos - 1 >= 0) {
            String currentPair = str.substring(pos - 1, pos + 1);
            if (currentPair.equals("&&") || currentPair.equals("||")) {
                return false;
            }
        }

        //return true if the current char is a single pipe
        return pos + 1 <= str.length() && str.substring(pos, pos + 1).equals("|");
    }

    private static int skipMetaSection(String s, int pos) {
        if (pos <= -1) {
            return -1;
        }

        //move past a ":[M:" section up to its closing "]"
        if (pos + 4 < s.length() && s.substring(pos, pos + 4).equals(":[M:")) {
            return s.indexOf("]", pos);
        }
        return -1;
    }

    /**
     * @param s   String to check
     * @param pos position to check
     * @return true if s.substring(pos,pos+2) is equal to "&&" or "||"
     */
    private static boolean isDoubleOperatorAt(String s, int pos) {

        if (s != null && pos > -1) {
            if (pos + 2 <= s.length()) {
                String nextPair = s.substring(pos, pos + 2);
                if (nextPair.equals("&&") || nextPair.equals("||")) {
                    return true;
                }
            }
        }

        //Didn't find a double operator
        return false;
    }
}
