/*
 * Wraps or builds SELECT text so that only one page of rows comes back, in Oracle, MySQL and SQL
 * Server forms. The first two take a finished query plus offset and size. The other two assemble
 * the query from a SqlSelect, take the page from a PageList, and require both a table name and a
 * primary-key name.
 */
package com.talvovan.common.util.dao;

import org.apache.commons.lang.StringUtils;

/**
 * 系统自带的基本SQL操作工具类
 */
public class SqlUtil {

	/**
	 * Oracle 自定义分页sql，必须的传入查询的记录开始位置和每页中的纪录数.
	 * @param orgSql 待分页的原sql,不包含分页sql
	 * @param fromPos 记录开始位置,必须的传递,offset
	 * @param pageSize 每页中的纪录数
	 */
	public static String paginationSql(String orgSql, int fromPos, int pageSize) {
		// 分页sql
		StringBuilder sb = new StringBuilder();
		sb.append("select * from (select rownum rnum, tmp_table.* from (");
		sb.append(orgSql);
		sb.append(") tmp_table where rownum <=");
		// Oracle example: fromPos 40 and pageSize 20 keep rownum up to 60 in the inner query, and
		// the outer filter rnum > 40 leaves rows 41 to 60.
		sb.append(fromPos + pageSize);
		sb.append(") where rnum > ");
		sb.append(fromPos);

		return sb.toString();
	}

	/**
	 * Mysql Sql分页,必须的传入查询的记录开始位置和每页中的纪录数.
	 * @param orgSql 待分页的原sql,不包含分页sql
	 * @param fromPos 记录开始位置,必须的传递,offset
	 * @param pageSize 每页中的纪录数
	 */
	public static String paginationSql4Mysql(String orgSql, int fromPos, int pageSize) {
		// 分页sql
		StringBuilder sb = new StringBuilder();
		sb.append(orgSql);
		sb.append(" limit ");

		// MySQL uses the form "limit offset,count", so fromPos 40 and pageSize 20 append " limit
		// 40,20".
		sb.append(fromPos + "," + pageSize);

		return sb.toString();
	}

	/**
	 * Mysql Sql分页
	 * @param pageList 分页信息
	 * @param sqlSelect 查询条件
	 * @return 分页sql
	 */
	public static String paginationSql4Mysql2(PageList pageList, SqlSelect sqlSelect) {
		//查询表不能为空
		if (StringUtils.isEmpty(sqlSelect.getTableName())) {
			throw new RuntimeException("sql select table name is empty!");
		}
		// The key name is required here even though this MySQL form does not put it in the SQL.
		if (StringUtils.isEmpty(sqlSelect.getIdName())) {
			throw new RuntimeException("sql select table primary key is empty!");
		}

		// The offset is recomputed from page and size rather than read from getFromPos, so it does
		// not depend on setTotalSize having run. Page 2 with size 10 gives 10.
		int fromPos = (pageList.getCurrentPage() - 1) * pageList.getPageSize();
		// SELECT FROM WHERE 纪录集
		StringBuffer srcSql = new StringBuffer();
		srcSql.append("SELECT ");
		if (sqlSelect.getColumn().length() == 0) {
			srcSql.append("*");
		} else {
			srcSql.append(sqlSelect.getColumn());
		}

		srcSql.append(" FROM ");
		srcSql.append(sqlSelect.getTableName());
		if (sqlSelect.getWhereClause() != null && sqlSelect.getWhereClause().length() > 0) {
			srcSql.append(" WHERE ").append(sqlSelect.getWhereClause());
		}

		StringBuilder sb = new StringBuilder();
		sb.append(srcSql);
		sb.append(" limit ");
		sb.append(fromPos + "," + pageList.getPageSize());

		return sb.toString();
	}

	/**
	 * SqlServer Sql分页,
	 * 采用not in这种方式进行的分页
	 * @param pageList 分页信息
	 * @param sqlSelect 查询条件
	 * @return 分页sql
	 */
	public static String paginationSql4SqlServer(PageList pageList, SqlSelect sqlSelect) {
		//查询表不能为空
		if (StringUtils.isEmpty(sqlSelect.getTableName())) {
			throw new RuntimeException("sql select table name is empty!");
		}
		if (StringUtils.isEmpty(sqlSelect.getIdName())) {
			throw new RuntimeException("sql select table primary key is empty!");
		}

		int fromPos = (pageList.getCurrentPage() - 1) * pageList.getPageSize();
		// SELECT FROM WHERE 纪录集
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT TOP ");
		sb.append(pageList.getPageSize()).append(" ");
		if (sqlSelect.getColumn().length() == 0) {
			sb.append("*");
		} else {
			sb.append(sqlSelect.getColumn());
		}
		sb.append(" FROM ");
		sb.append(sqlSelect.getTableName());
		// Earlier rows are skipped by excluding the first fromPos keys. Page 3 with size 10 gives
		// "SELECT TOP 10 ... WHERE id NOT IN ( SELECT TOP  20 id FROM t where W ) and (W)".
		sb.append(" WHERE ");
		sb.append(sqlSelect.getIdName());
		sb.append(" NOT IN ( SELECT TOP  ");
		sb.append(fromPos).append(" ").append(sqlSelect.getIdName());
		sb.append(" FROM ");
		sb.append(sqlSelect.getTableName());
		if (sqlSelect.getWhereClause() != null && sqlSelect.getWhereClause().length() > 0) {
			sb.append(" where ").append(sqlSelect.getWhereClause());
		}
		sb.append(" ) ");
		// The condition applies both inside the subquery and to the outer rows, so both sides
		// count the same filtered set.
		if (sqlSelect.getWhereClause() != null && sqlSelect.getWhereClause().length() > 0) {
			sb.append(" and (").append(sqlSelect.getWhereClause()).append(")");
		}
		return sb.toString();
	}

	public static void main(String args[]) {

		StringBuffer columBf = new StringBuffer(" deptid, deptname, customid, ");
		columBf.append(" (SELECT deptname FROM ba_dept  WHERE deptid = a.parentid) AS parentdeptname,");
		columBf.append(" (SELECT COUNT(*) FROM ba_user WHERE deptid = a.deptid) AS usercount,");
		columBf.append(" (SELECT COUNT(*) FROM ba_role WHERE deptid = a.deptid) AS rolecount, ");
		columBf.append("parentid, parentid as parentid_old, leaf, sortno, remark ");

		StringBuffer sb = new StringBuffer(" 1=1 ");

		// 设置对应的数据表和主键，并填写查询条件
		final SqlSelect sqlSelect = new SqlSelect();
		sqlSelect.where(sb.toString());
		sqlSelect.table("ba_dept a");
		sqlSelect.tableId("deptid");
		sqlSelect.setColumn(columBf.toString());

		PageList pl = new PageList();
		// setCurrentPage turns 0 into 1, so with page size 10 the printed SQL ends in " limit
		// 0,10".
		pl.setCurrentPage(0);
		pl.setPageSize(10);
		System.out.println(paginationSql4Mysql2(pl, sqlSelect));
	}
}
