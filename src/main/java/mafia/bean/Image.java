/*
 * Holds one picture's paths and upload state and carries them through Parcels. Identity rests on
 * path alone: equals and hashCode use only the path, so two instances with the same path but
 * different ids or status are equal. writeToParcel and CREATOR write and read the eight fields in
 * the same order, and that order must stay matched.
 */
package mafia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture: its path and the path of its thumbnail. Two images are the same when their paths are.
 * An uploaded one also carries the server's file id, document id, name and time; status is 3
 * queued, 2 uploading (uploadProgress percent), 1 uploaded, 0 failed.
 */
public class Image implements Parcelable {
    private String path;
    private String thumbnailPath;
    private String id;
    private String docId;
    private String name;
    private String time;
    private int status;
    private int uploadProgress;

    /**
     * Leaves every field null or zero; an image without a path equals only itself.
     */
    public Image() {
    }

    public Image(String path, String thumbnailPath) {
        this.path = path;
        this.thumbnailPath = thumbnailPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    @Override
    public boolean equals(Object other) {
        // A null path never equals another instance, even one that also has a null path, while
        // hashCode gives such images 0; equal paths still give equal hashes.
        return this == other || (other instanceof Image && path != null && path.equals(((Image) other).path));
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The read side in createFromParcel must follow this order: the two paths, then id, docId,
        // name, time, status and progress.
        out.writeString(path);
        out.writeString(thumbnailPath);
        out.writeString(id);
        out.writeString(docId);
        out.writeString(name);
        out.writeString(time);
        out.writeInt(status);
        out.writeInt(uploadProgress);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the first string read becomes the
            // path and the second the thumbnail path.
            Image image = new Image(in.readString(), in.readString());
            image.id = in.readString();
            image.docId = in.readString();
            image.name = in.readString();
            image.time = in.readString();
            image.status = in.readInt();
            image.uploadProgress = in.readInt();
            return image;
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
