/*
 * Turns report expression text into a tree of ReportNode objects and evaluates that tree against a
 * ReportTemplate to produce a string. parse works in the shunting-yard style with one operand
 * stack and one operator stack. Literals, field references and booleans go onto the operand stack.
 * Functions, grouping markers and binary operators wait on the operator stack until precedence, a
 * comma, a closing parenthesis or the end of the text reduces them. getValue walks the finished
 * tree children-first through walk, and evaluate pops its arguments from a shared SafeStack and
 * normally pushes one result, with every value carried as a label string whose node kind decides
 * whether it acts as text, number or boolean.
 */
package app.expr;

import app.border.ValueFormatter;
import app.border.ViewerLog;
import app.expr.api.ReportConstants;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportNode;
import app.expr.node.ReportTemplate;
import app.report.AutofitSection;
import app.report.BandedComponent;
import app.report.ChartItem;
import app.report.CrossTabComponent;
import app.report.DataComponent;
import app.report.DataComponent2;
import app.report.DataFetcher;
import app.report.GroupedSection;
import app.report.ReportBand;
import app.report.ReportComponent;
import chart3.ChartElement;

import com.syroria.jdf.util.CalendarInfo;
import com.syroria.jdf.util.Convert;
import com.syroria.jdf.util.NumberUtil;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * The languageCodes, numberFormats and dateFormats tables that formatnls reads are not declared
 * here and come through the ReportConstants interface.
 */
public class ExprParser implements ReportConstants{
	/**
	 * Parenthesis depth shared by resetParenDepth and isOperatorAt during a field-name scan. parse
	 * resets it before each scan and is synchronized on the class, so scans inside parse never
	 * overlap. Any other caller of these two public methods changes the same counter.
	 */
	public static int            parenDepth = 0;
	/**
	 * All of these get precedence 2 in parse. evaluate picks the comparison by array position, for
	 * example entry 0 is <> and entry 4 is =.
	 */
	public static final String  comparisonOps[] = { "<>", "<=", ">=", "<", "=", ">" };
	/**
	 * In parse, + and - reduce at precedence 3, * and / at 5, and && and || at 1, so the logical
	 * operators bind loosest. evaluate reads entries 4 and 5 as booleans and the rest as numbers
	 * or text.
	 */
	public static final String  arithmeticOps[] = { "+", "-", "*", "/", "&&", "||" };

        /**
         * Labels are matched exactly and case-sensitively. evaluate and walk address these names
         * by array index, so inserting or reordering an entry shifts every index used there,
         * including the aggregate list in walk.
         */
        public static final String  functionNames[] = {"page", "pagerow", "totalpage", "today", "sum", "count", "groupcount",
                                                        "grouptotalcount", "totalcount", "max", "min", "avg", "if", "this",
                                                        "contain", "substr", "remainder", "replace", "length", "decode", "int",
                                                        "str", "double", "round", "trunc", "ceil", "floor", "abs", "trim",
                                                        "ltrim", "rtrim", "uppercase", "lowercase", "initcap", "index", "grouppage",
                                                        "grouptotalpage", "lpad", "rpad", "lastday", "seq", "linkValue", "chartLinkValue",
                                                        "chartvalue", "linkCategory", "chartLinkCategory", "chartcategory", "linkSeries",
                                                        "chartLinkSeries", "chartseries", "thisValue", "thisCategory", "thisSeries",
                                                        "sumSeries", "sumCategory", "format", "firstValue", "lastValue",
                                                        "concat", "getValue", "groupcount2", "grouptotalcount2", "urlencode",
                                                        "utf8encode", "drmCopyProtect", "drmBarcode", "brivovikImage", "getMetaValue",
                                                        "seqr", "formatnls", "accumsum", "groupaccumsum", "mask", "getMetaValuenls"};
        /**
         * Expected argument count for each functionNames position; both arrays have 74 entries in
         * the same order. -1 marks substr, decode, getMetaValue, formatnls and getMetaValuenls,
         * whose evaluate branches switch on the real count kept in node.index.
         */
        public static final int     argCount[] = {0, 0, 0, 0, 1, 1, 1,
                                                   1, 0, 1, 1, 1, 3,
                                                   0, 2, -1, 2, 3, 1, -1,
                                                   1, 1, 1, 2, 2, 2,
                                                   2, 1, 1, 1, 1, 1, 1,
                                                   1, 2, 1, 1, 3,
                                                   3, 1, 1, 0, 0, 0, 0,
                                                   0, 0, 0, 0, 0,
                                                   0, 0, 0, 0, 0, 3,
                                                   1, 1, 2, 2, 1, 1,
                                                   1, 1, 0, 0,
                                                   1, -1, 1, -1, 1, 2, 2,
                                                   -1};
        /**
         * Words recognised in any letter case as boolean literals. The if function compares its
         * condition with entry 0 exactly, so only the lower-case text true selects the
         * then-branch.
         */
        public static final String  booleanLiterals[] = { "true", "false" };

        /**
         * Builds the tree in one left-to-right pass and returns its root, or null for null or
         * empty text. Errors are printed as BuildParser messages on standard output instead of
         * thrown, so a malformed expression can yield null or a partly built tree.
         */
        public static final synchronized ReportNode  parse(String exprText) {
                String                 s, x;
                char                   c;
                // operandExpected starts at 1 and becomes 1 again after an operator, comma or
                // function name, and 0 after any operand. It decides whether + or - is a sign and
                // whether an = is skipped.
                int                    i, operandExpected = 1, pm;
                ReportNode              operator, node, right, left, rootNode = null;
                Object O = null;
                double                 t1;
                // operands holds finished subtrees and the kind 9 markers that open function
                // argument lists. operators holds pending functions, binary operators, grouping
                // markers and arguments parked by commas.
                SafeStack             operands = new SafeStack(), operators = new SafeStack();

                if(exprText == null || exprText.equals(""))
                  return null;

                node = null;
		// Each case advances i past every character it consumed before it continues or breaks, so
		// i only grows.
		for(i = 0; (i >= 0) && (i < exprText.length()); ) {
			s = "";
			c = exprText.charAt(i++);
			// pm carries the precedence of the operator found in this pass: 1 for && and ||, 2 for
			// comparisons, 3 for + and -, 5 for * and /.
			pm = 0;
			switch( c ) {
				case '\t':
				case '\n':
				case '\r':
				case ' ':
					continue;

				// operator characters fall through the cases below
				case '|': if (c == '|') {
					// For || the second bar is read here, but i is only moved past it by the i++
					// in the & case, which this case falls into.
					c = exprText.charAt(i);
					s = "||";
					pm = 1;
				}

				// Because c now holds the second character, every later case test fails and s
				// keeps its value. The pass ends at the break under the > case with s set and pm
				// 1.
				case '&': if (c == '&') {
					c = exprText.charAt(i);
					s = "&&";
					pm = 1;
				}
					// Skips the second character of && or ||. A lone + - * or / never reaches this
					// line, because those cases begin below it.
					i++;
				// From here each single-character operator sets s and pm, then falls through the
				// remaining tests to the break. Those tests fail because c no longer matches or s
				// is no longer empty.
				case '+': if (c == '+') {
					s = "+";
					pm = 3;
				}

				case '-': if (c == '-') {
					s = "-";
					pm = 3;
				}
				case '*': if (c == '*') {
					s = "*";
					pm = 5;
				}

				case '/': if (c == '/') {
					s = "/";
					pm = 5;
				}

				// The empty-s test keeps a character read ahead by the | or & case from being
				// taken as a comparison. Only a real < looks ahead and consumes a following > or
				// =.
				case '<': if ((c == '<') && (s.equals(""))) {
					c = exprText.charAt(i);
					if (c == '>') {
						s = "<>";
						i++;
					}
					else if (c == '=') {
						s = "<=";
						i++;
					}
					else
						s = "<";
					pm = 2;
				}
				// > looks ahead only for =, so >= becomes one token, while > alone leaves the next
				// character for the next pass.
				case '>': if ((c == '>') && (s.equals(""))) {
						c = exprText.charAt(i);
						if (c == '=') {
							s = ">=";
							i++;
						}
						else
							s = ">";
						pm = 2;
					}
					break;

				// A quoted string becomes a text node holding the characters between the quotes,
				// with no escapes. 'ab' yields the label ab, '' yields an empty label, and i ends
				// one past the closing quote.
				case '\'':
					node = new ReportNode(2);
					c = exprText.charAt(i);
					while((c != '\'') && (i+1 < exprText.length())){ 
						s = s + c;
						i = i+1;
						c = exprText.charAt(i);
					}
					i = i+1;
					node.label = s;
					operands.push(node);
					operandExpected = 0;
					continue;

				// A ( directly after a function name opens its argument list: the function is
				// switched to enabled and a kind 9 marker goes onto the operand stack to show
				// where its arguments start. Any other ( pushes a kind 9 marker onto the operator
				// stack as a grouping fence. An empty operator stack makes peek throw, which also
				// leads to that push.
				case '(':
					try {
						node  = ((ReportNode)operators.peek());
						// enabled tells whether a function has already seen its (. A second (
						// inside the arguments finds the function enabled and is treated as
						// grouping.
						if ((node.depth == 1) && (!node.enabled)) {
							node.enabled  = true;
							operands.push(new ReportNode(9));
							continue;
						}
					}
					catch(StackAccessException ex) {}
					operators.push(new ReportNode(9));
					continue;

				// A ) reduces pending binary operators and moves arguments parked by commas back
				// to the operands. It then either drops a grouping marker or lets the enclosing
				// function collect its arguments.
				case ')': try {
						node  = (ReportNode)operators.pop();
						if ((node.depth != 1) && (node.depth != 9)) {
							// Reduces the binary operators still open inside the parentheses. Each
							// one takes the two top operands, the right operand first.
							while((node.depth == 11) && (!node.enabled)) {
								node.addChild(((ReportNode)operands.pop()));
								node.addChild(((ReportNode)operands.pop()));
								operands.push(node);
								node = (ReportNode)operators.pop();
							}
						}
						// Arguments parked by the comma case sit on the operator stack above their
						// function. This loop returns them to the operand stack so they are
						// counted with the last argument.
						while (((node.depth != 1) || (node.marked)) && (node.depth != 9)) {
							operands.push(node);
							node = (ReportNode)operators.pop();
						}
						// Counts the operands above the function's kind 9 marker by moving them to
						// the operator stack, drops the marker, then pops them back as children,
						// so node.index ends as the argument count. For f(a,b) the operands are
						// marker, b, a; b and then a become children, the same last-first order
						// the binary reductions use. f() gets index 0.
						if (node.depth == 1) {
							pm = 0;
							O  = operands.peek();
							while (((ReportNode)O).depth != 9) {
								operators.push(operands.pop());
								O = operands.peek();
								pm++;
							}
							O = operands.pop();
							for (int k = 0; k < pm; k++) {
								O = operators.pop();
								node.addChild((ReportNode)O);
							}
							node.index  = pm;
							// marked records that this function's argument list is closed.
							node.marked = true;
							operands.push(node);
							// The completed call counts as an operand, so a following + or - is
							// binary.
							operandExpected  = 0;
						}
						else
							if (node.depth == 9) {}
					}
					catch (Exception e) {
						// Any stack underflow, such as a ) without a matching (, lands here. The
						// message is printed and scanning goes on with the next character.
						System.out.println("BuildParser Err 134");
					}
					continue;

				// A comma closes one function argument. Pending binary operators are reduced, and
				// the finished argument is popped and parked on the operator stack with enabled
				// set. Both the reduction loops and this loop skip enabled nodes, so the parked
				// argument is not consumed again.
				case ',': try {
					node  = (ReportNode)operators.peek();
					// An operator with children has already been reduced, so only operators still
					// waiting for operands are handled here.
					while((node.depth == 11) && (!node.enabled) && (!node.hasChildren())) {
						operator  = (ReportNode)operators.pop();

                                                try {
						  operator.addChild(((ReportNode)operands.pop()));
						}
						catch(Exception ex1) {
						  // When the operand stack runs dry, an empty text node takes the missing
						  // operand's place, so the operator still gets two children.
						  System.out.println("BuildParser Err 337");
						  ReportNode empty = new ReportNode(2);
						  empty.label = "";
						  operator.addChild(empty);
						}
                                                try {
						  operator.addChild(((ReportNode)operands.pop()));
						}
						catch(Exception ex2) {
						  System.out.println("BuildParser Err 347");
						  ReportNode empty = new ReportNode(2);
						  empty.label = "";
						  operator.addChild(empty);
						}
						operands.push(operator);
						node = (ReportNode)operators.peek();
					}
					// The argument just finished is on top of the operands. If it is the kind 9
					// marker, the argument was empty, as in f(,x), so the marker is put back and
					// an empty text node is parked instead.
					rootNode = ((ReportNode)operands.pop());
                                        if (rootNode.depth == 9) {
                                          operands.push(rootNode);
					  rootNode         = new ReportNode(2);
					  rootNode.label   = "";
                                        }
					rootNode.enabled = true;
					operators.push(rootNode);
					// Another argument follows a comma, so a + or - after it is read as a sign.
					operandExpected = 1;
					}
					catch(Exception ex) {
					  System.out.println("BuildParser Err 368");
					}
					continue;

				// A colon starts a field reference, and plain :name becomes a kind 4 node. A
				// bracketed prefix selects another kind: [A] gives kind 6, [I] kind 8 and [M] kind
				// 5, each skipping one character after the letter. [C] gives kind 7 and skips two
				// characters after the C.
				case ':': s = "";
					  if (exprText.charAt(i) != '[')
                                             node = new ReportNode(4);
                                          else {
                                             i++;
                                             switch (exprText.charAt(i++)) {
                                                case 'A': node = new ReportNode(6);
                                                          i++;
					        	          break;
                                                case 'C': node = new ReportNode(7);
					        	          i++;
					        	          i++;
					        	          break;
                                                case 'I': node = new ReportNode(8);
                                                          i++;
					        	          break;
                                                // For [M] the text up to the next ] is collected and
                                                // followed by #, and the name after it is appended
                                                // below. :[M]abc]def therefore gets the label
                                                // abc#def, which evaluate splits at the #.
                                                case 'M': node = new ReportNode(5);
                                                          i++;
                                                          c = exprText.charAt(i);
                                                          while (!(c == ']')) {
                                                             s = s + c;
					        	             i++;
                                                             c = exprText.charAt(i);
                                                          }
                                                          s = s + "#";
                                                          i++;
					        	          break;
				        	     }
                                          }
                                          // The name scan below counts parentheses in the shared
                                          // parenDepth, so the counter is reset first. A name such
                                          // as a(b+c) is read whole, because a + inside
                                          // parentheses does not end it.
                                          ExprParser.resetParenDepth();
					  // Characters are appended while isOperatorAt says they still belong to the
					  // name. The character that stops the scan is left for the main loop.
					  while(isOperatorAt(exprText, i)) 
						s = s + exprText.charAt(i++);
					  node.label = s;				   
					  operands.push(node);
					  operandExpected = 0;
					  continue;

				// A bare = leaves the switch with s empty and is handled after it, because it can
				// be either an operator or a leading sign that is skipped.
				case '=':
					break;

				// A number starts with a digit and runs over digits, E and ., so 1.5E3 is one
				// token. A sign never belongs to it, so -2 goes through the unary case below. The
				// text is stored unchanged as a kind 3 label.
				default: if ((c >= '0') && (c <= '9')) {
						s = s + c;
						if (exprText.length() > i) {
						  c = exprText.charAt(i);
						  while ((isNumberChar(c))) {
							 s = s + c;
							 i  = i + 1;
							 if (exprText.length() > i)
							     c = exprText.charAt(i);
							 else
							     break;
						   }
						}
						node = (new ReportNode(3));
						node.label = s;
						operands.push(node);
						operandExpected = 0;
						continue;	
					}
					else {
						// Any other character starts a word that runs until (, whitespace, ) or
						// the end of the text. Operators do not end a word, so a+b written without
						// spaces becomes the single text a+b. t1 stays 1 only when the word stops
						// at ( or at whitespace, and then the word is taken as a function name.
						x = s + c;
						t1 = 1.0;
						if (exprText.length() > i) {			
						   c = exprText.charAt(i);
						   // A word directly followed by ) or , is a one-character plain value,
						   // such as x in f(x).
						   if ((c == ')') || (c == ',')) 
						      t1 = 0;
						   else
							  while(c != '(') {
								x = x + c;    i++;
								if (exprText.length() > i) {			
								   c = exprText.charAt(i);
								   if ((c == ' ') || (c == '\n') || (c == '\t') || (c == '\r'))
								      break;
								   if ((c == ')') || (c == ',')) {
								      t1 = 0;
								      break;
								   }
								}
								else {
								   t1 = 0;
								   break;
								}
							  }
					       }
					       // true and false in any letter case, with surrounding spaces trimmed,
					       // become kind 13 nodes with a lower-case label. This check runs before
					       // the function test, so TRUE( still gives a boolean.
					       String lowered = x.trim().toLowerCase();
					       if (lowered.equals(booleanLiterals[0]) || lowered.equals(booleanLiterals[1])) {
						      node = new ReportNode(13);
						      node.label = lowered;
						      operands.push(node);
						      operandExpected = 0;
						      continue;
						}
						// A word ended by ), a comma or the end of the text is pushed as an
						// unquoted text value.
						if (t1 == 0) { 
						     node = new ReportNode(2);
						     node.label = x;
						     operands.push(node);
						     operandExpected = 0;
						     continue;
						}
						else {
						     // The function node waits on the operator stack with index 0 and
						     // marked false until its ( and ) arrive. The ( is still unread at
						     // this point.
						     node = new ReportNode(1);
						     node.label = x;
						     node.index = 0;
						     node.marked = false;
						     operators.push(node);
						     operandExpected = 1;
						     continue;	
						}
					}
			}
			// An = reaches this point by itself. When an operand is expected, as at the start of
			// =a+b, it is skipped, so that text parses like a+b.
			if ((c == '=') && (s.equals(""))) {
				s = "=";
				pm = 2;
				if (operandExpected == 1)
					continue;
			}
			// Every operator token becomes a kind 11 node with its text as label and its
			// precedence in count, which later operators compare against.
			operator  = new ReportNode(11);
			operator.label=   s;
			operator.count = pm;
			// A + or - where an operand is expected is a sign and becomes a multiplication by +1
			// or -1. For 2*-3 the operands end as 2, -1, 3 under two * operators. These reduce to
			// -1*3 and then 2*(-3), giving -6.
			if ((operandExpected == 1) && ((s.equals("+")) || (s.equals("-")))) {
				node = new ReportNode(3);
				node.label = s+"1";
				operands.push(node);
				operator.label=   "*";   
				operator.count = 5;
				// The preceding operator still waits for its right operand, so nothing is reduced here.
				pm = Integer.MAX_VALUE;
			}
			else
				operandExpected  = 1;
			try {
				left  = (ReportNode)operators.peek();
				// Reduces while the top operator binds at least as tightly as the new one, which
				// makes equal precedence left-associative: in 8-3-2 the second - first turns 8-3
				// into a node, and the result is 3. Markers, functions and parked arguments stop
				// the loop because they are not kind 11 or are enabled. An empty operator stack
				// ends it through the caught exception.
				while((left.depth == 11) && (left.count >= pm) && (!left.enabled) && (left.depth != 9))  {
					right  = (ReportNode)(operators.pop());
					right.addChild((ReportNode)(operands.pop()));
					right.addChild((ReportNode)(operands.pop()));
					operands.push(right);
					left   = (ReportNode)operators.peek();
				}
			}
			catch (StackAccessException e) {}
			operators.push(operator);
		}
		// At the end every node still on the operator stack takes two operands, top first, and
		// goes back onto the operand stack. For 1+2*3 the * takes 3 and 2, then + takes that
		// product and 1, so the root is the + node.
		try {
			while (operators.size() > 0) {
				operator  = (ReportNode)operators.pop();
				// peeks the operand stack; an empty stack ends the loop with an error
				if ((((ReportNode)operands.peek()).depth != 9) && (((ReportNode)operands.peek()).depth == 10)) {}
                                try {
				  operator.addChild((ReportNode)operands.pop());
				}
				catch(Exception ex1) {
				  System.out.println("BuildParser Err 452");
				  ReportNode empty = new ReportNode(2);
				  empty.label = "";
				  operator.addChild(empty);
				}
                                try {
				  operator.addChild((ReportNode)operands.pop());
				}
				catch(Exception ex2) {
				  System.out.println("BuildParser Err 462");
				  ReportNode empty = new ReportNode(2);
				  empty.label = "";
				  operator.addChild(empty);
				}
				operands.push(operator);
			}
			// Only the top operand is returned. In 1 2, with no operator between the numbers, the
			// root is 2 and the 1 is not part of the result.
			rootNode = (ReportNode)operands.pop();
		}
		catch(Exception ex) {
			System.out.println("BuildParser Err 471");
		}
		return rootNode;	
	}

    	/**
    	 * Evaluates a parsed tree for the template's current state and returns the label left on
    	 * top. A null tree, an empty result stack or any exception gives empty text, which is
    	 * logged only when both debug flags of the viewer are on.
    	 */
    	public static final String getValue(ReportTemplate template,  ReportNode expression) {
		try {
			SafeStack operandStack = new SafeStack();
			walk(template, expression, operandStack);
			String s = ((ReportNode)operandStack.pop()).label;
			operandStack = null;
			return s;
		}
		catch (Exception e) {
		        if (template.viewer.isDebug && template.viewer.isDetailDebug)
			  ViewerLog.log("ExprParser.getValue Error", template.viewer.debugId);
			return "";
		}
	}

	/**
	 * isOperatorAt keeps its count between calls, so this must run before each new name scan.
	 */
	public static final void resetParenDepth() {
		parenDepth = 0;
	}

	/**
	 * Tells whether the character at pos still belongs to a field name and updates parenDepth as a
	 * side effect for ( and ). Separators, + - * / and doubled && or || end the name only at depth
	 * 0. A ) that takes the depth below 0 ends it and leaves the depth at -1 until the next reset.
	 * A pos at or past the end gives false.
	 */
	public static final boolean isOperatorAt(String text, int pos) {
		char c;
		if (pos >= text.length())
		  return false;
 		c = text.charAt(pos);
		if ( ((c == 0) || (c == ' ') || (c == ':') || (c == ',') || (c == '=') || (c == '\n') || (c == '\t')) && (parenDepth == 0) )
			return false;
		if ( ((c == '+') || (c == '-') || (c == '*') || (c == '/')) && (parenDepth == 0) )
			return false;
		if (c == '(')
			parenDepth++;
		if(c == ')')
			if(--parenDepth < 0)
				return false;
		// A lone | or & does not end a name; only a doubled one at depth 0 does. The length test
		// keeps the look at pos + 1 inside the text.
		if((text.length() > pos + 1) && (text.charAt(pos + 1) != 0) && (((c == '|') && (text.charAt(pos + 1) == '|')) || ((c == '&') && (text.charAt(pos + 1) == '&'))) && (parenDepth == 0))
			return false;
		return true;
	}

        /**
         * Accepts digits, capital E and the decimal point. Lower-case e and signs end a number
         * token.
         */
        public static final boolean isNumberChar(char ch) {
		if (((ch >= '0') && (ch <= '9')) || (ch == 'E') || (ch == '.'))
			return true;
		else
			return false;
	}

    	/**
    	 * Walks the tree children-first, so each child's result is already on the stack when
    	 * evaluate handles the parent. The aggregates listed below skip this step: evaluate hands
    	 * their unevaluated child subtree to the component instead.
    	 */
    	public static final void walk(ReportTemplate template, ReportNode tree, SafeStack obj) {
		StackCursor i;

		if(tree != null) {
			i = tree.getChildren();
			// aggregate functions evaluate their argument themselves
			if(tree.depth == 1 && (tree.label.equals(functionNames[4]) || tree.label.equals(functionNames[5]) || tree.label.equals(functionNames[9]) || tree.label.equals(functionNames[10]) || tree.label.equals(functionNames[11]) || tree.label.equals(functionNames[56]) || tree.label.equals(functionNames[57]) || tree.label.equals(functionNames[70]) || tree.label.equals(functionNames[71])))
				evaluate(template, tree, obj);
			else {
				try {
					// ends when getChild throws past the last child
					for(; i != null; walk(template, tree.getChild(i), obj));
				}catch(Exception ex) {}
                                evaluate(template, tree, obj);
			}
		}
	}

  	/**
  	 * Applies one node. Functions dispatch on the label, literals are copied, field references are
  	 * resolved through the component cast that bandType selects, and kind 11 nodes combine the two
  	 * top results. Arguments arrive with the last one on top, which is why each branch pops in
  	 * reverse. Most branches catch their own exceptions, log them only in detailed debug mode, and
  	 * then push nothing, so a failed argument leaves the parent one value short.
  	 */
  	public static final void evaluate(ReportTemplate template, ReportNode node, SafeStack operandStack) {
		ReportNode T = null;
		ReportNode result = null;
		ReportNode valueNode = null;
		ReportNode keyNode = null;
		ReportNode sourceNode = null;
		// numeric, leftNum, rightNum and the two booleans are only used by the kind 11 branch.
		int numeric = 1;
		double rightNum = 0.0;
		double leftNum = 0.0;
		boolean rightBool = false;
		boolean leftBool = false;
		String text = "";
		// The component's type string, such as MDC, SDC, TABLE, CROSSTAB, CHART or BC, chooses
		// which component class the lookups below cast to.
		String bandType = template.component.getType();
		// A new DataFetcher for each call. Only the kind 5 lookup and getMetaValuenls use it.
		DataFetcher vfn = new DataFetcher();

       		switch(node.depth) {
                        case 1:
 			       // With pageMode on and sections present, page returns the text ^page^. With
 			       // totalPageMode on, it adds the viewer's total page count to the row-number
 			       // text, so 10 total pages and the text 3 give 13.
 			       if (node.label.equals(functionNames[0])) { 
                                       T = new ReportNode(3);
				       if ((template.viewer.pageMode == true) && template.hasSections())
				          T.label = "^page^";
				       else if (template.viewer.totalPageMode == true)
				          T.label = Integer.toString((template.viewer.getTotalPage() + Integer.parseInt(LabelFormatter.rowNumberText(template))));
				       else
				          T.label = LabelFormatter.rowNumberText(template);
				       operandStack.push(T);
				       break;
			       }
			       else if (node.label.equals(functionNames[1])) { 
                                       T = new ReportNode(3);
				       T.label = LabelFormatter.formatLabel(template);
				       operandStack.push(T);
				       break;
			       }
			       else if (node.label.equals(functionNames[2])) { 
                                       // totalpage returns the text ^totalpage^ when either page
                                       // mode is on, otherwise the text from pageNumberText.
                                       T = new ReportNode(3);
				       if ((template.viewer.pageMode == true) || (template.viewer.totalPageMode == true))
				          T.label = "^totalpage^";
				       else
				          T.label = LabelFormatter.pageNumberText(template);
				       operandStack.push(T);
				       break;
			       }
			       else if (node.label.equals(functionNames[3])) { 
		       		       T = new ReportNode(2);
				       T.label = today(template);
				       operandStack.push(T);
				       break;
			       }
			       else if (node.label.equals(functionNames[4])) {
			       	       try {
		       		          T = new ReportNode(3);
				          T.label = normalizeNumber(aggregate(template, node.getChild(node.getChildren()), bandType, 1));
				          operandStack.push(T);
			       	       }
			       	       catch (Exception e1) {
				         if (template.viewer.isDebug && template.viewer.isDetailDebug)
			                   ViewerLog.log("ExprParser.visit Error - sum", template.viewer.debugId);
			               }
			       	       break;
			       }
			       else if (node.label.equals(functionNames[5])){
			       	       try {
		       		          T = new ReportNode(3);
				          T.label = normalizeNumber(aggregate(template, node.getChild(node.getChildren()), bandType, 2));
				          operandStack.push(T);
			       	       }
			       	       catch (Exception e2) {
				          if (template.viewer.isDebug && template.viewer.isDetailDebug)
			                    ViewerLog.log("ExprParser.visit Error - count", template.viewer.debugId);
			               }
			       	       break;
			       }
			       else if (node.label.equals(functionNames[6])){
					// Unlike sum, groupcount receives its argument already evaluated by walk and
					// passes the resulting label to countFor as a name.
					try {
                                               T = new ReportNode(3);
                                               T.label = normalizeNumber(countFor(template, ((ReportNode)operandStack.pop()).label, bandType));
                                               operandStack.push(T);
                                        }
                                        catch (Exception e6) {
					  if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                            ViewerLog.log("ExprParser.visit Error - groupcount", template.viewer.debugId);
                                        }
				        break;
			       }
			       else if (node.label.equals(functionNames[7])){
					try {
                                               T = new ReportNode(3);
                                               // grouptotalcount also takes its evaluated argument
                                               // label, and passes it to valueByName.
                                               T.label = normalizeNumber(valueByName(template, ((ReportNode)operandStack.pop()).label, bandType));
                                               operandStack.push(T);
                                        }
                                        catch (Exception e7) {
					  if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                            ViewerLog.log("ExprParser.visit Error - grouptotalcount", template.viewer.debugId);
                                        }
				        break;
			       }
			       else if (node.label.equals(functionNames[8])){
			               T = new ReportNode(3);
				       // totalcount has no argument, so an empty text node stands in for the
				       // expression and action 2 is used.
				       T.label = normalizeNumber(aggregateRows(template, new ReportNode(2), bandType, 2));
				       operandStack.push(T);
				       break;
			       }
			       else if (node.label.equals(functionNames[9])) {
                                        try{
					   T = new ReportNode(3);
                            		   T.label = normalizeNumber(aggregate(template, node.getChild(node.getChildren()), bandType, 3));
				           operandStack.push(T);
			            	}
			                catch (Exception e9) {
					  if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                            ViewerLog.log("ExprParser.visit Error - max", template.viewer.debugId);
				        }
				        break;
			       }
			       else if (node.label.equals(functionNames[10])) {
			                try{
				           T = new ReportNode(3);
				           T.label = normalizeNumber(aggregate(template, node.getChild(node.getChildren()), bandType, 4));
				           operandStack.push(T);
				        }
			                catch(Exception e10){
					  if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                            ViewerLog.log("ExprParser.visit Error - min", template.viewer.debugId);
				        }
				        break;
			       }
			       else if (node.label.equals(functionNames[11])) {
			                try{
			                   T = new ReportNode(3);    
				           T.label = normalizeNumber(aggregate(template, node.getChild(node.getChildren()), bandType, 5));
				           operandStack.push(T);
			                }
			                catch(Exception e11){
					  if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                            ViewerLog.log("ExprParser.visit Error - avg", template.viewer.debugId);
				        }
				        break;
		               }
			       else if (node.label.equals(functionNames[70])) {
			                try {
			                  T = new ReportNode(3);
				          T.label = normalizeNumber(aggregate(template, node.getChild(node.getChildren()), bandType, 8));
				          operandStack.push(T);
				        }
			                catch(Exception e70){
 					  if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                            ViewerLog.log("ExprParser.visit Error - accumsum", template.viewer.debugId);
                                        }
				        break;
				}
			       else if (node.label.equals(functionNames[71])) {
			                try {
			                  T = new ReportNode(3);
                                          // groupaccumsum reads two unevaluated children through
                                          // one cursor, each getChild advancing it. The first
                                          // child's label serves as a name, the second child is
                                          // the expression, and action 9 is used.
                                          StackCursor i = node.getChildren();
                                          ReportNode n1 = node.getChild(i);
                                          ReportNode n2 = node.getChild(i);
				          T.label = normalizeNumber(rawValueByName(template, n1.label, n2, bandType, 9));
				          operandStack.push(T);
				        }
			                catch(Exception e71){
 					  if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                            ViewerLog.log("ExprParser.visit Error - groupaccumsum", template.viewer.debugId);
                                        }
				        break;
				}
		               else if (node.label.equals(functionNames[12])) {
				       	  try {
					    // if pops the else value, the then value and the condition, in that order.
					    // Only a condition label exactly equal to true picks the then value;
					    // false, a number or TRUE written as a quoted text all pick the else
					    // value. The chosen node is pushed unchanged and keeps its kind.
					    ReportNode R = ((ReportNode)operandStack.pop());
					    ReportNode S = ((ReportNode)operandStack.pop());
					    ReportNode U = ((ReportNode)operandStack.pop());
					    ReportNode R3;
                                            if (U.label.equals(booleanLiterals[0]))
					       R3 = S;
					    else  
					       R3 = R;
				       	    operandStack.push(R3);
				       	  }
				          catch (Exception e12) {
					    if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                              ViewerLog.log("ExprParser.visit Error - if", template.viewer.debugId);
				          }
				          break;
		               	}
			       else if (node.label.equals(functionNames[13])) {
		       		       // this yields the template's current value as a kind 15 node.
		       		       T = new ReportNode(15);
				       T.label = getInstance(template);
				       operandStack.push(T);
				       break;
			       }
		               else if (node.label.equals(functionNames[58])) {
                                       try {
					  // concat joins the first and then the second argument as text, whatever
					  // their kinds, so concat(1,2) gives 12.
					  ReportNode T2 = (ReportNode)operandStack.pop();
					  ReportNode S2 = (ReportNode)operandStack.pop();
		       		          T = new ReportNode(2);
				          T.label = S2.label + T2.label;
				          operandStack.push(T);
                                       }
				       catch(Exception e58) {
					  if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                            ViewerLog.log("ExprParser.visit Error - concat", template.viewer.debugId);
    				       }
				       break;
            			}                        
		               else if (node.label.equals(functionNames[14])) {
                                       try {
					  // contain tests whether the second argument occurs in the first. An empty
					  // second argument always counts as contained, because indexOf of an empty
					  // string is 0.
					  ReportNode T2 = (ReportNode)operandStack.pop();
					  ReportNode S2 = (ReportNode)operandStack.pop();
		       		          T = new ReportNode(13);
					  if (S2.label.indexOf(T2.label) != -1)
				            T.label = "true";
					  else
				            T.label = "false";
				          operandStack.push(T);
                                       }
				       catch(Exception e13) {
					  if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                            ViewerLog.log("ExprParser.visit Error - contain", template.viewer.debugId);
    				       }
				       break;
            			}                        
		               else if (node.label.equals(functionNames[15])) {
		       		       T = new ReportNode(2);
                                       try {
				          // With two arguments substr returns the text from the start index to the
				          // end. An unparsable start counts as 0, and a start past the end throws
				          // and falls back to the whole source below.
				          if (node.index == 2) {
					     ReportNode startNode = ((ReportNode)operandStack.pop());
					     sourceNode  = ((ReportNode)operandStack.pop());
					     int start = 0;
					     try {    start = Integer.parseInt(startNode.label);        }
                                             catch(Exception e) {
					       if (template.viewer.isDebug && template.viewer.isDetailDebug)
				                 ViewerLog.log("ExprParser.visit Error - substr(2)", template.viewer.debugId);
                                             }
				       	     T.label = sourceNode.label.substring(start,sourceNode.label.length());
				          }
					  else
					  if (node.index == 3) {
					     ReportNode endNode = ((ReportNode)operandStack.pop());
					     ReportNode startNode = ((ReportNode)operandStack.pop());
					     sourceNode  = ((ReportNode)operandStack.pop());
					     int start = 0;
					     int end  = sourceNode.label.length();
					     try {    start = Integer.parseInt(startNode.label);        }
                                             catch(Exception ex) {
					       if (template.viewer.isDebug && template.viewer.isDetailDebug)
				                 ViewerLog.log("ExprParser.visit Error - substr(3)", template.viewer.debugId);
                                             }
					     if (start < 0)
					       T.label = "";
					     else {
					        try {         end = Integer.parseInt(endNode.label);      }
                                                catch(Exception exc) {
					          if (template.viewer.isDebug && template.viewer.isDetailDebug)
				                    ViewerLog.log("ExprParser.visit Error - substr(3)", template.viewer.debugId);
                                                }
					        if (end > sourceNode.label.length())
					           end = sourceNode.label.length();
					        if (start > end)
					           T.label = "";
                                                else
				       	           T.label = sourceNode.label.substring(start,end);
                                             }
				           }
				       } catch(Exception e15) {
				         // Any other failure returns the source text unchanged.
				         T.label = sourceNode.label;
					 if (template.viewer.isDebug && template.viewer.isDetailDebug)
		                           ViewerLog.log("ExprParser.visit Error - substr", template.viewer.debugId);
				       }
				       operandStack.push(T);
				       break;
				}
                               	else if (node.label.equals(functionNames[16])) {
		       		   T = new ReportNode(3);
		       		   try {
					ReportNode R  = ((ReportNode)operandStack.pop());
					ReportNode T2 = ((ReportNode)operandStack.pop());
                                        // remainder rounds both operands to the nearest integer
                                        // before taking %, so remainder(7.6,3) is 8 % 3 = 2, with
                                        // the sign of the dividend as Java gives it. A zero
                                        // divisor or unparsable text lands in the catch and yields
                                        // 0.
                                        T.label = Integer.toString((int)Math.round(Double.valueOf(T2.label).doubleValue())% (int)Math.round(Double.valueOf(R.label).doubleValue()));
		       		   }
				   catch(Exception e16) {
				      if (template.viewer.isDebug && template.viewer.isDetailDebug)
				        ViewerLog.log("ExprParser.visit Error - remainder", template.viewer.debugId);
				      T.label = "0";
				   }
				   operandStack.push(T);
				   break;
				}
                               	else if (node.label.equals(functionNames[17])) {
				   try {
				        T = new ReportNode(2);
                                        // replace pops the replacement, the search text and the
                                        // source. An empty search returns the source unchanged
                                        // instead of calling Convert.replace.
                                        ReportNode R = (ReportNode)operandStack.pop();
                                        ReportNode S = (ReportNode)operandStack.pop();
                                        ReportNode U = (ReportNode)operandStack.pop();
                                        if (S.label.equals(""))
                                              T.label = U.label;
                                        else
					      T.label = Convert.replace(U.label, S.label, R.label);
                                        operandStack.push(T);
                                   }
                                   catch(Exception e17) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				        ViewerLog.log("ExprParser.visit Error - replace", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[18])) {
				   try {
		                        T = new ReportNode(3);
				        // length counts the characters of the label as stored, so the literal
				        // 12.50 has length 5.
				        T.label = Integer.toString(((ReportNode)operandStack.pop()).label.length());
                                        operandStack.push(T);
                                   }
                                   catch(Exception e18) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - length", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[19])) {
                                   try {
				        // decode moves its node.index arguments onto a local stack, which reverses
				        // them so the first argument comes off first. The first argument is the
				        // source, then search values and results alternate. A pair matches
				        // numerically when neither the source nor the search is a text node and
				        // both parse as doubles; otherwise it needs exactly equal text.
				        SafeStack ser = new SafeStack();
                                        for(int a = 0; a < node.index; a++)
				          ser.push((ReportNode)operandStack.pop());
					int found = 0;
				        if (node.index > 2) {
					      sourceNode = (ReportNode)ser.pop();
					      String first = sourceNode.label;
					      for(int a = 1; a < node.index - 1; a+=2) {
					         ReportNode search = ((ReportNode)ser.pop());
						 String second = search.label;
					         ReportNode match = ((ReportNode)ser.pop());
						 boolean numericMatch;
						 double firstNum;
						 double searchNum;
						 if ((sourceNode.depth != 2) && (search.depth != 2)) {
						   try {
						      numericMatch = true;
						      firstNum = Double.valueOf(sourceNode.label).doubleValue();
						      searchNum = Double.valueOf(search.label).doubleValue();
                                                   }
						   catch(Exception e2) {
                                                     numericMatch = false;
                                                     firstNum = 0.0;
                                                     searchNum = 0.0;
                                                   }
						 } else {
						   numericMatch = false;
						   firstNum = 0.0;
						   searchNum = 0.0;
						 }
						 if ((numericMatch && (firstNum == searchNum)) || (!numericMatch && first.equals(second))) {
                                                      result = match;
					              found = 1;
                                                      break;
                                                 }
					      }
					}
					// With no match, an even argument count leaves a trailing default, which is
					// returned: decode(3,1,'a',2,'b','z') gives z. decode(2,1,'a',2,'b','z') gives
					// b because 2 equals 2 numerically. An odd count with no match returns the
					// source itself.
					if ((found == 0) && (node.index % 2 == 0))
				           result = (ReportNode)ser.pop();
				        if (result == null)
				           result = sourceNode;
				        operandStack.push(result);
					while(ser.size() > 0)
				          ser.pop();
                                   }
                                   catch(Exception e19) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - decode", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[20])) {
                                   try {
				        result = new ReportNode(3);
                                        // int truncates toward zero through a cast, so -2.7 gives
                                        // -2 and 3.9 gives 3. Unparsable text yields an empty
                                        // label, which is still pushed.
                                        result.label = Integer.toString((int)Double.valueOf(((ReportNode)operandStack.pop()).label).doubleValue());
                                   }
                                   catch(Exception e20) {
				     result.label = "";
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - int", template.viewer.debugId);
                                   }
				   operandStack.push(result);
				   break;
				}
                               	else if (node.label.equals(functionNames[21])) {
                                   try {
				        T = new ReportNode(2);
                                        // str relabels its argument as a text node, which makes a
                                        // later + concatenate: str(1)+2 gives 12.
                                        T.label = ((ReportNode)operandStack.pop()).label;
                                        operandStack.push(T);
                                   }
                                   catch(Exception e21) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - str", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[22])) {
                                   try {
				        result = new ReportNode(3);
                                        // double prints through Double.toString, so 3 becomes 3.0
                                        // and is not normalized. A failure pushes an empty label.
                                        result.label = Double.toString(Double.valueOf(((ReportNode)operandStack.pop()).label).doubleValue());
                                   }
                                   catch(Exception e22) {
				     result.label = "";
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - double", template.viewer.debugId);
                                   }
				   operandStack.push(result);
				   break;
				}
                               	else if (node.label.equals(functionNames[23])) {
				   try {
                                        T = new ReportNode(3);
                                        // round pops the digit count and then the value. An
                                        // unparsable value counts as 0, while unparsable digits
                                        // throw and push nothing. The NumberUtil result is
                                        // normalized, so a whole result prints without .0. trunc,
                                        // ceil and floor below follow the same steps with their
                                        // NumberUtil counterparts.
                                        ReportNode R = (ReportNode)operandStack.pop();
                                        ReportNode S = (ReportNode)operandStack.pop();
					double value;
					try { value = Double.valueOf(S.label).doubleValue(); }
                                        catch(Exception e) { value = 0.0; }
                                        int digits = Integer.parseInt(R.label);
					try {	text = Double.toString(NumberUtil.round(value, digits)); }
                                        catch(Exception ex){ }
					T.label = normalizeNumber(text);
					operandStack.push(T);
                                   }
                                   catch(Exception e23) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - round", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[24])) {
				   try {
                                        T = new ReportNode(3);
                                        ReportNode R = (ReportNode)operandStack.pop();
                                        ReportNode S = (ReportNode)operandStack.pop();
					double value;
					try { value = Double.valueOf(S.label).doubleValue(); }
                                        catch(Exception e) { value = 0.0; }
                                        int digits = Integer.parseInt(R.label);
					try {	text = Double.toString(NumberUtil.trunc(value, digits)); }
                                        catch(Exception ex){ }
					T.label = normalizeNumber(text);
					operandStack.push(T);
                                   }
                                   catch(Exception e24){
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - trunc", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[25])) {
				   try {
                                        T = new ReportNode(3);
                                        ReportNode R = (ReportNode)operandStack.pop();
                                        ReportNode S = (ReportNode)operandStack.pop();
					double value;
					try { value = Double.valueOf(S.label).doubleValue(); }
                                        catch(Exception e) { value = 0.0; }
                                        int digits = Integer.parseInt(R.label);
					try {	text = Double.toString(NumberUtil.ceil(value, digits)); }
                                        catch(Exception ex){ }
					T.label = normalizeNumber(text);
					operandStack.push(T);
                                   }
                                   catch(Exception e25) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - ceil", template.viewer.debugId);
				   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[26])) {
				   try {
                                        T = new ReportNode(3);
                                        ReportNode R = (ReportNode)operandStack.pop();
                                        ReportNode S = (ReportNode)operandStack.pop();
					double value;
					try { value = Double.valueOf(S.label).doubleValue(); }
                                        catch(Exception e) { value = 0.0; }
                                        int digits = Integer.parseInt(R.label);
					try {	text = Double.toString(NumberUtil.floor(value, digits)); }
                                        catch(Exception ex){ }
					T.label = normalizeNumber(text);
					operandStack.push(T);
                                   }
                                   catch(Exception e26) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - floor", template.viewer.debugId);
				   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[27])) {
                                   try {
                                        result = new ReportNode(3);
                                        // abs parses the argument as a double, takes its absolute
                                        // value and normalizes it, so -4 gives 4. A failure pushes
                                        // an empty label.
                                        result.label = normalizeNumber(Double.toString(Math.abs(Double.valueOf(((ReportNode)operandStack.pop()).label).doubleValue())));
                                   }
                                   catch(Exception e27) {
				     result.label = "";
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - abs", template.viewer.debugId);
                                   }
				   operandStack.push(result);
				   break;
                                }
                               	else if (node.label.equals(functionNames[28])) {
                                   try {
				      T = new ReportNode(2);
                                      // trim, ltrim, rtrim, uppercase, lowercase and initcap below
                                      // each pop one argument and push the changed text as a text
                                      // node.
                                      T.label = ((ReportNode)operandStack.pop()).label.trim();
                                      operandStack.push(T);
                                   }
                                   catch(Exception e28) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - trim", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[29])) {
                                   try {
				      T = new ReportNode(2);
                                      T.label = Convert.ltrim(((ReportNode)operandStack.pop()).label);
                                      operandStack.push(T);
                                   }
                                   catch(Exception e29) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - ltrim", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[30])) {
                                   try {
				      T = new ReportNode(2);
                                      T.label = Convert.rtrim(((ReportNode)operandStack.pop()).label);
                                      operandStack.push(T);
                                   }
                                   catch(Exception e30) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - rtrim", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[31])) {
                                   try {
				      T = new ReportNode(2);
                                      T.label = ((ReportNode)operandStack.pop()).label.toUpperCase();
                                      operandStack.push(T);
                                   }
                                   catch(Exception e31) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - uppercase", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[32])) {
                                   try {
				      T = new ReportNode(2);
                                      T.label = ((ReportNode)operandStack.pop()).label.toLowerCase();
                                      operandStack.push(T);
                                   }
                                   catch(Exception e32) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - lowercase", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[33])) {
                                   try {
				      T = new ReportNode(2);
                                      T.label = Convert.initCap(((ReportNode)operandStack.pop()).label);
                                      operandStack.push(T);
                                   }
                                   catch(Exception e33) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - initcap", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[34])) {
                                   try {
                                      T = new ReportNode(3);
                                      // index returns the zero-based position of the second
                                      // argument in the first, or -1 when it is absent or either
                                      // text is empty, so index('abc','c') gives 2.
                                      ReportNode R = (ReportNode)operandStack.pop();
                                      String source = ((ReportNode)operandStack.pop()).label;
                                      String search = R.label;
				      String position = "-1";
				      try {
				          if (source != null && source.length() > 0 && search != null && search.length() > 0) {
		       		            position = Integer.toString(source.indexOf(search));
		       		          }
				      } catch(Exception exc) {                             }
				      T.label = position;
				      operandStack.push(T);
                                   }
                                   catch(Exception e34) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - index", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[35])) {
				        try {
                                          T = new ReportNode(3);
                                          // grouppage and grouptotalpage pass their evaluated
                                          // argument label on to groupPage and groupTotalPage.
                                          T.label = groupPage(template, ((ReportNode)operandStack.pop()).label);
					  operandStack.push(T);    
					}
				        catch(Exception e35) {
				          if (template.viewer.isDebug && template.viewer.isDetailDebug)
				            ViewerLog.log("ExprParser.visit Error - grouppage", template.viewer.debugId);
				        }
				        break;
                                }
                               	else if (node.label.equals(functionNames[36])) {
				        try {
                                          T = new ReportNode(3);
                                          T.label = groupTotalPage(template, ((ReportNode)operandStack.pop()).label);
					  operandStack.push(T);    
					}
				        catch(Exception e36) {
				          if (template.viewer.isDebug && template.viewer.isDetailDebug)
				            ViewerLog.log("ExprParser.visit Error - grouptotalpage", template.viewer.debugId);
				        }
				        break;
                                }
                               	else if (node.label.equals(functionNames[37])) {
                                   try {
                                      T = new ReportNode(2);
                                      // lpad pops the pad text, the target length and the source.
                                      // The pad text is added whole once for each missing
                                      // character, so lpad('7',3,'0') gives 007 and
                                      // lpad('7',3,'ab') gives abab7. A source already at or over
                                      // the length is returned uncut.
                                      ReportNode R = (ReportNode)operandStack.pop();
                                      ReportNode S = (ReportNode)operandStack.pop();
                                      ReportNode U = (ReportNode)operandStack.pop();
                                      int length = Integer.parseInt(S.label);
				      int padCount = 0;
				      if (U.label.length() < length) padCount = length - U.label.length();
                                      for(int c=0; c < padCount; c++)
					 text += R.label;
                                      T.label = text + U.label;
                                      operandStack.push(T);
                                   }
                                   catch(Exception e37) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - lpad", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[38])) {
                                   try {
                                      T = new ReportNode(2);
                                      // rpad appends the pad text in the same way, so
                                      // rpad('7',3,'0') gives 700.
                                      ReportNode R = (ReportNode)operandStack.pop();
                                      ReportNode S = (ReportNode)operandStack.pop();
                                      ReportNode R3 = (ReportNode)operandStack.pop();
                                      int length = Integer.parseInt(S.label);
				      int padCount = 0;
                                      String padded = text + R3.label;
				      if (R3.label.length() < length) padCount = length - R3.label.length();
                                      for(int c=0; c < padCount; c++)
					 padded += R.label;
                                      T.label = padded;
                                      operandStack.push(T);
                                   }
                                   catch(Exception e38) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - rpad", template.viewer.debugId);
                                   }
				   break;
                                }
                               	else if (node.label.equals(functionNames[39])) {
                                   try {
                                      T = new ReportNode(2);
                                      // lastday joins characters 0 to 3 and 5 to 6 of the value
                                      // with 01 and returns CalendarInfo's getMaxDate for that
                                      // text. A value that is too short or not accepted comes back
                                      // unchanged.
                                      String value = ((ReportNode)operandStack.pop()).label;
				      String lastDay;
				      try { 
				         lastDay = Integer.toString((new CalendarInfo(value.substring(0,4)+value.substring(5,7)+"01")).getMaxDate());
				      } catch(Exception ex) { lastDay = value; }
				      T.label = lastDay;
				      operandStack.push(T);
                                   }
                                   catch(Exception e39) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				       ViewerLog.log("ExprParser.visit Error - lastday", template.viewer.debugId);
                                   }
				   break;
                                }
			       else if (node.label.equals(functionNames[40])) {
				   try {
                                      T = new ReportNode(3);
				      // seq keeps a per-template counter in template.sequences, keyed by the
				      // argument text. The first call for a key gives 1 and each later call adds
				      // 1, so evaluating the same expression again keeps counting.
				      String key = ((ReportNode)operandStack.pop()).label;
				      String next;
				      if (template.sequences.get(key) != null) {
					next = Integer.toString(Integer.parseInt((String)template.sequences.get(key)) + 1);
                                        template.sequences.put(key, next);
				      } else {
                                        next = "1";
                                        template.sequences.put(key, next);
				      }
                                      T.label = next;
				      operandStack.push(T);
                                    }
                                    catch(Exception e40) {
				       if (template.viewer.isDebug && template.viewer.isDetailDebug)
				         ViewerLog.log("ExprParser.visit Error - seq", template.viewer.debugId);
                                    }
                                    break;
                                }
                             	else if (node.label.equals(functionNames[68])) {
				   try {
                                      T = new ReportNode(3);
				      // seqr counts like seq but in template.rowSequences. On a key's first use it
				      // also stores 0 under the row-number text, two backspace characters and the
				      // key.
				      String key = ((ReportNode)operandStack.pop()).label;
				      String page = LabelFormatter.rowNumberText(template);
				      String next;
				      if (template.rowSequences.get(key) != null) {
					next = Integer.toString(Integer.parseInt((String)template.rowSequences.get(key)) + 1);
                                        template.rowSequences.put(key, next);
				      } else {
                                        next = "1";
					template.rowSequences.put(page+"\b\b"+key, "0");
                                        template.rowSequences.put(key, next);
				      }
                                      T.label = next;
				      operandStack.push(T);
                                    }
                                    catch(Exception e69) {
                                      if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                        ViewerLog.log("ExprParser.visit Error - seqr", template.viewer.debugId);
                                    }
                                    break;
                                }
                             	else if (node.label.equals(functionNames[69])) {
				   try {
                                      T = new ReportNode(2);
				      // formatnls takes a type letter, a language code and optionally a value. The
				      // code is searched in languageCodes; when it is absent, c equals the table
				      // length and the array access below throws.
				      if (node.index == 2) {
				        keyNode = ((ReportNode)operandStack.pop());
				        sourceNode = ((ReportNode)operandStack.pop());
                                      }
				      else
				      if (node.index == 3) {
				        valueNode = ((ReportNode)operandStack.pop());
				        keyNode = ((ReportNode)operandStack.pop());
				        sourceNode = ((ReportNode)operandStack.pop());
                                      }
				      String code = keyNode.label;
				      int c;
                                      for(c = 0; (c < languageCodes.length) && !code.equals(languageCodes[c]); c++) {}
				      // With two arguments the result is the pattern itself, from numberFormats
				      // for N or dateFormats for D, or # if that lookup fails. With three, the
				      // value is formatted with the pattern and falls back to the raw value on
				      // failure. Any other letter leaves the text empty.
				      if (node.index == 2) {
				          try {
					      if (sourceNode.label.equals("N"))
                                                 text = numberFormats[c];
					      else
					      if (sourceNode.label.equals("D"))
                                                 text = dateFormats[c];
                                          } catch(Exception e) {
					     text = "#";
                                          }
				      }
				      else
				      if (node.index == 3) {
				          try {
					      if (sourceNode.label.equals("N"))
					          text = ValueFormatter.formatNumberPattern(valueNode.label, numberFormats[c]);
					      else
					      if (sourceNode.label.equals("D"))
					          text = ValueFormatter.formatDate(valueNode.label, dateFormats[c]);
                                          } catch(Exception ex2){     text = valueNode.label; }
                                      }
                                      T.label = text;
				      operandStack.push(T);
                                    }
                                    catch(Exception e69) {
                                      if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                        ViewerLog.log("ExprParser.visit Error - formatnls", template.viewer.debugId);
                                    }
                                    break;
                                }
	        		else if (node.label.equals(functionNames[41]) || node.label.equals(functionNames[42]) || node.label.equals(functionNames[43]) || node.label.equals(functionNames[50])){
				     // linkValue, chartLinkValue, chartvalue and thisValue read the current point
				     // of the chart model. When the primary index is -1 they take a label from
				     // getLabels at the label index; otherwise they take the data table cell at
				     // spacing, primary index and label index. Lookup failures leave the text
				     // empty, but the ChartItem cast is outside the try, so a cast failure reaches
				     // the caller.
				     T = new ReportNode(15);
				     ChartElement chartModel = ((ChartItem)template.component).getSource();
				     try {
				         int labelIndex  = chartModel.getLabelIndex();
				         int primaryIndex = chartModel.getPrimaryIndex();
				         int spacing = chartModel.getSpacing();
					 if (primaryIndex == -1) {
				            if ((chartModel.getLabels() != null) && (chartModel.getLabels().length > 0))
				               text = chartModel.getLabels()[labelIndex];
                                         } else {
				            String[][][] chartData = chartModel.getDataTable();
					    if ((chartData != null) && (chartData.length > 0))
				               text = chartData[spacing][primaryIndex][labelIndex];
                                         }
				     } catch(Exception ex) {
					    if (template.viewer.isDebug && template.viewer.isDetailDebug)
				              ViewerLog.log("ExprParser.visit Error - " + node.label, template.viewer.debugId);
                                     }
				     T.label = text;
				     operandStack.push(T);
				     break;
				}
				else if (node.label.equals(functionNames[44]) || node.label.equals(functionNames[45]) || node.label.equals(functionNames[46]) || node.label.equals(functionNames[51])){
				     // linkCategory, chartLinkCategory, chartcategory and thisCategory return the
				     // label at the model's label index, or empty text when there are no labels.
				     T  = new ReportNode(2);
				     ChartElement chartModel = ((ChartItem)template.component).getSource();
				     int labelIndex = chartModel.getLabelIndex();
				     if ((chartModel.getLabels() != null) && (chartModel.getLabels().length > 0))
				         text = chartModel.getLabels()[labelIndex];
				     T.label = text;
				     operandStack.push(T);
				     break;
				}
				else if (node.label.equals(functionNames[47]) || node.label.equals(functionNames[48]) || node.label.equals(functionNames[49]) || node.label.equals(functionNames[52])){
				     // linkSeries, chartLinkSeries, chartseries and thisSeries return the category
				     // at the primary index, or empty text when that index is -1.
				     T  = new ReportNode(2);
				     ChartElement chartModel = ((ChartItem)template.component).getSource();
				     int primaryIndex = chartModel.getPrimaryIndex();
				     if ((primaryIndex != -1) && (chartModel.getCategories() != null) && (chartModel.getCategories().length > 0))
				         text = chartModel.getCategories()[primaryIndex];
				     T.label = text;
				     operandStack.push(T);
				     break;
				}
				else if (node.label.equals(functionNames[53])){
				         // sumSeries returns getLabelText only when a primary index is set;
				         // sumCategory below always returns getLabelTextAlt.
				         T = new ReportNode(3);
					 ChartElement chartModel = ((ChartItem)template.component).getSource();
                                         if (chartModel.getPrimaryIndex() != -1)
					    text = chartModel.getLabelText();
                                         T.label = text;
					 operandStack.push(T);
					 break;
				}
                                else if (node.label.equals(functionNames[54])){
		                         T = new ReportNode(3);
					 T.label = ((ChartItem)template.component).getSource().getLabelTextAlt();
					 operandStack.push(T);
					 break;
				}
				else if (node.label.equals(functionNames[72])) {
                                   try {
                                      T = new ReportNode(2);
                                      // mask pops the mask pattern and then the value. It applies
                                      // ValueFormatter.applyMask and returns the value unchanged
                                      // if that fails.
                                      ReportNode R = (ReportNode)operandStack.pop();
                                      ReportNode S = (ReportNode)operandStack.pop();
				      String masked = S.label;
                                      try { masked = ValueFormatter.applyMask(S.label, R.label); }
				      catch(Exception ex) { masked = S.label; }

                                      T.label = masked;
                                      operandStack.push(T);
                                   }
                                   catch(Exception e42) {
				      if (template.viewer.isDebug && template.viewer.isDetailDebug)
				        ViewerLog.log("ExprParser.visit Error - mask", template.viewer.debugId);
                                   }
				   break;
                                }
			        else if (node.label.equals(functionNames[55])) {
                                   try {
                                      T = new ReportNode(2);
                                      // format pops the pattern, the value and the type letter. N
                                      // formats with a number pattern. D first turns an
                                      // 8-character value such as 12345678 into 1234-56-78 and
                                      // then formats it as a date. S calls formatByType with an
                                      // empty third argument. Any other letter, or a failure,
                                      // returns the value as given.
                                      ReportNode R = (ReportNode)operandStack.pop();
                                      ReportNode S = (ReportNode)operandStack.pop();
                                      ReportNode U = (ReportNode)operandStack.pop();
				      String S2 = S.label;
                                      try {
				          if (U.label.equals("N"))
					     S2 = ValueFormatter.formatNumberPattern(S.label, R.label);
					  else
				          if (U.label.equals("D")) {
						if (S2.length() == 8)
                                                   S2 = S2.substring(0,4)+"-"+S2.substring(4,6)+"-"+S2.substring(6,8);
					        S2 = ValueFormatter.formatDate(S2, R.label);
                                          }
					  else
				          if (U.label.equals("S"))
					     S2 = ValueFormatter.formatByType(S.label, R.label, "");
                                      } catch(Exception ex) { S2 = S.label; }

                                      T.label = S2;
                                      operandStack.push(T);
                                   }
                                   catch(Exception e42) {
				      if (template.viewer.isDebug && template.viewer.isDetailDebug)
				        ViewerLog.log("ExprParser.visit Error - format", template.viewer.debugId);
                                   }
				   break;
                                }
				else if (node.label.equals(functionNames[56])) {
				     try {
				         T = new ReportNode(15);
				         // firstValue and lastValue use actions 6 and 7. They keep the component's
				         // text as returned, without normalization, in a kind 15 node.
				         T.label = aggregate(template, node.getChild(node.getChildren()), bandType, 6);
					 operandStack.push(T);
                                     }
				     catch(Exception e57) {
				         if (template.viewer.isDebug && template.viewer.isDetailDebug)
				           ViewerLog.log("ExprParser.visit Error - firstValue", template.viewer.debugId);
                                     }
				     break;
                                }
				else if (node.label.equals(functionNames[57])) {
				     try {
				         T = new ReportNode(15);
				         T.label = aggregate(template, node.getChild(node.getChildren()), bandType, 7);
					 operandStack.push(T);
                                     }
				     catch(Exception e58) {
				         if (template.viewer.isDebug && template.viewer.isDetailDebug)
				           ViewerLog.log("ExprParser.visit Error - lastValue", template.viewer.debugId);
                                     }
				     break;
                                }
				else if (node.label.equals(functionNames[59])) {
				     try {
			                 // The getValue function pops its second argument as an integer index
			                 // and its first as a name or, for CROSSTAB, a row number. CROSSTAB
			                 // reads getCell with the first and second argument as integers. MDC,
			                 // SDC and TABLE ask their component by name and index.
			                 ReportNode S = (ReportNode)operandStack.pop();
                                         ReportNode T2 = (ReportNode)operandStack.pop();
                                         result = new ReportNode(15);
                                         if (bandType.equals("CROSSTAB"))
                                            result.label = ((CrossTabComponent)template.component).getCell(Integer.parseInt(T2.label), Integer.parseInt(S.label));
                                         else
                                            if ((bandType.equals("MDC"))||(bandType.equals("SDC")))
                                               result.label = ((DataComponent)template.component).getValue(template, T2.label, Integer.parseInt(S.label));
                                            else
                                               if (bandType.equals("TABLE"))
                                                  result.label = ((ReportBand)template.component).getValue(template, T2.label, Integer.parseInt(S.label));
                                         operandStack.push(result);
                                     }
				     catch(Exception e59) {
                                        if (bandType.equals("CROSSTAB"))
                                              result.label = "0";
				        if (template.viewer.isDebug && template.viewer.isDetailDebug)
				          ViewerLog.log("ExprParser.visit Error - getValue", template.viewer.debugId);
                                     }
				     break;
                                }
			       else if (node.label.equals(functionNames[60])){
				        try {
				          T = new ReportNode(3);
				          // groupcount2 passes its evaluated argument label to countOf.
				          T.label = normalizeNumber(countOf(template, ((ReportNode)operandStack.pop()).label, bandType));
					  operandStack.push(T);
                                        }
				        catch(Exception e61) {
				          if (template.viewer.isDebug && template.viewer.isDetailDebug)
				            ViewerLog.log("ExprParser.visit Error - groupcount2", template.viewer.debugId);
                                        }
				        break;
                                } 
			       else if (node.label.equals(functionNames[61])){
				        try {
				          T = new ReportNode(3);
				          // grouptotalcount2 passes its evaluated argument label to encodedValue.
				          T.label = normalizeNumber(encodedValue(template, ((ReportNode)operandStack.pop()).label, bandType));
					  operandStack.push(T);
                                        }
				        catch(Exception e61) {
				          if (template.viewer.isDebug && template.viewer.isDetailDebug)
				            ViewerLog.log("ExprParser.visit Error - grouptotalcount2", template.viewer.debugId);
                                        }
				        break;
                                } 
                             	else if (node.label.equals(functionNames[62])) {
				   try {
                                      T = new ReportNode(2);
                                      // urlencode uses the one-argument URLEncoder.encode, which
                                      // applies the platform default charset, while utf8encode
                                      // below always uses UTF-8. The two therefore differ only for
                                      // non-ASCII text when the default is not UTF-8.
                                      T.label = URLEncoder.encode(((ReportNode)operandStack.pop()).label);
				      operandStack.push(T);
                                    }
                                    catch(Exception e62) {
                                      if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                        ViewerLog.log("ExprParser.visit Error - urlencode", template.viewer.debugId);
                                    }
                                    break;
                                }
                             	else if (node.label.equals(functionNames[63])) {
				   try {
                                      T = new ReportNode(2);
                                      T.label = URLEncoder.encode(((ReportNode)operandStack.pop()).label, "UTF-8");
				      operandStack.push(T);
                                    }
                                    catch(Exception e62) {
                                      if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                        ViewerLog.log("ExprParser.visit Error - utf8encode", template.viewer.debugId);
                                    }
                                    break;
                                }
                             	else if (node.label.equals(functionNames[64])) {
				   try {
                                      T = new ReportNode(2);
                                      // drmCopyProtect and drmBarcode take no arguments and push
                                      // the encoding of an empty string, which is empty text.
                                      T.label = URLEncoder.encode("", "UTF-8");
				      operandStack.push(T);
                                    }
                                    catch(Exception e62) {
                                      if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                        ViewerLog.log("ExprParser.visit Error - drmCopyProtect", template.viewer.debugId);
                                    }
                                    break;
                                }
                             	else if (node.label.equals(functionNames[65])) {
				   try {
                                      T = new ReportNode(2);
                                      T.label = URLEncoder.encode("", "UTF-8");
				      operandStack.push(T);
                                    }
                                    catch(Exception e62) {
                                      if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                        ViewerLog.log("ExprParser.visit Error - drmBarcode", template.viewer.debugId);
                                    }
                                    break;
                                }
                             	else if (node.label.equals(functionNames[66])) {
				   try {
                                      T = new ReportNode(2);
				      // brivovikImage passes a single argument through as text. For any other
				      // count it pushes empty text without popping.
				      if (node.index == 1) {
                                        T.label = ((ReportNode)operandStack.pop()).label;
				        operandStack.push(T);
				      } else {
                                        T.label = URLEncoder.encode("", "UTF-8");
				        operandStack.push(T);
				      }
                                    }
                                    catch(Exception e62) {
                                      if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                        ViewerLog.log("ExprParser.visit Error - brivovikImage", template.viewer.debugId);
                                    }
                                    break;
                                }
                             	else if (node.label.equals(functionNames[67])) {
				   try {
                                      T = new ReportNode(2);
				      // getMetaValue passes one argument through and joins two as first,second.
				      // For other counts it pushes nothing.
				      if (node.index == 1) {
                                        T.label = ((ReportNode)operandStack.pop()).label;
				        operandStack.push(T);
				      } else
				      if (node.index == 2) {
                                        ReportNode S=((ReportNode)operandStack.pop());
                                        ReportNode R=((ReportNode)operandStack.pop());
                                        T.label = R.label+","+S.label;
				        operandStack.push(T);
				      }
                                    }
                                    catch(Exception e62) {
                                      if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                        ViewerLog.log("ExprParser.visit Error - getMetaValue", template.viewer.debugId);
                                    }
                                    break;
                                }
                             	else if (node.label.equals(functionNames[73])) {
				   try {
                                      T = new ReportNode(2);
				      String s;
				      // getMetaValuenls caches results in the template's font infos, keyed by the
				      // first argument. On a miss it asks DataFetcher.fetchMetaData, passing the
				      // second argument or empty text, and caches the answer, or the key itself
				      // when the answer is empty. The second argument is not part of the key, so a
				      // cached entry is returned whatever second argument a later call gives.
				      if (node.index == 1) {
                                        ReportNode R = ((ReportNode)operandStack.pop());
					if (template.getFontInfos().containsKey(R.label))
					  s = (String)template.getFontInfos().get(R.label);
					else {
					  String fetched = vfn.fetchMetaData(template.viewer, template, R.label, "");
					  if (fetched.equals(""))
					    {  template.putFontInfo(R.label, R.label);  s = R.label; }
					  else
                                            {  template.putFontInfo(R.label, fetched);  s = fetched; }
                                        }
                                        T.label = s;
				        operandStack.push(T);
				      } else
				      if (node.index == 2) {
                                        ReportNode S=((ReportNode)operandStack.pop());
                                        ReportNode R=((ReportNode)operandStack.pop());
					if (template.getFontInfos().containsKey(R.label))
					  s = (String)template.getFontInfos().get(R.label);
					else {
                                          String fetched = vfn.fetchMetaData(template.viewer, template, R.label, S.label);
					  if (fetched.equals(""))
					    {  template.putFontInfo(R.label, R.label);  s = R.label; }
					  else
                                            {  template.putFontInfo(R.label, fetched);  s = fetched; }
                                        }
                                        T.label = s;
				        operandStack.push(T);
				      }
                                    }
                                    catch(Exception e66) {
                                      if (template.viewer.isDebug && template.viewer.isDetailDebug)
                                        ViewerLog.log("ExprParser.visit Error - getMetaValuenls", template.viewer.debugId);
                                    }
                                    break;
                                }
				// An unknown function label falls out here without pushing a result.
				break;
                                case 2:
                                      // Text and number literals are pushed as new nodes of the
                                      // same kind, so later steps work on copies and the labels in
                                      // the tree stay as parsed.
                                      T = new ReportNode(2);
                                      T.label = node.label;
                                      operandStack.push(T);
                                      break;
                                case 3:
                                      T = new ReportNode(3);
                                      T.label = node.label;
                                      operandStack.push(T);
                                      break;
                                case 4:
                                      // A plain field reference is resolved by the component that
                                      // matches the band type. For CHART an empty lookup falls
                                      // back to template.currentValue.
                                      T = new ReportNode(15);
				      if ((bandType.equals("MDC")) || (bandType.equals("SDC")))
				        T.label = ((DataComponent)template.component).getValue(template, node.label);
				      else
				      if (bandType.equals("CROSSTAB"))
				        T.label = ((CrossTabComponent)template.component).getValue(template, node.label);
				      else
				      if (bandType.equals("TABLE"))
                                        T.label = ((ReportBand)template.component).getValue(template, node.label);
                                      else
				      if (bandType.equals("CHART")) {
				        ChartElement chartModel = ((ChartItem)template.component).getSource();
				        String label  = "";
                                        String category  = "";
				        int primaryIndex = chartModel.getPrimaryIndex();
				        if ((primaryIndex != -1) && (chartModel.getCategories() != null) && (chartModel.getCategories().length > 0))
				           category = chartModel.getCategories()[primaryIndex];
				        int labelIndex  = chartModel.getLabelIndex();
				        if ((chartModel.getLabels() != null) && (chartModel.getLabels().length > 0))
				           label = chartModel.getLabels()[labelIndex];
				        // A chart field is looked up with the current series label and category.
				        // The value comes from the data table at [0][primary][label], or from the
				        // series label when the primary index is -1. An empty result becomes the
				        // template's emptyValue.
				        T.label = ((ChartItem)template.component).getValue(template, node.label, label, category, (primaryIndex == -1) ? label : chartModel.getDataTable()[0][primaryIndex][labelIndex]);
                                        if (T.label.equals(""))
                                            T.label =  template.currentValue;
                                      } else
			              if (bandType.equals("BC"))
                                        T.label = ((BandedComponent)template.component).getValue(template, node.label);
                                      operandStack.push(T);
			       break;
                                case 5: {
                                      T = new ReportNode(15);
				      // parse built this label as prefix#name. Both halves go to
				      // lookupColumnValue, and its result is turned into text.
				      int hashIndex = node.label.indexOf('#');
				      T.label = vfn.lookupColumnValue(template, node.label.substring(0,hashIndex), node.label.substring(hashIndex+1)).toString();
                                      operandStack.push(T);
			       break;
				}
                                case 6:
                                      T = new ReportNode(15);
				      // :[A] references read the template's arguments by name.
				      T.label = template.getArguments().getValue(node.label);
                                      operandStack.push(T);
			       break;
                                case 7:
                                      T = new ReportNode(15);
				      // :[C] references read the viewer's form properties by name.
				      T.label = template.viewer.formProperties.getProperty(node.label);
                                      operandStack.push(T);
			       break;
                                case 8:
                                      T = new ReportNode(15);
                                      // :[I] references ask the component with [I] put back in
                                      // front of the name.
                                      if ((bandType.equals("MDC")) || (bandType.equals("SDC")))
				        T.label = ((DataComponent)template.component).getValue(template, ("[I]" + node.label));
				      else
				      if (bandType.equals("CROSSTAB"))
				        T.label = ((CrossTabComponent)template.component).getValue(template,("[I]" + node.label));
				      else
				      if (bandType.equals("TABLE"))
                                        T.label = ((ReportBand)template.component).getValue(template, ("[I]" + node.label));
                                      else
				      if (bandType.equals("CHART"))
				        T.label = ((ChartItem)template.component).getValue(template, ("[I]" + node.label));
                                      else
				      if (bandType.equals("BC"))
                                        T.label = ((BandedComponent)template.component).getValue(template, ("[I]" + node.label));
                                      operandStack.push(T);
			       break;
			        case 11:
                                  try{
 				         // S is the right operand and S2 the left, because the right result was
 				         // pushed last. && and || convert each side with Boolean.valueOf, so any
 				         // text other than true, in any letter case, is false. The other operators
 				         // work numerically only when neither side is a text node or carries index
 				         // -1 and both parse as doubles; otherwise they work on the texts.
 				         ReportNode S  = (ReportNode)operandStack.pop();
				         ReportNode S2 = (ReportNode)operandStack.pop();
				         if (node.label.equals(arithmeticOps[4])||node.label.equals(arithmeticOps[5])) {
					    leftBool = Boolean.valueOf(S2.label).booleanValue();
					    rightBool = Boolean.valueOf(S.label).booleanValue();
                                         } else {
				            try {
						if ((S2.index != -1) && (S.index != -1) && (S2.depth != 2) && (S.depth != 2)) {
						    numeric = 1;
				        	    leftNum = Double.valueOf(S2.label).doubleValue();
				                    rightNum = Double.valueOf(S.label).doubleValue();
                                                } else {
				        	    numeric = 0;
				        	    leftNum = 0.0;
				        	    rightNum = 0.0;
						}
				            }
					    catch(Exception e2) {
				                numeric = 0;
				                leftNum = 0.0;
				                rightNum = 0.0;
                                            }
					 }
                                         // + adds as a double or concatenates. Concatenating a
                                         // lone - or + with another value marks the result with
                                         // index -1, which keeps it text later: ('-'+5)+3 gives
                                         // -53, not a sum.
                                         if (node.label.equals(arithmeticOps[0])) {
				            if (numeric == 1) {
					       result = new ReportNode(3);
					       result.label = Double.toString(leftNum + rightNum);
                                            } else {
					       result = new ReportNode(2);
					       result.label = S2.label + S.label;
					       if ((S2.label.equals("-") || S2.label.equals("+")))
						  result.index = -1;
                                            }
                                         } else
				         if (node.label.equals(arithmeticOps[1])) {
				            if (numeric == 1) {
				               // - and * go through BigDecimal values built from Double.toString,
				               // so 0.3-0.1 gives exactly 0.2. Multiplication keeps the combined
				               // scale, so 0.1*3 gives 0.30 and 2*3 gives 6.00 before the
				               // whole-number step below turns it into 6. Without numeric operands
				               // both concatenate, like +.
				               BigDecimal B3 =  new BigDecimal(Double.toString(leftNum)).subtract(new BigDecimal(Double.toString(rightNum)));
					       result = new ReportNode(3);
					       result.label = B3.toString();
                                            } else {
					       result = new ReportNode(2);
					       result.label = S2.label + S.label;
                                            }
                                         } else
				         if (node.label.equals(arithmeticOps[2])) {
				            if (numeric == 1) {
				               BigDecimal B3 = (new BigDecimal(new Double(leftNum).toString())).multiply(new BigDecimal(new Double(rightNum).toString()));
					       result = new ReportNode(3);
					       result.label = B3.toString();
                                            } else {
					       result = new ReportNode(2);
					       result.label = S2.label + S.label;
                                            }
                                         } else
				         if (node.label.equals(arithmeticOps[3])) {
				            // / gives 0 for a zero divisor instead of Infinity, so 1/0 ends as 0
				            // after the whole-number step below.
				            if (numeric == 1) {
					       double quotient = 0.0;
					       if (rightNum != 0)
				                  quotient = leftNum / rightNum;
					       result = new ReportNode(3);
					       result.label = Double.toString(quotient);
                                            } else {
					       result = new ReportNode(2);
					       result.label = S2.label + S.label;
                                            }
                                         } else
				         if (node.label.equals(arithmeticOps[4])) {
					    result = new ReportNode(13);
					    result.label = Boolean.valueOf(leftBool && rightBool).toString();
                                         } else
				         if (node.label.equals(arithmeticOps[5])) {
					    result = new ReportNode(13);
					    result.label = Boolean.valueOf(leftBool || rightBool).toString();
                                         } else
				         if (node.label.equals(comparisonOps[0])) {
					    result = new ReportNode(13);
					    result.label = "false";
					    if (numeric == 1) {
					       if (leftNum != rightNum) result.label = "true";
                                            } else {
					       if (!S2.label.equals(S.label)) result.label = "true";
                                            }
                                         } else
				         if (node.label.equals(comparisonOps[1])) {
					    result = new ReportNode(13);
					    result.label = "false";
					    if (numeric == 1) {
					       if (leftNum <= rightNum) result.label = "true";
                                            } else {
					       if ((S2.label.compareTo(S.label) <= 0)) result.label = "true";
                                            }
                                         } else
				         if (node.label.equals(comparisonOps[2])) {
				            result = new ReportNode(13);
					    result.label = "false";
					    if (numeric == 1) {
					       if (leftNum >= rightNum) result.label = "true";
                                            } else {
					       if ((S2.label.compareTo(S.label) >= 0)) result.label = "true";
                                            }
                                         } else
				         if (node.label.equals(comparisonOps[3])) {
				            result = new ReportNode(13);
					    result.label = "false";
					    if (numeric == 1) {
					       if (leftNum < rightNum) result.label = "true";
                                            } else {
					       if ((S2.label.compareTo(S.label) < 0)) result.label = "true";
                                            }
                                         } else
				         if (node.label.equals(comparisonOps[4])) {
				            result = new ReportNode(13);
					    result.label = "false";
					    if (numeric == 1) {
					       if (leftNum == rightNum) result.label = "true";
                                            } else {
					       if ((S2.label.equals(S.label))) result.label = "true";
                                            }
                                         } else
				         if (node.label.equals(comparisonOps[5])) {
				            result = new ReportNode(13);
					    result.label = "false";
					    if (numeric == 1) {
					      if (leftNum > rightNum) result.label = "true";
                                            } else {
					      if ((S2.label.compareTo(S.label) > 0)) result.label = "true";
                                            }
                                         }
					 // Whole numeric results lose their fraction part: 6.00 becomes 6, while 2.5
					 // stays. Only kind 3 results are touched, so booleans and concatenations pass
					 // unchanged.
					 if (result.depth == 3) {
					    double value = Double.valueOf(result.label).doubleValue();
					    if ((value - (int)value) == 0)
                                               result.label = Integer.toString((int)value);
                                         }
				         operandStack.push(result);
				  }
				  catch(Exception e4) {
				     if (template.viewer.isDebug && template.viewer.isDetailDebug)
				      ViewerLog.log("ExprParser.visit Error - OPERATOR", template.viewer.debugId);
				  }
				  break;
                                case 13:
                                      // Boolean literals are copied like the other literals.
                                      T = new ReportNode(13);
                                      T.label = node.label;
                                      operandStack.push(T);
                                      break;
                                // Markers and any other kind push nothing.
                                default: break;
			}
	}

	/**
	 * Drops a zero fraction: 5.0 gives 5 and 1E3 gives 1000, while 2.5 and non-numeric text come
	 * back unchanged. Values beyond the int range, such as 3.0E9, also stay as given, because the
	 * int cast saturates and the difference is then not zero.
	 */
	private static String normalizeNumber(String s) {
		try {
			if (Double.valueOf(s).doubleValue()-((int)Double.valueOf(s).doubleValue()) == 0)
			   s = Integer.toString((int)Double.valueOf(s).doubleValue());
		} catch(Exception ex) { }
		return s;
	}

   	/**
   	 * Returns the current local date and time from the default Calendar as year-month-day
   	 * hours:minutes:seconds, with two-digit fields and a 24-hour clock.
   	 */
   	public static final String today( ReportTemplate template) {
	   	Calendar calendar = Calendar.getInstance();
		String  month, day, hour, minute, second;
		String  date = "";
		// Calendar counts months from zero, hence the +1 before padding.
		if ( (calendar.get(Calendar.MONTH)+1) < 10 )
		  month = new StringBuffer().append("0").append( new Integer( calendar.get( Calendar.MONTH )+1 ).toString() ).toString();
		else
		  month = new Integer( calendar.get( Calendar.MONTH )+1 ).toString();

		if ( calendar.get( Calendar.DAY_OF_MONTH ) < 10 )
		  day = new StringBuffer().append("0").append( new Integer( calendar.get( Calendar.DAY_OF_MONTH ) ).toString() ).toString();
		else
		  day = new Integer( calendar.get( Calendar.DAY_OF_MONTH ) ).toString();

		if ( calendar.get( Calendar.HOUR_OF_DAY ) < 10 )
		  hour = new StringBuffer().append("0").append( new Integer( calendar.get( Calendar.HOUR_OF_DAY ) ).toString() ).toString();
		else
		  hour = new Integer( calendar.get( Calendar.HOUR_OF_DAY ) ).toString();

		if ( calendar.get( Calendar.MINUTE ) < 10 )
		  minute = new StringBuffer().append("0").append( new Integer( calendar.get( Calendar.MINUTE ) ).toString() ).toString();
		else
		  minute = new Integer( calendar.get( Calendar.MINUTE ) ).toString();

		if ( calendar.get( Calendar.SECOND ) < 10 )
		  second = new StringBuffer().append("0").append( new Integer( calendar.get( Calendar.SECOND ) ).toString() ).toString();
		else
		  second = new Integer( calendar.get( Calendar.SECOND ) ).toString();

		return new StringBuffer().append( calendar.get( Calendar.YEAR ) ).append( "-" ).append(  month  ).append( "-" ).append( day ).append( " " ).append( hour ).append( ":" ).append( minute ).append( ":" ).append( second ).toString();
	}

   	/**
   	 * groupaccumsum's backend. MDC and SDC ask the DataComponent by name, TABLE asks the
   	 * ReportBand, and every other band type gives 0.
   	 */
   	private static String rawValueByName(ReportTemplate template, String str, ReportNode expression, String bandType, int action) {
		if ((bandType.equals("MDC")) || (bandType.equals("SDC"))) {
			return ((DataComponent)template.component).getRawValueByName(template, str, expression, action, false);
		} else
		if (bandType.equals("TABLE")) {
			return ((ReportBand)template.component).renderNamedExpr(template, str, expression, action, false);
		} else {
			return "0";
		}
	}

	/**
	 * Routes an aggregate action to the component. For MDC, SDC and TABLE, action 8 uses the
	 * raw-value method and every other action the summing method; CROSSTAB handles all actions
	 * alike. CHART returns template.currentValue whatever the action, and other band types give 0.
	 */
	private static String aggregate(ReportTemplate template, ReportNode expression, String bandType, int action) {
		if ((bandType.equals("MDC")) || (bandType.equals("SDC"))) {
			if (action == 8) {
				return ((DataComponent)template.component).getRawValue(template, expression, action, false);
                        } else {
			   return ((DataComponent)template.component).computeSum(template, expression, action);
                        }
		} else
		if (bandType.equals("CROSSTAB")) {
			return ((CrossTabComponent)template.component).evaluateAggregate(template, expression, action);
		} else
		if (bandType.equals("TABLE")) {
			if (action == 8) {
				return ((ReportBand)template.component).renderExprRaw(template, expression, action, false);
                        } else {
			   return ((ReportBand)template.component).renderExpr(template, expression, action);
                        }
		} else {
			if (bandType.equals("CHART"))
				return template.currentValue;
			else
				return "0";
		}
	}

	/**
	 * groupcount's backend. Besides MDC, SDC and TABLE it also handles VMDC and VSDC through
	 * DataComponent2; other band types give 0.
	 */
	private static String countFor(ReportTemplate template, String tableName, String bandType) {
		if ((bandType.equals("MDC")) || (bandType.equals("SDC")))
			return ((DataComponent)template.component).computeCountFor(template, tableName);
		else
		if ((bandType.equals("VMDC")) || (bandType.equals("VSDC")))
			return ((DataComponent2)template.component).aggregateByName(template, tableName);
                else
		if (bandType.equals("TABLE"))
                        return ((ReportBand)template.component).renderString(template, tableName);
                else
                        return "0";
	}

	/**
	 * grouptotalcount's backend, called with the flag true. Only MDC, SDC and TABLE answer; the
	 * rest give 0.
	 */
	private static String valueByName(ReportTemplate template, String str, String bandType) {
		if ((bandType.equals("MDC")) || (bandType.equals("SDC")))
			return ((DataComponent)template.component).getValueByName(template, str, true);
		else
			if (bandType.equals("TABLE"))
				return ((ReportBand)template.component).renderStringFlag(template, str, true);
			else
				return "0";
	}

	/**
	 * groupcount2's backend, with the same band types as countFor.
	 */
	private static String countOf(ReportTemplate template, String tableName, String bandType) {
		if ((bandType.equals("MDC")) || (bandType.equals("SDC")))
			return ((DataComponent)template.component).countByName(template, tableName);
		else
		if ((bandType.equals("VMDC")) || (bandType.equals("VSDC")))
			return ((DataComponent2)template.component).countRowsByName(template, tableName);
                else
		if (bandType.equals("TABLE"))
                        return ((ReportBand)template.component).renderValue(template, tableName);
                else
                        return "0";
	}

	/**
	 * grouptotalcount2's backend. Only MDC, SDC and TABLE answer, with the flag true.
	 */
	private static String encodedValue(ReportTemplate template, String str, String bandType) {
		if ((bandType.equals("MDC")) || (bandType.equals("SDC")))
			return ((DataComponent)template.component).countRowsByNameWith(template, str, true);
		else
			if (bandType.equals("TABLE"))
				return ((ReportBand)template.component).renderValueFlag(template, str, true);
			else
				return "0";
	}

	/**
	 * totalcount's backend. It passes the flag true to MDC, SDC and TABLE, treats CROSSTAB like
	 * aggregate, returns currentValue for CHART and 0 for the rest.
	 */
	private static String aggregateRows(ReportTemplate template, ReportNode expression, String bandType, int action) {
		if ((bandType.equals("MDC")) || (bandType.equals("SDC")))
			return ((DataComponent)template.component).aggregateValue(template, expression, action, true);
		else
		if (bandType.equals("CROSSTAB")) {
			return ((CrossTabComponent)template.component).evaluateAggregate(template, expression, action);
		} else
		if (bandType.equals("TABLE"))
			return ((ReportBand)template.component).renderExprFlag(template, expression, action, true);
		else {
			if (bandType.equals("CHART"))
				return template.currentValue;
			else
				return "0";
		}
	}

	/**
	 * Finds the band named MP in the root section. When its order is above 1 the components come
	 * from its band at order-2, for example band 1 for order 3; otherwise they come from the group
	 * itself. The first MDC or VMDC component answers with its page offset for the given name. A
	 * missing band at order-2, or no such component, gives 0.
	 */
	public static final String groupPage(ReportTemplate template, String str) {
		String T = "0";
		ReportGroup2 group = template.getRootSection().getBandByName("MP");
		int order = group.getOrder();
		int limit = 0;
		if (order > 1) {
		   if (group.getBand(order-2) == null) return "0";
		   limit = group.getBand(order-2).getElementCount();
                }
		else
		   limit = group.getComponentCount();

		ReportComponent component = null;
		for(int i=0; i < limit; i++) {
                     if (order > 1)
		       component = group.getBand(order-2).getElement(i);
                     else
		       component = group.getComponent(i);
                     // Only the first matching component counts, because the loop breaks after it.
                     if (component.getType().equals("MDC")) {
                        T = Integer.toString(((AutofitSection)component).getPageOffset(template, str)); 
                        break;
                     } else
                     if (component.getType().equals("VMDC")) {
                        T = Integer.toString(((GroupedSection)component).getChainedOffset(template, str)); 
                        break;
                     }
                }
		return T;
	}

	/**
	 * Searches the same way as groupPage, but asks an MDC component for getPageSpan and a VMDC
	 * component for getElementOffset.
	 */
	public static final String groupTotalPage(ReportTemplate template, String str) {
		String T = "0";
		ReportGroup2 group = template.getRootSection().getBandByName("MP");
		int order = group.getOrder();
		int limit = 0;
		if (order > 1) {
		   if (group.getBand(order-2) == null) return "0";
		   limit = group.getBand(order-2).getElementCount();
                }
		else
		   limit = group.getComponentCount();

		ReportComponent component = null;
		for(int i=0; i < limit; i++) {
                     if (order > 1)
		       component = group.getBand(order-2).getElement(i);
                     else
		       component = group.getComponent(i);
                     if (component.getType().equals("MDC")) {
                        T = Integer.toString(((AutofitSection)component).getPageSpan(template, str)); 
                        break;
                     } else
                     if (component.getType().equals("VMDC")) {
                        T = Integer.toString(((GroupedSection)component).getElementOffset(template, str)); 
                        break;
                     }
                }
		return T;
	}

	/**
	 * The this function reads its value through here.
	 */
	public static final String getInstance( ReportTemplate template ) {
		return template.currentValue;
	}
}
