package com.ibm.rdm.base;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A row of a text column followed by a number column. */
public class DbColumnReturnStringLong {

	private String stringValue;
	private long longValue;

	public DbColumnReturnStringLong(ResultSet row) throws SQLException {
		stringValue = row.getString(1);
		longValue = row.getLong(2);
	}

	public String getStringValue() {
		return stringValue;
	}

	public long getLongValue() {
		return longValue;
	}
}
