/*
 * Carries one dealer search: the country, province, city and address of the user's location, the
 * dealer name being searched for, and the list of DealerInfo results for it. The setters store
 * values as given, and toString prints the whole list through each entry's own toString.
 */
package com.huawei.hwebgappstorepad.model.entity.dealer;

import com.huawei.hwebgappstore.model.DO.BaseDomain;

import java.util.List;

public class UserLocationInfo implements BaseDomain {

    private static final long serialVersionUID = 1L;

    private String country; // 国家
    private String city; // 城市
    private String province; // 省
    private String adress; // 地址
    private String partnerName; // 用户查找的经销商名
    /**
     * Within this class, the result list is only read by toString. It stays null until assigned
     * elsewhere.
     */
    private List<DealerInfo> dealerList; // 从后台返回的用户要查询的经销商列表

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * The address can be written here, but within this class it is only read back through
     * toString.
     */
    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    @Override
    public String toString() {
        // A null dealerList prints as "null". Otherwise the list's own toString is used, which in
        // turn calls DealerInfo.toString for each entry.
        return "UserLocationInfo [country=" + country + ", city=" + city + ", province=" + province + ", adress=" + adress + ", partnerName=" + partnerName + ", dealerList=" + dealerList + "]";
    }

}
