/*
 * Describes one piece of a file to upload: where it sits in the file (offset and length out of
 * fileSize), its checksum, the target document and site, a token URL and a type value. toString
 * renders every field as JSON with Gson.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class FileBlock implements Serializable {

	private static final long serialVersionUID = -5579751259793377156L;

	public String cid;

	public String fullPath;

	public String fileName;

	public long crc32;

	public String docId;

    public String finalSite;

	/**
	 * Start of this block within the whole file. UploadTask adds it to the bytes already sent when
	 * it reports progress over the full file.
	 */
	public long offset;

	public long length;

	public long fileSize;

	public String tokenUrl;

	public int type;

	public FileBlock() {
		super();
	}

	public FileBlock(String fullPath, String fileName, long crc32, String docId,
			 String finalSite, long offset, long length, long fileSize, String tokenURL, int type) {
		// Delegates with a null cid. UploadTask only sends cid when it is non-empty.
		this(null, fullPath, fileName, crc32, docId, finalSite, offset, length, fileSize, tokenURL, type);
	}

	public FileBlock(String cid, String fullPath, String fileName, long crc32, String docId,
			 String finalSite, long offset, long length, long fileSize, String tokenURL, int type) {
		super();
		this.cid = cid;
		this.fullPath = fullPath;
		this.fileName = fileName;
		this.crc32 = crc32;
		this.docId = docId;
		this.finalSite = finalSite;
		this.offset = offset;
		this.length = length;
		this.fileSize = fileSize;
		this.tokenUrl = tokenURL;
		this.type = type;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
