/*
 * Wraps one DataSource in Spring's plain, simple and named-parameter JDBC templates and exposes
 * them as a single DAO for raw SQL: updates, list queries, page queries for MySQL and Oracle,
 * inserts that return generated keys, stored procedure calls and batches. setDataSource must run
 * before any other method, since every method reads a template it creates. Statements with named
 * placeholders go through the named-parameter template, literal SQL through the plain one, and
 * batches built from parameter sources through the simple one.
 */
package com.talvovan.common.jdbc.dao;

import com.talvovan.common.util.dao.PageList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class-level transaction settings apply to each public method that declares none of its own;
 * the select methods override them as read-only.
 */
@Scope("singleton")
@Transactional(readOnly = false)
public class BaseJdbcDao implements IBaseJdbcDao
{
	private static final Logger logger = Logger.getLogger("BaseJdbcDao");
	/**
	 * All three templates stay null until setDataSource is called, and then share the one
	 * DataSource it receives.
	 */
	private JdbcTemplate jdbcTemplate = null;

	private SimpleJdbcTemplate simpleJdbcTemplate = null;

	public NamedParameterJdbcTemplate getNamedParameterJdbcTemplate()
	{
		return namedParameterJdbcTemplate;
	}

	private NamedParameterJdbcTemplate namedParameterJdbcTemplate = null;

	/**
	 * Builds all three templates from the same DataSource; calling it again replaces every one of
	 * them, so later calls run against the new source.
	 */
	public void setDataSource(DataSource dataSource)
	{
		this.simpleJdbcTemplate = new SimpleJdbcTemplate(dataSource);
		this.namedParameterJdbcTemplate = new NamedParameterJdbcTemplate(
				dataSource);
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/*
	 * Runs each statement in one transaction; select statements yield a row
	 * list, the others an update count. Results are copied into outObjs.
	 */
	@SuppressWarnings("unchecked")
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackForClassName = "SQLException")
	public int executeByTransaction(String[] sqls, Object[] outObjs)
	{
		int res = 0;
		String sql = null;
		// A null array runs nothing and returns 0; a null entry further on only leaves a null in
		// its result slot.
		if (sqls == null)
		{
			logger.error("sqls is null ");
			return res;
		}

		Object reObjs[] = new Object[sqls.length];

		for (int i = 0; i < sqls.length; i++)
		{
			sql = sqls[i];
			if (sql == null)
			{
				reObjs[i] = null;
				logger.warn("sqls[" + i + "] is null");
				continue;
			} else
			{
				// The trimmed text is executed as given; only the test for a leading select
				// ignores case.
				sql = sql.trim();
			}
			// Only text that starts with select gets a row list; anything else, including a query
			// that opens with a comment or a WITH clause, goes to update and yields an update
			// count.
			if (sql.toLowerCase().startsWith("select"))
			{
				reObjs[i] = jdbcTemplate.queryForList(sql);
			} else
			{
				reObjs[i] = jdbcTemplate.update(sql);
			}
		}

		// Only the first min(results, outObjs) slots are copied: with three statements and an
		// outObjs of length 2 the third result is dropped, and a longer outObjs keeps its extra
		// slots untouched.
		if (outObjs != null)
		{
			int len = Math.min(reObjs.length, outObjs.length);
			System.arraycopy(reObjs, 0, outObjs, 0, len);
		}
		// The count includes null entries, so it is the array length rather than the number of
		// statements actually run.
		res = sqls.length;

		return res;
	}

	/*
	 * Same as above, with named parameters taken from inParms by index.
	 */
	@SuppressWarnings("unchecked")
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackForClassName = "SQLException")
	public int executeByTransaction(String[] sqls,
			List<Map<String, Object>> inParms, Object[] outObjs)
	{
		int res = 0;
		String sql = null;
		if (sqls == null)
		{
			logger.error("sqls is null ");
			return res;
		}

		Object reObjs[] = new Object[sqls.length];

		for (int i = 0; i < sqls.length; i++)
		{
			sql = sqls[i];
			if (sql == null)
			{
				reObjs[i] = null;
				logger.warn("sqls[" + i + "] is null");
				continue;
			} else
			{
				sql = sql.trim();
			}
			// inParms is read at the same index as sqls, so it needs an entry for every non-null
			// statement; null statements skip this lookup.
			Map<String, Object> map = inParms.get(i);
			if (sql.toLowerCase().startsWith("select"))
			{
				reObjs[i] = namedParameterJdbcTemplate.queryForList(sql, map);
			} else
			{
				reObjs[i] = namedParameterJdbcTemplate.update(sql, map);
			}
		}

		if (outObjs != null)
		{
			int len = Math.min(reObjs.length, outObjs.length);
			System.arraycopy(reObjs, 0, outObjs, 0, len);
		}
		res = sqls.length;

		return res;
	}

	public int executeForSimple(String sql)
	{
		return jdbcTemplate.update(sql);
	}

	public int updateForParam(String sql, Map<String, Object> params)
	{
		return namedParameterJdbcTemplate.update(sql, params);
	}

	public int updateForSimple(String sql)
	{
		return jdbcTemplate.update(sql);
	}

	public int insertForParam(String sql, Map<String, Object> params)
	{

		return namedParameterJdbcTemplate.update(sql, params);
	}

	public int insertForSimple(String sql)
	{
		return jdbcTemplate.update(sql);
	}

	public int deleteForParam(String sql, Map<String, Object> params)
	{
		return namedParameterJdbcTemplate.update(sql, params);
	}

	public int deleteForSimple(String sql)
	{
		return jdbcTemplate.update(sql);
	}

	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	public List<Map<String, Object>> selectForSimple(String sql)
	{
		return jdbcTemplate.queryForList(sql);
	}

	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	public List<Map<String, Object>> selectForBean(String sql,
			Map<String, Object> params)
	{
		return namedParameterJdbcTemplate.queryForList(sql, params);
	}

	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	public List<Map<String, Object>> selectForBean(String sql)
	{
		return jdbcTemplate.queryForList(sql);
	}

	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	public PageList selectByPaginationWithMySql(String sql,
			Map<String, Object> paramMap, int pageSize, int page)
	{
		// The check accepts SELECT anywhere in the text, case ignored, not only at its start.
		int selectPosition = sql.toUpperCase().indexOf("SELECT");
		if (selectPosition < 0)
		{
			logger.error("invalid select command: " + sql);
			return null;
		}
		if (pageSize <= 0)
		{
			logger.error("pageSize is <=0 " + pageSize);
			return null;
		}
		// The caller's query is wrapped as a derived table, so the total counts the same rows the
		// page is cut from, with the same named parameters.
		String countSql = "SELECT COUNT(*) FROM (" + sql + ") T";
		int rsCount = this.namedParameterJdbcTemplate.queryForInt(countSql,
				paramMap);
		int pageCount = 0;
		try
		{
			// Ceiling division: 23 rows at pageSize 10 give (23 + 9) / 10 = 3 pages.
			pageCount = (rsCount + pageSize - 1) / pageSize;
		} catch (Exception e)
		{
			logger.error("pageCount is error \r\n", e);
			return null;
		}
		// An overlarge page is clamped to the last one; with no rows pageCount is 0, so page drops
		// to 0 here and is raised to 1 below, giving an empty first page.
		if (page > pageCount)
		{
			page = pageCount;
		}

		if (page < 1)
		{
			page = 1;
		}

		// Zero-based row offset: page 3 at pageSize 10 skips 20 rows, so the MySQL clause becomes
		// limit 20,10.
		int spage = (page - 1) * pageSize;
		StringBuffer sb = new StringBuffer(sql);
		sb.append(" limit ");
		sb.append(spage);
		sb.append(",");
		sb.append(pageSize);

		List<Map<String, Object>> list = this.namedParameterJdbcTemplate
				.queryForList(sb.toString(), paramMap);
		PageList pagination = new PageList();

		pagination.setList(list);
		pagination.setPageSize(pageSize);
		pagination.setCurrentPage(page);
		pagination.setTotalSize(rsCount);

		return pagination;
	}

	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	public PageList selectByPaginationWithOracle(String sql,
			Map<String, Object> paramMap, int pageSize, int page)
	{
		int selectPosition = sql.toUpperCase().indexOf("SELECT");
		if (selectPosition < 0)
		{
			logger.error("invalid select command: " + sql);
			return null;
		}

		if (pageSize <= 0)
		{
			logger.error("pageSize is <=0 " + pageSize);
			return null;
		}
		String countSql = "SELECT COUNT(*) FROM (" + sql + ") T";
		int rsCount = this.namedParameterJdbcTemplate.queryForInt(countSql,
				paramMap);
		int pageCount = 0;
		try
		{
			pageCount = (rsCount + pageSize - 1) / pageSize;
		} catch (Exception e)
		{
			logger.error("pageCount is error \r\n", e);
			return null;
		}
		if (page > pageCount)
		{
			page = pageCount;
		}

		if (page < 1)
		{
			page = 1;
		}

		// With page 3 and pageSize 10 the outer filter keeps ROW_NUM 21 through 30; the added
		// ROW_NUM column also appears in every returned row map.
		int spage = (page - 1) * pageSize;
		// Number the rows of the caller's query as they come back, so after its own ORDER BY
		StringBuffer sb = new StringBuffer(
				"SELECT * FROM (");
		sb.append("SELECT rownum as ROW_NUM, T.* FROM (");
		sb.append(sql);
		sb.append(") T");
		// The row number is filtered in an outer query because Oracle assigns rownum as rows are
		// returned, so a lower bound on rownum in the same query would match nothing.
		sb.append(" ) WHERE ROW_NUM BETWEEN ").append(spage + 1).append(" AND ")
				.append(spage + pageSize);

		logger.debug("execute pagination sql: " + sb.toString());
		List<Map<String, Object>> list = this.namedParameterJdbcTemplate
				.queryForList(sb.toString(), paramMap);
		PageList pagination = new PageList();

		pagination.setList(list);
		pagination.setPageSize(pageSize);
		pagination.setCurrentPage(page);
		pagination.setTotalSize(rsCount);

		return pagination;
	}

	/**
	 * @param sql
	 *            e.g. insert into
	 *            UM_TEXCHNOLOGY_LEVEL(GRADE_ID,TECHNOLOGY_CODE,USER_ID,LEVEL_CODE
	 *            ,REMARK,UPDATE_TIME)
	 *            values(?,?,?,?,?,to_date(?,'yyyy-mm-dd hh24:mi:ss'))
	 * @param params
	 *            positional parameter values
	 * @param keyNames
	 *            generated key column names
	 * @return the generated key
	 */
	public int insertGetGeneratedKey(final String sql,
			final List<Object> params, final String[] keyNames)
	{
		KeyHolder keyHolder = new GeneratedKeyHolder();
		this.jdbcTemplate.update(new PreparedStatementCreator()
		{
			public PreparedStatement createPreparedStatement(Connection connection)
					throws SQLException
			{
				// Passing keyNames asks the driver to return those columns as generated keys,
				// which update stores in keyHolder.
				PreparedStatement ps = connection.prepareStatement(sql,
						keyNames);
				// JDBC parameter indexes start at 1, so index i takes list element i - 1.
				for (int i = 1; i <= params.size(); i++)
				{
					ps.setObject(i, params.get(i - 1));
				}
				return ps;
			}
		}, keyHolder);
		// getKey expects a single generated key; its Number is narrowed to int.
		return keyHolder.getKey().intValue();
	}

	public Map<String, Object> callProcedure(String procedureName,
			Map<String, Object> map)
	{
		// A fresh SimpleJdbcCall is built per call, because a compiled one keeps its first
		// procedure, and kept local, so that threads don't share it.
		SimpleJdbcCall simpleJdbcCall = new SimpleJdbcCall(this.jdbcTemplate);
		simpleJdbcCall.withProcedureName(procedureName);
		// Each map entry becomes an input parameter matched by name; the returned map holds the
		// procedure's output values.
		SqlParameterSource in = new MapSqlParameterSource().addValues(map);
		return simpleJdbcCall.execute(in);
	}

	public KeyHolder insertGetGeneratedKey(String tableName, String key,
			Map<String, Object> param)
	{
		// A fresh SimpleJdbcInsert is built per call, because a compiled SimpleJdbcInsert cannot
		// be reconfigured for another table, and kept local, so that threads don't share it.
		SimpleJdbcInsert simpleJdbcInsert = new SimpleJdbcInsert(this.jdbcTemplate);
		simpleJdbcInsert.withTableName(tableName)
				.usingGeneratedKeyColumns(key);
		return simpleJdbcInsert.executeAndReturnKeyHolder(param);
	}

	/**
	 * SimpleJdbcInsert reads the table's column metadata and fills matching columns from the map's
	 * keys; the result is the affected row count.
	 */
	public int insertByMap(String tableName, Map<String, Object> fields)
	{
		SimpleJdbcInsert simpleJdbcInsert = new SimpleJdbcInsert(this.jdbcTemplate);
		simpleJdbcInsert.withTableName(tableName);
		return simpleJdbcInsert.execute(fields);
	}

	public int insertByBean(String tableName, Object javaBean)
	{
		SimpleJdbcInsert simpleJdbcInsert = new SimpleJdbcInsert(this.jdbcTemplate);
		simpleJdbcInsert.withTableName(tableName);
		// Bean properties are matched to column names in place of map keys.
		SqlParameterSource parameters = new BeanPropertySqlParameterSource(
				javaBean);
		return simpleJdbcInsert.execute(parameters);
	}

	public KeyHolder insertByBean(String tableName, String key, Object javaBean)
	{
		SimpleJdbcInsert simpleJdbcInsert = new SimpleJdbcInsert(this.jdbcTemplate);
		simpleJdbcInsert.withTableName(tableName)
				.usingGeneratedKeyColumns(key);
		SqlParameterSource parameters = new BeanPropertySqlParameterSource(
				javaBean);
		return simpleJdbcInsert.executeAndReturnKeyHolder(parameters);
	}

	/**
	 * Same body as executeByBatch(String, List); this annotation adds SQLException to the rollback
	 * rules.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackForClassName = "SQLException")
	public int[] executeByBatchWithTransaction(String sql, List<Object> list)
	{
		if (list == null)
		{
			logger.error("list is null ");
			return null;
		}
		// createBatch wraps each list element as a bean parameter source, giving one batch entry
		// per element, and the result holds one update count per entry.
		SqlParameterSource[] batch = SqlParameterSourceUtils
				.createBatch(list.toArray());
		return this.simpleJdbcTemplate.batchUpdate(sql, batch);
	}

	public int[] executeByBatch(String sql, Map<String, Object>[] params)
	{

		if (sql == null)
		{
			logger.error("sql is null");
			return null;
		}
		if (params == null)
		{
			logger.error("params is null");
			return null;
		}
		// Each map becomes one batch entry whose keys supply the named parameters.
		SqlParameterSource[] batch = SqlParameterSourceUtils
				.createBatch(params);
		return this.simpleJdbcTemplate.batchUpdate(sql, batch);
	}

	public int[] executeByBatch(String sql, List<Object> list)
	{
		if (list == null)
		{
			logger.error("list is null ");
			return null;
		}
		SqlParameterSource[] batch = SqlParameterSourceUtils
				.createBatch(list.toArray());
		return this.simpleJdbcTemplate.batchUpdate(sql, batch);
	}

	public <T> List<T> queryForList(String sql, Map<String, Object> paramMap,
			ParameterizedRowMapper<T> rowMapper)
	{
		// Each row is converted by rowMapper instead of being returned as a map.
		return this.getNamedParameterJdbcTemplate().query(sql, paramMap,
				rowMapper);
	}

	@SuppressWarnings("unchecked")
	@Transactional(readOnly = true)
	public List<Map<String, Object>> selectForParam(String sql,
			Map<String, Object> paramMap)
	{
		return this.namedParameterJdbcTemplate.queryForList(sql, paramMap);
	}

	public int insertBySomeFields(String tableName,
			Map<String, Object> parameters)
	{
		// A null map returns 0 without touching the database.
		if (parameters == null)
		{
			logger.error("parameters is null ");
			return 0;
		}
		Set<String> set = parameters.keySet();
		SimpleJdbcInsert simpleJdbcInsert = new SimpleJdbcInsert(this.jdbcTemplate);
		// Restricting the columns to the map's keys leaves every other column out of the insert,
		// so the database fills those itself.
		simpleJdbcInsert.withTableName(tableName).usingColumns(
				set.toArray(new String[set.size()]));
		return simpleJdbcInsert.execute(parameters);
	}

	public KeyHolder insertBySomeFields(String tableName, String key,
			Map<String, Object> parameters)
	{
		if (parameters == null)
		{
			logger.error("parameters is null ");
			return null;
		}
		Set<String> set = parameters.keySet();
		SimpleJdbcInsert simpleJdbcInsert = new SimpleJdbcInsert(this.jdbcTemplate);
		// The key column is named separately so its generated value comes back in the KeyHolder.
		simpleJdbcInsert.withTableName(tableName).usingColumns(
				set.toArray(new String[set.size()]))
				.usingGeneratedKeyColumns(key);
		return simpleJdbcInsert.executeAndReturnKeyHolder(parameters);
	}

	public int[] executeByBatch(String[] sqls)
	{
		
		// Literal statements without parameters are sent as one JDBC batch, yielding one update
		// count per statement.
		return this.jdbcTemplate.batchUpdate(sqls);
	}

}
