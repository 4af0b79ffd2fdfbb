package com.zalredor.secretshoot.bean;

/**
 * One file of the media library. Two beans of the same path are equal, so a selection survives a
 * reload of the list.
 */
public class FileViewBean {
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private final String filePath;
    private final String fileName;
    private final int mediaType;
    private final long createTime;

    public FileViewBean(String filePath, String fileName, int mediaType, long createTime) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.mediaType = mediaType;
        this.createTime = createTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    /** 1 picture, 2 video, 3 audio. */
    public int getMediaType() {
        return mediaType;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileViewBean && filePath.equals(((FileViewBean) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath.hashCode();
    }
}
