/*
 * Declares the operations of a DAO that runs raw SQL strings: single statements, multi-statement
 * transactions, list and paged queries, inserts by table name that return row counts or generated
 * keys, procedure calls and batches. Methods ending in Simple take finished SQL, those ending in
 * Param take named parameters from a map.
 */
package com.talvovan.common.jdbc.dao;

import com.talvovan.common.util.dao.PageList;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.support.KeyHolder;

public interface IBaseJdbcDao
{
	/**
	 * Runs every statement in one transaction; results land in outObjs by index, and the return
	 * value is the number of array entries.
	 */
	int executeByTransaction(String[] sqls, Object[] outObjs);

	/**
	 * inParms is matched to sqls by index, one parameter map per statement.
	 */
	int executeByTransaction(String[] sqls, List<Map<String, Object>> inParms,
			Object[] outObjs);

	int deleteForSimple(String sql);

	int insertForSimple(String sql);

	int updateForSimple(String sql);

	int executeForSimple(String sql);

	int insertForParam(String sql, Map<String, Object> params);

	int deleteForParam(String sql, Map<String, Object> params);

	int updateForParam(String sql, Map<String, Object> params);

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> selectForSimple(String sql);

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> selectForParam(String sql,
			Map<String, Object> paramMap);

	/**
	 * Returns null for text without SELECT or for a pageSize below 1; out-of-range page numbers
	 * are clamped to the existing pages.
	 */
	@SuppressWarnings("unchecked")
	PageList selectByPaginationWithMySql(String sql,
			Map<String, Object> paramMap, int pageSize, int page);

	/**
	 * Same contract as the MySQL variant, paging with rownum instead of limit.
	 */
	@SuppressWarnings("unchecked")
	PageList selectByPaginationWithOracle(String sql,
			Map<String, Object> paramMap, int pageSize, int page);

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
	int insertGetGeneratedKey(final String sql, final List<Object> params,
			final String[] keyNames);

	Map<String, Object> callProcedure(String procedureName,
			Map<String, Object> map);

	int insertByMap(String tableName, Map<String, Object> fields);

	/**
	 * Each list element is read as a bean whose properties fill the named parameters, one batch
	 * entry each.
	 */
	int[] executeByBatch(String sql, List<Object> params);

	int[] executeByBatch(final String[] sqls);

	/**
	 * Each map supplies the named parameters of one batch entry.
	 */
	int[] executeByBatch(String sql, Map<String, Object>[] batchArgsMap);

	int[] executeByBatchWithTransaction(String sql, List<Object> params);

	int insertByBean(String tableName, Object javaBean);

	KeyHolder insertByBean(String tableName, String key, Object javaBean);

	KeyHolder insertGetGeneratedKey(String tableName, String key,
			Map<String, Object> param);

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> selectForBean(String sql,
			Map<String, Object> params);

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> selectForBean(String sql);

	int insertBySomeFields(String tableName, Map<String, Object> parameters);

	KeyHolder insertBySomeFields(String tableName, String key,
			Map<String, Object> parameters);
}
