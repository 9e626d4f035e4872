package com.huawei.hae.mcloud.bundle.edm.internal.entity;

import java.io.Serializable;

/**
 * A storage site of the EDM token's site list. Only a site with isRestrict 1 may be used as
 * finalSite.
 */
public class Site implements Serializable {

    private static final long serialVersionUID = 2208154375318311672L;

    public String name;

    public String url;

    public int isRestrict;
}
