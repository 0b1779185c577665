package mafia.bean;

/**
 * A picture: its path and the path of its thumbnail. Two images are the same when their paths are.
 */
public class Image {
    private String path;
    private String thumbnailPath;

    public Image(String path, String thumbnailPath) {
        this.path = path;
        this.thumbnailPath = thumbnailPath;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Image && path != null && path.equals(((Image) other).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
