// Stand-in for the systems-management server: marks a bundle of commands for its command line.
package com.tivoli.twg.engine.cli;

public interface ICliBundle {
}
