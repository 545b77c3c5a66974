package com.selvirel.entity;

/**
 * One package (a pkg element) of a recommend list.
 */
public class PkgContent {

    private String name;

    public String getName() {
        return name;
    }

}
