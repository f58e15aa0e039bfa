/*
 * Builds a DELETE statement from a table name and an optional raw where condition, inserting both
 * verbatim.
 */
package com.talvovan.common.util.dao;

import org.apache.commons.lang.StringUtils;

public class SqlDelete {

	private String whereStr = null;
	private String tableStr = null;

	public String getSql() {
		//删除表不能为空
		if (StringUtils.isEmpty(this.tableStr)) {
			throw new RuntimeException("sql delete table name is empty!");
		}

		//删除参数设定
		StringBuilder sql = new StringBuilder();
		sql.append("delete from ");
		sql.append(this.tableStr);

		//增加删除条件
		if (this.whereStr != null && this.whereStr.length() > 0) {
			// Without a condition the statement covers every row; for example, table("t") alone
			// yields "delete from t".
			sql.append(" where ");
			sql.append(this.whereStr);
		}

		return sql.toString();
	}

	public SqlDelete where(String sqlWhere) {
		// Empty or null input is ignored, so an earlier condition stays in place instead of being
		// cleared.
		if (!StringUtils.isEmpty(sqlWhere)) {
			this.whereStr = sqlWhere;
		}
		return this;
	}

	public SqlDelete table(String sqlTable) {
		if (!StringUtils.isEmpty(sqlTable)) {
			this.tableStr = sqlTable;
		}
		return this;
	}

}
