/*
 * Holds one app entry (id, name, image URL and app URL), filled through the four-argument
 * constructor and read through getters, with no setters.
 */
package com.solravex.app.model;

import androidx.annotation.Keep;

@Keep
public class More {
    private String name_app;
    private String app_url;
    private String image_url;
    private int id;
    /**
     * The no-argument form leaves the strings null and id at zero.
     */
    public More(){

    }

    public More(int id, String name_app, String image_url,String app_url) {
        this.id = id;
        this.name_app = name_app;
        this.image_url = image_url;
        this.app_url = app_url;
    }

    public String getApp_url() {
        return app_url;
    }

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getName_app() {
        return name_app;
    }
}
