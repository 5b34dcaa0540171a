/*
 * Parses report expressions with ExprParser.parse and evaluates them with ExprParser.getValue
 * against a template whose band is a TABLE component and whose one argument, TITLE, holds Sales.
 * Results come back as text, so numbers are compared in their printed form, e.g. 10/4 as 2.5.
 */
package app.expr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.expr.node.ReportTemplate;
import app.report.ReportComponent;
import com.syroria.report.preview.UbiViewer;

import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExprParserTest
{
	ReportTemplate template;

	@BeforeEach
	void template()
	{
		// A fresh template for each test, so nothing set by one evaluation carries over.
		template = new ReportTemplate(new UbiViewer(true));
		ReportComponent band = new ReportComponent();
		band.setType("TABLE");
		template.component = band;
		Vector names = new Vector();
		names.add("TITLE");
		Vector values = new Vector();
		values.add("Sales");
		// Names, labels and values are parallel Vectors; index 0 gives TITLE the value Sales,
		// which :[A]TITLE reads.
		template.getArguments().setNames(names);
		template.getArguments().setLabels((Vector) names.clone());
		template.getArguments().setValues(values);
	}

	String eval(String expression)
	{
		// Parsing and evaluating are separate calls; the parse result goes straight to getValue.
		return ExprParser.getValue(template, ExprParser.parse(expression));
	}

	@Test
	void operatorsKeepPrecedenceAndJoinText()
	{
		assertEquals("7", eval("1+2*3"));
		assertEquals("9", eval("(1+2)*3"));
		assertEquals("2.5", eval("10/4"));
		assertEquals("-5", eval("10/-2"));
		assertEquals("ab", eval("'a'+'b'"));
		assertEquals("true", eval("1=1 && 2>1"));
	}

	@Test
	void conditionalsPickTheMatchingBranch()
	{
		assertEquals("yes", eval("if(1<2,'yes','no')"));
		// decode compares the first value with each key in turn and returns the paired result,
		// else the last argument: 'z' matches neither 'a' nor 'b', so 0.
		assertEquals("2", eval("decode('b','a','1','b','2','0')"));
		assertEquals("0", eval("decode('z','a','1','b','2','0')"));
	}

	@Test
	void numberFunctionsRoundAwayFromZeroAndTruncate()
	{
		assertEquals("2.35", eval("round(2.345,2)"));
		// Rounding is half away from zero: -2.345 to two places gives -2.35, not -2.34.
		assertEquals("-2.35", eval("round(-2.345,2)"));
		assertEquals("2.34", eval("trunc(2.349,2)"));
		assertEquals("7", eval("int(7.9)"));
		assertEquals("1", eval("remainder(7,3)"));
		assertEquals("1,234.50", eval("format('N','1234.5','#,##0.00')"));
	}

	@Test
	void textFunctionsAndArguments()
	{
		assertEquals("007", eval("lpad('7',3,'0')"));
		assertEquals("a+b+c", eval("replace('a-b-c','-','+')"));
		assertEquals("Hello World", eval("initcap('hello world')"));
		assertEquals("x", eval("trim('  x  ')"));
		assertEquals("Sales", eval(":[A]TITLE"));
	}
}
