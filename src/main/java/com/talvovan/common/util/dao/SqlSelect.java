/*
 * Collects a table, an optional column list, raw where text and a primary-key name. It renders
 * them either as a SELECT or as a COUNT(*) query over the same condition. SqlUtil's pagination
 * methods read the same parts through the getters. Columns are comma-joined in the order added,
 * and the table, where and key setters ignore empty input.
 */
package com.talvovan.common.util.dao;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SqlSelect {

	private Logger log = Logger.getLogger(SqlSelect.class);

	private StringBuilder columnStr = null;
	private String whereStr = null;
	private String tableStr = null;
	//主键字段名
	private String tableId = null;
	private int columns = 0;

	public SqlSelect() {
		this.columnStr = new StringBuilder("");
	}

	public String getSql() {
		//查询表不能为空
		if (StringUtils.isEmpty(this.tableStr)) {
			throw new RuntimeException("sql select table name is empty!");
		}

		//查询参数设定
		StringBuilder sql = new StringBuilder();
		sql.append("select ");

		//未指定查询字段时查询全部字段
		if (this.columnStr.length() == 0) {
			// With no columns the output is "select  *  from t", extra spaces included.
			sql.append(" * ");
		} else {
			sql.append(this.columnStr);
		}

		sql.append(" from ");
		sql.append(this.tableStr);

		if (this.whereStr != null && this.whereStr.length() > 0) {
			sql.append(" where ");
			sql.append(this.whereStr);
		}

		this.log.debug("select sql str = " + sql.toString());
		return sql.toString();
	}

	/**
	 * get count select sql, delete order by conditon
	 * @return count select sql string
	 */
	public String getSqlCount() {
		//查询表不能为空
		if (StringUtils.isEmpty(this.tableStr)) {
			throw new RuntimeException("sql select table name is empty!");
		}

		//查询参数设定
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) from ");
		sql.append(this.tableStr);

		if (this.whereStr != null && this.whereStr.length() > 0) {
			sql.append(" where ");
			//handle sql str
			String lowerWhere = this.whereStr.toLowerCase();
			String subWhere = null;

			// The count query drops everything from the first "order " onward, matched
			// case-insensitively on a lowered copy. For example, "a=1 ORDER BY b" gives "select
			// count(*) from t where a=1 ".
			if (lowerWhere.contains("order ")) {
				//delete order by condition
				int index = lowerWhere.indexOf("order ");
				subWhere = this.whereStr.substring(0, index);
			}

			if (subWhere == null) {
				sql.append(this.whereStr);
			} else {
				sql.append(subWhere);
			}
		}

		this.log.debug("select sql count str = " + sql.toString());
		return sql.toString();
	}

	public static void main(String args[]) {
		// Shows the cut on a sample condition: the printed text ends at '01AABB%' with the order
		// clause removed.
		String s1 = "1=1  AND menuid like '01AABB%'order by menuid desc";
		String lowerCase = s1.toLowerCase();
		String subWhere = null;
		if (lowerCase.contains("order ")) {
			//delete order by condition
			int index = lowerCase.indexOf("order ");
			subWhere = s1.substring(0, index);
			System.out.println(subWhere);
		}

	}

	public SqlSelect addColumn(String sqlColumn) {
		// A comma goes before every column except the first, so addColumn("a").addColumn("b")
		// gives "a,b"; empty arguments are not skipped.
		if (this.columnStr.length() > 0) {
			this.columnStr.append(",");
		}
		this.columnStr.append(sqlColumn);

		return this;
	}

	public SqlSelect where(String sqlWhere) {
		if (!StringUtils.isEmpty(sqlWhere)) {
			this.whereStr = sqlWhere;
		}
		return this;
	}

	public SqlSelect table(String sqlTable) {
		if (!StringUtils.isEmpty(sqlTable)) {
			this.tableStr = sqlTable;
		}
		return this;
	}

	public SqlSelect tableId(String sqlTableId) {
		if (!StringUtils.isEmpty(sqlTableId)) {
			this.tableId = sqlTableId;
		}
		return this;
	}

	/** 
	 * @return Returns the column.
	 */
	public StringBuilder getColumn() {
		if (this.columnStr.length() == 0) {
			// A fresh builder is returned only when no columns are set. Otherwise the internal
			// builder itself is returned, so appending to the result changes this query.
			return new StringBuilder("");
		}
		return this.columnStr;
	}

	/**
	 * @param column The column to set.
	 */
	public SqlSelect setColumn(String column) {
		this.columnStr = new StringBuilder(column);
		return this;
	}

	/**
	 * @return Returns the whereStr.
	 */
	public String getWhereClause() {
		// Returns "" rather than null when no condition is set, so callers can test the length
		// alone.
		if (StringUtils.isEmpty(this.whereStr)) {
			return "";
		}
		return this.whereStr;
	}

	/**
	 * @return Returns the tableStr.
	 */
	public String getTableName() {
		return this.tableStr;
	}

	/**
	 * @return Returns the tableId.
	 */
	public String getIdName() {
		return this.tableId;
	}

}
