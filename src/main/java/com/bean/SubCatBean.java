/*
 * Serializable subcategory record holding an id, image, name and sticker list.
 */
package com.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SubCatBean  implements Serializable{
    public String id;
    public String image;
    public String name;
    public ArrayList<String> stickers;
}
