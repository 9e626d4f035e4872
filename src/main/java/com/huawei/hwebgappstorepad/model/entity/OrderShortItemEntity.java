/*
 * Holds one shipment batch of an order for the material-shortage view: PO identity, batch and
 * logistics details, the missing material's code, description, name and count, the shortage and
 * reissue ASD dates, the dispatch date, the delivery address and a show-all flag. Every data value
 * is kept as a raw String, counts and dates included, so any parsing or date formatting is left to
 * callers. The setters store values as given, with no checks. The class implements Serializable
 * with a fixed serialVersionUID.
 */
package com.huawei.hwebgappstorepad.model.entity;

import java.io.Serializable;

/**
 * All string fields start as null. The isShowAll flag starts as false until setShowAll is called.
 */
public class OrderShortItemEntity implements Serializable {

	/**
	 * 标识
	 */
	private static final long serialVersionUID = 2561130065646639806L;
	/*
	 * PO名称
	 */
	private String poName;
	/**
	 * PO编号
	 */
	private String poNumber;
	/**
	 * 发货批次
	 */
	private String shipmentBatch;
	/**
	 * 物流公司
	 */
	private String logisticsCompany;
	/**
	 * 提货单号
	 */
	private String billNo;
	/**
	 * 批次号，序列号
	 */
	private String batchNo;
	/**
	 * 此发货批次的缺料描述
	 */
	private String owesMaterialDesc;
	/**
	 * 此发货批次的缺料编码
	 */
	private String owesMaterialCode;
	/**
	 * 物料名称
	 */
	private String materialName;
	/**
	 * 缺料的数量
	 */
	private String owesMaterialCount;
	/**
	 * 缺料的ASD
	 */
	private String owesMaterialAsdDate;
	/**
	 * 缺料补发的ASD
	 */
	private String reissueMaterialAsdDate;
	/**
	 * 发货日期
	 */
	private String dispatchMaterialDate;
	/**
	 * 物流地点，收货地址
	 */
	private String materialAddress;
	
	/**
	 * 是否全部展示
	 */
	private boolean isShowAll;
	
	
	/**
	 * Returns null until setMaterialName has been called.
	 */
	public String getMaterialName() {
		return materialName;
	}

	public void setMaterialName(String materialName) {
		this.materialName = materialName;
	}

	/**
	 * @return Returns the owesMaterialCode.
	 */
	public String getOwesMaterialCode() {
		return owesMaterialCode;
	}
	/**
	 * @param owesMaterialCode The owesMaterialCode to set.
	 */
	public void setOwesMaterialCode(String owesMaterialCode) {
		this.owesMaterialCode = owesMaterialCode;
	}
	/**
	 * @return Returns the owesMaterialDesc.
	 */
	public String getOwesMaterialDesc() {
		return owesMaterialDesc;
	}
	/**
	 * @param owesMaterialDesc The owesMaterialDesc to set.
	 */
	public void setOwesMaterialDesc(String owesMaterialDesc) {
		this.owesMaterialDesc = owesMaterialDesc;
	}

	/**
	 * The count is returned as text, not as a number. For example, a stored "3" has to be parsed
	 * by the caller before it can be used in arithmetic.
	 */
	public String getOwesMaterialCount() {
		return owesMaterialCount;
	}

	/**
	 * No format is enforced, so any string, including null or an empty one, is accepted.
	 */
	public void setOwesMaterialCount(String owesMaterialCount) {
		this.owesMaterialCount = owesMaterialCount;
	}

	/**
	 * The date comes back exactly as it was stored. No date type or format check is applied.
	 */
	public String getOwesMaterialAsdDate() {
		return owesMaterialAsdDate;
	}

	public void setOwesMaterialAsdDate(String owesMaterialAsdDate) {
		this.owesMaterialAsdDate = owesMaterialAsdDate;
	}

	/**
	 * This is the reissue date for the shortage, kept separately from owesMaterialAsdDate so that
	 * the two can differ.
	 */
	public String getReissueMaterialAsdDate() {
		return reissueMaterialAsdDate;
	}

	public void setReissueMaterialAsdDate(String reissueMaterialAsdDate) {
		this.reissueMaterialAsdDate = reissueMaterialAsdDate;
	}

	/**
	 * This returns the raw dispatch-date text as it was stored.
	 */
	public String getDispatchMaterialDate() {
		return dispatchMaterialDate;
	}

	public void setDispatchMaterialDate(String dispatchMaterialDate) {
		this.dispatchMaterialDate = dispatchMaterialDate;
	}

	/**
	 * The address can be written here, but within this class it is only read back through
	 * toString.
	 */
	public void setMaterialAddress(String materialAddress) {
		this.materialAddress = materialAddress;
	}
	
	
	/**
	 * The field named isShowAll is exposed through the bean-style pair isShowAll() and
	 * setShowAll().
	 */
	public boolean isShowAll() {
		return isShowAll;
	}

	public void setShowAll(boolean isShowAll) {
		this.isShowAll = isShowAll;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Builds a one-line debug string of all fourteen data fields followed by isShowAll. Fields
		// that were never set print as "null".
		return "OrderShortItemEntity [poName=" + poName + ", poNumber="
				+ poNumber + ", shipmentBatch=" + shipmentBatch
				+ ", logisticsCompany=" + logisticsCompany + ", billNo="
				+ billNo + ", batchNo=" + batchNo + ", materialName="
				+ materialName + ", owesMaterialCode=" + owesMaterialCode
				+ ", owesMaterialDesc=" + owesMaterialDesc
				+ ", owesMaterialCount=" + owesMaterialCount
				+ ", owesMaterialAsdDate=" + owesMaterialAsdDate
				+ ", reissueMaterialAsdDate=" + reissueMaterialAsdDate
				+ ", dispatchMaterialDate=" + dispatchMaterialDate
				+ ", materialAddress=" + materialAddress + ", isShowAll="
				+ isShowAll + "]";
	}
	
	
}
