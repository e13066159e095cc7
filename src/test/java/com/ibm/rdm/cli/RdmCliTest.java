/*
 * Checks each bundle command's printed output and return code against an in-memory H2 database and
 * a jobs properties file. The class-level setup writes the jobs file, sets the system properties
 * the job lookup and database access read, and loads the schema once. Before each test, the
 * task-data table is reset to a fixed set of rows. A test calls a command through run(), which
 * captures the output and leaves the return code in rc for the next assertions.
 */
package com.ibm.rdm.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.rdm.base.RunDbAction;
import com.ibm.rdm.dbaccess.bean.DbAccessResultBean;
import com.tivoli.twg.engine.TWGExtension;

import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the bundle's commands as the server hands them on (the command name removed), on an H2
 * database made from the shipped schema and a jobs file for the server stand-in.
 */
class RdmCliTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections; every helper opens
	 * and closes its own connection, so without it the schema and rows would vanish after each
	 * one.
	 */
	private static final String URL = "jdbc:h2:mem:rdmtest;DB_CLOSE_DELAY=-1";

	@TempDir
	static Path dir;

	private final RdmCli cli = new RdmCli();
	/**
	 * Return code of the latest run() call; it is overwritten on each call.
	 */
	private int rc;

	/**
	 * Matches the (Locale, String[], Writer) shape of the bundle's commands, so a method reference
	 * such as cli::help fits it.
	 */
	private interface Command {
		int run(Locale locale, String[] cmd, Writer writer) throws Exception;
	}

	private String run(Command command, String... args) throws Exception {
		StringWriter writer = new StringWriter();
		rc = command.run(Locale.getDefault(), args, writer);
		return writer.toString();
	}

	@BeforeAll
	static void setUpServer() throws Exception {
		// jobs 1A, 1B, 1C, 1D, 1E: Windows (13), Linux (5), Windows (14), OS 7, no OS row
		Path jobs = dir.resolve("jobs.properties");
		// Keys are job numbers in decimal and values are task identifiers: 1A hex is 26, which
		// maps to toid 1001.
		Files.writeString(jobs, "26=1001\n27=1002\n28=1003\n29=1004\n30=1005\n");
		// Both properties must be set before any command runs, since job lookup and every database
		// connection read them on each call.
		System.setProperty("twg.jobs", jobs.toString());
		System.setProperty("rdm.db.url", URL);
		try (Connection con = DriverManager.getConnection(URL)) {
			con.createStatement().execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
		}
	}

	@BeforeEach
	void setUpRows() throws Exception {
		try (Connection con = DriverManager.getConnection(URL)) {
			// Clears rows that earlier tests added, so each test starts from the six rows below.
			con.createStatement().execute("DELETE FROM StcClientTaskData");
		}
		// The Moid 0, ParmId 1 row of each toid holds its OS code; toid 1005 deliberately gets
		// none.
		insert(1001, 0, 1, "13");
		insert(1002, 0, 1, "5");
		insert(1003, 0, 1, "14");
		insert(1004, 0, 1, "7");
		insert(1001, 255, 1008, "10.0.0.1");
		insert(1001, 255, 1031, "0");
	}

	private static void insert(long toid, long moid, int parmId, String value) throws Exception {
		// The VALUES list has no column names, so the four parameters fill the table's columns in
		// their declared order.
		try (Connection con = DriverManager.getConnection(URL);
				PreparedStatement ps = con.prepareStatement("INSERT INTO StcClientTaskData VALUES (?, ?, ?, ?)")) {
			ps.setLong(1, toid);
			ps.setLong(2, moid);
			ps.setInt(3, parmId);
			ps.setString(4, value);
			ps.executeUpdate();
		}
	}

	/**
	 * Returns null when no row matches; the missing-row test uses this to show that a failed
	 * update created nothing.
	 */
	private static String value(long toid, long moid, int parmId) throws Exception {
		try (Connection con = DriverManager.getConnection(URL);
				PreparedStatement ps = con.prepareStatement(
						"SELECT ParmValue FROM StcClientTaskData WHERE Toid = ? AND Moid = ? AND ParmId = ?")) {
			ps.setLong(1, toid);
			ps.setLong(2, moid);
			ps.setInt(3, parmId);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void extensionLoadsAndRunsItsHooksAroundACommand() throws Exception {
		TWGExtension extension = (TWGExtension) Class.forName("com.ibm.rdm.cli.RdmCliExtension")
				.getDeclaredConstructor().newInstance();
		extension.InitClassRegistration();
		extension.InitClassInstances();
		extension.InitCompletion();
		assertTrue(run(cli::help).startsWith("This is the RDM CLI bundle\n"));
		extension.TermBegin();
		extension.TermComplete();
	}

	@Test
	void helpListAndListIPFieldsPrintCommandsAndFields() throws Exception {
		assertTrue(run(cli::help).contains("  Update <job-id> <system-moid> <field> <value>\n"));
		assertTrue(run(cli::list).startsWith("Command list\n  Help\n  List\n"));
		assertEquals("  ComputerIP\n  SubnetMask\n  DefaultGateway\n  IPStart\n  IPEnd\n  DHCP (0 or 1)\n",
				run(cli::listIPFields));
	}

	@Test
	void findToidReadsTheJobIdAsHex() throws Exception {
		assertEquals("TOID: 1001\n", run(cli::findToid, "1A"));
		assertEquals(0, rc);
	}

	@Test
	void findMoidPrintsEachOidInDecimal() throws Exception {
		// Each argument is read as hex and printed in decimal: ff gives 255 and 10 gives 16.
		assertEquals("MOID: 255\nMOID: 16\n", run(cli::findMoid, "ff", "10"));
		assertEquals(0, rc);
	}

	@Test
	void queryPrintsParmIdAndValue() throws Exception {
		assertEquals("Querying for ComputerIP..\n1008 - 10.0.0.1\n", run(cli::query, "1A", "ff", "ComputerIP"));
	}

	@Test
	void updateWritesTheValueAndReadsItBack() throws Exception {
		assertEquals("Updating ComputerIP...done.\n", run(cli::update, "1A", "ff", "ComputerIP", "10.0.0.9"));
		assertEquals(0, rc);
		assertEquals("10.0.0.9", value(1001, 255, 1008));
		assertEquals("Updating DHCP...done.\n", run(cli::update, "1A", "ff", "DHCP", "1"));
		assertEquals("1", value(1001, 255, 1031));
	}

	@Test
	void badOrUnknownJobIdsAreReported() throws Exception {
		// These error outputs end without a newline, unlike those of query and update.
		assertEquals("ERROR.JOBID", run(cli::findToid, "2"));
		assertEquals("ERROR.NUMFORMAT", run(cli::findToid, "zz"));
		assertEquals(1, rc);
		// The valid first oid is printed before the bad second one stops the command.
		assertEquals("MOID: 255\nERROR.NUMFORMAT", run(cli::findMoid, "ff", "zz"));
		assertEquals("Error: job-id", run(cli::query, "2", "ff", "ComputerIP"));
		assertEquals("Error: invalid moid or job-id\n", run(cli::update, "1A", "xx", "ComputerIP", "10.0.0.9"));
	}

	@Test
	void theJobsOsPicksTheParmIdMap() throws Exception {
		// Linux job 1B keeps ComputerIP under 1030, while Windows codes 13 and 14 both use 1008.
		insert(1002, 255, 1030, "10.0.0.2");
		insert(1003, 255, 1008, "10.0.0.3");
		insert(1004, 255, 0, "10.0.0.4");
		assertTrue(run(cli::query, "1B", "ff", "ComputerIP").endsWith("\n1030 - 10.0.0.2\n"));
		assertTrue(run(cli::query, "1C", "ff", "ComputerIP").endsWith("\n1008 - 10.0.0.3\n"));
		// an unrecognised OS code picks no ParmId
		assertTrue(run(cli::query, "1D", "ff", "ComputerIP").endsWith("\nQuery result is empty.\n"));
		// a job with no OS row
		assertEquals("Error: ParmId for entry not found\n", run(cli::update, "1E", "ff", "ComputerIP", "10.0.0.9"));
	}

	@Test
	void eachFieldNamePicksItsParmIdAndOthersAreRefused() throws Exception {
		// Parallel arrays: index i pairs a field with its Windows and its Linux ParmId.
		String[] fields = {"SubnetMask", "DefaultGateway", "IPStart", "IPEnd"};
		int[] windows = {1041, 1042, 1023, 1024};
		int[] linux = {1031, 1032, 1027, 1028};
		for (int i = 0; i < fields.length; i++) {
			insert(1001, 255, windows[i], "w" + i);
			insert(1002, 255, linux[i], "l" + i);
			assertTrue(run(cli::query, "1A", "ff", fields[i]).endsWith("\n" + windows[i] + " - w" + i + "\n"));
			assertTrue(run(cli::query, "1B", "ff", fields[i]).endsWith("\n" + linux[i] + " - l" + i + "\n"));
		}
		// Field names are matched case-sensitively, so a lower-case name is refused.
		assertEquals("Error: invalid query field\n", run(cli::query, "1A", "ff", "computerip"));
		assertEquals("Error: invalid update field\n", run(cli::update, "1A", "ff", "Netmask", "10.0.0.9"));
		assertEquals(1, rc);
	}

	@Test
	void updateRefusesBadAddressesAndDhcpFlags() throws Exception {
		// Each value breaks one dotted-quad rule: a part over 255, too few or too many parts, an
		// empty part, letters, or a leading plus. The third argument names the failing input in
		// any assertion message.
		for (String bad : new String[] {"10.0.0.256", "10.0.0", "10.0.0.1.2", "10..0.1", "a.b.c.d", "+1.0.0.1"}) {
			assertEquals("Error: invalid value argument\n", run(cli::update, "1A", "ff", "ComputerIP", bad), bad);
		}
		assertEquals("Error: invalid value argument\n", run(cli::update, "1A", "ff", "DHCP", "2"));
		// Both stored values are unchanged, which shows that refused values never reach the
		// database.
		assertEquals("10.0.0.1", value(1001, 255, 1008));
		assertEquals("0", value(1001, 255, 1031));
	}

	@Test
	void updateOfAMissingRowFailsOnReadBack() throws Exception {
		// Moid 10 hex is 16, and no row exists for it, so the update matches nothing; the
		// read-back then fails with return code 5.
		assertEquals("Updating ComputerIP...failed; no existing entry for ComputerIP\n",
				run(cli::update, "1A", "10", "ComputerIP", "10.0.0.9"));
		assertEquals(5, rc);
		assertEquals(null, value(1001, 16, 1008));
	}

	@Test
	void updateDbReportsTheDatabaseErrorOnFailedSql() {
		DbAccessResultBean result = new RunDbAction().updateDb("UPDATE NoSuchTable SET ParmValue = '1'");
		assertNotEquals(RunDbAction.UPDATE_OK, result.getAccessReturnCode());
		// H2 folds unquoted identifiers to upper case, so its message names the table as
		// NOSUCHTABLE.
		assertTrue(result.getErrorMessage().contains("NOSUCHTABLE"), result.getErrorMessage());
	}
}
