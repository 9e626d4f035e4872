/*
 * Carries one e-catalogue document's fields between the listing, the local table and the screens
 * as a mutable bean with plain accessors and no other logic. Nothing is checked or converted on
 * the way in or out. Each setter stores its argument as given and each getter returns it
 * unchanged, so text fields stay null and numbers stay zero or false until something sets them.
 * One class serves rows of several kinds, told apart by type, and the download, collect and
 * refresh flags are just values that callers read and write.
 */
package com.huawei.hwebgappstore.model.DO;

/**
 * An e-catalogue document, as listed by the file service and kept in SP_ECATALOG_DATA_T.
 */
public class EcatalogBean implements BaseDomain {
    private static final long serialVersionUID = 1L;

    /** DOC_ID column */
    private String docID;
    /**
     * Every text field starts as null on a new bean, and no getter replaces null with an empty
     * string, so callers that concatenate or compare these values handle null themselves.
     */
    private String author;
    private String fileID;
    private String docName;
    /** DOC_URL column */
    private String url;
    /** DOC_ZIP_URL column */
    private String zipUrl;
    /**
     * Sizes are kept as text, like fileSize below, so a caller that compares or adds sizes has to
     * parse them first.
     */
    private String zipSize;
    private String previewUrl;
    private String cachePath;
    private String docGrade;
    /**
     * This is a text flag rather than a boolean, and nothing here maps it to true or false, so
     * callers compare the string itself.
     */
    private String isReport;
    /**
     * Held as text while readNum, downLoadNum and collectNum are ints, so this count needs parsing
     * before any arithmetic.
     */
    private String commentCount;
    /** yyyy-MM-dd HH:mm:ss */
    private String publishDate;
    /** publish date in milliseconds */
    private long publishSecond;
    private String categoryPath;
    private String fileType;
    private String coverUrl;
    private String categoryName;
    /** 0 not downloaded, 1 downloaded, 2 downloading */
    private int isDownload;
    /** 1 when collected */
    private int isCollect;
    /**
     * The int counters start at 0 on a new bean, which reads the same as a real count of zero.
     */
    private int readNum;
    private int downLoadNum;
    private int collectNum;
    private int docLanguage;
    /** 1 a single file, 2 a zipped gallery */
    private int docType;
    /**
     * This is text and separate from the int isDownload; neither is derived from the other or kept
     * in step with it.
     */
    private String isDownloadable;
    private String fileSize;
    private String introduction;
    private String lastUpdateDate;
    /** TYPE column: 18 catalogue, 20 download cache, 21 download collection */
    private int type;
    /** collection folder */
    private String favoriteDir;
    /** account of the owner */
    private String userName;
    private String finalDate;
    /** CATEGORY_PATH_IDS column */
    private String directoryTypeIds;
    /**
     * These three ids are plain strings set one at a time; none is computed from docID or fileID.
     */
    private String downDocId;
    private String preDocId;
    private String thumDocId;
    private String dataOne;
    private String dataTwo;
    private String isEditable;
    /** true when the document must be fetched again */
    private boolean needRefresh;

    /**
     * Returns null until setDocID runs; the id is not derived from fileID or any other field.
     */
    public String getDocID() {
        return docID;
    }

    public void setDocID(String docID) {
        this.docID = docID;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getZipSize() {
        return zipSize;
    }

    public void setZipSize(String zipSize) {
        this.zipSize = zipSize;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getDocGrade() {
        return docGrade;
    }

    public void setDocGrade(String docGrade) {
        this.docGrade = docGrade;
    }

    public String getIsReport() {
        return isReport;
    }

    public void setIsReport(String isReport) {
        this.isReport = isReport;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * Kept apart from publishDate. Neither setter updates the other, so a caller that changes the
     * publish time sets both to keep them consistent.
     */
    public long getPublishSecond() {
        return publishSecond;
    }

    public void setPublishSecond(long publishSecond) {
        this.publishSecond = publishSecond;
    }

    public String getCategoryPath() {
        return categoryPath;
    }

    public void setCategoryPath(String categoryPath) {
        this.categoryPath = categoryPath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getIsDownload() {
        return isDownload;
    }

    /**
     * Any int is stored as given; the three codes listed on the field are not enforced here.
     */
    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getIsCollect() {
        return isCollect;
    }

    /**
     * Stored as given; values other than 1 are neither rejected nor normalised.
     */
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getDownLoadNum() {
        return downLoadNum;
    }

    public void setDownLoadNum(int downLoadNum) {
        this.downLoadNum = downLoadNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getDocLanguage() {
        return docLanguage;
    }

    public void setDocLanguage(int docLanguage) {
        this.docLanguage = docLanguage;
    }

    public int getDocType() {
        return docType;
    }

    /**
     * Stored as given; nothing limits it to the two documented kinds.
     */
    public void setDocType(int docType) {
        this.docType = docType;
    }

    public String getIsDownloadable() {
        return isDownloadable;
    }

    public void setIsDownloadable(String isDownloadable) {
        this.isDownloadable = isDownloadable;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public int getType() {
        return type;
    }

    /**
     * The value is not checked against the listed codes, so the caller alone decides which kind of
     * row this bean represents.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getFavoriteDir() {
        return favoriteDir;
    }

    public void setFavoriteDir(String favoriteDir) {
        this.favoriteDir = favoriteDir;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFinalDate() {
        return finalDate;
    }

    public void setFinalDate(String finalDate) {
        this.finalDate = finalDate;
    }

    public String getDirectoryTypeIds() {
        return directoryTypeIds;
    }

    /**
     * Set independently of categoryPath; neither setter touches the other field.
     */
    public void setDirectoryTypeIds(String directoryTypeIds) {
        this.directoryTypeIds = directoryTypeIds;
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

    public String getDataOne() {
        return dataOne;
    }

    public void setDataOne(String dataOne) {
        this.dataOne = dataOne;
    }

    public String getDataTwo() {
        return dataTwo;
    }

    public void setDataTwo(String dataTwo) {
        this.dataTwo = dataTwo;
    }

    public String getIsEditable() {
        return isEditable;
    }

    /**
     * False on a new bean until setIsNeedRefresh(true) is called.
     */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    /**
     * Writes the same flag that isNeedRefresh reads.
     */
    public void setIsNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
