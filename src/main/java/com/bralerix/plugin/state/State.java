package com.bralerix.plugin.state;

import android.content.Context;

/**
 * What the activate button does for the keyboard's current state. PACK_EXTRA and NAME_EXTRA name
 * the extras that carry this app's package and name to the keyboard; each kind of pack sets its own.
 */
public abstract class State {

    protected String imePkgName;

    public String PACK_EXTRA = "themepackname";

    public String NAME_EXTRA = "themename";

    public State(String imePkgName) {
        this.imePkgName = imePkgName;
    }

    public abstract void action(Context context);
}
