package app.script.interp;

/**
 * The token kinds of the script language. The nodes compare the kinds they were built with
 * against these numbers: the type keywords (DeclareOp, ConvertOp), the assignment operators
 * (AssignNode), and the template words of Repository and Function (VariableOp, ConstOp).
 */
public interface OpcodeAware {

	/**
	 * Each kind is an index into ScriptContext.tokenImage, which has 98 slots, so kinds must stay
	 * within 0..97; REMASSIGN (97) is the highest.
	 */
	int EOF = 0;

	// type keywords
	int BOOLEAN = 14;
	int DOUBLE = 22;
	int FLOAT = 25;
	int INT = 28;
	int STRING = 35;

	// other keywords
	int ELSE = 15;
	int FALSE = 16;
	int FOR = 17;
	int IF = 18;
	int NULL = 19;
	int TRUE = 20;
	int WHILE = 21;
	int WRITE = 23;

	// template words: Repository (VariableOp) and Function (ConstOp)
	int QUERY = 37;
	int DATASOURCE = 38;
	int PAGELAYOUT = 39;
	int PRESQL = 40;
	int DATE = 41;
	int SUM = 42;
	int GET = 43;
	int REMOVEBAND = 45;
	int SETDATASET = 46;
	int GETDATASET = 47;

	// literals and names
	int INTEGER_LITERAL = 48;
	int FLOATING_POINT_LITERAL = 49;
	int STRING_LITERAL = 50;
	int IDENTIFIER = 51;
	int PARAMETER = 52;

	// separators
	int LPAREN = 58;
	int RPAREN = 59;
	int LBRACE = 60;
	int RBRACE = 61;
	int SEMICOLON = 64;
	int COMMA = 65;
	int DOT = 66;

	// operators
	int ASSIGN = 67;
	int GT = 68;
	int LT = 69;
	int BANG = 70;
	int HOOK = 72;
	int COLON = 73;
	int EQ = 74;
	int LE = 75;
	int GE = 76;
	int NE = 77;
	int SC_OR = 78;
	int SC_AND = 79;
	int INCR = 80;
	int DECR = 81;
	int PLUS = 82;
	int MINUS = 83;
	int STAR = 84;
	int SLASH = 85;
	int REM = 89;
	int PLUSASSIGN = 90;
	int MINUSASSIGN = 91;
	int STARASSIGN = 92;
	int SLASHASSIGN = 93;
	int REMASSIGN = 97;
}
