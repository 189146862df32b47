/*
 * Declares two public string constants, linPlatform and linCompanyName, for other code to share.
 */
package com.elvitra.master.global;

public class HoGoContent {
    public static final String LIN_PLAT_FROM = "linPlatform";
    public static final String LIN_COMPANY_NAME = "linCompanyName";
}
