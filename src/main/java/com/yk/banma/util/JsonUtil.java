/*
 * Turns server JSON responses into the app's model objects, with one static method per response
 * shape, each reading from a top-level "datas" key. When "datas" is absent, the single-object
 * parsers return null and the list parsers return an empty list, so callers must handle both. Keys
 * read through getString, getJSONArray, getJSONObject or getBoolean without a has() check are
 * required. If one is missing, the JSONException propagates and any list built so far is lost.
 * Optional keys are guarded by has(), and the methods share no state, so they can be called in any
 * order.
 */
package com.yk.banma.util;

import com.yk.banma.obj.BrandListModel;
import com.yk.banma.obj.BrandSliderModel;
import com.yk.banma.obj.DetailModel;
import com.yk.banma.obj.InviteListModel;
import com.yk.banma.obj.MaterialModel;
import com.yk.banma.obj.NewInviteModel;
import com.yk.banma.obj.NewMineModel;
import com.yk.banma.obj.ProductTypeModel;
import com.yk.banma.obj.SecondModel;
import com.yk.banma.obj.ShoppeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Reads "datas" as a single object and copies its fields, mostly URL and amount or count
     * strings, into a NewMineModel; returns null when "datas" is absent. Every key here is
     * required, so a response lacking any one of them, for example "show_wechat_bind", throws
     * instead of yielding a model with that field empty.
     */
    public static NewMineModel parseNewMine(JSONObject object) throws JSONException {
        NewMineModel model = null;
        if (object.has("datas")) {
            JSONObject json = object.getJSONObject("datas");
            model = new NewMineModel();
            model.setAboutBanmaUrl(json.getString("about_banma_url"));
            model.setAfterAllOrdersUrl(json.getString("after_all_orders_url"));
            model.setAfterSellerOrdersUrl(json.getString("after_seller_orders_url"));
            model.setAfterBuyerOrdersUrl(json.getString("after_buyer_orders_url"));
            model.setAfterRefundOrdersUrl(json.getString("after_refund_orders_url"));
            model.setAfterAlreadyRefundOrdersUrl(json.getString("after_already_refund_orders_url"));
            model.setTodayEstimateRevenues(json.getString("today_estimate_revenues"));
            model.setMonthEstimateRevenues(json.getString("month_estimate_revenues"));
            model.setMiniWechatLogo(json.getString("mini_wechat_logo"));
            model.setMiniWechatTitle(json.getString("mini_wechat_title"));
            model.setMiniWechatContent(json.getString("mini_wechat_content"));
            model.setMiniWechatPath(json.getString("mini_wechat_path"));
            model.setTodayInvitePeopleNum(json.getString("today_invite_people_num"));
            model.setTodayInviteMoney(json.getString("today_invite_money"));
            model.setMonthInvitePeopleNum(json.getString("month_invite_people_num"));
            model.setMonthInviteMoney(json.getString("month_invite_money"));
            model.setAllInvitePeopleNum(json.getString("all_invite_people_num"));
            model.setAllInviteMoney(json.getString("all_invite_money"));
            model.setTodaySales(json.getString("today_sales"));
            model.setMonthSales(json.getString("month_sales"));
            model.setLastMonthSales(json.getString("last_month_sales"));
            model.setLastMonthMoney(json.getString("last_month_money"));
            model.setTodayEstimateMoney(json.getString("today_estimate_money"));
            model.setMonthEstimateMoney(json.getString("month_estimate_money"));
            model.setAvailableAmount(json.getString("available_amount"));
            model.setLockedAmount(json.getString("locked_amount"));
            model.setAllSales(json.getString("all_sales"));
            model.setPerformanceUrl(json.getString("performance_url"));
            model.setAllOrdersUrl(json.getString("all_orders_url"));
            model.setPayOrdersUrl(json.getString("pay_orders_url"));
            model.setShipOrdersUrl(json.getString("ship_orders_url"));
            model.setShipedOrderesUrl(json.getString("shipped_orders_url"));
            model.setCancelOrdersUrl(json.getString("cancel_orders_url"));
            model.setFlowhisUrl(json.getString("flowhis_url"));
            model.setInvitationOrdersUrl(json.getString("invitation_orders_url"));
            model.setBalanceUrl(json.getString("balance_url"));
            model.setAboutBanmaUrl(json.getString("about_banma_url"));
            // The one non-string field is read with getBoolean rather than getString, so the value
            // must be one the JSON library accepts as a boolean.
            model.setShowBindWechat(json.getBoolean("show_wechat_bind"));

        }
        return model;
    }

    /**
     * Here "datas" is an array of invitee objects, not an object as in parseNewMine. Each entry's
     * mobile, nickname, has_paid and pay_time become phone, wechat, state and date, and all four
     * are required. The output keeps the array order, and an empty array gives an empty list.
     */
    public static List<NewInviteModel> parseInviteList(JSONObject object) throws JSONException {
        List<NewInviteModel> list = new ArrayList<>();
        NewInviteModel model;
        if (object.has("datas")) {
            JSONArray jsonArray = object.getJSONArray("datas");
            for (int i = 0; i < jsonArray.length(); i++) {
                // A fresh model per entry is needed; reusing one instance would make every list
                // element the same object holding the last entry's values.
                model = new NewInviteModel();
                model.setPhone(jsonArray.getJSONObject(i).getString("mobile"));
                model.setWechat(jsonArray.getJSONObject(i).getString("nickname"));
                model.setState(jsonArray.getJSONObject(i).getString("has_paid"));
                model.setDate(jsonArray.getJSONObject(i).getString("pay_time"));
                list.add(model);
            }
        }
        return list;
    }


    /**
     * "datas" is an object whose "member_product_list" array is required once "datas" exists; each
     * product contributes six required string fields.
     */
    public static List<InviteListModel> parseShareInviteList(JSONObject object) throws JSONException {
        List<InviteListModel> list = new ArrayList<>();
        InviteListModel model;
        if (object.has("datas")) {
            JSONObject js = object.getJSONObject("datas");
            JSONArray jsonArray = js.getJSONArray("member_product_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                model = new InviteListModel();
                model.setCoverImg(jsonArray.getJSONObject(i).getString("cover_img"));
                model.setForwardUrl(jsonArray.getJSONObject(i).getString("forward_url"));
                model.setId(jsonArray.getJSONObject(i).getString("id"));
                model.setName(jsonArray.getJSONObject(i).getString("name"));
                model.setPrice(jsonArray.getJSONObject(i).getString("price"));
                model.setUrl(jsonArray.getJSONObject(i).getString("url"));
                list.add(model);
            }
        }
        return list;
    }


    /**
     * Builds slider entries from datas.bk_image_datas, mapping "img" to the image and "url" to the
     * link; both keys are required in every entry.
     */
    public static List<BrandSliderModel> praseBrandSlider(JSONObject object) throws JSONException {
        List<BrandSliderModel> list = new ArrayList<>();
        BrandSliderModel model;
        if (object.has("datas")) {
            JSONObject js = object.getJSONObject("datas");
            JSONArray jsonArray = js.getJSONArray("bk_image_datas");
            for (int i = 0; i < jsonArray.length(); i++) {
                model = new BrandSliderModel();
                model.setImage(jsonArray.getJSONObject(i).getString("img"));
                model.setUrl(jsonArray.getJSONObject(i).getString("url"));
                list.add(model);
            }
        }
        return list;
    }


    /**
     * Builds one ShoppeModel per brand in the "datas" array, showing at most the first three
     * products of that brand's "product_list". Every entry must carry "product_list" because it
     * has no has() check, while "brand_id" and "head_img" are optional.
     */
    public static List<ShoppeModel> parseShoppeList(JSONObject object) throws JSONException {
        List<ShoppeModel> list = new ArrayList<>();
        ShoppeModel model;
        if (object.has("datas")) {
            JSONArray jsonArray = object.getJSONArray("datas");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray js = jsonArray.getJSONObject(i).getJSONArray("product_list");
                model = new ShoppeModel();
                if (jsonArray.getJSONObject(i).has("brand_id")) {
                    model.setShopId(jsonArray.getJSONObject(i).getString("brand_id"));
                }
                // Brands whose product list is empty are dropped: the model is added only inside
                // this branch, so the result can be shorter than "datas". For example, three
                // brands with 2, 0 and 5 products yield two models.
                if (js.length() > 0) {
                    if (jsonArray.getJSONObject(i).has("head_img")) {
                        model.setTopImageUrl(jsonArray.getJSONObject(i).getString("head_img"));
                    }
                    if (js.getJSONObject(0).has("cover_img")) {
                        model.setFirstImageUrl(js.getJSONObject(0).getString("cover_img"));
                    }

                    // The slots are guarded by length, so a list of two products fills the first
                    // and second slots and leaves the third unset.
                    if (js.length() > 1) {
                        if (js.getJSONObject(1).has("cover_img")) {
                            model.setSecondImageUrl(js.getJSONObject(1).getString("cover_img"));
                        }
                    }

                    if (js.length() > 2) {
                        if (js.getJSONObject(2).has("cover_img")) {
                            model.setThirdImageUrl(js.getJSONObject(2).getString("cover_img"));
                        }
                    }

                    // The price and id slots are gated on "cover_img", not on their own keys. A
                    // product that has a cover image must therefore also have "price_range" and
                    // "id" or the call throws, and one without a cover image gets no price or id
                    // either.
                    if (js.getJSONObject(0).has("cover_img")) {
                        model.setFirstImagePrice(js.getJSONObject(0).getString("price_range"));
                    }

                    if (js.length() > 1) {
                        if (js.getJSONObject(1).has("cover_img")) {
                            model.setSecondImagePrice(js.getJSONObject(1).getString("price_range"));
                        }
                    }

                    if (js.length() > 2) {
                        if (js.getJSONObject(2).has("cover_img")) {
                            model.setThirdImagePrice(js.getJSONObject(2).getString("price_range"));
                        }
                    }

                    if (js.getJSONObject(0).has("cover_img")) {
                        model.setFirstId(js.getJSONObject(0).getString("id"));
                    }

                    if (js.length() > 1) {
                        if (js.getJSONObject(1).has("cover_img")) {
                            model.setSecondId(js.getJSONObject(1).getString("id"));
                        }
                    }

                    if (js.length() > 2) {
                        if (js.getJSONObject(2).has("cover_img")) {
                            model.setThirdId(js.getJSONObject(2).getString("id"));
                        }
                    }
                    list.add(model);
                }
            }
        }
        return list;
    }

    /**
     * Works like parseShoppeList, but every key is guarded with has(), including "product_list",
     * so missing fields leave model fields unset instead of throwing. It also reads shop_id, id,
     * shop_name and content, and takes the top image from "activitie_image".
     */
    public static List<ShoppeModel> parseSeedList(JSONObject object) throws JSONException {
        List<ShoppeModel> list = new ArrayList<>();
        ShoppeModel model;
        if (object.has("datas")) {
            JSONArray jsonArray = object.getJSONArray("datas");
            for (int i = 0; i < jsonArray.length(); i++) {
                model = new ShoppeModel();
                if (jsonArray.getJSONObject(i).has("shop_id")) {
                    model.setShopId(jsonArray.getJSONObject(i).getString("shop_id"));
                }
                if (jsonArray.getJSONObject(i).has("id")) {
                    model.setId(jsonArray.getJSONObject(i).getString("id"));
                }
                if (jsonArray.getJSONObject(i).has("shop_name")) {
                    model.setShopName(jsonArray.getJSONObject(i).getString("shop_name"));
                }
                if (jsonArray.getJSONObject(i).has("content")) {
                    model.setContent(jsonArray.getJSONObject(i).getString("content"));
                }
                // Entries without "product_list", or with an empty one, are skipped entirely even
                // though shop id, name and content were already filled in, because the model is
                // only added at the end of this branch.
                if (jsonArray.getJSONObject(i).has("product_list")) {
                    JSONArray js = jsonArray.getJSONObject(i).getJSONArray("product_list");
                    if (js.length() > 0) {
                        if (jsonArray.getJSONObject(i).has("activitie_image")) {
                            model.setTopImageUrl(jsonArray.getJSONObject(i).getString("activitie_image"));
                        }
                        if (js.getJSONObject(0).has("cover_img")) {
                            model.setFirstImageUrl(js.getJSONObject(0).getString("cover_img"));
                        }

                        if (js.length() > 1) {
                            if (js.getJSONObject(1).has("cover_img")) {
                                model.setSecondImageUrl(js.getJSONObject(1).getString("cover_img"));
                            }
                        }

                        if (js.length() > 2) {
                            if (js.getJSONObject(2).has("cover_img")) {
                                model.setThirdImageUrl(js.getJSONObject(2).getString("cover_img"));
                            }
                        }

                        // Here each slot's price and id are gated on their own key, so a product
                        // may have a cover image but no price, or a price but no cover image.
                        if (js.getJSONObject(0).has("price_range")) {
                            model.setFirstImagePrice(js.getJSONObject(0).getString("price_range"));
                        }

                        if (js.length() > 1) {
                            if (js.getJSONObject(1).has("price_range")) {
                                model.setSecondImagePrice(js.getJSONObject(1).getString("price_range"));
                            }
                        }

                        if (js.length() > 2) {
                            if (js.getJSONObject(2).has("price_range")) {
                                model.setThirdImagePrice(js.getJSONObject(2).getString("price_range"));
                            }
                        }

                        if (js.getJSONObject(0).has("id")) {
                            model.setFirstId(js.getJSONObject(0).getString("id"));
                        }

                        if (js.length() > 1) {
                            if (js.getJSONObject(1).has("id")) {
                                model.setSecondId(js.getJSONObject(1).getString("id"));
                            }
                        }

                        if (js.length() > 2) {
                            if (js.getJSONObject(2).has("id")) {
                                model.setThirdId(js.getJSONObject(2).getString("id"));
                            }
                        }
                        list.add(model);
                    }
                }

            }
        }
        return list;
    }


    /**
     * Maps each "datas" entry to a BrandListModel; cover_img, name, id and price_range are
     * required, while inventory is optional.
     */
    public static List<BrandListModel> parseBrandList(JSONObject object) throws JSONException {
        List<BrandListModel> list = new ArrayList<>();
        BrandListModel model;
        if (object.has("datas")) {
            JSONArray jsonArray = object.getJSONArray("datas");
            for (int i = 0; i < jsonArray.length(); i++) {
                model = new BrandListModel();
                model.setBrandImageUrl(jsonArray.getJSONObject(i).getString("cover_img"));
                model.setBrandTitle(jsonArray.getJSONObject(i).getString("name"));
                model.setId(jsonArray.getJSONObject(i).getString("id"));
                if (jsonArray.getJSONObject(i).has("inventory")) {
                    model.setInventory(jsonArray.getJSONObject(i).getString("inventory"));
                }
                model.setPrice(jsonArray.getJSONObject(i).getString("price_range"));
                // 有多规格属性
                if (jsonArray.getJSONObject(i).has("product_images_list")) {
                    JSONArray imageArray = jsonArray.getJSONObject(i).getJSONArray("product_images_list");
                    // Size variants are built only when "product_images_list" exists and is
                    // non-empty, yet the variants themselves come from "product_item_list", which
                    // is then required. A product with no images therefore gets no type list even
                    // if it has items, and each variant needs product_item_id, size_val and price.
                    if (imageArray.length() > 0) {
                        List<ProductTypeModel> typeList = new ArrayList<>();
                        ProductTypeModel typeModel;
                        JSONArray typeArray = jsonArray.getJSONObject(i).getJSONArray("product_item_list");
                        for (int j = 0; j < typeArray.length(); j++) {
                            typeModel = new ProductTypeModel();
                            typeModel.setId(typeArray.getJSONObject(j).getString("product_item_id"));
                            typeModel.setName(typeArray.getJSONObject(j).getString("size_val"));
                            typeModel.setPrice(typeArray.getJSONObject(j).getString("price"));
                            typeList.add(typeModel);
                        }
                        model.setTypeList(typeList);
                    }
                }
                list.add(model);
            }
        }
        return list;
    }


    /**
     * Reads one product-detail object from "datas" and returns null when "datas" is absent;
     * cover_img, description, name, price_range and daka_current_time are required. The three
     * lists that follow are optional and are set only when present and non-empty, so an empty
     * array leaves the model's list at DetailModel's own default.
     */
    public static DetailModel parseProductDetail(JSONObject object) throws JSONException {
        DetailModel model = null;
        if (object.has("datas")) {
            JSONObject json = object.getJSONObject("datas");
            model = new DetailModel();
            model.setCover_img(json.getString("cover_img"));
            model.setDescription(json.getString("description"));
            model.setName(json.getString("name"));
            model.setPrice_range(json.getString("price_range"));
            model.setCurrentTime(json.getString("daka_current_time"));

            if (json.has("ninePhotos")) {
                if (json.getJSONArray("ninePhotos").length() > 0) {
                    JSONArray jsonArray = json.getJSONArray("ninePhotos");
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.getString(i));
                    }
                    model.setNinePhotos(list);
                }

            }


            // Variants here come from "childProducts" and use "id" rather than "product_item_id"
            // as in the list responses, plus a required "inventory". The same ProductTypeModel is
            // therefore filled from different keys depending on which parser runs.
            if (json.has("childProducts")) {
                if (json.getJSONArray("childProducts").length() > 0) {
                    JSONArray jsonArray = json.getJSONArray("childProducts");
                    List<ProductTypeModel> list = new ArrayList<>();
                    ProductTypeModel typeModel;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        typeModel = new ProductTypeModel();
                        typeModel.setId(jsonArray.getJSONObject(i).getString("id"));
                        typeModel.setName(jsonArray.getJSONObject(i).getString("size_val"));
                        typeModel.setPrice(jsonArray.getJSONObject(i).getString("price"));
                        typeModel.setInventory(jsonArray.getJSONObject(i).getString("inventory"));
                        list.add(typeModel);
                    }
                    model.setTypeList(list);
                }
            }

            // Tag names become the model's shop labels, kept as plain strings in array order.
            if (json.has("tag_name_list")) {
                if (json.getJSONArray("tag_name_list").length() > 0) {
                    JSONArray JsonArray = json.getJSONArray("tag_name_list");
                    List<String> list_tag_name_list = new ArrayList<>();
                    for (int i = 0; i < JsonArray.length(); i++) {
                        list_tag_name_list.add(JsonArray.getString(i));
                    }
                    model.setShop_labels(list_tag_name_list);
                }
            }

        }
        return model;
    }

    /**
     * Each "datas" entry becomes a MaterialModel with text, optional images or video, author
     * details and like state. The keys product_evaluate_id, content, type, head_img, nickname,
     * create_time, is_thumb_up and thumb_up_count are required.
     */
    public static List<MaterialModel> parseComprehensiveList(JSONObject object) throws JSONException {
        List<MaterialModel> list = new ArrayList<>();
        MaterialModel model;
        if (object.has("datas")) {
            JSONArray jsonArray = object.getJSONArray("datas");
            for (int i = 0; i < jsonArray.length(); i++) {
                model = new MaterialModel();
                model.setId(jsonArray.getJSONObject(i).getString("product_evaluate_id"));
                model.setContent(jsonArray.getJSONObject(i).getString("content"));
                // Unlike parseProductDetail, an "img_list" that is present but empty still sets an
                // empty list, so the image list is set whenever the key exists.
                if (jsonArray.getJSONObject(i).has("img_list")) {
                    JSONArray js = jsonArray.getJSONObject(i).getJSONArray("img_list");
                    List<String> imageList = new ArrayList<>();
                    for (int j = 0; j < js.length(); j++) {
                        imageList.add(js.getString(j));
                    }
                    model.setImageList(imageList);
                }
                model.setType(jsonArray.getJSONObject(i).getString("type"));
                // "video_img" decides whether video fields are read; once it is present,
                // "video_url" is required as well.
                if (jsonArray.getJSONObject(i).has("video_img")) {
                    model.setVideoImage(jsonArray.getJSONObject(i).getString("video_img"));
                    model.setVideoUrl(jsonArray.getJSONObject(i).getString("video_url"));
                }

                model.setUserIconUrl(jsonArray.getJSONObject(i).getString("head_img"));
                model.setName(jsonArray.getJSONObject(i).getString("nickname"));
                model.setTime(jsonArray.getJSONObject(i).getString("create_time"));
                // The entry counts as liked only when getString returns exactly "1"; "0", "true"
                // or any other value gives false, and a missing key throws.
                model.setLike(jsonArray.getJSONObject(i).getString("is_thumb_up").equals("1"));
                model.setLikeCount(jsonArray.getJSONObject(i).getString("thumb_up_count"));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Collects the strings in datas.today_list in order; "today_list" is required once "datas"
     * exists. Unlike the other list parsers, it returns ArrayList rather than List.
     */
    public static ArrayList<String> parseTodayTimeList(JSONObject object) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        if (object.has("datas")) {
            JSONObject js = object.getJSONObject("datas");
            JSONArray jsonArray = js.getJSONArray("today_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        }
        return list;
    }

    /**
     * Mirrors parseTodayTimeList but reads "tomorrow_list" instead.
     */
    public static ArrayList<String> parseTomorrowTimeList(JSONObject object) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        if (object.has("datas")) {
            JSONObject js = object.getJSONObject("datas");
            JSONArray jsonArray = js.getJSONArray("tomorrow_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        }
        return list;
    }


    /**
     * Builds one SecondModel per "datas" entry from the entry's start_time, end_time and quantity
     * fields plus its nested "product" object, which is required.
     */
    public static List<SecondModel> parseSecondList(JSONObject object) throws JSONException {
        List<SecondModel> list = new ArrayList<>();
        SecondModel model;
        if (object.has("datas")) {
            JSONArray jsonArray = object.getJSONArray("datas");
            for (int i = 0; i < jsonArray.length(); i++) {
                model = new SecondModel();
                model.setStartTime(jsonArray.getJSONObject(i).getString("start_time"));
                model.setEndTime(jsonArray.getJSONObject(i).getString("end_time"));
                model.setBackPrice(jsonArray.getJSONObject(i).getString("original_price"));
                // Quantities are stored only when neither value is the literal string "None", so
                // this method sets both or neither. For example, total "100" with sale "None"
                // leaves both unset, and both keys must still exist.
                if (!"None".equals(jsonArray.getJSONObject(i).getString("promotion_total_qty")) &&
                        !"None".equals(jsonArray.getJSONObject(i).getString("promotion_sale_qty"))) {
                    model.setTotal(jsonArray.getJSONObject(i).getString("promotion_total_qty"));
                    model.setSale(jsonArray.getJSONObject(i).getString("promotion_sale_qty"));
                }

                // The nested product overrides or backs up the outer entry. The price prefers
                // product.retail_price over the outer "price", and backPrice, first set from the
                // outer original_price, is replaced by product.original_price when that exists.
                JSONObject js = jsonArray.getJSONObject(i).getJSONObject("product");
                if (js.has("retail_price")) {
                    model.setPrice(js.getString("retail_price"));
                } else
                    model.setPrice(jsonArray.getJSONObject(i).getString("price"));

                if (js.has("original_price")) {
                    model.setBackPrice(js.getString("original_price"));
                }
                model.setId(js.getString("id"));
                model.setBrandTitle(js.getString("name"));
                model.setBrandImageUrl(js.getString("cover_img"));
                // child_enable is required and read as a boolean. The type list below is built
                // whenever product_item_list exists, regardless of this flag, and its variants
                // carry only an id and a size name, with no price.
                model.setTypeFlag(js.getBoolean("child_enable"));
                if (js.has("product_item_list")) {
                    JSONArray imageArray = js.getJSONArray("product_item_list");
                    List<ProductTypeModel> typeList = new ArrayList<>();
                    ProductTypeModel typeModel;
                    for (int j = 0; j < imageArray.length(); j++) {
                        typeModel = new ProductTypeModel();
                        typeModel.setId(imageArray.getJSONObject(j).getString("product_item_id"));
                        typeModel.setName(imageArray.getJSONObject(j).getString("size_val"));
                        typeList.add(typeModel);
                    }
                    model.setTypeList(typeList);
                }
                list.add(model);
            }
        }
        return list;
    }


    /**
     * Same as parseSecondList, except the image comes from the outer "activity_product_img" rather
     * than product.cover_img, so these entries need that outer key and never read the product's
     * cover image.
     */
    public static List<SecondModel> parseHomeSecondList(JSONObject object) throws JSONException {
        List<SecondModel> list = new ArrayList<>();
        SecondModel model;
        if (object.has("datas")) {
            JSONArray jsonArray = object.getJSONArray("datas");
            for (int i = 0; i < jsonArray.length(); i++) {
                model = new SecondModel();
                model.setStartTime(jsonArray.getJSONObject(i).getString("start_time"));
                model.setEndTime(jsonArray.getJSONObject(i).getString("end_time"));
                model.setBackPrice(jsonArray.getJSONObject(i).getString("original_price"));
                model.setBrandImageUrl(jsonArray.getJSONObject(i).getString("activity_product_img"));
                if (!"None".equals(jsonArray.getJSONObject(i).getString("promotion_total_qty")) &&
                        !"None".equals(jsonArray.getJSONObject(i).getString("promotion_sale_qty"))) {
                    model.setTotal(jsonArray.getJSONObject(i).getString("promotion_total_qty"));
                    model.setSale(jsonArray.getJSONObject(i).getString("promotion_sale_qty"));
                }

                JSONObject js = jsonArray.getJSONObject(i).getJSONObject("product");
                if (js.has("retail_price")) {
                    model.setPrice(js.getString("retail_price"));
                } else
                    model.setPrice(jsonArray.getJSONObject(i).getString("price"));

                if (js.has("original_price")) {
                    model.setBackPrice(js.getString("original_price"));
                }
                model.setId(js.getString("id"));
                model.setBrandTitle(js.getString("name"));
                model.setTypeFlag(js.getBoolean("child_enable"));
                if (js.has("product_item_list")) {
                    JSONArray imageArray = js.getJSONArray("product_item_list");
                    List<ProductTypeModel> typeList = new ArrayList<>();
                    ProductTypeModel typeModel;
                    for (int j = 0; j < imageArray.length(); j++) {
                        typeModel = new ProductTypeModel();
                        typeModel.setId(imageArray.getJSONObject(j).getString("product_item_id"));
                        typeModel.setName(imageArray.getJSONObject(j).getString("size_val"));
                        typeList.add(typeModel);
                    }
                    model.setTypeList(typeList);
                }
                list.add(model);
            }
        }
        return list;
    }

}
