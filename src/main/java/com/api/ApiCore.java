/*
 * Holds the server endpoint URLs; each endpoint is BASE_URL plus a path, joined once at class
 * load, so reassigning BASE_URL later leaves them unchanged.
 */
package com.api;

public class ApiCore {


    public static String BASE_URL = "http://stickers.example/api/";
    public static String GET_ALL_CATEGORY = BASE_URL + "getallcategory";
    public static String GET_SUB_CATEGORY_BY_CAT_ID = BASE_URL + "getsubcategorybycategoryid";
    public static String GET_STICKERS = BASE_URL + "getstickerbysubcategoryid";

    public static String BASE_IMAGE_URL = "http://stickers.example/assets/uploaded/stickers/";

}
