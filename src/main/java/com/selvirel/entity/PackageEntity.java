package com.selvirel.entity;

/**
 * One course package tile: its iden, name and cover file, or a drawable resource for the local
 * "more" tile, which has no iden.
 */
public class PackageEntity {

    private String iden;
    private String name;
    // cover file name, under FileOperator.getRoot()
    private String img;
    // drawable resource id, 0 when there is none
    private int imgResource;
    // nothing sets it, so it stays false
    private boolean load;

    public String getIden() {
        return iden;
    }

    public void setIden(String iden) {
        this.iden = iden;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getImgResource() {
        return imgResource;
    }

    /**
     * Sets a drawable resource id instead of a cover file.
     */
    public void setImg(int imgResource) {
        this.imgResource = imgResource;
    }

    public boolean isLoad() {
        return load;
    }

}
