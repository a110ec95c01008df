/*
 * Serializable pair of an image address and the link a banner slide opens, filled through its
 * setters.
 */
package com.yk.banma.obj;

import java.io.Serializable;

/**
 * Brand banner slide (img, url), built by JsonUtil.praseBrandSlider.
 */
public class BrandSliderModel implements Serializable {

	private String image;
	private String url;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
