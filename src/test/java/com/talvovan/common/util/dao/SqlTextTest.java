/*
 * Pins the exact SQL text, spacing included, that the SqlSelect, SqlUpdate and SqlDelete builders
 * and the SqlUtil paging helpers produce, and checks that building without a table name throws.
 */
package com.talvovan.common.util.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SqlTextTest {

	@Test
	public void buildersWriteTheirStatements() {
		// The count query keeps only the where text before ORDER BY, which leaves the trailing
		// space in "x=1 ".
		SqlSelect select = new SqlSelect().table("t").addColumn("a").addColumn("b").where("x=1 ORDER BY a");
		assertEquals("select a,b from t where x=1 ORDER BY a", select.getSql());
		assertEquals("select count(*) from t where x=1 ", select.getSqlCount());
		// With no columns added, the select list is " * " with a space on each side.
		assertEquals("select  *  from t", new SqlSelect().table("t").getSql());
		assertEquals("update t set a=1,b=2 where id=3",
				new SqlUpdate().table("t").addColumn("a=1").addColumn("b=2").where("id=3").getSql());
		assertEquals("delete from t where id=3", new SqlDelete().table("t").where("id=3").getSql());
	}

	@Test
	public void emptyTableNameThrows() {
		// Each of the five calls must throw a RuntimeException when its SQL is built.
		Runnable[] calls = { () -> new SqlSelect().table("").getSql(), () -> new SqlSelect().getSqlCount(),
				() -> new SqlUpdate().addColumn("a=1").getSql(), () -> new SqlDelete().table(null).getSql(),
				() -> SqlUtil.paginationSql4Mysql2(new PageList(), new SqlSelect().table("t")) };
		for (Runnable call : calls) {
			try {
				call.run();
				fail("no exception");
			} catch (RuntimeException expected) {
			}
		}
	}

	@Test
	public void paginationStrings() {
		// Oracle form: start 20 and size 10 give rownum <=30 inside and rnum > 20 outside, which
		// selects rows 21 to 30.
		assertEquals("select * from (select rownum rnum, tmp_table.* from (select * from t) tmp_table where rownum <=30) where rnum > 20",
				SqlUtil.paginationSql("select * from t", 20, 10));
		assertEquals("select * from t limit 20,10", SqlUtil.paginationSql4Mysql("select * from t", 20, 10));
		SqlSelect select = new SqlSelect().table("t").tableId("id").addColumn("a").where("x=1 or y=2");
		// Page 3 at 10 per page gives offset (3-1) x 10 = 20, used by both the MySQL limit and the
		// SQL Server TOP 20 id subquery. The outer query puts the where text in parentheses so its
		// "or" stays grouped.
		PageList page = new PageList(3, 10);
		assertEquals("SELECT a FROM t WHERE x=1 or y=2 limit 20,10", SqlUtil.paginationSql4Mysql2(page, select));
		assertEquals("SELECT TOP 10 a FROM t WHERE id NOT IN ( SELECT TOP  20 id FROM t where x=1 or y=2 )  and (x=1 or y=2)",
				SqlUtil.paginationSql4SqlServer(page, select));
	}
}
