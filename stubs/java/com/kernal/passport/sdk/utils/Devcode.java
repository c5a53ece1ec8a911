// Stand-in for com.kernal.passport.sdk.utils.Devcode of the kernal passport OCR SDK (a vendor SDK
// that is not served): the licence code the SDK's camera screen is started with. The stand-in
// camera checks no licence, so the code is empty.
package com.kernal.passport.sdk.utils;

public class Devcode {
    public static final String devcode = "";
}
