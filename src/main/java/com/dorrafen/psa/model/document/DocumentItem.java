/*
 * Holds one document or folder record as strings, built either by the twelve-argument constructor
 * from server JSON fields or rebuilt from a Parcel so it can pass between Android components. The
 * directory flag is derived from docClass equal to "1" in the constructor and in setDocClass, but
 * a Parcel restores it as stored rather than recomputing it. showDirectory maps a record's suffix
 * to an icon on an ImageView and returns a MIME type string for opening the file.
 */
package com.dorrafen.psa.model.document;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.dorrafen.psa.R;

public class DocumentItem implements Parcelable {
	private String fileName;
	private String fileCategory;
	private String suffix;
	private String fileSize;
	private String submitDate;
	private String modifiedDate;
	private String description;
	private String docuId;
	private String sid;
	private String filePath;
	private String docClass;
	private String uuid;
	/**
	 * Not set by either constructor; only setParentId or a Parcel fills it, so it is null for
	 * items built by DocuParseData.
	 */
	private String parentId;
	/**
	 * Derived from docClass in the constructor and setDocClass, but setDirectory sets it
	 * independently, so the two can disagree.
	 */
	private boolean isDirectory;
	
	
	/**
	 * Leaves every field null and isDirectory false; CREATOR uses it before reading fields back.
	 */
	public DocumentItem() {
		super();
	}
	
	
	
	public String getDescription() {
		return description;
	}
	public String getDocClass() {
		return docClass;
	}
	public String getDocuId() {
		return docuId;
	}
	public String getFileCategory() {
		return fileCategory;
	}
	public String getFileName() {
		return fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public String getFileSize() {
		return fileSize;
	}
	public String getModifiedDate() {
		return modifiedDate;
	}
	public String getParentId() {
		return parentId;
	}
	public String getSid() {
		return sid;
	}
	public String getSubmitDate() {
		return submitDate;
	}
	public String getSuffix() {
		return suffix;
	}
	public String getUuid() {
		return uuid;
	}

	public boolean isDirectory() {
		return isDirectory;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}
	public void setDocClass(String docClass) {
		this.docClass = docClass;
		// docClass must not be null here, unlike the constructor, which checks; "1" marks a
		// directory and any other value clears the flag.
		if (docClass.equals("1")) {
			isDirectory = true;
		} else {
			isDirectory = false;
		}
	}
	public void setDocuId(String docuId) {
		this.docuId = docuId;
	}
	public void setFileCategory(String fileCategory) {
		this.fileCategory = fileCategory;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String showDirectory(DocumentItem document, ImageView view) {
		String type = "*/*";
		if (document.isDirectory()) {
			view.setBackgroundResource(R.drawable.document_folder);
			type = "*/*";
		} else {
			if (document.getSuffix().equals("doc")||document.getSuffix().equals("docx")) {
				view.setBackgroundResource(R.drawable.document_doc);
				type = "application/msword";
			} else if (document.getSuffix().equals("jpg")) {
				view.setBackgroundResource(R.drawable.document_jpg);
				type = "image/*";
			} else if (document.getSuffix().equals("pdf")) {
				view.setBackgroundResource(R.drawable.document_pdf);
				type = "application/pdf";
			}  else if (document.getSuffix().equals("png")) {
				view.setBackgroundResource(R.drawable.document_png);
				type = "image/*";
			}  else if (document.getSuffix().equals("ppt")) {
				view.setBackgroundResource(R.drawable.document_ppt);
				type = "application/vnd.ms-powerpoint";
			}  else if (document.getSuffix().equals("rar")) {
				view.setBackgroundResource(R.drawable.document_rar);
				type = "application/x-rar-compressed";
			}  else if (document.getSuffix().equals("txt")) {
				view.setBackgroundResource(R.drawable.document_txt);
				type = "text/plain";
			}  else if (document.getSuffix().equals("xls")||document.getSuffix().equals("xlsx")) {
				view.setBackgroundResource(R.drawable.document_xls);
				// xls and xlsx return the Excel type, like the Office types returned for doc and
				// ppt.
				type = "application/vnd.ms-excel";
			}  else if (document.getSuffix().equals("zip")) {
				view.setBackgroundResource(R.drawable.document_zip);
				type = "application/zip";
			} else if (document.getSuffix().equals("mpg4") || document.getSuffix().equals("mp4")) {
				view.setBackgroundResource(R.drawable.document_notype);
				type = "video/mp4";
			} else if(document.getSuffix().equals("3gp")) {
				view.setBackgroundResource(R.drawable.document_notype);
				type = "video/3gpp";
			} else if(document.getSuffix().equals("mpe")) {
				view.setBackgroundResource(R.drawable.document_notype);
				type = "video/mpeg";
			} else {
				view.setBackgroundResource(R.drawable.document_notype);
				type = "*/*";
			}
		}
		return type;
	}
	
	

	@Override
	public String toString() {
		return "DocumentItem [fileName=" + fileName + ", fileCategory="
				+ fileCategory + ", suffix=" + suffix + ", fileSize="
				+ fileSize + ", submitDate=" + submitDate + ", modifiedDate="
				+ modifiedDate + ", description=" + description + ", docuId="
				+ docuId + ", sid=" + sid + ", filePath=" + filePath
				+ ", docClass=" + docClass + ", uuid=" + uuid + ", parentId="
				+ parentId + ", isDirectory=" + isDirectory + "]";
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the wire format: createFromParcel must read in exactly this order,
		// and a new field must be inserted at the same position in both places.
		dest.writeString(description);
		dest.writeString(docClass);
		dest.writeString(docuId);
		dest.writeString(fileCategory);
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeString(fileSize);
		// The flag is stored as 1 or 0 and read back by comparing with 1.
		dest.writeInt(isDirectory ? 1 : 0);
		dest.writeString(modifiedDate);
		dest.writeString(parentId);
		dest.writeString(sid);
		dest.writeString(submitDate);
		dest.writeString(suffix);
		dest.writeString(uuid);
	}

	public static final Parcelable.Creator<DocumentItem> CREATOR = new Creator<DocumentItem>() {
        @Override
        public DocumentItem createFromParcel(Parcel source) {
            // Assigns fields directly instead of via setDocClass, so isDirectory comes from the
            // parcel and a null docClass cannot throw.
            DocumentItem mUserInfo = new DocumentItem();
            mUserInfo.description = source.readString();
            mUserInfo.docClass = source.readString();
            mUserInfo.docuId = source.readString();
            mUserInfo.fileCategory = source.readString();
            mUserInfo.fileName = source.readString();
            mUserInfo.filePath = source.readString();
            mUserInfo.fileSize = source.readString();
            mUserInfo.isDirectory = source.readInt() == 1;
            mUserInfo.modifiedDate = source.readString();
            mUserInfo.parentId = source.readString();
            mUserInfo.sid = source.readString();
            mUserInfo.submitDate = source.readString();
            mUserInfo.suffix = source.readString();
            mUserInfo.uuid = source.readString();
            return mUserInfo;
        }

        @Override
        public DocumentItem[] newArray(int size) {
            // Required by Parcelable for typed arrays; the elements start null.
            return new DocumentItem[size];
        }
    };
	
	/**
	 * Parameter order ends with docuId, sid, filePath, docClass, uuid; callers must pass sid
	 * before filePath. parentId is left null.
	 */
	public DocumentItem(String fileName, String fileCategory, String suffix,
			String fileSize, String submitDate, String modifiedDate,
			String description, String docuId, String sid, String filePath,
			String docClass, String uuid) {
		super();
		this.fileName = fileName;
		this.fileCategory = fileCategory;
		this.suffix = suffix;
		this.fileSize = fileSize;
		this.submitDate = submitDate;
		this.modifiedDate = modifiedDate;
		this.description = description;
		this.docuId = docuId;
		this.sid = sid;
		this.filePath = filePath;
		this.docClass = docClass;
		// A null docClass is tolerated and leaves isDirectory at its default false; otherwise only
		// "1" marks a directory.
		if (docClass != null) {
			if (docClass.equals("1")) {
				isDirectory = true;
			} else {
				isDirectory = false;
			}
		}
		
		this.uuid = uuid;
	}
	
	
	
}
