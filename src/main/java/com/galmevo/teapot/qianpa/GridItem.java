/*
 * Plain data for one cell of a CustomGridView: an id, an image, a label and a free object, with no
 * logic.
 */
package com.galmevo.teapot.qianpa;

/**
 * One cell of a CustomGridView. The id is the key the grid selects and finds items by.
 */
public class GridItem {
    public int id;
    /** Drawable resource id of the cell image. */
    public int img_res;
    /** Any object the caller keeps with the cell. */
    public Object obj_res;
    /** Label shown under the image. */
    public String img_name;
}
