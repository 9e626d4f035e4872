/*
 * Carries one document through the app as a flat Serializable bean. Most fields mirror columns of
 * the document table; the rest hold counts kept as text, file service ids, download progress, cart
 * and selection state, and a list of child documents. Only getDownFileName computes anything: it
 * returns a name set through setDownFileName when there is one, and otherwise joins docTitle with
 * docType or, failing that, with the extension at the end of docPath. getTypeId is another name
 * for type, and the setters store what they are given without checks or copies.
 */
package com.huawei.hwebgappstore.model.DO;

import java.util.Date;
import java.util.List;

/**
 * A document of any module (product, solution, case, news, event ...), as listed by the server and
 * kept in SP_DATA_INFO_T.
 */
public class DataInfo implements BaseDomain {
    private static final long serialVersionUID = 1L;

    /** DOC_ID column */
    private int docId;
    /** DOC_NAME column, the key of a document */
    private String docName;
    /** DOC_PATH column, the address of the document */
    private String docPath;
    /** TYPE column, the module the document belongs to */
    private int type;
    /** TITLE column */
    private String docTitle;
    /** IMAGE_URL column */
    private String imageUrl;
    /** SUMMARY column */
    private String summary;
    /** LANGUAGE column */
    private int laguage;
    /** SOURCE column */
    private int source;
    /** CATALOGUE_ID column */
    private int catalogueId;
    /** SORT_NO column */
    private int sortNo;
    /** TOP_FLAG column, "Y" for a pinned document */
    private String topFlag;
    /** CREATION_DATE column */
    private Date creationDate;
    /** LAST_UPDATE_DATE column */
    private Date lastUpdateDate;
    /** DESCRIPTION column */
    private String description;
    /** PUBLISH_DATE column */
    private Date publishDate;
    /** REGION column */
    private String region;
    /** CITY column */
    private String city;
    /** IS_COLLECT_FLAG column, 1 when collected */
    private int isCollectFlag;
    /** CATEGORY_PATH_IDS column */
    private String directoryTypeIds;
    /** PRAISE_COUNTS column */
    private int praiseCount;
    /** COMMENT_COUNTS column */
    private int commentCount;
    /** DATA_TWO column */
    private String dataTwo;
    /** IS_CLICK_FLAG column, 1 once the document was opened */
    private int isClickFlag;
    private String author;
    /** category name */
    private String categary;
    /**
     * These counts are kept as text, so arithmetic needs parsing, and the reader must handle a
     * null or non-numeric value; productCount below works the same way.
     */
    private String collectNum;
    private String readNum;
    private String downloadNum;
    /** file extension of the document, e.g. "pdf" */
    private String docType;
    /** file service id of the download */
    private String downDocId;
    /** file service id of the preview */
    private String preDocId;
    /** file service id of the cover */
    private String thumDocId;
    /** download size */
    private float downFileSize;
    /** download state: 0 not downloaded, 1 downloading, 2 downloaded */
    private int downLoadFlag;
    private String downloadSummary;
    private String fileType;
    private String previewUrl;
    private String isBridge;
    /** 1 when the user praised the document */
    private int isPraise;
    private String productCount;
    private String productId;
    /**
     * Child documents of the same class. Serializing this bean also needs the list's own class to
     * be serializable, or writing fails with NotSerializableException.
     */
    private List<DataInfo> subInfos;
    /** item count chosen in the shopping cart */
    private int temCount;
    /**
     * isSelected and checked are separate flags with their own accessors. Setting one leaves the
     * other unchanged, and both start false.
     */
    private boolean isSelected;
    private boolean checked;
    private boolean supportGallery;
    private String webUrl;
    /** last update date as text */
    private String mLastUpdataData;
    /** name of the downloaded file when the download chose one */
    private String downFileName;

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocPath() {
        return docPath;
    }

    public void setDocPath(String docPath) {
        this.docPath = docPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getLaguage() {
        return laguage;
    }

    public void setLaguage(int laguage) {
        this.laguage = laguage;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(int catalogueId) {
        this.catalogueId = catalogueId;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    /**
     * Held as a String, so a pinned check is a text comparison with "Y"; the value is null until
     * set.
     */
    public String getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(String topFlag) {
        this.topFlag = topFlag;
    }

    /**
     * Dates are held by reference, so changing a Date after setting it changes this document too;
     * the same holds for all three Date fields.
     */
    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getIsCollectFlag() {
        return isCollectFlag;
    }

    public void setIsCollectFlag(int isCollectFlag) {
        this.isCollectFlag = isCollectFlag;
    }

    public String getDirectoryTypeIds() {
        return directoryTypeIds;
    }

    public void setDirectoryTypeIds(String directoryTypeIds) {
        this.directoryTypeIds = directoryTypeIds;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getDataTwo() {
        return dataTwo;
    }

    public void setDataTwo(String dataTwo) {
        this.dataTwo = dataTwo;
    }

    public int getIsClickFlag() {
        return isClickFlag;
    }

    public void setIsClickFlag(int isClickFlag) {
        this.isClickFlag = isClickFlag;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategary() {
        return categary;
    }

    public void setCategary(String categary) {
        this.categary = categary;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getDownloadNum() {
        return downloadNum;
    }

    public void setDownloadNum(String downloadNum) {
        this.downloadNum = downloadNum;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getDownDocId() {
        return downDocId;
    }

    public void setDownDocId(String downDocId) {
        this.downDocId = downDocId;
    }

    public String getPreDocId() {
        return preDocId;
    }

    public void setPreDocId(String preDocId) {
        this.preDocId = preDocId;
    }

    public String getThumDocId() {
        return thumDocId;
    }

    public void setThumDocId(String thumDocId) {
        this.thumDocId = thumDocId;
    }

    public float getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(float downFileSize) {
        this.downFileSize = downFileSize;
    }

    public int getDownLoadFlag() {
        return downLoadFlag;
    }

    /**
     * Accepts any int; only 0, 1 and 2 are described for this field.
     */
    public void setDownLoadFlag(int downLoadFlag) {
        this.downLoadFlag = downLoadFlag;
    }

    public String getDownloadSummary() {
        return downloadSummary;
    }

    public String getFileType() {
        return fileType;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getIsBridge() {
        return isBridge;
    }

    public void setIsBridge(String isBridge) {
        this.isBridge = isBridge;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Null until a list is set. The caller gets the same list object, so changes made to it show
     * here.
     */
    public List<DataInfo> getSubInfos() {
        return subInfos;
    }

    public void setSubInfos(List<DataInfo> subInfos) {
        this.subInfos = subInfos;
    }

    public int getTemCount() {
        return temCount;
    }

    /**
     * Accepts any int, negatives included; nothing here limits the cart count.
     */
    public void setTemCount(int temCount) {
        this.temCount = temCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSupportGallery() {
        return supportGallery;
    }

    public void setSupportGallery(boolean supportGallery) {
        this.supportGallery = supportGallery;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Text form kept apart from lastUpdateDate. Setting one never updates the other, so the two
     * can disagree.
     */
    public String getmLastUpdataData() {
        return mLastUpdataData;
    }

    public void setmLastUpdataData(String mLastUpdataData) {
        this.mLastUpdataData = mLastUpdataData;
    }

    /**
     * The type serves as the type id in requests about this document.
     */
    public int getTypeId() {
        // For example, after setType(5), getTypeId() also returns 5.
        return type;
    }

    /**
     * Name of the downloaded file: the title with the doc type as extension, or with the extension
     * of the doc path when there is no doc type, e.g. "Guide" and "pdf" give "Guide.pdf".
     */
    public String getDownFileName() {
        // A name from setDownFileName wins outright, even if it is empty; only null falls through
        // to the computed name.
        if (downFileName != null) {
            return downFileName;
        }
        String extension = docType;
        // A blank docType, or the text "null" in any case, counts as missing. A docType with other
        // content is used untrimmed.
        if (extension == null || extension.trim().length() == 0 || "null".equalsIgnoreCase(extension)) {
            // The extension is whatever follows the last '.' in docPath: "files/guide.tar.gz"
            // gives "gz", a path with no '.' gives null, and a path ending in '.' gives an empty
            // string.
            extension = (docPath != null && docPath.contains("."))
                    ? docPath.substring(docPath.lastIndexOf('.') + 1) : null;
        }
        // With no usable extension the bare title is returned; otherwise "Guide" and "gz" give
        // "Guide.gz". A null docTitle becomes "null" in the concatenation, as in "null.pdf", but
        // comes back as null when there is no extension.
        return (extension == null || extension.length() == 0) ? docTitle : docTitle + "." + extension;
    }

    /**
     * Setting null brings back the computed name.
     */
    public void setDownFileName(String downFileName) {
        this.downFileName = downFileName;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }
}
