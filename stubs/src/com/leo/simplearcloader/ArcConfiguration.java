// Stand-in for the SimpleArcLoader UI library (not served by any registry): the settings that a
// SimpleArcDialog shows.
package com.leo.simplearcloader;

import android.content.Context;

public class ArcConfiguration {
    private String text = "";

    public ArcConfiguration(Context context) {
    }

    /** The stand-in draws one spinner for every style. */
    public void setLoaderStyle(SimpleArcLoader.STYLE style) {
    }

    public void setText(String text) {
        this.text = text;
    }

    String getText() {
        return text;
    }
}
