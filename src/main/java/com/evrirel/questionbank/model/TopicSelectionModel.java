package com.evrirel.questionbank.model;

import java.util.List;

/**
 * A group of question categories: its title and the category labels.
 */
public class TopicSelectionModel {
    public String title;
    public List<String> items;
}
