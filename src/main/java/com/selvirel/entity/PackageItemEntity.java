package com.selvirel.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One course package with the courses it holds, as the package answer lists them.
 */
public class PackageItemEntity {

    private String id;
    private String pkgName;
    private String intro;

    /**
     * Created once; callers fill and clear the live list.
     */
    private List<SpreakPackageItemEntity> spreakItemList = new ArrayList<SpreakPackageItemEntity>();

    public void setId(String id) {
        this.id = id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public List<SpreakPackageItemEntity> getSpreakItemList() {
        return spreakItemList;
    }

}
