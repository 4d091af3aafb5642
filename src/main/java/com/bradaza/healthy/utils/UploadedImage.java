package com.bradaza.healthy.utils;

/**
 * A file the server stored on upload: name is what later requests send back, path its address.
 */
public class UploadedImage {
    private String name;
    private String path;

    public String getName() { return name; }
    public String getPath() { return path; }
}
