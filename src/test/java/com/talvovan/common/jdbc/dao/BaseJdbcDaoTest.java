/*
 * Integration tests of BaseJdbcDao against a live MariaDB. Before each test the Item table is
 * recreated empty, and rows are seeded through named-parameter inserts. The tests then check the
 * plain, named-parameter, batch, generated-key, procedure, row-mapper and paging calls by reading
 * the table back. The DAO is called directly except in the rollback test, which wraps it in
 * Spring's TransactionInterceptor. Oracle-style paging swaps the DAO's data source for an
 * in-memory H2 database in Oracle mode for that one test.
 */
package com.talvovan.common.jdbc.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talvovan.common.util.dao.PageList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.annotation.AnnotationTransactionAttributeSource;
import org.springframework.transaction.interceptor.TransactionInterceptor;

/**
 * Runs the DAO on the MariaDB that scripts/start-mariadb.sh starts (system properties db.url,
 * db.user, db.password), and its Oracle paging on H2 in Oracle mode.
 */
public class BaseJdbcDaoTest {

	/**
	 * Shared by all tests. DriverManagerDataSource opens a fresh connection on every request, so
	 * nothing is pooled or carried between tests. useMysqlMetadata makes the MariaDB driver report
	 * itself as MySQL in its metadata.
	 */
	private static final DriverManagerDataSource dataSource = new DriverManagerDataSource(
			System.getProperty("db.url", "jdbc:mariadb://localhost:3306/common_test?useMysqlMetadata=true"),
			System.getProperty("db.user", "common"), System.getProperty("db.password", "common"));

	/**
	 * JUnit creates a new test-class instance per test method, so each test gets a fresh DAO. Its
	 * data source must be set in createTable before any call.
	 */
	private final BaseJdbcDao dao = new BaseJdbcDao();

	/**
	 * Exposes name and qty only through getters, matching the column names and the :name and :qty
	 * parameters used by insertByBean and the bean batches.
	 */
	public static class Item {
		private final String name;
		private final int qty;

		public Item(String name, int qty) {
			this.name = name;
			this.qty = qty;
		}

		public String getName() {
			return name;
		}

		public int getQty() {
			return qty;
		}
	}

	/**
	 * Pairs alternating key and value arguments: map("name", "n1", "qty", 1) gives {name=n1,
	 * qty=1}. An odd count throws ArrayIndexOutOfBoundsException on the last key, and a non-String
	 * key throws ClassCastException.
	 */
	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/**
	 * Drop and recreate gives every test an empty table whose auto-increment ids start at 1, which
	 * the key assertions in insertsReturnKeysAndRows depend on.
	 */
	@Before
	public void createTable() {
		dao.setDataSource(dataSource);
		dao.executeForSimple("drop table if exists Item");
		dao.executeForSimple("create table Item(id int auto_increment primary key, name varchar(50), qty int)");
	}

	/**
	 * Row i gets name "n" + i and qty i, so count 3 gives (n1,1), (n2,2), (n3,3), and on the fresh
	 * table the ids follow the same numbers.
	 */
	private void insertRows(int count) {
		for (int i = 1; i <= count; i++) {
			dao.insertForParam("insert into Item(name, qty) values(:name, :qty)", map("name", "n" + i, "qty", i));
		}
	}

	/**
	 * Joins the names in id order with spaces and trims, so an empty table gives "" and the
	 * rollback test can compare against the empty string.
	 */
	private String names() {
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> row : dao.selectForSimple("select name from Item order by id")) {
			sb.append(row.get("name")).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void plainSql() {
		// Each plain-SQL call returns the affected row count, and executeForSimple counts the rows
		// of an insert too.
		assertEquals(1, dao.insertForSimple("insert into Item(name, qty) values('Alice', 1)"));
		assertEquals(1, dao.executeForSimple("insert into Item(name, qty) values('Bob', 2)"));
		assertEquals(1, dao.updateForSimple("update Item set qty = 5 where name = 'Bob'"));
		assertEquals(1, dao.deleteForSimple("delete from Item where name = 'Alice'"));
		List<Map<String, Object>> rows = dao.selectForBean("select name, qty from Item");
		assertEquals(1, rows.size());
		assertEquals("Bob", rows.get(0).get("name"));
		// The int column must come back as Integer 5 to equal the boxed literal in
		// assertEquals(Object, Object); a Long 5 would not be equal.
		assertEquals(5, rows.get(0).get("qty"));
	}

	@Test
	public void namedParameters() {
		insertRows(2);
		// After insertRows(2), n1 has qty 1 and n2 has qty 2. Setting n1 to 7 and deleting n2
		// leaves one row, which both the name lookup and the qty > 6 filter find.
		assertEquals(1, dao.updateForParam("update Item set qty = :qty where name = :name", map("name", "n1", "qty", 7)));
		assertEquals(1, dao.deleteForParam("delete from Item where name = :name", map("name", "n2")));
		assertEquals(7, dao.selectForParam("select qty from Item where name = :name", map("name", "n1")).get(0).get("qty"));
		assertEquals(1, dao.selectForBean("select * from Item where qty > :qty", map("qty", 6)).size());
	}

	@Test
	public void executeByTransactionKeepsTextAndFillsResults() {
		// The output array is filled by position: an update count for a write, a list of row maps
		// for a select, and null for a null statement.
		Object[] out = new Object[3];
		// The leading space and the upper-case SELECT must still be recognised as an insert and a
		// select. The return value counts all three slots, the null one included.
		assertEquals(3, dao.executeByTransaction(new String[] { " insert into Item(name) values('Alice')", null,
				" SELECT name FROM Item" }, out));
		assertEquals(1, out[0]);
		assertNull(out[1]);
		assertEquals("Alice", ((List<Map<String, Object>>) out[2]).get(0).get("name"));

		out = new Object[2];
		Map<String, Object> bob = map("name", "Bob");
		// One parameter map per statement is supplied; the same map serves both the insert and the
		// select.
		assertEquals(2, dao.executeByTransaction(new String[] { "insert into Item(name) values(:name)",
				"Select name from Item where name = :name" }, Arrays.asList(bob, bob), out));
		assertEquals(1, out[0]);
		assertEquals("Bob", ((List<Map<String, Object>>) out[1]).get(0).get("name"));
		// A null statement array runs nothing and returns 0.
		assertEquals(0, dao.executeByTransaction(null, out));
	}

	@Test
	public void failingStatementRollsBackTheTransaction() {
		// Only calls through this proxy get transaction handling. The second insert targets a
		// missing table, so the first insert must be rolled back and names() then reads "".
		ProxyFactory factory = new ProxyFactory(dao);
		factory.addAdvice(new TransactionInterceptor(new DataSourceTransactionManager(dataSource),
				new AnnotationTransactionAttributeSource()));
		IBaseJdbcDao txDao = (IBaseJdbcDao) factory.getProxy();
		try {
			// The failure must surface as Spring's DataAccessException, a RuntimeException, which
			// the default rollback rules roll back on.
			txDao.executeByTransaction(new String[] { "insert into Item(name) values('Carol')",
					"insert into Missing(name) values('Dave')" }, null);
			fail("no exception");
		} catch (DataAccessException expected) {
		}
		assertEquals("", names());
	}

	@Test
	public void mySqlPaging() {
		insertRows(5);
		// The arguments are SQL, parameters, page size and page. Page 1 of 5 rows at 2 per page
		// holds 2 rows, with ceil(5/2) = 3 pages.
		PageList first = dao.selectByPaginationWithMySql("select name from Item order by id", map(), 2, 1);
		assertEquals(2, first.getList().size());
		assertEquals(5, first.getTotalSize());
		assertEquals(3, first.getTotalPage());
		assertEquals(1, first.getCurrentPage());
		assertTrue(first.isNextPageAvailable());
		assertFalse(first.isPreviousPageAvailable());

		// Page 9 lies past the end and is clamped to page 3. Its only row is n5, at offset (3-1)*2
		// = 4.
		PageList last = dao.selectByPaginationWithMySql("select name from Item where qty > :qty order by id",
				map("qty", 0), 2, 9);
		assertEquals("n5", ((Map<?, ?>) last.getList().get(0)).get("name"));
		assertEquals(3, last.getCurrentPage());
		assertFalse(last.isNextPageAvailable());
		assertTrue(last.isPreviousPageAvailable());

		// SQL that is not a select, or a page size of 0, gives null instead of a page.
		assertNull(dao.selectByPaginationWithMySql("delete from Item", map(), 2, 1));
		assertNull(dao.selectByPaginationWithMySql("select name from Item", map(), 0, 1));
	}

	@Test
	public void oraclePagingOnH2() {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between the DAO's separate
		// connections. Without it the database and its table vanish when the last connection
		// closes.
		dao.setDataSource(new DriverManagerDataSource("jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", ""));
		dao.executeForSimple("drop table if exists Item");
		// H2's identity syntax stands in for auto_increment; insertRows still fills rows n1 to n5.
		dao.executeForSimple("create table Item(id int generated by default as identity primary key, name varchar(50), qty int)");
		insertRows(5);
		PageList page = dao.selectByPaginationWithOracle("select name from Item", map(), 2, 2);
		assertEquals(2, page.getCurrentPage());
		assertEquals(3, page.getTotalPage());
		// Page 2 at 2 per page holds rows 3 and 4. The paging wrapper adds a ROW_NUM column, and
		// H2 reports unquoted names in upper case, hence NAME.
		assertEquals("[{ROW_NUM=3, NAME=n3}, {ROW_NUM=4, NAME=n4}]", page.getList().toString());
		// An ORDER BY in the inner query must survive the wrapping: page 1 under qty desc starts
		// with n5, then n4.
		page = dao.selectByPaginationWithOracle("select * from Item order by qty desc", map(), 2, 1);
		assertEquals("n5", ((Map<?, ?>) page.getList().get(0)).get("NAME"));
		assertEquals("n4", ((Map<?, ?>) page.getList().get(1)).get("NAME"));
	}

	@Test
	public void insertsReturnKeysAndRows() {
		// Ids on the fresh table run 1 to 7 in insert order, so the key-returning calls give 2, 4,
		// 5 and 7, while the count-returning calls give 1.
		assertEquals(1, dao.insertByMap("Item", map("name", "a", "qty", 1)));
		assertEquals(2, dao.insertGetGeneratedKey("insert into Item(name, qty) values(?, ?)",
				Arrays.<Object> asList("b", 2), new String[] { "id" }));
		assertEquals(1, dao.insertByBean("Item", new Item("c", 3)));
		assertEquals(4, dao.insertByBean("Item", "id", new Item("d", 4)).getKey().intValue());
		assertEquals(5, dao.insertGetGeneratedKey("Item", "id", map("name", "e", "qty", 5)).getKey().intValue());
		assertEquals(1, dao.insertBySomeFields("Item", map("name", "f")));
		assertEquals(7, dao.insertBySomeFields("Item", "id", map("name", "g")).getKey().intValue());
		// A null field map inserts nothing: the count form gives 0 and the key form gives null, so
		// the names stop at g.
		assertEquals(0, dao.insertBySomeFields("Item", null));
		assertNull(dao.insertBySomeFields("Item", "id", null));
		assertEquals("a b c d e f g", names());
		// Confirms that insertByBean stored qty 3 from c's getter.
		assertEquals(3, dao.selectForSimple("select qty from Item where name = 'c'").get(0).get("qty"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void batches() {
		String sql = "insert into Item(name, qty) values(:name, :qty)";
		List<Object> beans = new ArrayList<Object>(Arrays.asList(new Item("a", 1), new Item("b", 2)));
		// One count of 1 per bean, each bean inserting one row.
		assertArrayEquals(new int[] { 1, 1 }, dao.executeByBatch(sql, beans));
		// A plain-SQL batch gives one count per statement; the update matches both a and b, hence
		// 2.
		assertArrayEquals(new int[] { 1, 2 }, dao.executeByBatch(new String[] {
				"insert into Item(name) values('c')", "update Item set qty = 9 where name in ('a', 'b')" }));
		assertArrayEquals(new int[] { 1, 1 }, dao.executeByBatch(sql, new Map[] { map("name", "d", "qty", 4),
				map("name", "e", "qty", 5) }));
		assertArrayEquals(new int[] { 1 }, dao.executeByBatchWithTransaction(sql,
				Arrays.<Object> asList(new Item("f", 6))));
		assertEquals("a b c d e f", names());
		// Each null input gives null rather than an empty count array. The casts choose between
		// the overloads, since a bare null would be ambiguous.
		assertNull(dao.executeByBatch(sql, (List<Object>) null));
		assertNull(dao.executeByBatch(null, new Map[0]));
		assertNull(dao.executeByBatch(sql, (Map<String, Object>[]) null));
		assertNull(dao.executeByBatchWithTransaction(sql, null));
	}

	@Test
	public void eachProcedureCallRunsItsOwnProcedure() {
		// Both procedures take the same parameter names, so only the procedure name tells the two
		// calls apart. Each must run its own body: 41 gives 42 from add_one and 82 from twice,
		// read by the out-parameter name y.
		dao.executeForSimple("drop procedure if exists add_one");
		dao.executeForSimple("drop procedure if exists twice");
		dao.executeForSimple("create procedure add_one(in x int, out y int) set y = x + 1");
		dao.executeForSimple("create procedure twice(in x int, out y int) set y = x * 2");
		assertEquals(42, dao.callProcedure("add_one", map("x", 41)).get("y"));
		assertEquals(82, dao.callProcedure("twice", map("x", 41)).get("y"));
	}

	@Test
	public void queryForListMapsRows() {
		insertRows(2);
		// The row mapper receives the ResultSet and the row index, and the mapped values come back
		// in query order.
		List<String> names = dao.queryForList("select name, qty from Item where qty >= :qty order by id",
				map("qty", 1), (rs, i) -> rs.getString("name") + "=" + rs.getInt("qty"));
		assertEquals(Arrays.asList("n1=1", "n2=2"), names);
	}
}
