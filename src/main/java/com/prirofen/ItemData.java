package com.prirofen;

/**
 * One row of an operator spinner: the label and its image resource.
 */
public class ItemData {

    String text;
    int imageId;

    public ItemData(String text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }

    public String getText() {
        return text;
    }

    public int getImageId() {
        return imageId;
    }
}
