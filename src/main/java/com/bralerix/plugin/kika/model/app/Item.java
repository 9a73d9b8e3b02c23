package com.bralerix.plugin.kika.model.app;

import java.io.Serializable;

/**
 * One recommended pack: its name, its package on the store and the URL of its image.
 */
public class Item implements Serializable {
    public String name;
    public String pkgName;
    public String image;
}
