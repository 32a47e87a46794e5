// Stand-in for OkGo (com.lzy.okgo): a download's progress.
package com.lzy.okgo.model;

public class Progress {
    /** Bytes received so far. */
    public long currentSize;
    /** The whole size, or -1 when the server did not say. */
    public long totalSize;
    /** currentSize / totalSize, 0 when the size is unknown. */
    public float fraction;
    public String filePath;
}
