// Stand-in for the ad service's request builder: a() makes the request, which asks for nothing.
package com.google.android.gms.ads;

public class f {

    public f a () {
        return this;
    }
}
