package cn.com.brivonia.gonglushigong.studyonline.activity;

/**
 * Standards: the accident-case screen over the backend's "sop" groups.
 */
public class SOPActivity extends AccidentCasesActivity {

    public SOPActivity() {
        listTitle = "标准规范";
        listType = "sop";
    }
}
