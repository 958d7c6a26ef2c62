/*
 * Holds a one-time snapshot of a file or folder: its path, name, size, modification time and a
 * category taken from its extension. Later changes on disk are not reflected. Instances come only
 * from Builder.build, which skips missing and dot-prefixed entries and picks the category.
 * compareTo gives folder-first, case-insensitive name order for sorting a directory listing.
 */
package com.melnodex.xgplayer.bean;

import com.melnodex.xgplayer.utils.FileUtils;

import java.io.File;

/**
 * 文件浏览器中的一个文件或文件夹
 */
public class BXFile implements Comparable<BXFile> {

    /**
     * Folders always get UNKNOWN; the other values come from the file extension alone, never from
     * the file's contents.
     */
    public enum MimeType {
        APK, VIDEO, MUSIC, TXT, IMAGE, PPT, DOC, XLS, RAR, HTML, PDF, UNKNOWN
    }

    private final String filePath;
    private final String fileName;
    private final boolean dir;
    private final MimeType mimeType;
    private final long fileSize;
    private final long lastModified;

    /**
     * Private, so every instance goes through Builder.build and its existence and hidden-file
     * checks.
     */
    private BXFile(File file, MimeType mimeType) {
        this.filePath = file.getAbsolutePath();
        this.fileName = file.getName();
        this.dir = file.isDirectory();
        this.mimeType = mimeType;
        this.fileSize = file.length();
        this.lastModified = file.lastModified();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDir() {
        return dir;
    }

    public MimeType getMimeType() {
        return mimeType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getLastModified() {
        return lastModified;
    }

    /**
     * 文件夹在前，再按名称(忽略大小写)排序
     */
    @Override
    public int compareTo(BXFile o) {
        // Folders sort first: a folder compared with a file gives -1, so the folder goes ahead.
        // Two files "b.mp4" and "A.mp4" compare by name ignoring case, so "A.mp4" comes first.
        if (dir != o.dir) {
            return dir ? -1 : 1;
        }
        return fileName.compareToIgnoreCase(o.fileName);
    }

    public static class Builder {
        private final File file;

        public Builder(String absolutePath) {
            file = new File(absolutePath);
        }

        /**
         * 不存在的文件和隐藏文件返回 null
         */
        public BXFile build() {
            // Callers must null-check the result; a path whose last name begins with "." counts as
            // hidden and yields null even if it exists.
            if (!file.exists() || file.getName().startsWith(".")) {
                return null;
            }
            // A folder named like "clips.mp4" still gets UNKNOWN, because the extension is looked
            // up only for non-directories.
            return new BXFile(file, file.isDirectory() ? MimeType.UNKNOWN : mimeTypeOf(FileUtils.getExtension(file.getName())));
        }

        private static MimeType mimeTypeOf(String extension) {
            // The video and audio sets are checked before the switch, so an extension listed in
            // either of them wins over any case below. The switch matches only the exact lowercase
            // spellings, so the result for "JPG" depends on how getExtension treats case.
            if (FileUtils.VIDEO_EXTENSIONS.contains(extension)) return MimeType.VIDEO;
            if (FileUtils.AUDIO_EXTENSIONS.contains(extension)) return MimeType.MUSIC;
            switch (extension) {
                case "apk":
                    return MimeType.APK;
                case "txt":
                case "log":
                    return MimeType.TXT;
                case "jpg":
                case "jpeg":
                case "png":
                case "gif":
                case "bmp":
                case "webp":
                    return MimeType.IMAGE;
                case "ppt":
                case "pptx":
                    return MimeType.PPT;
                case "doc":
                case "docx":
                    return MimeType.DOC;
                case "xls":
                case "xlsx":
                    return MimeType.XLS;
                case "rar":
                case "zip":
                case "7z":
                    return MimeType.RAR;
                case "htm":
                case "html":
                    return MimeType.HTML;
                case "pdf":
                    return MimeType.PDF;
                default:
                    return MimeType.UNKNOWN;
            }
        }
    }
}
