/*
 * Holds one shared post: up to nine images, each with a thumbnail, stored in fixed slots img1 to
 * img9, plus text, owner, share data, an optional linked product and a video. getImgs and
 * getImgs_thumb gather the non-empty slots into lists the first time they are called and then keep
 * those lists. After that first call, the slot setters no longer affect what these getters return.
 * hasDownload and progress are plain per-item fields with no logic here.
 */
package com.yk.banma.obj;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupObj implements Serializable{
	private String img1;
	private String img1_thumb;
	private String img2;
	private String img2_thumb;
	private String img3;
	private String img3_thumb;
	private String img4;
	private String img4_thumb;
	private String img5;
	private String img5_thumb;
	private String img6;
	private String img6_thumb;
	private String img7;
	private String img7_thumb;
	private String img8;
	private String img8_thumb;
	private String img9;
	private String img9_thumb;
	private String content;
	private String owner_head_img;
	private String owner_id;// 所属用户id
	private String feed_title;// 分享标题
	private String feed_id;// 分享id
	protected String feed_link;// 分享连接
	private String nick_name; // 用户昵称

	private boolean is_product;// 是否是关联商品，false为默认，true有关连商品
	/**
	 * Kept apart from is_product; setting either one leaves the other unchanged.
	 */
	private ProductObj product;
	protected boolean is_popularise; //是否是推广朋友圈
	protected String create_time;
	protected String product_id;//与图文关联的商品id
	protected String video_url;//视频播放路径
	protected String img_url;
	protected String content_type;//内容类型
	private boolean hasDownload;
	protected int progress;

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getImg1_thumb() {
		return img1_thumb;
	}

	public void setImg1_thumb(String img1_thumb) {
		this.img1_thumb = img1_thumb;
	}

	public String getImg2_thumb() {
		return img2_thumb;
	}

	public void setImg2_thumb(String img2_thumb) {
		this.img2_thumb = img2_thumb;
	}

	public String getImg3_thumb() {
		return img3_thumb;
	}

	public void setImg3_thumb(String img3_thumb) {
		this.img3_thumb = img3_thumb;
	}

	public String getImg4_thumb() {
		return img4_thumb;
	}

	public void setImg4_thumb(String img4_thumb) {
		this.img4_thumb = img4_thumb;
	}

	public String getImg5_thumb() {
		return img5_thumb;
	}

	public void setImg5_thumb(String img5_thumb) {
		this.img5_thumb = img5_thumb;
	}

	public String getImg6_thumb() {
		return img6_thumb;
	}

	public void setImg6_thumb(String img6_thumb) {
		this.img6_thumb = img6_thumb;
	}

	public String getImg7_thumb() {
		return img7_thumb;
	}

	public void setImg7_thumb(String img7_thumb) {
		this.img7_thumb = img7_thumb;
	}

	public String getImg8_thumb() {
		return img8_thumb;
	}

	public void setImg8_thumb(String img8_thumb) {
		this.img8_thumb = img8_thumb;
	}

	public String getImg9_thumb() {
		return img9_thumb;
	}

	public void setImg9_thumb(String img9_thumb) {
		this.img9_thumb = img9_thumb;
	}

	/**
	 * Collects the non-empty thumbnail slots in order 1 to 9 and caches the list in imgs_thumb.
	 * Empty slots are skipped, so list positions can differ from slot numbers. For example, with
	 * only img1_thumb and img3_thumb set, the list has size 2 and the third slot's thumbnail sits
	 * at index 1.
	 */
	public ArrayList<String> getImgs_thumb() {
		// The list is built only while the cache is null, so later setImgN_thumb calls do not
		// change a list that was already built.
		if (imgs_thumb == null) {
			imgs_thumb = new ArrayList<String>();
			if (!TextUtils.isEmpty(img1_thumb)) {
				imgs_thumb.add(img1_thumb);
			}
			if (!TextUtils.isEmpty(img2_thumb)) {
				imgs_thumb.add(img2_thumb);
			}
			if (!TextUtils.isEmpty(img3_thumb)) {
				imgs_thumb.add(img3_thumb);
			}
			if (!TextUtils.isEmpty(img4_thumb)) {
				imgs_thumb.add(img4_thumb);
			}
			if (!TextUtils.isEmpty(img5_thumb)) {
				imgs_thumb.add(img5_thumb);
			}
			if (!TextUtils.isEmpty(img6_thumb)) {
				imgs_thumb.add(img6_thumb);
			}
			if (!TextUtils.isEmpty(img7_thumb)) {
				imgs_thumb.add(img7_thumb);
			}
			if (!TextUtils.isEmpty(img8_thumb)) {
				imgs_thumb.add(img8_thumb);
			}
			if (!TextUtils.isEmpty(img9_thumb)) {
				imgs_thumb.add(img9_thumb);
			}
		}
		return imgs_thumb;
	}

	/**
	 * Replaces the cache directly; passing null makes the next getImgs_thumb call rebuild it from
	 * the slots.
	 */
	public void setImgs_thumb(ArrayList<String> imgs_thumb) {
		this.imgs_thumb = imgs_thumb;
	}

	/**
	 * Same steps as getImgs_thumb, applied to the full-size slots. Each list skips its own empty
	 * slots, so imgs and imgs_thumb line up by index only when the same slots are filled in both.
	 */
	public ArrayList<String> getImgs() {
		if (imgs == null) {
			imgs = new ArrayList<String>();
			if (!TextUtils.isEmpty(img1)) {
				imgs.add(img1);
			}
			if (!TextUtils.isEmpty(img2)) {
				imgs.add(img2);
			}
			if (!TextUtils.isEmpty(img3)) {
				imgs.add(img3);
			}
			if (!TextUtils.isEmpty(img4)) {
				imgs.add(img4);
			}
			if (!TextUtils.isEmpty(img5)) {
				imgs.add(img5);
			}
			if (!TextUtils.isEmpty(img6)) {
				imgs.add(img6);
			}
			if (!TextUtils.isEmpty(img7)) {
				imgs.add(img7);
			}
			if (!TextUtils.isEmpty(img8)) {
				imgs.add(img8);
			}
			if (!TextUtils.isEmpty(img9)) {
				imgs.add(img9);
			}
		}
		return imgs;
	}

	/**
	 * A non-null list overrides img1 to img9 for getImgs, and null makes the next getImgs call
	 * rebuild the list from the slots.
	 */
	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	/**
	 * Caches filled by getImgs and getImgs_thumb; null means a cache has not been built yet.
	 */
	private ArrayList<String> imgs;
	private ArrayList<String> imgs_thumb;

	public boolean is_popularise() {
		return is_popularise;
	}

	public void setIs_popularise(boolean is_popularise) {
		this.is_popularise = is_popularise;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public boolean isHasDownload() {
		return hasDownload;
	}

	public void setHasDownload(boolean hasDownload) {
		this.hasDownload = hasDownload;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getImg8() {
		return img8;
	}

	/**
	 * Changing a slot after getImgs has run leaves the cached list as it was; call setImgs(null)
	 * to have the list rebuilt.
	 */
	public void setImg8(String img8) {
		this.img8 = img8;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg9() {
		return img9;
	}

	public void setImg9(String img9) {
		this.img9 = img9;
	}

	public String getOwner_head_img() {
		return owner_head_img;
	}

	public void setOwner_head_img(String owner_head_img) {
		this.owner_head_img = owner_head_img;
	}

	public String getImg3() {
		return img3;
	}

	public void setImg3(String img3) {
		this.img3 = img3;
	}

	public String getImg2() {
		return img2;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public String getImg1() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public String getImg4() {
		return img4;
	}

	public void setImg4(String img4) {
		this.img4 = img4;
	}

	public String getImg7() {
		return img7;
	}

	public void setImg7(String img7) {
		this.img7 = img7;
	}

	public String getImg6() {
		return img6;
	}

	public void setImg6(String img6) {
		this.img6 = img6;
	}

	public String getImg5() {
		return img5;
	}

	public void setImg5(String img5) {
		this.img5 = img5;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}

	public String getFeed_title() {
		return feed_title;
	}

	public void setFeed_title(String feed_title) {
		this.feed_title = feed_title;
	}

	public String getFeed_id() {
		return feed_id;
	}

	public void setFeed_id(String feed_id) {
		this.feed_id = feed_id;
	}

	public String getFeed_link() {
		return feed_link;
	}

	public void setFeed_link(String feed_link) {
		this.feed_link = feed_link;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public boolean isIs_product() {
		return is_product;
	}

	public void setIs_product(boolean is_product) {
		this.is_product = is_product;
	}

	public ProductObj getProduct() {
		return product;
	}

	/**
	 * Only stores the reference; is_product is not updated.
	 */
	public void setProduct(ProductObj product) {
		this.product = product;
	}

}
