/*
 * Serializable holder for one airline's name, code, image address and selection flag, all strings.
 */
package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;

public class AirLineBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String arilinesName;
    public String airlinesCode;
    public String issel;
    public String imageUrl;
}
