package com.zaldanor.dailytodo.mydata;

/**
 * One entry of ListSound: the sound id, its raw resource and its shown name.
 */
public class DataSound {
    private int id;
    private int file;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFile(int file) {
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
