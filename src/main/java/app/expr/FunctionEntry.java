package app.expr;

/**
 * One row of the function registry: description, alias, and nominal arity.
 */
class FunctionEntry {
    private final FunctionRegistry owner;

    private String name;
    private String alias;
    private int argCount;

    /**
     * @param owner    the registry that owns this entry
     * @param name     full signature shown to the user
     * @param alias    short function name
     * @param argCount number of arguments (-1 = variable)
     */
    public FunctionEntry(FunctionRegistry owner, String name, String alias, int argCount) {
        // The owner reference ties the entry to the registry that built it; nothing here reads it.
        this.owner = owner;
        this.name = name;
        this.alias = alias;
        this.argCount = argCount;
    }
}
