// Stand-in for the systems-management server, and the program's start: it loads the extension,
// runs its start hooks, hands one typed command to the bundle, then runs its shutdown hooks.
package com.tivoli.twg.engine.cli;

import com.ibm.rdm.cli.RdmCli;
import com.ibm.rdm.cli.RdmCliExtension;
import com.tivoli.twg.engine.TWGExtension;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

public class CliServer {

	public static void main(String[] args) throws Exception {
		TWGExtension extension = new RdmCliExtension();
		extension.InitClassRegistration();
		extension.InitClassInstances();
		extension.InitCompletion();

		ICliBundle bundle = new RdmCli();
		Writer writer = new OutputStreamWriter(System.out);
		int rc = 1;
		Method command = null;
		for (Method m : bundle.getClass().getMethods()) {
			if (args.length > 0 && m.getName().equalsIgnoreCase(args[0]) && Arrays.equals(m.getParameterTypes(),
					new Class<?>[] { Locale.class, String[].class, Writer.class })) {
				command = m;
			}
		}
		if (command == null) {
			writer.write("No such command: " + String.join(" ", args) + "\n");
		} else {
			try {
				rc = (Integer) command.invoke(bundle, Locale.getDefault(),
						Arrays.copyOfRange(args, 1, args.length), writer);
			} catch (InvocationTargetException e) {
				writer.write("\nError: " + e.getCause() + "\n");
			}
		}
		writer.flush();

		extension.TermBegin();
		extension.TermComplete();
		System.exit(rc);
	}
}
