package com.ibm.rdm.dbaccess.bean;

/**
 * The outcome of a database update: its return code and, on failure, the database's message.
 */
public class DbAccessResultBean {

	private int accessReturnCode;
	private String errorMessage;

	public DbAccessResultBean(int accessReturnCode, String errorMessage) {
		this.accessReturnCode = accessReturnCode;
		this.errorMessage = errorMessage;
	}

	public int getAccessReturnCode() {
		return accessReturnCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
