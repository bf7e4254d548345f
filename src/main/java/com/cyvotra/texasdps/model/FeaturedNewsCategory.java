package com.cyvotra.texasdps.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.io.Serializable;

/**
 * A featured news category such as "Human Trafficking". The featured news cloud functions return
 * each item's categories as whole objects of this class (see FeaturedNews).
 */
@ParseClassName("FeaturedNewsCategory")
public class FeaturedNewsCategory extends ParseObject implements Serializable {

    public FeaturedNewsCategory() {

    }

    public String getTitle() {
        return getString("title");
    }

    /**
     * The category colour: a Parse object whose "rgb" holds "r,g,b", e.g. "200,16,46". Null when
     * the category has no colour.
     */
    public ParseObject getColor() {
        return getParseObject("color");
    }
}
