package com.torsalix.intelligentpatrol.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * One picture of a report: its local file URI, whether it is uploaded and its server url. The
 * store links the row to its ReportModel through the reportmodel_id column.
 */
public class FileState extends DataSupport implements Parcelable {
    private long id;
    private String filePath;
    private boolean isUploaded;
    private String url;

    public FileState() {
    }

    public FileState(String filePath) {
        this.filePath = filePath;
    }

    protected FileState(Parcel in) {
        id = in.readLong();
        filePath = in.readString();
        isUploaded = in.readByte() != 0;
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(filePath);
        dest.writeByte((byte) (isUploaded ? 1 : 0));
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileState> CREATOR = new Creator<FileState>() {
        @Override
        public FileState createFromParcel(Parcel in) {
            return new FileState(in);
        }

        @Override
        public FileState[] newArray(int size) {
            return new FileState[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
