// Stand-in for the systems-management server, which is not rebuilt here: the base class of an
// extension, whose lifecycle hooks the server runs at its start and shutdown.
package com.tivoli.twg.engine;

public abstract class TWGExtension {

	public abstract void InitClassRegistration() throws TWGExtensionInitException;

	public abstract void InitClassInstances() throws TWGExtensionInitException;

	public abstract void InitCompletion() throws TWGExtensionInitException;

	public abstract void TermBegin();

	public abstract void TermComplete();
}
