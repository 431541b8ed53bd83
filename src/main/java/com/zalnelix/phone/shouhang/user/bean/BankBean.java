/*
 * Serializable holder for one bank entry, with every field, the id included, kept as a string.
 */
package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;

public class BankBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String code;
    public String locale;
    public String value;
}
