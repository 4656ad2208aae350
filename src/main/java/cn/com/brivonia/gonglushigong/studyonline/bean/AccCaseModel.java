/*
 * Data holder with getters only: a group title plus its list of ListDTO items, each with title,
 * content_id, thumb, book_type and summary. The screens read content_id for detail pages and
 * getList for the items of each group.
 */
package cn.com.brivonia.gonglushigong.studyonline.bean;

import java.util.List;

/**
 * A titled group of accident cases, laws or books.
 */
public class AccCaseModel {

    private String title;
    private List<ListDTO> list;

    public String getTitle() {
        return title;
    }

    /**
     * Returns the field itself, which is null if it was never set; BookListActivity passes it
     * straight to addAll.
     */
    public List<ListDTO> getList() {
        return list;
    }

    public static class ListDTO {
        private String title;
        /**
         * A String, which the screens pass on as the content_id extra when opening a detail page.
         */
        private String content_id;
        private String thumb;
        private String book_type;
        private String summary;

        public String getTitle() {
            return title;
        }

        public String getContent_id() {
            return content_id;
        }

        public String getThumb() {
            return thumb;
        }

        public String getBook_type() {
            return book_type;
        }

        public String getSummary() {
            return summary;
        }
    }
}
