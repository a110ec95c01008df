/*
 * Serializable bean for one material post, filled field by field through setters. It holds the
 * text, images or a video, the author's icon and name, the post time and the like state. The like
 * flag and likeCount are separate fields, so toggling a like means updating both.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.List;

/**
 * Material post of a product, built by JsonUtil.parseComprehensiveList.
 */
public class MaterialModel implements Serializable {

	private String id;
	private String content;
	private List<String> imageList;
	/**
	 * type is a string the caller reads to choose between the image list and the video fields; the
	 * class itself does not tie them together.
	 */
	private String type;
	private String videoImage;
	private String videoUrl;
	private String userIconUrl;
	private String name;
	private String time;
	/**
	 * Primitive boolean, so it starts false rather than null when no setter runs.
	 */
	private boolean like;
	private String likeCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVideoImage() {
		return videoImage;
	}

	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}
}
