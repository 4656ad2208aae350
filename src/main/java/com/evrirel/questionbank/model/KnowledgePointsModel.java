/*
 * Holds one chapter's id and name, both set by the constructor.
 */
package com.evrirel.questionbank.model;

/**
 * 章节（知识点）
 */
public class KnowledgePointsModel {

    public int chapter_id;
    public String chapter_name;

    public KnowledgePointsModel(int chapter_id, String chapter_name) {
        this.chapter_id = chapter_id;
        this.chapter_name = chapter_name;
    }
}
