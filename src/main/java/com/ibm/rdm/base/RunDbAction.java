package com.ibm.rdm.base;

import com.ibm.rdm.dbaccess.bean.DbAccessResultBean;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Runs SQL over JDBC on the database named by the system properties rdm.db.url, rdm.db.user and
 * rdm.db.password.
 */
public class RunDbAction {

	/** The return code of an update whose statement ran. */
	public static final int UPDATE_OK = 16385;

	public RunDbAction() {
	}

	private Connection connect() throws SQLException {
		return DriverManager.getConnection(System.getProperty("rdm.db.url"),
				System.getProperty("rdm.db.user", ""), System.getProperty("rdm.db.password", ""));
	}

	/**
	 * Returns UPDATE_OK when the statement ran, else the database's error code and message.
	 */
	public DbAccessResultBean updateDb(String sql) {
		try (Connection con = connect(); Statement st = con.createStatement()) {
			st.executeUpdate(sql);
			return new DbAccessResultBean(UPDATE_OK, null);
		} catch (SQLException e) {
			return new DbAccessResultBean(e.getErrorCode(), e.getMessage());
		}
	}

	/**
	 * Returns one instance of the named class a row, each made by its constructor that takes the
	 * row.
	 */
	public ArrayList queryDb(String sql, String className) throws Exception {
		Constructor<?> row = Class.forName(className).getConstructor(ResultSet.class);
		ArrayList list = new ArrayList();
		try (Connection con = connect(); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			while (rs.next()) {
				list.add(row.newInstance(rs));
			}
		}
		return list;
	}
}
