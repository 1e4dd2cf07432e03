/*
 * Holds one image folder's name, its image list and a count that starts at zero.
 */
package com.ralnozo.rideeasy.selectphoto.util;

import java.util.List;

/**
 * 封装图片文件夹对象
 * @ClassName: ImageBucket
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
