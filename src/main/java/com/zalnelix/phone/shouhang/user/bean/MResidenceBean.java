/*
 * Serializable address record with two parallel sets of city, postcode, state, nation and street
 * fields, one prefixed r and one prefixed d, all strings.
 */
package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;

public class MResidenceBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String rcity;
    public String rpostcode;
    public String rstate;
    public String rnation;
    public String rstreet;
    public String dcity;
    public String dpostcode;
    public String dstate;
    public String dnation;
    public String dstreet;
}
