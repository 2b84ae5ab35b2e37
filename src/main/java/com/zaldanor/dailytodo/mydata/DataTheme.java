package com.zaldanor.dailytodo.mydata;

/**
 * One entry of ListTheme: the theme id and its drawable resource.
 */
public class DataTheme {
    private int id;
    private int file;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFile() {
        return file;
    }

    public void setFile(int file) {
        this.file = file;
    }
}
