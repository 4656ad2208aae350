package com.evrirel.questionbank.model;

/**
 * A row of table pagein: the saved page of a practice type.
 */
public class PageInDbModel {
    private int type_id;
    private int page_in;

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getPage_in() {
        return page_in;
    }

    public void setPage_in(int page_in) {
        this.page_in = page_in;
    }
}
