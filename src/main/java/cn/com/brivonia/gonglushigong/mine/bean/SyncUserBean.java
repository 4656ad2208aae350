package cn.com.brivonia.gonglushigong.mine.bean;

/**
 * Answer of GetPlatFormUser. No caller reads a field of it.
 */
public class SyncUserBean {
}
