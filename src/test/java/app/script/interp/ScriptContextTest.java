/*
 * Runs small scripts through ScriptContext against a template whose only argument, N, starts as 0,
 * and reads N back as text. CompilationUnit must parse the script before run executes it; scripts
 * store their result with :N.
 */
package app.script.interp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.expr.node.ReportTemplate;
import com.syroria.report.preview.UbiViewer;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class ScriptContextTest
{
	static ReportTemplate template(String value)
	{
		ReportTemplate t = new ReportTemplate(new UbiViewer(true));
		Vector names = new Vector();
		names.add("N");
		Vector values = new Vector();
		values.add(value);
		t.getArguments().setNames(names);
		t.getArguments().setLabels((Vector) names.clone());
		t.getArguments().setValues(values);
		return t;
	}

	static String run(String script) throws Exception
	{
		ReportTemplate t = template("0");
		ScriptContext context = new ScriptContext(t, script);
		context.CompilationUnit();
		context.run();
		return t.getArguments().getValue("N");
	}

	@Test
	void loopsAndBranchesSetTheArgument() throws Exception
	{
		// 0+1+2+3 gives 6; the (String) cast stores the number's text in N.
		assertEquals("6", run("int n = 0; for (int i = 0; i < 4; i++) { n += i; } :N = (String) n;"));
		assertEquals("big", run("int n = 5; if (n > 3) :N = \"big\"; else :N = \"small\";"));
		assertEquals("3", run("int i = 0; while (i < 3) i++; :N = (String) i;"));
	}

	@Test
	void anIntAndADoubleMixAsNumbers() throws Exception
	{
		// An int and a double combine as numbers: 1 + 1.5 gives 2.5 and 1.5 - 1 gives 0.5.
		assertEquals("2.5", run("int i = 1; double d = 1.5; :N = (String) (i + d);"));
		assertEquals("0.5", run("int i = 1; double d = 1.5; :N = (String) (d - i);"));
		assertEquals("less", run("int i = 1; double d = 1.5; if (i < d) :N = \"less\";"));
	}

	@Test
	void malformedScriptIsAParseError()
	{
		// The error comes from parsing, so run is never reached.
		assertThrows(ParseException.class, () -> new ScriptContext(template("0"), "int = ;").CompilationUnit());
	}
}
