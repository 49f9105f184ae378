/*
 * Serializable holder pairing an integer effect code with an array of Cause objects. Both are set
 * through the constructor or left as 0 and null, and the getter returns the stored array itself.
 */
package com.tomtom.online.sdk.routing.data;

import java.io.Serializable;
import java.util.Arrays;

public class Tec implements Serializable {

    private static final long serialVersionUID = -1465089050991946194L;

    protected int effectCode;

    protected Cause[] causes;

    @Override
    public String toString() {
        // Arrays.deepToString prints the individual causes, and prints "null" when the array is
        // null.
        return "Tec(" +
                       "effectCode=" + getEffectCode() +
                       ", causes=" + Arrays.deepToString(getCauses()) +
               ")";
    }


    public int getEffectCode() {
        return effectCode;
    }

    public Cause[] getCauses() {
        return causes;
    }

    public Tec() {
    }

    public Tec(int effectCode, Cause[] causes) {
        this.effectCode = effectCode;
        this.causes = causes;
    }
}
