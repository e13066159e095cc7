// Stand-in for the systems-management server: thrown by an extension that fails to start.
package com.tivoli.twg.engine;

public class TWGExtensionInitException extends Exception {
}
