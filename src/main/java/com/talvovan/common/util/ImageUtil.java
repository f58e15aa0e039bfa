/*
 * Stores an uploaded image as three JPEG-encoded files: the original, a 75x75 center-cropped
 * thumbnail, and a copy scaled to 600 pixels on its longer side. All three paths are derived from
 * one relative path through StrUtil.pathOrg, pathSquare and pathBig. uploadImageFile picks the
 * dated path, decodes the image and deletes the upload; processAndSave crops and scales;
 * saveAsJPEG writes each file. deleteImageFile maps the same relative path back to the three
 * files.
 */
package com.talvovan.common.util;

import com.talvovan.common.service.IndexGenerator;
import com.mullassery.imaging.Imaging;
import com.mullassery.imaging.ImagingFactory;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 图片文件通用工具实现类，支持文件上传/删除，图片自动缩放处理等
 */
public class ImageUtil {

	private static final Logger log = Logger.getLogger(ImageUtil.class);

	/**
	 * 上传单个图片，并自动生成原图、方形小图以及自适应缩放图，返回文件存储相对路径
	 * @param imageFile 输入图片文件
	 * @param basedir 输入图片文件上传根目录
	 * @return 图片上传成功，返回图片文件相对根目录的逻辑路径
	 */
	public static String uploadImageFile(File imageFile, String basedir) throws Exception {
		//待上传文件为空
		if (imageFile == null) {
			throw new Exception("请选择图片文件上传");
		}
		//今天的日期
		Date d = new Date();
		//目标相对逻辑路径
		String year = "/" + StrUtil.getYear(d);
		String filedir = year + "/" + StrUtil.getMonth(d) + StrUtil.getDay(d);
		// Although the base name ends in .png, every variant is written by saveAsJPEG.
		String fileUri = filedir + "/" + IndexGenerator.getIndexStr() + ".png";
		File fullDir = new File(basedir + filedir);
		if (!fullDir.exists()) {
			fullDir.mkdirs();
		}
		FileInputStream in = null;
		try {
			Imaging imaging = ImagingFactory.createImagingInstance();
			//输入文件流
			in = new FileInputStream(imageFile);
			BufferedImage src = imaging.read(in);
			// 读出文件中的图片宽度和长度
			int srcWidth = src.getWidth();
			int srcHeight = src.getHeight();
			processAndSave(imaging, src, srcWidth, srcHeight, basedir + fileUri);
			// The caller receives the base relative path, not any of the three variant paths, and
			// deleteImageFile expects exactly this value.
			return fileUri;
		} catch (Exception e) {
			log.error(e);
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				// The uploaded file is removed in every outcome. Close and delete errors are
				// ignored so the original exception still propagates.
				imageFile.delete();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 删除指定的单一服务器图片文件(自动寻址后删除该图片的原图、方形小图和大图,有异常忽略)
	 * @param imgFilename 图片相对存储路径，也就是库中相对路径，不是完整路径
	 * @param basedir 图片存储根目录
	 */
	public void deleteImageFile(String imgFilename, String basedir) throws Exception {
		//判断文件名称是否是null
		if (imgFilename == null) {
			throw new Exception("input image file is null!");
		}
		//逻辑文件名到物理映射
		String fullFilename = basedir + imgFilename;
		//方形小图 square
		String fullSquareFile = StrUtil.pathSquare(fullFilename);
		//大图 big
		String fullBigFile = StrUtil.pathBig(fullFilename);
		//原图 org
		String fullOrgFile = StrUtil.pathOrg(fullFilename);
		//物理删除原图
		try {
			// Each variant is deleted in its own try block so a failure on one still lets the
			// others be removed. A missing file makes File.delete return false, and that result is
			// ignored.
			File orgFile = new File(fullOrgFile);
			orgFile.delete();
		} catch (Exception e) {
		/** do nothing */
		}
		//物理删除小文件
		try {
			File squareFile = new File(fullSquareFile);
			squareFile.delete();
		} catch (Exception e) {
		/** do nothing */
		}
		//物理删除大文件
		try {
			File bigFile = new File(fullBigFile);
			bigFile.delete();
		} catch (Exception e) {
		/** do nothing */
		}

	}

	/**
	 * 处理目的图片文件并写入输出   
	 */
	private static void processAndSave(Imaging imaging, BufferedImage src, int srcWidth,
			int srcHeight, String fullFilename) throws Exception {
		boolean isSquare = false;
		boolean isVertical = false;
		String fullSquareFile = "";
		String fullOrgFile = "";
		String fullBigFile = "";
		int squarewidth = 75, squareheight = 75;

		int t = 0;
		int maxSide = 600;
		// A square image skips cropping; any other shape counts as vertical (taller) or horizontal
		// (wider).
		isSquare = srcWidth == srcHeight;
		isVertical = srcWidth < srcHeight;

		//方形小图 square
		fullSquareFile = StrUtil.pathSquare(fullFilename);
		//大图 big
		fullBigFile = StrUtil.pathBig(fullFilename);
		fullOrgFile = StrUtil.pathOrg(fullFilename);
		// 根据裁剪参数进行裁剪---方形缩略图
		saveAsJPEG(src, fullOrgFile, 100f);
		// The full-size original is already saved at this point, so the crop below only feeds the
		// thumbnail.
		BufferedImage croped = null;
		if (isSquare) {
			croped = src;
		} else if (isVertical) {
			//竖图，上下居中裁剪为正方形
			t = (srcHeight - srcWidth) / 2;
			// Portrait example: 600x800 gives t=(800-600)/2=100, so the 600x600 square starts 100
			// pixels down, trimming 100 pixels from top and bottom.
			croped = imaging.crop(src, 0, t, srcWidth, srcWidth);
		} else {
			//横图，左右居中裁剪为正方形
			t = (srcWidth - srcHeight) / 2;
			// Landscape example: 800x600 gives t=100, so the 600x600 square starts 100 pixels from
			// the left.
			croped = imaging.crop(src, t, 0, srcHeight, srcHeight);
		}
		// The square is resized to 75x75 whatever its size, so small crops are enlarged.
		BufferedImage square = imaging.resize(croped, squarewidth, squareheight);
		saveAsJPEG(square, fullSquareFile, 100f);

		// 根据裁剪参数进行裁剪---自适应大图
		BufferedImage middle = null;
		if (isVertical) {
			//以高为轴，进行缩放
			t = srcWidth * maxSide / srcHeight;
			// Portrait 600x800 gets width 600*600/800=450, giving 450x600; integer division rounds
			// the width down.
			middle = imaging.resize(src, t, maxSide);
		} else {
			//以宽度为轴进行缩放,高度自适应
			t = srcHeight * maxSide / srcWidth;
			// Landscape and square images take this branch. 800x600 becomes 600x450, and a 300x300
			// image is enlarged to 600x600.
			middle = imaging.resize(src, maxSide, t);
		}
		saveAsJPEG(middle, fullBigFile, 100f);
		log.info(fullFilename + " process and save success!");
	}

	/**
	 * 处理的目标图片以jpg的格式输出,并且控制了压缩效果
	 */
	private static void saveAsJPEG(BufferedImage img, String destFile, float quality) throws Exception {
		BufferedOutputStream out = null;
		try {
			//输出文件流
			out = new BufferedOutputStream(new FileOutputStream(destFile));

			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
			JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(img);
			// A quality of 100f becomes 1.0, the encoder's highest setting; false means baseline
			// JPEG is not forced.
			param.setQuality(quality / 100f, false);
			encoder.setJPEGEncodeParam(param);
			encoder.encode(img);
			out.close();

		} catch (Exception e) {
			log.error("process image error", e);
			// On failure the stream is closed before rethrowing, and the partly written file stays
			// on disk.
			if (out != null) {
				out.close();
			}
			throw e;
		}
	}
}
