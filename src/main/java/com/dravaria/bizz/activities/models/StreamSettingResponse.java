/*
 * Holds read-only stream connection settings parsed by Gson: port number, username, app name,
 * domain name and a key, each mapped from its own JSON key. There are no setters, so values come
 * only from deserialization.
 */
package com.dravaria.bizz.activities.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dravaria.bizz.base.models.BaseResponse;

public class StreamSettingResponse extends BaseResponse {

    /**
     * A boxed Integer, so a missing port_no stays null instead of becoming 0; callers must check
     * it before unboxing.
     */
    @SerializedName("port_no")
    @Expose
    private Integer portNo;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("app_name")
    @Expose
    private String appName;
    @SerializedName("domain_name")
    @Expose
    private String domainName;
    /**
     * Bound from the lower-case key securekey, unlike the snake_case keys above.
     */
    @SerializedName("securekey")
    @Expose
    private String securekey;

    /**
     * @return The portNo
     */
    public Integer getPortNo() {
        return portNo;
    }

    /**
     * @return The username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return The appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @return The domainName
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * @return The securekey
     */
    public String getSecurekey() {
        return securekey;
    }

}
