/*
 * Carries the paging input (page number and size). Once setTotalSize receives the row count, it
 * also carries the page count, the start offset and the previous/next flags. A data layer reads
 * getFromPos and getPageSize to fetch one page and stores the rows with setList. Page and size
 * must be set before setTotalSize, because it reads them.
 */
package com.talvovan.common.util.dao;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

/**
 * 自定义一个分页的列表保存容器 use vector
 * 默认每页显示行数为20
 * 获取list方式：List list = (List) pageList.getList();
 */
public class PageList implements Serializable {

	/** 查询得到的结果集 */
	private List list = null;
	/** 当前页 从1开始*/
	private int currentPage = 1;//传递的页序号
	/** 总页数 */
	private int totalPage = 0;
	/** 总记录数 */
	private int totalSize = 0;
	/** 每页显示数 默认20*/
	private int pageSize = 20;
	/** 记录开始偏移量 */
	private int fromPos = 0;
	/** 是否有上一页 */
	private boolean previousPageAvailable = false;
	/** 是否有下一页 */
	private boolean nextPageAvailable = false;

	/**
	 * Non-positive arguments are ignored, leaving the defaults of page 1 and 20 rows per page.
	 */
	public PageList(int page, int pageSize) {
		if (pageSize > 0) {
			this.pageSize = pageSize;
		}

		if (page > 0) {
			this.currentPage = page;
		}
	}

	public PageList(int page) {
		if (page > 0) {
			this.currentPage = page;
		}
	}

	public PageList() {

	}

	/**
	 * 设置总记录数
	 */
	public void setTotalSize(int intTotalSize) {
		this.totalSize = intTotalSize;

		// Ceiling division: 45 rows at 20 per page gives 2 full pages plus a remainder of 5, so
		// totalPage becomes 3.
		this.totalPage = totalSize / this.pageSize;
		if (totalSize % pageSize != 0) {
			this.totalPage++;
		}

		// With no rows the page count is 0 and the list becomes an empty Vector, so getList
		// returns an empty list rather than null.
		if (totalSize == 0) {
			//无记录
			list = new Vector();

			return;
		}

		// Page -1 and any page past the end move to the last page. For example, page 5 of 3
		// becomes 3.
		if (this.currentPage > totalPage || this.currentPage == -1)
			this.currentPage = totalPage;

		//记录开始位置！从0开始
		this.fromPos = (currentPage - 1) * pageSize;

		// Offset example: page 3 with size 20 gives fromPos 40, the zero-based index of that
		// page's first row.
		if (this.currentPage > 1) {
			this.previousPageAvailable = true;
		}
		if (this.currentPage < totalPage) {
			this.nextPageAvailable = true;
		}
	}

	/**
	 * 设置当前页码,类型为字符串兼容前端页面的传值
	 */
	public void setStrPage(String strPage) {
		if (StringUtils.isBlank(strPage)) {
			this.currentPage = 1;
			return;
		}

		try {
			this.currentPage = Integer.parseInt(strPage);
		} catch (Throwable t) {
			this.currentPage = 1;
		}
		//-1 为最后一页，其余小于1的值为第一页
		if (this.currentPage == 0 || this.currentPage < -1) {
			// Unparseable text already became 1 above. Here 0 and values below -1 become 1, while
			// -1 is kept so setTotalSize can resolve it to the last page.
			this.currentPage = 1;
		}
	}

	/**
	 * Getter.
	 */
	public int getCurrentPage() {
		return this.currentPage;
	}

	/**
	 * Setter.
	 */
	public void setCurrentPage(int currentPage) {
		// Unlike setStrPage, this also turns -1 into 1, so last-page selection only works through
		// setStrPage.
		if (currentPage <= 0) {
			currentPage = 1;
		}
		this.currentPage = currentPage;
	}

	/**
	 * Getter.
	 */
	public int getPageSize() {
		return this.pageSize;
	}

	/**
	 * Setter.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 获取对应页的记录集表
	 */
	public List getList() {
		return this.list;
	}

	/**
	 * 获取总页数
	 */
	public int getTotalPage() {
		return this.totalPage;
	}

	/**
	 * 获取总记录数
	 */
	public int getTotalSize() {
		return this.totalSize;
	}

	/**
	 * 获取是否有下一页
	 */
	public boolean isNextPageAvailable() {
		return this.nextPageAvailable;
	}

	/**
	 * 获取是否有上一页
	 */
	public boolean isPreviousPageAvailable() {
		return this.previousPageAvailable;
	}

	/**
	 * 获取记录开始位置
	 */
	public int getFromPos() {
		return this.fromPos;
	}

	/**
	 * 设置对应页的记录集表
	 */
	public void setList(List list) {
		this.list = list;
	}
}
