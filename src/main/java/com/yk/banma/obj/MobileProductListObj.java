/*
 * Holds one product row as a Serializable bean of string fields, each read and written by its own
 * get/set pair, with no logic and no shared fields. Unlike the detail object, product_image and
 * product_name are separate fields here. product_share_tim and share_time are independent, as are
 * product_hot_time and hot_time, so setting one of a pair leaves the other unchanged. Every field
 * starts as null.
 */
package com.yk.banma.obj;

import java.io.Serializable;

public class MobileProductListObj implements Serializable {
     protected String product_id;
     protected String product_image;//图片
     protected String product_price;//价格
     protected String product_name;//标题
     protected String product_category_name;//类目
     protected String product_shop_name;//店名
     /**
      * Spelled product_share_tim, and its accessors use the same spelling; it is not linked to
      * share_time.
      */
     protected String product_share_tim;
     protected String product_hot_time;
     protected String url;
     /**
      * The url accessors sit among the field declarations; their position has no effect on the
      * class.
      */
     public String getUrl() {
         return url;
     }

    public void setUrl(String url) {
        this.url = url;
    }




    /**
     * Independent of product_share_tim; setShare_time writes only this field.
     */
    protected String share_time;

     protected String download_time;//下载图片的下载时间
     protected String fav_time;
     /**
      * Independent of product_hot_time; setHot_time does not touch it.
      */
     protected String hot_time;

    public String getProduct_image() {
         return product_image;
     }

     public void setProduct_image(String product_image) {
         this.product_image = product_image;
     }

     public String getProduct_price() {
         return product_price;
     }

     public void setProduct_price(String product_price) {
         this.product_price = product_price;
     }

     public String getProduct_name() {
         return product_name;
     }

     public void setProduct_name(String product_name) {
         this.product_name = product_name;
     }

     public String getProduct_category_name() {
         return product_category_name;
     }

     public void setProduct_category_name(String product_category_name) {
         this.product_category_name = product_category_name;
     }

     public String getProduct_shop_name() {
         return product_shop_name;
     }

     public void setProduct_shop_name(String product_shop_name) {
         this.product_shop_name = product_shop_name;
     }

     public String getProduct_id() {
         return product_id;
     }

     public void setProduct_id(String product_id) {
         this.product_id = product_id;
     }

     public String getProduct_share_tim() {
         return product_share_tim;
     }

     public void setProduct_share_tim(String product_share_tim) {
         this.product_share_tim = product_share_tim;
     }

     public String getProduct_hot_time() {
         return product_hot_time;
     }

     public void setProduct_hot_time(String product_hot_time) {
         this.product_hot_time = product_hot_time;
     }

    public String getShare_time() {
        return share_time;
    }

    public void setShare_time(String share_time) {
        this.share_time = share_time;
    }

    public String getDownload_time() {
        return download_time;
    }

    public void setDownload_time(String download_time) {
        this.download_time = download_time;
    }

    public String getFav_time() {
        return fav_time;
    }

    public void setFav_time(String fav_time) {
        this.fav_time = fav_time;
    }

    public String getHot_time() {
        return hot_time;
    }

    public void setHot_time(String hot_time) {
        this.hot_time = hot_time;
    }

}
