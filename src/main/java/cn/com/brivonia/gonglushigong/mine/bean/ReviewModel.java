package cn.com.brivonia.gonglushigong.mine.bean;

/**
 * Answer of JXReview. No caller reads a field of it.
 */
public class ReviewModel {
}
