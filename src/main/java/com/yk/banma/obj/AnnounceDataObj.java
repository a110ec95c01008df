/*
 * Announcement entry with public fields for text, author image, image list, time, id, category,
 * type and video.
 */
package com.yk.banma.obj;

import java.util.List;

public class AnnounceDataObj {

	public String content;
	public String head_img;
	public List<String> article_images_list;
	public String create_time;
	public int article_id;
	public String article_category; 
	public String article_type;
	public String video;
}
