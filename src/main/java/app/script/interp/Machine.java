package app.script.interp;

import app.expr.node.ReportTemplate;

import java.util.Hashtable;

/**
 * The running state of a form script: one operand stack, the index of its top value (sp, -1 when
 * empty) and the script variables by name. The nodes reach it either here or through their
 * ScriptContext, which extends this class, so both read the same state.
 */
public class Machine {

	/**
	 * All three fields are static, so every ScriptContext shares one state and only one script can
	 * run at a time; start replaces it.
	 */
	static Object[] stack = new Object[1024];
	static int sp = -1;
	static Hashtable variables = new Hashtable();

	private static ScriptContext scriptContext;

	/**
	 * Makes the given script the running one and empties the stack and the variables.
	 */
	static void start(ScriptContext context) {

		scriptContext = context;
		stack = new Object[1024];
		sp = -1;
		variables = new Hashtable();
	}

	static ScriptContext getScriptContext() {

		return scriptContext;
	}

	/**
	 * The template the running script belongs to.
	 */
	static ReportTemplate getContext() {

		// Fails with a NullPointerException until start has set a script.
		return scriptContext.getTemplate();
	}
}
