/*
 * Describes one dealer: its partner code, contact details, certification, licence and
 * solution-program names, map coordinates, an open flag, a selection flag, a numeric id, and a
 * distance kept as ready-made text. The getters and setters store and return values unchanged.
 * Nothing in the class computes the distance from the coordinates; it is stored as given. The
 * class implements BaseDomain.
 */
package com.huawei.hwebgappstorepad.model.entity.dealer;

import com.huawei.hwebgappstore.model.DO.BaseDomain;

public class DealerInfo implements BaseDomain {

    private static final long serialVersionUID = 1L;

    /**
     * The distance is plain text, such as an already formatted value. It is not derived from
     * latitude or longitude here.
     */
    private String distance; // 距离

    private String partnerId; // 伙伴代码

    private String name; // 经销商名称

    private String adress; // 经销商地址

    private String telPhone; // 经销商电话

    private String email; // 经销商邮箱

    private String webSite; // 经销商网站

    private String certificationProgramName; // 产品证书计划名称

    private String licensedProducts; // 产品许可证状态名称

    private String regionalCertification; // 解决方案计划名称

    /**
     * The latitude starts at -1.0, not 0. An entity whose coordinates were never set therefore
     * reads as (-1.0, -1.0), not as the point (0, 0).
     */
    private double latitude = -1.0d; // 纬度

    /**
     * The longitude uses the same -1.0 starting value as latitude, so both coordinates are unset
     * together until their setters run.
     */
    private double longitude = -1.0d; // 经度

    private boolean isOpen; // 是否营业

    /**
     * The explicit false here matches the Java default, so a new dealer starts unselected.
     */
    private boolean isSelected = false; // 是否被选中

    /**
     * The id is a primitive int, so it reads as 0 until setId is called.
     */
    private int id;                     // 经销商ID

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public String getCertificationProgramName() {
        return certificationProgramName;
    }

    public void setCertificationProgramName(String certificationProgramName) {
        this.certificationProgramName = certificationProgramName;
    }

    public String getLicensedProducts() {
        return licensedProducts;
    }

    public void setLicensedProducts(String licensedProducts) {
        this.licensedProducts = licensedProducts;
    }

    public String getRegionalCertification() {
        return regionalCertification;
    }

    public void setRegionalCertification(String regionalCertification) {
        this.regionalCertification = regionalCertification;
    }

    /**
     * The field isOpen follows bean naming through isOpen() and setOpen(boolean).
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Returns -1.0 if setLatitude has never been called.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * This flag only records selection state. The class does not enforce that just one dealer is
     * selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes, while numbers and booleans print bare. For
        // example, an unset position prints as "latitude=-1.0, longitude=-1.0".
        return "DealerInfo{" + "id=" + id + ", name=\'" + name + '\'' + ", adress=\'" + adress + '\''
                + ", telPhone=\'" + telPhone + '\'' + ", email=\'" + email + '\'' + ", webSite=\'" + webSite + '\''
                + ", certificationProgramName=\'"+certificationProgramName+'\''+", licensedProducts=\'"
                +licensedProducts+'\''+", regionalCertification=\'"+regionalCertification+'\''+", latitude="
                +latitude + ", longitude="+longitude + ", isOpen="+isOpen + ", partnerId=\'"+partnerId +'\''
                + ", isSelected="+isSelected  + ", distance=\'"+distance +'\''+'}';
    }


}
