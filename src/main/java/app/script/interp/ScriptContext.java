/*
 * Turns a form script into a tree of nodes and runs it. A hand-written scanner (nextScope) cuts
 * the source into tokens, which are chained as Scope objects and read ahead lazily through kind
 * and take. The recursive-descent methods, one per grammar rule, open and close nodes on a
 * NodeStack, so each rule's nodes become children of the node it opened. CompilationUnit must be
 * called before run, because run executes the root that parsing left on the node stack. run then
 * resets Machine's static stack, sp and variables and executes that root, so all nodes of one run
 * share that state.
 */
package app.script.interp;

import app.expr.node.ReportTemplate;
import app.expr.node.ValueTable;

import java.io.IOException;
import java.io.StringReader;
import java.util.Hashtable;

/**
 * Parses a form script ("sqlPre", "sqlPost") into a tree of nodes and runs it. The language is a
 * small Java-like one:
 * <pre>
 *   declarations   boolean b; int i = 0, j; float f; double d; String s = "a";
 *   statements     { ... }  if (e) s else s  while (e) s  for (init; e; update) s  write name;  e;
 *   expressions    = += -= *= /= %=  ?:  ||  &&  == !=  &lt; &gt; &lt;= &gt;=  + -  * / %
 *                  unary + - ! ++ --, postfix ++ --, casts (int) (float) (double) (String)
 *   values         1  1.5  "text"  true false null  name  :argument (the report argument value)
 *   calls          ds.next()  q.setSql("...")  Statement.executeQuery(dbid, sql)  StrUtil.trim(s)
 *                  Debug.out(s)  (the objects and methods MethodCallNode knows)
 *   template       Query.get(name)  DataSource.get(dbid)  PreSql.get(name)  PageLayout
 *                  removeBand(index)  setDataset(name, dataset)  getDataset(name)
 *                  sysdate()  add(i, j)
 * </pre>
 * Comments are written as in Java. The running state (stack, sp, variables) is Machine's, which
 * this class extends, so the nodes read the same state through their context or through Machine.
 */
public class ScriptContext extends Machine implements OpcodeAware {

	// node ids, the indexes of NodeTypes.nodeTypeNames
	private static final int PRIMITIVE_TYPE = 1;
	private static final int NAME = 2;
	private static final int COMPILATION_UNIT = 3;
	private static final int VARIABLE_DECLARATION = 4;
	private static final int VARIABLE_DECLARATOR = 5;
	private static final int VARIABLE_DECLARATOR_ID = 6;
	private static final int VARIABLE_INITIALIZER = 7;
	private static final int ASSIGNMENT = 8;
	private static final int ASSIGNMENT_OPERATOR = 9;
	private static final int CONDITIONAL_EXPRESSION = 10;
	private static final int OR_NODE = 11;
	private static final int AND_NODE = 12;
	private static final int EQ_NODE = 13;
	private static final int NE_NODE = 14;
	private static final int LT_NODE = 15;
	private static final int GT_NODE = 16;
	private static final int LE_NODE = 17;
	private static final int GE_NODE = 18;
	private static final int ADD_NODE = 19;
	private static final int SUBTRACT_NODE = 20;
	private static final int MUL_NODE = 21;
	private static final int DIV_NODE = 22;
	private static final int MOD_NODE = 23;
	private static final int PLUS_NODE = 24;
	private static final int MINUS_NODE = 25;
	private static final int PRE_INCREMENT = 26;
	private static final int PRE_DECREMENT = 27;
	private static final int NOT_NODE = 28;
	private static final int CAST_EXPRESSION = 29;
	private static final int POST_INCREMENT = 30;
	private static final int POST_DECREMENT = 31;
	private static final int PRIMARY_EXPRESSION = 32;
	private static final int ARGUMENTS = 33;
	private static final int REPOSITORY = 34;
	private static final int FUNCTION = 35;
	private static final int INT_CONST = 36;
	private static final int FLOAT_CONST = 37;
	private static final int STRING_CONST = 38;
	private static final int PARAMETER_NODE = 39;
	private static final int TRUE_NODE = 40;
	private static final int FALSE_NODE = 41;
	private static final int NULL_NODE = 42;
	private static final int BLOCK = 43;
	private static final int STATEMENT_EXPRESSION = 44;
	private static final int IF_STATEMENT = 45;
	private static final int WHILE_STATEMENT = 46;
	private static final int FOR_STATEMENT = 47;
	private static final int WRITE_STATEMENT = 48;

	/**
	 * Printable form of each token kind for ParseException messages, indexed by kind; 98 entries
	 * so the highest kind, REMASSIGN at 97, fits. Kinds that no word or symbol names, such as 44,
	 * stay null.
	 */
	static final String[] tokenImage = new String[98];

	/**
	 * Maps each reserved word to its kind. Lookup is case sensitive, so "String" is a type keyword
	 * while "string" scans as an identifier, and words such as "get" or "add" can never be used as
	 * names.
	 */
	private static final Hashtable keywords = new Hashtable();

	static {
		String[] words = { "boolean", "double", "float", "int", "String", "else", "false", "for", "if", "null", "true", "while", "write",
				"Query", "DataSource", "PageLayout", "PreSql", "sysdate", "add", "get", "removeBand", "setDataset", "getDataset" };
		int[] kinds = { BOOLEAN, DOUBLE, FLOAT, INT, STRING, ELSE, FALSE, FOR, IF, NULL, TRUE, WHILE, WRITE,
				QUERY, DATASOURCE, PAGELAYOUT, PRESQL, DATE, SUM, GET, REMOVEBAND, SETDATASET, GETDATASET };
		for (int i = 0; i < words.length; i++) {
			keywords.put(words[i], Integer.valueOf(kinds[i]));
			// Stored with quotes around it, so an error message shows a keyword as "while".
			tokenImage[kinds[i]] = "\"" + words[i] + "\"";
		}
		String[] symbols = { "(", ")", "{", "}", ";", ",", ".", "=", ">", "<", "!", "?", ":", "==", "<=", ">=", "!=", "||", "&&",
				"++", "--", "+", "-", "*", "/", "%", "+=", "-=", "*=", "/=", "%=" };
		int[] symbolKinds = { LPAREN, RPAREN, LBRACE, RBRACE, SEMICOLON, COMMA, DOT, ASSIGN, GT, LT, BANG, HOOK, COLON, EQ, LE, GE, NE, SC_OR, SC_AND,
				INCR, DECR, PLUS, MINUS, STAR, SLASH, REM, PLUSASSIGN, MINUSASSIGN, STARASSIGN, SLASHASSIGN, REMASSIGN };
		for (int i = 0; i < symbols.length; i++) {
			tokenImage[symbolKinds[i]] = "\"" + symbols[i] + "\"";
		}
		// The kinds with free text (end of input, literals, names, arguments) get placeholder
		// images in angle brackets instead.
		tokenImage[EOF] = "<EOF>";
		tokenImage[INTEGER_LITERAL] = "<INTEGER_LITERAL>";
		tokenImage[FLOATING_POINT_LITERAL] = "<FLOATING_POINT_LITERAL>";
		tokenImage[STRING_LITERAL] = "<STRING_LITERAL>";
		tokenImage[IDENTIFIER] = "<IDENTIFIER>";
		tokenImage[PARAMETER] = "<PARAMETER>";
	}

	private ReportTemplate template;

	private SourceCharStream input;

	/**
	 * Holds the partly built tree while parsing; after CompilationUnit its root is what run
	 * executes.
	 */
	private NodeStack nodes = new NodeStack();

	// the last token taken; the tokens looked ahead at hang from its next
	private Scope token = new Scope();

	public ScriptContext(ReportTemplate template, String script) {

		this.template = template;
		this.input = new SourceCharStream(new StringReader(script), 1, 1, 4096);
	}

	public final ReportTemplate getTemplate() {

		return this.template;
	}

	/**
	 * The report arguments, which :name reads and assigns.
	 */
	public final ValueTable getValueTable() {

		return this.template.getArguments();
	}

	/**
	 * Runs the tree CompilationUnit built, on an empty stack and with no variables.
	 */
	public final void run() {

		// The stack, sp and variables are static, so starting this run discards whatever an
		// earlier run of any context left in them.
		Machine.start(this);
		this.nodes.rootNode().execute();
	}

	public final void execute() {

		run();
	}

	// ---- parser

	public final void CompilationUnit() throws ParseException {

		// The root collects every top-level statement; the loop stops only at end of input, so an
		// empty script yields a root with no children.
		Node n = open(new BlockOp(this, COMPILATION_UNIT));
		while (kind(1) != EOF) {
			BlockStatement();
		}
		take(EOF);
		close(n);
	}

	/**
	 * A declaration runs under a StatementExpression, which drops the type code it leaves on the
	 * stack.
	 */
	private void BlockStatement() throws ParseException {

		if (isType(kind(1))) {
			Node n = open(new PopOp(this, STATEMENT_EXPRESSION));
			VariableDeclaration();
			// The semicolon belongs to the declaration statement here, while in a for header
			// ForStatement takes it itself.
			take(SEMICOLON);
			close(n);
		} else {
			Statement();
		}
	}

	private void VariableDeclaration() throws ParseException {

		// Children are the type leaf and one DeclareOp per declarator: "int i = 0, j" gives a
		// SequenceOp over INT, a DeclareOp for i with its initializer and a DeclareOp for j.
		Node n = open(new SequenceOp(this, VARIABLE_DECLARATION));
		PrimitiveType();
		VariableDeclarator();
		while (kind(1) == COMMA) {
			take(COMMA);
			VariableDeclarator();
		}
		close(n);
	}

	private void PrimitiveType() throws ParseException {

		// Checked first so that take(kind(1)) below cannot fail; the leaf's value is the keyword
		// kind, e.g. INT (28) for "int".
		if (!isType(kind(1))) {
			throw expected(new int[] { BOOLEAN, INT, FLOAT, DOUBLE, STRING });
		}
		Instruction n = new Instruction(this, PRIMITIVE_TYPE);
		n.value = take(kind(1)).kind;
		leaf(n);
	}

	private void VariableDeclarator() throws ParseException {

		Node n = open(new DeclareOp(this, VARIABLE_DECLARATOR));
		// The DeclareOp has the name leaf as first child and, only when "=" follows, a GroupOp
		// around the initializer as second.
		PushString id = new PushString(this, VARIABLE_DECLARATOR_ID);
		id.text = take(IDENTIFIER).image;
		leaf(id);
		if (kind(1) == ASSIGN) {
			take(ASSIGN);
			Node init = open(new GroupOp(this, VARIABLE_INITIALIZER));
			Expression();
			close(init);
		}
		close(n);
	}

	private void Statement() throws ParseException {

		// A type keyword is not handled here: it falls to StatementExpression and fails in
		// PrimaryExpression, so "if (x) int i;" is rejected; declarations parse only directly in a
		// block, at top level or in a for header.
		switch (kind(1)) {
		case LBRACE:
			Block();
			break;
		case SEMICOLON:
			take(SEMICOLON);
			// A lone ";" becomes an empty BlockNode, so it still counts as one child, e.g. the
			// body of "while (f()) ;".
			leaf(new BlockNode(this, BLOCK));
			break;
		case IF:
			IfStatement();
			break;
		case WHILE:
			WhileStatement();
			break;
		case FOR:
			ForStatement();
			break;
		case WRITE:
			WriteStatement();
			break;
		default:
			StatementExpression();
			take(SEMICOLON);
		}
	}

	private void Block() throws ParseException {

		Node n = open(new BlockNode(this, BLOCK));
		take(LBRACE);
		// Stopping at EOF as well makes an unclosed block fail in take(RBRACE), which names the
		// missing "}", rather than inside an expression rule.
		while (kind(1) != RBRACE && kind(1) != EOF) {
			BlockStatement();
		}
		take(RBRACE);
		close(n);
	}

	private void StatementExpression() throws ParseException {

		Node n = open(new PopOp(this, STATEMENT_EXPRESSION));
		Expression();
		close(n);
	}

	private void StatementExpressionList() throws ParseException {

		StatementExpression();
		// Each comma-separated expression gets its own PopOp, so in "i++, j--" both results are
		// dropped.
		while (kind(1) == COMMA) {
			take(COMMA);
			StatementExpression();
		}
	}

	private void IfStatement() throws ParseException {

		Node n = open(new IfOp(this, IF_STATEMENT));
		take(IF);
		take(LPAREN);
		Expression();
		take(RPAREN);
		// An else is taken by the innermost IfStatement that sees it, so in "if (a) if (b) x; else
		// y;" it belongs to "if (b)". Children: condition, then-statement, and the else statement
		// when present.
		Statement();
		if (kind(1) == ELSE) {
			take(ELSE);
			Statement();
		}
		close(n);
	}

	private void WhileStatement() throws ParseException {

		// Children are the condition and the body.
		Node n = open(new LoopOp(this, WHILE_STATEMENT));
		take(WHILE);
		take(LPAREN);
		Expression();
		take(RPAREN);
		Statement();
		close(n);
	}

	/**
	 * Always four children, as WhileOp reads them: the init and update blocks (maybe empty), the
	 * test (true when left out) and the body.
	 */
	private void ForStatement() throws ParseException {

		// The children come in source order: init block, test, update block, body; "for (;;) ;"
		// gives an empty block, a PushTrue, an empty block and an empty BlockNode.
		Node n = open(new WhileOp(this, FOR_STATEMENT));
		take(FOR);
		take(LPAREN);
		Node init = open(new BlockNode(this, BLOCK));
		if (isType(kind(1))) {
			// A declaration in the header is wrapped in a PopOp as in BlockStatement, but its
			// semicolon is taken below with the test's.
			Node declaration = open(new PopOp(this, STATEMENT_EXPRESSION));
			VariableDeclaration();
			close(declaration);
		} else if (kind(1) != SEMICOLON) {
			StatementExpressionList();
		}
		close(init);
		take(SEMICOLON);
		if (kind(1) != SEMICOLON) {
			Expression();
		} else {
			leaf(new PushTrue(this, TRUE_NODE));
		}
		take(SEMICOLON);
		Node update = open(new BlockNode(this, BLOCK));
		if (kind(1) != RPAREN) {
			StatementExpressionList();
		}
		close(update);
		take(RPAREN);
		Statement();
		close(n);
	}

	private void WriteStatement() throws ParseException {

		PrintOp n = new PrintOp(this, WRITE_STATEMENT);
		take(WRITE);
		// Only a plain name may follow write; "write a.b;" fails at the dot and "write :x;" at the
		// argument.
		n.name = take(IDENTIFIER).image;
		take(SEMICOLON);
		leaf(n);
	}

	private void Expression() throws ParseException {

		// The lookahead is needed because an assignment's target is parsed by the same
		// PrimaryExpression that starts an ordinary expression.
		if (isAssignment()) {
			Assignment();
		} else {
			ConditionalExpression();
		}
	}

	/**
	 * Looks past a name or an argument for an assignment operator.
	 */
	private boolean isAssignment() throws ParseException {

		// For "a.b.c += 1" i moves to 4, then 6, skipping each ".name" pair, and kind(6) is "+=",
		// so this is an assignment; for ":x = 1" kind(2) is checked directly. "f(x) = 1" stops at
		// "(" and is not one. Tokens looked at stay chained, so they are scanned only once.
		int i = 2;
		if (kind(1) == IDENTIFIER) {
			while (kind(i) == DOT && kind(i + 1) == IDENTIFIER) {
				i += 2;
			}
		} else if (kind(1) != PARAMETER) {
			return false;
		}
		int k = kind(i);
		return k == ASSIGN || k == PLUSASSIGN || k == MINUSASSIGN || k == STARASSIGN || k == SLASHASSIGN || k == REMASSIGN;
	}

	private void Assignment() throws ParseException {

		Node n = open(new AssignNode(this, ASSIGNMENT));
		PrimaryExpression();
		OperatorNode operator = new OperatorNode(this, ASSIGNMENT_OPERATOR);
		// isAssignment has already seen an assignment operator right after the target, so taking
		// whatever kind comes next cannot fail; AssignNode reads the stored kind, e.g. PLUSASSIGN
		// (90).
		operator.operator = take(kind(1)).kind;
		leaf(operator);
		// The right side is a full Expression, so "a = b = 1" nests to the right.
		Expression();
		close(n);
	}

	private void ConditionalExpression() throws ParseException {

		// closeNodeScope gets hook, true only when a "?" followed. The then-part may be an
		// assignment while the else-part recurses here, so "a ? b : c ? d : e" nests to the right.
		Node n = open(new IfNode(this, CONDITIONAL_EXPRESSION));
		ConditionalOrExpression();
		boolean hook = kind(1) == HOOK;
		if (hook) {
			take(HOOK);
			Expression();
			take(COLON);
			ConditionalExpression();
		}
		this.nodes.closeNodeScope(n, hook);
	}

	private void ConditionalOrExpression() throws ParseException {

		ConditionalAndExpression();
		while (kind(1) == SC_OR) {
			take(SC_OR);
			// Opened after the left operand is already built and closed with a count of two,
			// covering that operand and the one parsed after it; the loop makes chains lean left,
			// so "a || b || c" is Or(Or(a, b), c).
			Node n = open(new OrNode(this, OR_NODE));
			ConditionalAndExpression();
			close(n, 2);
		}
	}

	private void ConditionalAndExpression() throws ParseException {

		EqualityExpression();
		while (kind(1) == SC_AND) {
			take(SC_AND);
			// Same pattern as OrNode one level tighter, so "a || b && c" groups as a || (b && c).
			Node n = open(new LogicalAndNode(this, AND_NODE));
			EqualityExpression();
			close(n, 2);
		}
	}

	private void EqualityExpression() throws ParseException {

		RelationalExpression();
		for (;;) {
			Node n;
			switch (kind(1)) {
			case EQ:
				n = new EqualNode(this, EQ_NODE);
				break;
			case NE:
				n = new NotEqualOp(this, NE_NODE);
				break;
			default:
				return;
			}
			// The operator token is consumed before the node is opened; "a == b != c" becomes
			// NotEqual(Equal(a, b), c).
			take(kind(1));
			open(n);
			RelationalExpression();
			close(n, 2);
		}
	}

	private void RelationalExpression() throws ParseException {

		AdditiveExpression();
		for (;;) {
			Node n;
			switch (kind(1)) {
			case LT:
				n = new LessOp(this, LT_NODE);
				break;
			case GT:
				n = new GreaterOp(this, GT_NODE);
				break;
			case LE:
				n = new LessEqualOp(this, LE_NODE);
				break;
			case GE:
				n = new GreaterEqualOp(this, GE_NODE);
				break;
			default:
				return;
			}
			take(kind(1));
			open(n);
			AdditiveExpression();
			close(n, 2);
		}
	}

	private void AdditiveExpression() throws ParseException {

		MultiplicativeExpression();
		for (;;) {
			Node n;
			switch (kind(1)) {
			case PLUS:
				n = new AddOp(this, ADD_NODE);
				break;
			case MINUS:
				n = new SubtractOp(this, SUBTRACT_NODE);
				break;
			default:
				return;
			}
			// "a - b - c" gives Subtract(Subtract(a, b), c), evaluated as (a - b) - c.
			take(kind(1));
			open(n);
			MultiplicativeExpression();
			close(n, 2);
		}
	}

	private void MultiplicativeExpression() throws ParseException {

		UnaryExpression();
		for (;;) {
			Node n;
			switch (kind(1)) {
			case STAR:
				n = new MultiplyOp(this, MUL_NODE);
				break;
			case SLASH:
				n = new DivideNode(this, DIV_NODE);
				break;
			case REM:
				n = new ModuloOp(this, MOD_NODE);
				break;
			default:
				return;
			}
			// Each operand of AdditiveExpression is a whole MultiplicativeExpression, so "1 + 2 *
			// 3" is Add(1, Multiply(2, 3)).
			take(kind(1));
			open(n);
			UnaryExpression();
			close(n, 2);
		}
	}

	private void UnaryExpression() throws ParseException {

		Node n;
		switch (kind(1)) {
		case PLUS:
			n = new LoadVarNode(this, PLUS_NODE);
			break;
		case MINUS:
			n = new NegateOp(this, MINUS_NODE);
			break;
		case INCR:
			n = new PreIncrementNode(this, PRE_INCREMENT);
			break;
		case DECR:
			n = new DecrementOp(this, PRE_DECREMENT);
			break;
		case BANG:
			n = new NotOp(this, NOT_NODE);
			break;
		default:
			// A "(" counts as a cast only when a type keyword follows it, so "(int) x" is a cast
			// while "(x)" goes to PrimaryExpression as a parenthesised expression.
			if (kind(1) == LPAREN && isType(kind(2))) {
				CastExpression();
			} else {
				PostfixExpression();
			}
			return;
		}
		int operator = take(kind(1)).kind;
		open(n);
		// "++" and "--" apply to a single primary, the value they change, while the other prefix
		// operators nest, so "- -x" and "!!b" parse but "++-x" fails.
		if (operator == INCR || operator == DECR) {
			PrimaryExpression();
		} else {
			UnaryExpression();
		}
		close(n);
	}

	private void CastExpression() throws ParseException {

		// The cast has two children, the type leaf and the operand; the operand is a whole
		// UnaryExpression, so "(int) -x" casts the negated value.
		Node n = open(new ConvertOp(this, CAST_EXPRESSION));
		take(LPAREN);
		PrimitiveType();
		take(RPAREN);
		UnaryExpression();
		close(n);
	}

	private void PostfixExpression() throws ParseException {

		PrimaryExpression();
		Node n;
		// Only one postfix operator is taken; the primary, already built, becomes its only child
		// through the count of one.
		if (kind(1) == INCR) {
			n = new IncrementOp(this, POST_INCREMENT);
		} else if (kind(1) == DECR) {
			n = new PostDecrementNode(this, POST_DECREMENT);
		} else {
			return;
		}
		take(kind(1));
		open(n);
		close(n, 1);
	}

	/**
	 * One value, name or call. A name followed by Arguments is a call: MethodCallNode finds them
	 * as the second child of this node.
	 */
	private void PrimaryExpression() throws ParseException {

		// Every alternative builds its nodes as children of this GroupNode; a parenthesised
		// expression ends up as its only child.
		Node n = open(new GroupNode(this, PRIMARY_EXPRESSION));
		switch (kind(1)) {
		case INTEGER_LITERAL:
			PushInt i = new PushInt(this, INT_CONST);
			// A literal too large for int makes parseInt throw NumberFormatException rather than a
			// ParseException.
			i.value = Integer.parseInt(take(INTEGER_LITERAL).image);
			leaf(i);
			break;
		case FLOATING_POINT_LITERAL:
			PushDouble d = new PushDouble(this, FLOAT_CONST);
			// Images such as "1." and ".5" reach here; parseDouble reads them as 1.0 and 0.5.
			d.value = Double.parseDouble(take(FLOATING_POINT_LITERAL).image);
			leaf(d);
			break;
		case STRING_LITERAL:
			StringLiteralOp s = new StringLiteralOp(this, STRING_CONST);
			// text is the scanned image, with its quotes and any backslash escapes left as
			// written.
			s.text = take(STRING_LITERAL).image;
			leaf(s);
			break;
		case TRUE:
			take(TRUE);
			leaf(new PushTrue(this, TRUE_NODE));
			break;
		case FALSE:
			take(FALSE);
			leaf(new PushFalse(this, FALSE_NODE));
			break;
		case NULL:
			take(NULL);
			leaf(new NullNode(this, NULL_NODE));
			break;
		case PARAMETER:
			EnvironmentVarNode p = new EnvironmentVarNode(this, PARAMETER_NODE);
			// The image is ":name", so substring(1) keeps just "name", the key into the report
			// arguments.
			p.name = take(PARAMETER).image.substring(1);
			leaf(p);
			break;
		case LPAREN:
			take(LPAREN);
			Expression();
			take(RPAREN);
			break;
		case IDENTIFIER:
			Name();
			// A name followed by "(" is a call; otherwise the MethodCallNode stands alone as the
			// node's only child.
			if (kind(1) == LPAREN) {
				Arguments();
			}
			break;
		case QUERY:
		case DATASOURCE:
		case PAGELAYOUT:
		case PRESQL:
		case REMOVEBAND:
		case SETDATASET:
		case GETDATASET:
			Repository();
			break;
		case DATE:
		case SUM:
			Function();
			break;
		default:
			throw expected(new int[] { INTEGER_LITERAL, FLOATING_POINT_LITERAL, STRING_LITERAL, TRUE, FALSE, NULL, PARAMETER, LPAREN, IDENTIFIER });
		}
		close(n);
	}

	/**
	 * A dotted name: its parts go to arguments, the first also to targetName.
	 */
	private void Name() throws ParseException {

		MethodCallNode n = new MethodCallNode(this, NAME);
		// For "q.setSql" targetName is "q" and arguments holds "q" then "setSql"; the call's own
		// argument values come from Arguments, not from this list.
		n.targetName = take(IDENTIFIER).image;
		n.arguments.addElement(n.targetName);
		while (kind(1) == DOT) {
			take(DOT);
			n.arguments.addElement(take(IDENTIFIER).image);
		}
		leaf(n);
	}

	private void Arguments() throws ParseException {

		// The values become children of one SequenceNode, in order; "()" yields one with no
		// children.
		Node n = open(new SequenceNode(this, ARGUMENTS));
		take(LPAREN);
		if (kind(1) != RPAREN) {
			Expression();
			while (kind(1) == COMMA) {
				take(COMMA);
				Expression();
			}
		}
		take(RPAREN);
		close(n);
	}

	/**
	 * A template word, its ".get" (the tag) and its Arguments as the only child.
	 */
	private void Repository() throws ParseException {

		VariableOp n = (VariableOp) open(new VariableOp(this, REPOSITORY));
		// The word's kind goes in opcode2 and, after ".get", GET's kind (43) in tag:
		// "Query.get(name)" sets both and adds a SequenceNode child, while a bare "PageLayout"
		// sets only opcode2 and has no child.
		n.opcode2 = take(kind(1)).kind;
		if (kind(1) == DOT) {
			take(DOT);
			n.tag = take(GET).kind;
		}
		if (kind(1) == LPAREN) {
			Arguments();
		}
		close(n);
	}

	/**
	 * A function word; its arguments are its children.
	 */
	private void Function() throws ParseException {

		ConstOp n = (ConstOp) open(new ConstOp(this, FUNCTION));
		// Unlike Repository, parentheses are required and each argument is a direct child with no
		// SequenceNode between: "add(i, j)" gives a ConstOp with opcode4 SUM and two children,
		// "sysdate()" one with none.
		n.opcode4 = take(kind(1)).kind;
		take(LPAREN);
		if (kind(1) != RPAREN) {
			Expression();
			while (kind(1) == COMMA) {
				take(COMMA);
				Expression();
			}
		}
		take(RPAREN);
		close(n);
	}

	// ---- tree building

	private Node open(Node n) {

		this.nodes.openNodeScope(n);
		return n;
	}

	private void close(Node n) {

		this.nodes.closeNodeScope(n, true);
	}

	private void close(Node n, int children) {

		this.nodes.closeNodeScope(n, children);
	}

	private void leaf(Node n) {

		// Opening and closing with zero children makes the node a leaf in the place where it was
		// opened.
		this.nodes.openNodeScope(n);
		this.nodes.closeNodeScope(n, 0);
	}

	// ---- tokens

	private static boolean isType(int kind) {

		return kind == BOOLEAN || kind == INT || kind == FLOAT || kind == DOUBLE || kind == STRING;
	}

	private Scope getToken(int index) throws ParseException {

		// Index 0 is the last token taken; each higher index follows next, scanning a new token
		// only where the chain ends, so looking ahead never scans a token twice.
		Scope t = this.token;
		for (int i = 0; i < index; i++) {
			if (t.next == null) {
				t.next = nextScope();
			}
			t = t.next;
		}
		return t;
	}

	private int kind(int index) throws ParseException {

		return getToken(index).kind;
	}

	private Scope take(int kind) throws ParseException {

		// The next token is checked without moving; only a match becomes the last token taken, so
		// after a failure the position is unchanged.
		Scope t = getToken(1);
		if (t.kind != kind) {
			throw expected(new int[] { kind });
		}
		this.token = t;
		return t;
	}

	private ParseException expected(int[] kinds) {

		// Each expected kind becomes a sequence of length one; ParseException gets the last token
		// taken and tokenImage to name the kinds.
		int[][] sequences = new int[kinds.length][];
		for (int i = 0; i < kinds.length; i++) {
			sequences[i] = new int[] { kinds[i] };
		}
		return new ParseException(this.token, sequences, tokenImage);
	}

	// ---- scanner

	private int read() {

		// An IOException from the stream is returned as -1, the value the scanning loops treat as
		// end of input.
		try {
			return this.input.readChar();
		} catch (IOException e) {
			return -1;
		}
	}

	private void unread(int c) {

		// Only a real character is backed up; -1 means nothing was read.
		if (c != -1) {
			this.input.backup(1);
		}
	}

	private static boolean isDigit(int c) {

		return c >= '0' && c <= '9';
	}

	private Scope nextScope() throws ParseException {

		int c;
		for (;;) {
			try {
				// beginToken marks where the token's image starts; an IOException there means the
				// input is used up and yields the EOF token. Whitespace and both comment forms
				// loop back here, so the next image starts after them.
				c = this.input.beginToken();
			} catch (IOException e) {
				return scope(EOF);
			}
			if (Character.isWhitespace((char) c)) {
				continue;
			}
			if (c == '/') {
				int d = read();
				if (d == '/') {
					while ((d = read()) != -1 && d != '\n' && d != '\r') {
					}
					continue;
				}
				if (d == '*') {
					int previous = 0;
					while ((d = read()) != -1 && !(previous == '*' && d == '/')) {
						previous = d;
					}
					if (d == -1) {
						throw lexicalError("unterminated comment");
					}
					continue;
				}
				// Not a comment: the char after "/" is put back, and "/=" or "/" is scanned as an
				// operator.
				unread(d);
				return operator('=', SLASH, SLASHASSIGN);
			}
			break;
		}

		if (Character.isJavaIdentifierStart((char) c)) {
			int d;
			while ((d = read()) != -1 && Character.isJavaIdentifierPart((char) d)) {
			}
			unread(d);
			// The whole run of identifier chars is one image, looked up as a keyword and otherwise
			// an IDENTIFIER; a name stops before ".", so "ds.next" scans as three tokens.
			Integer keyword = (Integer) keywords.get(this.input.getImage());
			return scope(keyword == null ? IDENTIFIER : keyword.intValue());
		}

		// "12" is an INTEGER_LITERAL; "1.5" and "1." turn real at the dot; ".5" starts real; "."
		// not followed by a digit is a DOT, which keeps "a.b" a dotted name.
		if (isDigit(c) || c == '.') {
			int d = read();
			if (c == '.' && !isDigit(d)) {
				unread(d);
				return scope(DOT);
			}
			boolean real = c == '.';
			while (isDigit(d)) {
				d = read();
			}
			// Only one dot is taken, so "1.2.3" scans as "1.2" followed by ".3".
			if (!real && d == '.') {
				real = true;
				d = read();
				while (isDigit(d)) {
					d = read();
				}
			}
			unread(d);
			return scope(real ? FLOATING_POINT_LITERAL : INTEGER_LITERAL);
		}

		switch (c) {
		case '"':
			for (;;) {
				int d = read();
				if (d == -1 || d == '\n' || d == '\r') {
					throw lexicalError("unterminated string");
				}
				// A backslash makes the char after it, even a quote, part of the string; a string
				// may not run past the end of a line.
				if (d == '\\') {
					if (read() == -1) {
						throw lexicalError("unterminated string");
					}
				} else if (d == '"') {
					return scope(STRING_LITERAL);
				}
			}
		case ':':
			// ":" followed by a name start is a PARAMETER, e.g. ":id"; otherwise it is the COLON
			// of "?:", so that colon needs a space or other non-name char after it.
			int d = read();
			if (d != -1 && Character.isJavaIdentifierStart((char) d)) {
				while ((d = read()) != -1 && Character.isJavaIdentifierPart((char) d)) {
				}
				unread(d);
				return scope(PARAMETER);
			}
			unread(d);
			return scope(COLON);
		case '(':
			return scope(LPAREN);
		case ')':
			return scope(RPAREN);
		case '{':
			return scope(LBRACE);
		case '}':
			return scope(RBRACE);
		case ';':
			return scope(SEMICOLON);
		case ',':
			return scope(COMMA);
		case '?':
			return scope(HOOK);
		case '=':
			return operator('=', ASSIGN, EQ);
		case '>':
			return operator('=', GT, GE);
		case '<':
			return operator('=', LT, LE);
		case '!':
			return operator('=', BANG, NE);
		case '*':
			return operator('=', STAR, STARASSIGN);
		case '%':
			return operator('=', REM, REMASSIGN);
		// A lone "|" or "&" falls out of the switch to the lexical error.
		case '|':
			if (read() == '|') {
				return scope(SC_OR);
			}
			break;
		case '&':
			if (read() == '&') {
				return scope(SC_AND);
			}
			break;
		case '+':
			// d is the variable declared in the ':' case, which stays in scope for the later cases
			// of the switch.
			if ((d = read()) == '+') {
				return scope(INCR);
			}
			unread(d);
			// "++" is checked first, then "+=" and "+" through operator; "-" below follows the
			// same order.
			return operator('=', PLUS, PLUSASSIGN);
		case '-':
			if ((d = read()) == '-') {
				return scope(DECR);
			}
			unread(d);
			return operator('=', MINUS, MINUSASSIGN);
		}
		throw lexicalError("unexpected \"" + this.input.getImage() + "\"");
	}

	/**
	 * The one-char operator, or the two-char one when the next char is second.
	 */
	private Scope operator(int second, int single, int pair) {

		// For '<' with second '=', "<=" gives LE, and "<" followed by anything else gives LT with
		// that char put back.
		int d = read();
		if (d == second) {
			return scope(pair);
		}
		unread(d);
		return scope(single);
	}

	private Scope scope(int kind) {

		Scope t = Scope.newToken(kind);
		t.kind = kind;
		// Positions come from the stream's current token bounds; the end token takes no text from
		// the stream.
		t.image = kind == EOF ? "" : this.input.getImage();
		t.beginLine = this.input.getBeginLine();
		t.beginColumn = this.input.getBeginColumn();
		t.endLine = this.input.getEndLine();
		t.endColumn = this.input.getEndColumn();
		return t;
	}

	private ParseException lexicalError(String what) {

		// Lexical errors report the line and column where the bad token began.
		return new ParseException("Lexical error at line " + this.input.getBeginLine() + ", column " + this.input.getBeginColumn() + ": " + what + ".");
	}
}
