/*
 * Holds one product's detail data as a Serializable bean of protected fields, grouped into product
 * basics, several promotion blocks of start times, remaining times and quantities, shop details,
 * media links and per-user timestamps. No method computes anything: each accessor reads or writes
 * one field. Some accessor pairs share a field, so a write through either name overwrites the same
 * value: product_image with cover_img, product_name with name, and wechat_images with ninePhotos.
 * The getters for wechat images, norms and child products replace a null list with a new empty one
 * and keep it, so they never return null, while getNinePhotos and getShop_labels can.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class MobileProductDetailObj implements Serializable {


    /**
     * Read by both is_fav() and getIs_fav(), which return the same value; it stays false until
     * setIs_fav is called.
     */
    protected boolean is_fav;
    protected String id;

    protected String name;
    protected String description;
    protected String url;

    protected String product_price;
    protected String product_category_name;
    /**
     * Readable only through is_salable(); there is no getIs_salable, and the value is false by
     * default.
     */
    protected boolean is_salable;
    protected String hot_time;



    protected String type;

   //自定义图片分享
   protected ArrayList<String> ninePhotos;
   protected String customer_service_url;

   /**
    * Null until setChildProducts is called or getChildProducts creates an empty list and stores it
    * here.
    */
   protected  ArrayList<ChildProductsObj> childProducts;
   protected String share_time;
   protected String download_time;

   protected String content;
   protected String video_url;

   protected String video_img;
   protected String product_url;


    //天天特价
    protected String inventory;
    /**
     * Kept as a string, like product_price and retail_price, while original_price is an int.
     */
    protected  String price;

    //抽单秒杀
    protected String instant_startup_time;
    protected String instant_remain_time;
    /**
     * The instant quantities are ints that start at 0 when never set, not null like the string
     * time fields beside them.
     */
    protected int instant_total_qty;
    protected int instant_sale_qty;
    protected String price_range;

    //助力免费送
    protected String group_startup_time;
    protected String group_remain_time;

    /**
     * Both group counts are 0 unless set, and nothing here checks group_join_qty against
     * group_mini_qty.
     */
    protected int group_mini_qty;
    protected int group_join_qty;

    //疯狂秒杀
    protected String promotion_startup_time;
    protected String promotion_remain_time;

    protected int promotion_total_qty;
    protected int promotion_sale_qty;

    /**
     * Read through getPresell rather than an is-prefixed getter, as free_shipping is read through
     * getFree_shipping; both default to false.
     */
    protected boolean presell;

    protected int order_qty_mini;
    protected boolean free_shipping;

    /**
     * Also backs getProduct_image and setProduct_image, so those two and getCover_img/setCover_img
     * all read and write this one value.
     */
    protected String cover_img;

    /**
     * Reads daka_current_time, which is declared further down; the order of declarations makes no
     * difference in Java.
     */
    public String getDaka_current_time() {
        return daka_current_time;
    }

    public void setDaka_current_time(String daka_current_time) {
        this.daka_current_time = daka_current_time;
    }

    protected String daka_current_time;

    public String getPromotion_startup_time() {
        return promotion_startup_time;
    }

    public void setPromotion_startup_time(String promotion_startup_time) {
        this.promotion_startup_time = promotion_startup_time;
    }

    public String getPromotion_remain_time() {
        return promotion_remain_time;
    }

    public void setPromotion_remain_time(String promotion_remain_time) {
        this.promotion_remain_time = promotion_remain_time;
    }

    public int getPromotion_total_qty() {
        return promotion_total_qty;
    }

    public void setPromotion_total_qty(int promotion_total_qty) {
        this.promotion_total_qty = promotion_total_qty;
    }

    public int getPromotion_sale_qty() {
        return promotion_sale_qty;
    }

    public void setPromotion_sale_qty(int promotion_sale_qty) {
        this.promotion_sale_qty = promotion_sale_qty;
    }


    protected String wechat_account;


    public String getGroup_startup_time() {
        return group_startup_time;
    }

    public void setGroup_startup_time(String group_startup_time) {
        this.group_startup_time = group_startup_time;
    }

    public String getGroup_remain_time() {
        return group_remain_time;
    }

    public void setGroup_remain_time(String group_remain_time) {
        this.group_remain_time = group_remain_time;
    }

    public int getGroup_mini_qty() {
        return group_mini_qty;
    }

    public void setGroup_mini_qty(int group_mini_qty) {
        this.group_mini_qty = group_mini_qty;
    }

    public int getGroup_join_qty() {
        return group_join_qty;
    }

    public void setGroup_join_qty(int group_join_qty) {
        this.group_join_qty = group_join_qty;
    }

    public int getInstant_total_qty() {
        return instant_total_qty;
    }

    public void setInstant_total_qty(int instant_total_qty) {
        this.instant_total_qty = instant_total_qty;
    }

    public String getInstant_startup_time() {
        return instant_startup_time;
    }

    public void setInstant_startup_time(String instant_startup_time) {
        this.instant_startup_time = instant_startup_time;
    }

    public int getInstant_sale_qty() {
        return instant_sale_qty;
    }

    public void setInstant_sale_qty(int instant_sale_qty) {
        this.instant_sale_qty = instant_sale_qty;
    }

    public String getInstant_remain_time() {
        return instant_remain_time;
    }

    public void setInstant_remain_time(String instant_remain_time) {
        this.instant_remain_time = instant_remain_time;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    protected String image_width;
    protected String image_height;

    protected String retail_price;

    /**
     * Null until setNorms is called or getNorms fills it with an empty list.
     */
    protected ArrayList<String> norms;
    /**
     * getShop_labels has no null guard, so this stays null until setShop_labels supplies a list.
     */
    protected ArrayList<String> shop_labels;

    protected String color_exp;
    protected String size_exp;

    //店铺信息
    protected String shop_id;
    protected String product_id;
    protected String shop_city;
    protected String shop_name;
    protected String shop_logo;
    protected String shop_url;
    protected String shop_hot_line;
    protected boolean shop_is_fav;
    protected String shop_province;
    protected String title;

    protected String fav_time;
    /**
     * A long that defaults to 0, unlike the string ids declared above it.
     */
    protected long user_id;

    protected String sales;

    public String getWechat_account() {
        return wechat_account;
    }

    public void setWechat_account(String wechat_account) {
        this.wechat_account = wechat_account;
    }

    public boolean getPresell() {
        return presell;
    }

    public void setPresell(boolean presell) {
        this.presell = presell;
    }

    /**
     * Reads the int original_price declared below; returns 0 when it was never set.
     */
    public int getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }

    public int getOrder_qty_mini() {
        return order_qty_mini;
    }

    public void setOrder_qty_mini(int order_qty_mini) {
        this.order_qty_mini = order_qty_mini;
    }

    public boolean getFree_shipping() {
        return free_shipping;
    }

    public void setFree_shipping(boolean free_shipping) {
        this.free_shipping = free_shipping;
    }

    protected int original_price;



    public boolean is_fav() {
        return is_fav;
    }

    /**
     * Returns the field as it is and may return null, while getWechat_images over the same field
     * never does.
     */
    public ArrayList<String> getNinePhotos() {
        return  ninePhotos;
    }

    public void setNinePhotos(ArrayList<String> ninePhotos) {
        this.ninePhotos = ninePhotos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    /**
     * Alias for cover_img: whichever of setProduct_image or setCover_img runs last wins, e.g.
     * setCover_img("a") then setProduct_image("b") makes getCover_img return "b".
     */
    public String getProduct_image() {
        return cover_img;
    }

    public void setProduct_image(String product_image) {
        this.cover_img = product_image;
    }

    public String getProduct_category_name() {
        return product_category_name;
    }

    public void setProduct_category_name(String product_category_name) {
        this.product_category_name = product_category_name;
    }

    /**
     * Alias for name, shared with getName and setName.
     */
    public String getProduct_name() {
        return name;
    }

    public void setProduct_name(String product_name) {
        this.name = product_name;
    }

    /**
     * Creates and stores an empty list when ninePhotos is null, so the object changes on first
     * read and getNinePhotos afterwards returns that same list. The stored list itself is
     * returned, so adding to it changes this object.
     */
    public ArrayList<String> getWechat_images() {
        if (ninePhotos == null)
            ninePhotos = new ArrayList<>();
        return ninePhotos;
    }

    /**
     * Stores the given reference as is; null is accepted, and the next getWechat_images call swaps
     * it for an empty list.
     */
    public void setWechat_images(ArrayList<String> wechat_images) {
        this.ninePhotos = wechat_images;
    }

    /**
     * Follows the same lazy empty-list rule as getWechat_images; callers get the stored list, not
     * a copy.
     */
    public ArrayList<String> getNorms() {
        if (norms == null)
            norms = new ArrayList<>();
        return norms;
    }

    public void setNorms(ArrayList<String> norms) {
        this.norms = norms;
    }

    public String getRetail_price() {
        return retail_price;
    }

    public void setRetail_price(String retail_price) {
        this.retail_price = retail_price;
    }

    public String getImage_width() {
        return image_width;
    }

    public void setImage_width(String image_width) {
        this.image_width = image_width;
    }

    public String getImage_height() {
        return image_height;
    }

    public void setImage_height(String image_height) {
        this.image_height = image_height;
    }


    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }


    public String getColor_exp() {
        return color_exp;
    }

    public void setColor_exp(String color_exp) {
        this.color_exp = color_exp;
    }

    public String getSize_exp() {
        return size_exp;
    }

    public void setSize_exp(String size_exp) {
        this.size_exp = size_exp;
    }

    /**
     * Creates an empty list on the first call when the field is null and returns the stored list
     * itself.
     */
    public ArrayList<ChildProductsObj> getChildProducts() {
        if (childProducts == null)
            childProducts = new ArrayList<>();
        return childProducts;
    }

    public void setChildProducts(ArrayList<ChildProductsObj> childProducts) {
        this.childProducts = childProducts;
    }


    public String getPrice_range() {
        return price_range;
    }

    public void setPrice_range(String price_range) {
        this.price_range = price_range;
    }

    public String getCustomer_service_url() {
        return customer_service_url;
    }

    public void setCustomer_service_url(String customer_service_url) {
        this.customer_service_url = customer_service_url;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reads the same field as is_fav(), so either accessor gives the same result.
     */
    public boolean getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(boolean is_fav) {
        this.is_fav = is_fav;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public void setShop_logo(String shop_logo) {
        this.shop_logo = shop_logo;
    }

    public String getShop_hot_line() {
        return shop_hot_line;
    }

    public void setShop_hot_line(String shop_hot_line) {
        this.shop_hot_line = shop_hot_line;
    }

    /**
     * May return null, unlike getNorms and getChildProducts.
     */
    public ArrayList<String> getShop_labels() {
        return shop_labels;
    }

    public void setShop_labels(ArrayList<String> shop_labels) {
        this.shop_labels = shop_labels;
    }

    /**
     * Uses the is prefix, unlike getPresell and getFree_shipping.
     */
    public boolean isShop_is_fav() {
        return shop_is_fav;
    }

    public void setShop_is_fav(boolean shop_is_fav) {
        this.shop_is_fav = shop_is_fav;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShop_city() {
        return shop_city;
    }

    public void setShop_city(String shop_city) {
        this.shop_city = shop_city;
    }

    public String getShop_province() {
        return shop_province;
    }

    public void setShop_province(String shop_province) {
        this.shop_province = shop_province;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    /**
     * Paired with setIs_salable; both names carry the field's own is_ prefix.
     */
    public boolean is_salable() {
        return is_salable;
    }

    public void setIs_salable(boolean is_salable) {
        this.is_salable = is_salable;
    }

    public String getHot_time() {
        return hot_time;
    }

    public void setHot_time(String hot_time) {
        this.hot_time = hot_time;
    }

    public String getFav_time() {
        return fav_time;
    }

    public void setFav_time(String fav_time) {
        this.fav_time = fav_time;
    }

    public String getDownload_time() {
        return download_time;
    }

    public void setDownload_time(String download_time) {
        this.download_time = download_time;
    }

    public String getShare_time() {
        return share_time;
    }

    public void setShare_time(String share_time) {
        this.share_time = share_time;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    /**
     * Returns 0 when user_id was never set.
     */
    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getAnswer_times() {
        return answer_times;
    }

    public void setAnswer_times(String answer_times) {
        this.answer_times = answer_times;
    }

    /**
     * Declared after its accessors; like every string field here it is null until set.
     */
    protected String answer_times;
    protected String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    /**
     * Declared after the getHead_img and setHead_img methods that use it.
     */
    protected String head_img;

    public String getFile_link() {
        return file_link;
    }

    public void setFile_link(String file_link) {
        this.file_link = file_link;
    }

    /**
     * Null until setFile_link stores a value.
     */
    protected String file_link;
}
