/*
 * Copies one uploaded file into a date-based folder under a base directory, gives it a generated
 * name with the original extension, and then removes the source file. uploadFile builds the path
 * and owns the input stream, while processAndSave only streams bytes to the destination.
 */
package com.talvovan.common.util;

import com.talvovan.common.service.IndexGenerator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 普通文件通用工具类，支持文件上传(目前只支持一个文件上传)
 */
public class FileUtil {

	private static final Logger log = Logger.getLogger(FileUtil.class);

	/**
	 * 上传单个文件，并生成文件存储相对路径,并把该文件处理并保存到指定目录中
	 * @param file 输入文件
	 * @param baseDir 输入文件上传目标根目录
	 * @return 文件上传成功，返回文件相对根目录的逻辑路径
	 */
	public static String uploadFile(File file, String baseDir) throws Exception {
		//待上传文件为空
		if (file == null) {
			throw new Exception("请选择文件上传");
		}
		//扩展文件名（带“.”，无“.”时为空）
		int dot = file.getName().lastIndexOf(".");
		// Only the last dot of the bare name counts, so "a.tar.gz" yields ".gz" and "readme"
		// yields an empty extension.
		String ext = dot < 0 ? "" : file.getName().substring(dot);
		//今天的日期
		Date d = new Date();
		//目标相对逻辑路径
		String year = "/" + StrUtil.getYear(d);
		String filedir = year + "/" + StrUtil.getMonth(d) + StrUtil.getDay(d);

		// Only this relative path (the dated folder, the generated index and the extension) is
		// returned; baseDir is never part of it.
		String fileUri = filedir + "/" + IndexGenerator.getIndexStr() + ext;
		File fullDir = new File(baseDir + filedir);
		if (!fullDir.exists()) {
			fullDir.mkdirs();
		}
		FileInputStream src = null;
		try {
			src = new FileInputStream(file);
			processAndSave(src, baseDir + fileUri);
			return fileUri;
		} catch (Exception e) {
			log.error(e);
			throw e;
		} finally {
			try {
				if (src != null) {
					src.close();
				}
				// The source file is deleted whether the copy succeeded or failed. Errors while
				// closing or deleting are swallowed so they cannot replace the original exception
				// or the return value.
				file.delete();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 处理目的文件并写入输出流 
	 */
	private static void processAndSave(FileInputStream src, String destFile) throws Exception {
		BufferedOutputStream out = null;
		try {
			//输出文件流
			out = new BufferedOutputStream(new FileOutputStream(destFile));

			byte[] buffer = new byte[4096];
			int len;
			// Data is copied in 4 KB chunks until read returns -1. The last read may fill only
			// part of the buffer, hence write(buffer, 0, len).
			while ((len = src.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();

		} catch (Exception e) {
			log.error(destFile + " process and save error!");
			if (out != null) {
				out.close();
			}
			throw e;
		}
		log.info(destFile + " process and save success!");
	}
}
