/*
 * Provides command-line commands that read and rewrite per-system IP settings stored as rows of
 * StcClientTaskData. Query and Update turn a hex job-id into the job's task identifier (toid)
 * through TWGJob.find, parse a hex system id as the moid, and map the field name to an index with
 * getFieldId. getParmId then reads the job's OS code and picks the parameter id from the Windows
 * or Linux table. Update checks the value, writes it and re-reads the row to confirm it, while
 * Query prints the matching rows through writeList. FindToid and FindMoid only convert hex ids to
 * decimal.
 */
package com.ibm.rdm.cli;

import com.ibm.rdm.RdmUtil;
import com.ibm.rdm.base.DbColumnReturnSingleLong;
import com.ibm.rdm.base.DbColumnReturnSingleString;
import com.ibm.rdm.base.DbColumnReturnStringLong;
import com.ibm.rdm.base.RunDbAction;
import com.ibm.rdm.dbaccess.bean.DbAccessResultBean;
import com.tivoli.twg.engine.TWGJob;
import com.tivoli.twg.engine.cli.ICliBundle;
import com.tivoli.twg.libs.LongValueSet;

import java.io.Writer;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;

public class RdmCli  implements ICliBundle {
	
	/**
	 * Field indexes used as positions in the Windows and Linux tables, so their order must match
	 * the table columns.
	 */
	private int COMPUTERIP = 0;
	private int SUBNETMASK = 1;
	private int DEFAULTGATEWAY= 2;
	private int IPSTART = 3;
	private int IPEND = 4;
	private int DHCP = 5;
	
	// Map of IPFields to parmIds by OS
	private int[] Windows = {1008, 1041, 1042, 1023, 1024, 1031};
	/**
	 * Column i holds the parmId for field index i, so DHCP (5) is 1031 on Windows and 1026 on
	 * Linux, while 1031 on Linux is SubnetMask.
	 */
	private int[] Linux = {1030, 1031, 1032, 1027, 1028, 1026};
	
  /**
   * Prints the command summary and returns 1, as list does, whereas listIPFields returns 0.
   */
  public int help(Locale locale, String[] cmd, Writer writer)
    throws Exception
  {
    writer.write("This is the RDM CLI bundle\n");
    writer.write("Listed below are the bundle commands:\n");
    writer.write("  Help - Shows current help screen\n");
    writer.write("  List - List the bundle commands and syntax\n");
    writer.write("  FindToid <job-id>\n");
    writer.write("  FindMoid <system-oid>\n");
    writer.write("  ListIPFields - Shows possible field arguments to Query and Update\n");
    writer.write("  Query <job-id> <system-oid> <field>\n");
    writer.write("  Update <job-id> <system-moid> <field> <value>\n");
    return 1;
  }
  

  public int list(Locale locale, String[] cmd, Writer writer)
    throws Exception
  {
  	writer.write("Command list\n");
    writer.write("  Help\n");
    writer.write("  List\n");
    writer.write("  FindToid <job-id>\n");
    writer.write("  FindMoid <system-oid>\n");
    writer.write("  ListIPFields\n");
    writer.write("  Query <job-id> <system-oid> <field>\n");    
    writer.write("  Update <job-id> <system-moid> <field> <value>\n");

    return 1;
  }
  
  /**
   * These names must match the exact, case-sensitive comparisons in getFieldId.
   */
  public int listIPFields(Locale locale, String[] cmd, Writer writer)
    throws Exception
  {  
    writer.write("  ComputerIP\n");
    writer.write("  SubnetMask\n");
    writer.write("  DefaultGateway\n");
    writer.write("  IPStart\n");
    writer.write("  IPEnd\n");
    writer.write("  DHCP (0 or 1)\n");    
    return 0;
  }

  /**
   * Expects cmd as job-id (hex), moid (hex), field name and value. Returns 0 on success, 1 for a
   * bad argument and 5 when the write or its check fails.
   */
  public int update(Locale locale, String[] cmd, Writer writer)
    throws Exception
  {
  	long toid = 0;
  	long moid = 0;
  	int parmId = 0;
  	String oldValue = "";

  	if (cmd.length < 4) {
  		writer.write("Usage: Update <job-id> <moid> <ipField> <value>\n");
  		return 1;
		}
		
	// lookup toid from job-id
	try {

		// Parses the job-id as hex, so "1A" gives 26. A non-hex string reaches the
		// NumberFormatException handler, while a null job is thrown as a plain Exception and
		// reported as a job-id error.
		TWGJob job = TWGJob.find(new BigInteger(cmd[0],16).longValue());
		if (job == null) throw new Exception();
  		toid = job.getTaskIdentifier();
  		// The moid is parsed only after the job is found, so an unknown job is reported even when
  		// the moid is malformed.
  		moid = (new BigInteger(cmd[1], 16)).longValue();
  	} catch (NumberFormatException e) {
  		writer.write("Error: invalid moid or job-id\n");
  		return 1;
  	} catch (Exception e) {
  		writer.write("Error: job-id");
  		return 1;
  	}

  	// Check valid command name is used for a field
  	int ipField = getFieldId(locale, cmd[2], writer);
  	if (ipField == -1) {
  		writer.write("Error: invalid update field\n");
  		return 1;
  	}

  	// Check parmId is for this entry
  	parmId = getParmId(locale, toid, ipField, writer);
  	if (parmId == -1) {
  		writer.write("Error: ParmId for entry not found\n");
  		return 1;
  	}

  	// Check the value to be entered is not null, non-printable or invalid format
  	String value = cmd[3];  	
  	// A non-DHCP value must pass RdmUtil.verifyFormatIpString. Both a null result and an exception
  	// count as a rejection.
  	if (ipField != DHCP) {
  		try {
  			if (RdmUtil.verifyFormatIpString(value) == null) {
  				writer.write("Error: invalid value argument\n");
  				return 1;
  			}
  		} catch (Exception e) {
  			writer.write("Error: invalid value argument\n");
  			return 1;
  		}
  	} else { // verify DHCP = 0 or 1
  		// Only the exact strings "0" and "1" are accepted, so "01" or " 1" fail.
  		if ((value.compareTo("0") == 0) || (value.compareTo("1") == 0)) // ok
  			;
  		else {
  			writer.write("Error: invalid value argument\n");
  			return 1;
  		}
  	}

  	// perform update
  	String q;
  	ArrayList list;
  	writer.write("Updating " + cmd[2] + "...");
  	 RunDbAction rdb = new RunDbAction();
  	 DbAccessResultBean accessResult;
  	 q = "UPDATE StcClientTaskData SET ParmValue = '"+ value +"' " +
  	 	 "WHERE Toid = "+ toid +" AND Moid = "+ moid +" AND ParmId = "+ parmId;
  	 accessResult = rdb.updateDb(q);
     	
  	 // check for results
       if (accessResult.getAccessReturnCode() == RunDbAction.UPDATE_OK) {
	     	// db updated properly
     	    q = "SELECT ParmValue FROM StcClientTaskData WHERE Toid = " + toid + " AND Moid = " + moid + " AND ParmId = " + parmId;
  	     	// Re-reads the same row to confirm that the stored text now equals the requested
  	     	// value.
  	     	list = rdb.queryDb(q,"com.ibm.rdm.base.DbColumnReturnSingleString");
  	     	
  	     	// verify change by query
  	     	if (list.isEmpty()) { // should never happen
  	     		writer.write("failed; no existing entry for " + cmd[2] + "\n");
  	     		return 5;
  	     	}
  	     	// Only the first returned row is compared.
  	     	DbColumnReturnSingleString curEntry = (DbColumnReturnSingleString)list.get(0);
  	     	String curEntryValue = curEntry.getValue();
  	     	
  	     	// The comparison is exact text, so a stored value that differs in any character,
  	     	// including formatting, is reported as unchanged.
  	     	if (curEntryValue.compareTo(value) != 0) { // value unchanged, db update failed 
  	     		writer.write("failed; value of " + parmId + " unchanged\n");
  	     		return 5;
  	     	}
  	     } else {
  	    	 // The return code is appended directly after the message with no separator.
  	    	 writer.write("runDbUpdate error: " + accessResult.getErrorMessage() + 
  	    			 accessResult.getAccessReturnCode() + "\n");
  	    	 return 5;
  	    }
  	  	writer.write("done.\n");
  	  	return 0;
  }

  /**
   * Takes the same job-id and moid parsing as update but needs only three arguments.
   */
  public int query(Locale locale, String[] cmd, Writer writer)
    throws Exception
  {
	  	long toid = 0;
	  	long moid = 0;
	  	int parmId = 0;
	  	
	  	if (cmd.length < 3) {
	  		writer.write("Usage: Query <job-id> <moid> <ipField>\n");
	  		return 1;
			}
			
		// lookup toid from job-id
		try {

			TWGJob job = TWGJob.find(new BigInteger(cmd[0],16).longValue());
			if (job == null) throw new Exception();
	  		toid = job.getTaskIdentifier();
	  		moid = (new BigInteger(cmd[1], 16)).longValue();
	  	} catch (NumberFormatException e) {
	  		writer.write("Error: invalid moid or job-id\n");
	  		return 1;
	  	} catch (Exception e) {
	  		writer.write("Error: job-id");
	  		return 1;
	  	}

	  	// Check valid command name is used for a field
	  	int ipField = getFieldId(locale, cmd[2], writer);
	  	if (ipField == -1) {
	  		writer.write("Error: invalid query field\n");
	  		return 1;
	  	}

	  	// lookup parmId from ipField/toid
	  	parmId = getParmId(locale, toid, ipField, writer);

	  	// perform query       
	  	String q;
	  	ArrayList list;
	  	writer.write("Querying for " + cmd[2] + "..\n");
	  	 RunDbAction rdb = new RunDbAction();
	  	 q = "SELECT ParmValue, ParmId FROM StcClientTaskData WHERE Toid = " + toid +
	  	 	 " AND Moid = " + moid +
	  	 	 " AND ParmId = " +  parmId;
	  	 list = rdb.queryDb(q,"com.ibm.rdm.base.DbColumnReturnStringLong");
	  	 	  	     	
	  	writeList(list, writer);
	  	return 0;
  }

    
  /**
   * Maps a field name to its index 0 to 5, or -1 when the name matches none of the six.
   */
  private int getFieldId(Locale locale, String field, Writer writer) throws Exception {
  	int ipField = -1;
  	if (field.compareTo("ComputerIP") == 0)
		ipField = COMPUTERIP;
	else if (field.compareTo("SubnetMask") == 0)
		ipField = SUBNETMASK;
	else if (field.compareTo("DefaultGateway") == 0)
		ipField = DEFAULTGATEWAY;
	else if (field.compareTo("IPStart") == 0)
		ipField = IPSTART;
	else if (field.compareTo("IPEnd") == 0)
		ipField = IPEND;
	else if (field.compareTo("DHCP") == 0)
		ipField = DHCP;
	return ipField;
  }
  
  /**
   * Returns -1 when the job has no OS row or an unrecognised OS code. ipField must be 0 to
   * 5 to stay inside the arrays.
   */
  private int getParmId(Locale locale, long toid, int ipField, Writer writer) throws Exception { 
  	// lookup OS from toid (moid = 0, parmId = 1)
  	int os;
  	int parmId = 0;

  	RunDbAction rdb = new RunDbAction();
  	String q = "SELECT ParmValue FROM StcClientTaskData WHERE Toid = "+ toid +" AND Moid = 0 " +
	  	 	     "AND ParmId = 1";
  	// The job's OS code sits in the row with Moid 0 and ParmId 1 and is read as a long.
  	ArrayList list = rdb.queryDb(q,"com.ibm.rdm.base.DbColumnReturnSingleLong");
  	if (list.size() == 0) { // no OS entry found
  		return -1;
  	}
  	DbColumnReturnSingleLong osEntry = (DbColumnReturnSingleLong)list.get(0);
  	os = (int)osEntry.getValue();
  	// based on OS and field, lookup the parmId //
  	switch (os) {
		// Codes 13 and 14 both select the Windows table, and 5 selects Linux. For example, OS 5
		// with SUBNETMASK (1) gives 1031.
		case 13: // Windows
			parmId = Windows[ipField];
			break;
		case 14: // Windows
			parmId = Windows[ipField];
			break;
		case 5: // Linux
			parmId = Linux[ipField];
			break;
		default:
			parmId = -1;
			break;
  	}
  	return parmId;
  }
  
  private void writeList(ArrayList list, Writer writer) throws Exception {
	  // An empty list prints the notice, and the loop below then writes nothing.
	  if (list.isEmpty()) {
		  	writer.write("Query result is empty.\n");
	  }
	  DbColumnReturnStringLong e;
	  ListIterator li = list.listIterator();
	  while (li.hasNext()) {
	  	e = (DbColumnReturnStringLong)li.next();
	  	// Writes the long column first, then the string column.
	  	writer.write(e.getLongValue() + "");
		writer.write(" - " + e.getStringValue() + "\n");
	  }
  }

  /**
   * Uses only cmd[0]. On a bad hex string or an unknown job it writes an error token with no
   * trailing newline and returns 1.
   */
  public int findToid(Locale locale, String[] cmd, Writer writer)
    throws Exception
  {

	int iReturnCode = 0; // return code
	
	if (cmd.length < 1) {
		writer.write("Usage: FindToid <job-id>\n");
		return 1;
	}
	
	try {
		// lookup toid from job-id
		TWGJob job = TWGJob.find(new BigInteger(cmd[0],16).longValue());
		if (job == null) throw new Exception();
		long toid = job.getTaskIdentifier();

		writer.write("TOID: " + toid + "\n");

	} catch (NumberFormatException e) { 
		writer.write("ERROR.NUMFORMAT");
		iReturnCode = 1;
	} catch (Exception e) {
		writer.write("ERROR.JOBID");
		iReturnCode = 1;
	} 
		
    return iReturnCode;
  }
  
  public int findMoid(Locale locale, String[] cmd, Writer writer)
    throws Exception
  {
	int iReturnCode = 0; // return code
	  
	if (cmd.length < 1) {
		writer.write("Usage: FindMoid <system-oid>\n");
		return 1;
	}
	
	try {
			
		// find oid
		LongValueSet lvs = new LongValueSet(cmd.length-1);
        long moid;
        
        // Converts every argument in turn. A non-hex argument stops the loop after the earlier ids
        // have already been printed.
        for (int i = 0; i < cmd.length; i++) {
            moid = (new BigInteger(cmd[i], 16)).longValue();
			writer.write("MOID: " + moid + "\n");
		} 
	} catch (NumberFormatException e) {
			writer.write("ERROR.NUMFORMAT");
			iReturnCode = 1;
	} catch (Exception e) {
				writer.write("ERROR.JOBID");
				iReturnCode = 1;
	} 
	return iReturnCode;
  }  
}
