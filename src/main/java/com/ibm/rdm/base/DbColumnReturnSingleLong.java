package com.ibm.rdm.base;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A row of one column read as a number, which may be stored as text. */
public class DbColumnReturnSingleLong {

	private long value;

	public DbColumnReturnSingleLong(ResultSet row) throws SQLException {
		value = Long.parseLong(row.getString(1).trim());
	}

	public long getValue() {
		return value;
	}
}
