/*
 * Returns the given jid, or an empty string when it is null.
 */
package com.dravaria.bizz.helper;

import com.talvotra.utils.Utils;

public class PrivacyHelper{

    private PrivacyHelper(){}

    public static String handleUserPrivacyOption(String jid) {
      return  Utils.returnEmptyStringIfNull(jid);
    }
}
