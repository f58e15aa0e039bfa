/*
 * Builds an UPDATE statement from a table name, comma-joined assignment fragments and an optional
 * raw where condition.
 */
package com.talvovan.common.util.dao;

import org.apache.commons.lang.StringUtils;

public class SqlUpdate {

	private StringBuilder columnStr = null;
	private String whereStr = null;
	private String tableStr = null;
	private int columns = 0;

	public SqlUpdate() {
		this.columnStr = new StringBuilder("");
	}

	public String getSql() {
		//更新表不能为空
		if (StringUtils.isEmpty(this.tableStr)) {
			throw new RuntimeException("sql update table name is empty!");
		}

		//更新参数设定
		StringBuilder sql = new StringBuilder();
		sql.append("update ");
		sql.append(this.tableStr);
		    
		sql.append(" set ");
		// The set clause is the fragments exactly as added. For example,
		// addColumn("a=1").addColumn("b=2") with where("id=3") gives "update t set a=1,b=2 where
		// id=3".
		sql.append(this.columnStr);

		if (this.whereStr != null && this.whereStr.length() > 0) {
			sql.append(" where ");
			sql.append(this.whereStr);
		}

		return sql.toString();
	}

	public SqlUpdate addColumn(String sqlColumn) {
		if (this.columnStr.length() > 0) {
			this.columnStr.append(",");
		}
		this.columnStr.append(sqlColumn);

		return this;
	}

	public SqlUpdate where(String sqlWhere) {
		// Empty input leaves the previous condition unchanged. With no condition set, the
		// statement has no where clause and applies to all rows.
		if (!StringUtils.isEmpty(sqlWhere)) {
			this.whereStr = sqlWhere;
		}
		return this;
	}

	public SqlUpdate table(String sqlTable) {
		if (!StringUtils.isEmpty(sqlTable)) {
			this.tableStr = sqlTable;
		}
		return this;
	}

}
