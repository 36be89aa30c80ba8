package com.ralveria.activity.gallery;

public class MyHash {

	/**
	 * 图片在 SD 卡上的文件名：URL 最后一个“/”起的部分（含“/”），与 Files.saveImage 保存时一致
	 */
	public static String mixHashStr(String url) {
		return url.substring(url.lastIndexOf("/"));
	}
}
