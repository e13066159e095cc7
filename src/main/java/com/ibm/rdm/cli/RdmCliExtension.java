/*
 * Registers with the TWG engine as an extension whose registration, instance-creation, completion
 * and termination hooks all do nothing.
 */
package com.ibm.rdm.cli;

import com.tivoli.twg.engine.TWGExtension;
import com.tivoli.twg.engine.TWGExtensionInitException;

public class RdmCliExtension extends TWGExtension {

	public RdmCliExtension() {
	}

	public void InitClassRegistration() throws TWGExtensionInitException {
	}

	public void InitClassInstances() throws TWGExtensionInitException {
	}

	public void InitCompletion() throws TWGExtensionInitException {
	}

	public void TermBegin() {
	}

	public void TermComplete() {
	}

}
