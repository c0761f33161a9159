/*
 * Serializable category record with an id, image, name and subcategory list, passed between
 * screens.
 */
package com.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryBean implements Serializable {
    public String id;
    public String image;
    public String name;
    public ArrayList<SubCatBean> subCatBeans;
}
