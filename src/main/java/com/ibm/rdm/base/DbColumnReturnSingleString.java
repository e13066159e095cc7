/*
 * Holds the first column of one result row as text, read once when the row is wrapped.
 */
package com.ibm.rdm.base;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A row of one text column. */
public class DbColumnReturnSingleString {

	private String value;

	public DbColumnReturnSingleString(ResultSet row) throws SQLException {
		value = row.getString(1);
	}

	public String getValue() {
		return value;
	}
}
