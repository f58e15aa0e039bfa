/*
 * Runs BaseJdbcDao by hand, outside any Spring container, to show its MySQL-style paging end to
 * end. It builds a DriverManagerDataSource from the arguments, wraps the DAO in a transaction
 * proxy, recreates a five-row table and prints page 2 of it, wrapped in a SuccessResult, as JSON.
 */
package test;

import com.talvovan.common.jdbc.dao.BaseJdbcDao;
import com.talvovan.common.jdbc.dao.IBaseJdbcDao;
import com.talvovan.common.json.SuccessResult;

import java.util.HashMap;
import java.util.Map;

import org.springframework.aop.framework.ProxyFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.annotation.AnnotationTransactionAttributeSource;
import org.springframework.transaction.interceptor.TransactionInterceptor;

/**
 * Example: pages a small table through BaseJdbcDao and prints the page as JSON.
 * Arguments: JDBC URL, user, password (defaults: the local MariaDB test database).
 */
public class PageExample {

	public static void main(String[] args) {
		// Defaults apply per position, so passing only a URL keeps the default user and password.
		String url = args.length > 0 ? args[0] : "jdbc:mariadb://localhost:3306/common_test";
		String user = args.length > 1 ? args[1] : "common";
		String password = args.length > 2 ? args[2] : "common";
		DriverManagerDataSource dataSource = new DriverManagerDataSource(url, user, password);

		// The DAO's @Transactional annotations take effect through Spring's transaction interceptor.
		BaseJdbcDao target = new BaseJdbcDao();
		target.setDataSource(dataSource);
		// Calls only pass through the interceptor when made on the proxy; calling target directly
		// would skip the transaction handling.
		ProxyFactory factory = new ProxyFactory(target);
		// The manager gets the same DataSource as the DAO, because a transaction it opens is bound
		// to that DataSource's connection.
		factory.addAdvice(new TransactionInterceptor(new DataSourceTransactionManager(dataSource),
				new AnnotationTransactionAttributeSource()));
		IBaseJdbcDao dao = (IBaseJdbcDao) factory.getProxy();

		// Dropping first lets reruns start from an empty table, so the ids are always 1 to 5.
		dao.executeForSimple("drop table if exists example_item");
		dao.executeForSimple("create table example_item(id int auto_increment primary key, name varchar(50))");
		String[] names = { "Alice", "Bob", "Carol", "Dave", "Eve" };
		for (String name : names) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("name", name);
			// The :name placeholder is bound from the map key "name".
			dao.insertForParam("insert into example_item(name) values(:name)", row);
		}

		// The arguments are SQL, parameters, page size 2 and page 2, so the page holds ids 3 and 4
		// (Carol, Dave) out of 5 rows, 3 pages in all.
		System.out.println(new SuccessResult().setAttache(dao.selectByPaginationWithMySql(
				"select id, name from example_item order by id", new HashMap<String, Object>(), 2, 2))
				.toJsonString());
	}
}
