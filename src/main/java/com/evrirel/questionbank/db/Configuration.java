/*
 * Builds practice and mock-exam question lists from the local cxt_question table, and holds the
 * table definitions and file paths the app shares. Chapter lists come either from fixed tables
 * keyed by the saved licence id or from a DISTINCT query. car and BusAndTruck walk those chapters
 * and ask a per-chapter picker for fixed counts of single-choice (1), multiple-choice (2) and
 * true/false (3) questions. getYatiQuestions fills by descending difficulty, getCarQuestions by
 * weighted random difficulty, and getBusAndTruckQuestions by ascending question_id. Queries run on
 * a readable database from DbManager, and cursors become QuestionModel lists through
 * DbManager.getData; getYaTiDefaultQuestions writes its result into the shared static
 * questionList.
 */
package com.evrirel.questionbank.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evrirel.questionbank.helper.QuestionBankHelper;
import com.evrirel.questionbank.model.ExaminationRulesModel;
import com.evrirel.questionbank.model.KnowledgePointsModel;
import com.evrirel.questionbank.model.QuestionModel;
import com.evrirel.questionbank.utils.SubjectIdUtil;
import com.evrirel.questionbank.utils.TypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds only static members, so it is used without instances, and the mutable static lists below
 * are shared by every caller in the process.
 */
public class Configuration {
    public static final String DB_NAME = "answer.db";

    public static final String MAIN_FILE_PATH = "storage/emulated/0/Android/data/cn.com.brivonia.gonglushigong/files/";
    public static final int DB_VERSION = 4;

    /**
     * 60 * 60 * 24 * 2 = 172800, which is the number of seconds in 48 hours, so callers receive a
     * count of seconds.
     */
    public static final int SISHIBAI_HOURS = 60 * 60 * 24 * 2;//模拟考试，48小时

    public static boolean dati = true;

    /**
     * Replaced, not cleared, by getYaTiDefaultQuestions: the field is reassigned to the list
     * DbManager.getData returns, so a reference taken earlier keeps the old questions.
     */
    public static ArrayList<QuestionModel> questionList = new ArrayList<>();
    public static ArrayList<QuestionModel> questionListOne = new ArrayList<>();
    public static ArrayList<QuestionModel> questionListFour = new ArrayList<>();
    public static ArrayList<QuestionModel> questionListError = new ArrayList<>();

    /**
     * The id column autoincrements, so each insert gets a fresh id, and the schema does not stop
     * the same q_id from appearing in several rows.
     */
    public static String WRONG = "create table wrong (id integer primary key autoincrement,q_id integer,date text,subject_id integer,cartype integer,type_id integer,toptype_id integer)";
    public static String COLLECT = "create table collect (id integer primary key autoincrement,q_id integer,date text,cartype integer,toptype_id integer)";
    /**
     * This table and pagein below declare no primary key or unique constraint, so keeping one row
     * per type_id, cartype and toptype_id is up to the code that writes them.
     */
    public static String ANSWER = "create table answer (current integer,current_select text,type_id integer,cartype integer,toptype_id integer,q_id integer,answer_str text);";
    public static String PAGEIN = "create table pagein (type_id integer ,page_in integer,cartype integer,toptype_id integer );";
    /**
     * score keeps its date in the text column datase and its is_pass and is_put flags as integers;
     * sub_score below stores a real score_num and integer start_time and end_time per subject.
     */
    public static String SCORE = "create table score (id integer primary key autoincrement,toptype_id integer ,cartype integer,scorenum integer,datase text,answernum integer,is_pass integer,user_id integer,is_put integer);";
    public static String SUB_SCORE = "create table sub_score (id integer primary key autoincrement,subject_id integer ,licence_id integer,score_num real,is_pass integer,user_id integer,is_put integer,answerRecord text,start_time integer,end_time integer);";


    /**
     * Appends a slash to the app-specific external files directory of the given Context, so a file
     * name can be concatenated straight onto the result.
     */
    public static String getFileDir(Context context){
        return context.getExternalFilesDir(null) + "/";
    }

    /**
     * Built once when the class is initialised, from QuestionBankHelper.downloadFileName as it
     * stands at that moment, so later changes to that name do not alter this path; it extends
     * MAIN_FILE_PATH with question_<name>/.
     */
    public static String BLACKTECH_HOT_UPDATE_FILE_PATH = Configuration.MAIN_FILE_PATH + "question_" + QuestionBankHelper.downloadFileName + "/";
    public static String UXUE_TEMP_FILE_SUFFIX = ".zip";

    /**
     * 第二种设计结构
     * @param context
     * @return
     */
    public static List<KnowledgePointsModel> getKnowledgePointsList2(Context context,int subjectId) {
        // The licence id is read once from SharedPreferencesDB and drives every branch below;
        // subjectId matters only while QuestionBankHelper.isBeginToLearn is true.
        int licenceId = SharedPreferencesDB.getInstance(context).getLicenceId();
        List<KnowledgePointsModel> chapterList = new ArrayList<>();

        // With the flag set, the chapters are two fixed groups split by subject; otherwise a
        // per-licence table is used and the subject plays no part.
        if(QuestionBankHelper.isBeginToLearn){
            //点击科目一
            if(subjectId == 1 || subjectId == 66 || subjectId == 70){
                // Each nested ternary picks the chapter id by licence: 2 gives the first value, 3
                // the second, and any other licence the third. For licenceId 3 this entry becomes
                // chapter 1349; for licenceId 5 it becomes 1641.
                chapterList.add(new KnowledgePointsModel(licenceId == 2 ? 1 : licenceId == 3 ? 1349 : 1641,"机动车驾驶证申领和使用规定"));
                chapterList.add(new KnowledgePointsModel(licenceId == 2 ? 30 : licenceId == 3 ? 1385 : 1677,"道路交通安全法及实施条例"));
                chapterList.add(new KnowledgePointsModel(licenceId == 2 ? 40 : licenceId == 3 ? 1049 : 1071,"违法行为处罚、事故责任认定及事故处理"));

                //小车增加机动车登记规定
                if (TypeEnum.getNameByCode(licenceId).equals("小车")) {
                    // Chapter 46 is the same for every licence. It is inserted only when TypeEnum
                    // names the licence 小车, and its place in the add sequence puts it after the
                    // third entry and before 交通信号 in the returned order.
                    chapterList.add(new KnowledgePointsModel(46,"机动车登记规定"));
                }

                chapterList.add(new KnowledgePointsModel(licenceId == 2 ? 7 : licenceId == 3 ? 1364 : 1656,"交通信号"));
                chapterList.add(new KnowledgePointsModel(licenceId == 2 ? 55 : licenceId == 3 ? 1431 : 1723,"机动车基本知识"));

                //其他科目
            }else {
                // Every subject other than 1, 66 and 70 lands here, unknown ones included, so any
                // other subjectId gets this second group.
                chapterList.add(new KnowledgePointsModel(licenceId == 2 ? 200 : licenceId == 3 ? 1453 : 1473,"安全行车知识"));
                chapterList.add(new KnowledgePointsModel(licenceId == 2 ? 68 : licenceId == 3 ? 1492 : 1782,"文明礼让驾驶"));
                chapterList.add(new KnowledgePointsModel(licenceId == 2 ? 75 : licenceId == 3 ? 1507 : 1797,"恶劣气象和复杂道路等条件下的安全驾驶"));

                //小车增加危险源辨识与防御性驾驶
                if (TypeEnum.getNameByCode(licenceId).equals("小车")) {
                    // Unlike chapter 46 above, this optional chapter still varies by licence id,
                    // although it is added only for the 小车 name.
                    chapterList.add(new KnowledgePointsModel(licenceId == 2 ? 81 : licenceId == 3 ? 1533 : 1823,"危险源辨识与防御性驾驶"));
                }

                chapterList.add(new KnowledgePointsModel(licenceId == 2 ? 88 : licenceId == 3 ? 1585 : 1875,"紧急情况下的避险知识"));
                chapterList.add(new KnowledgePointsModel(licenceId == 2 ? 92 : licenceId == 3 ? 1607 : 1897,"交通事故现场处置与急救知识"));
                chapterList.add(new KnowledgePointsModel(licenceId == 2 ? 95 : licenceId == 3 ? 1625 : 1914,"典型事故案例分析"));
            }

        } else {
            //根据选择不同驾照,选择不同模块内容
            if(licenceId == 7){
                // From here on, each licence has its own fixed ids with no ternaries, and the
                // order of the add calls is the order the caller receives.
                chapterList.add(new KnowledgePointsModel(1035, "服务与文明执教规范"));
                chapterList.add(new KnowledgePointsModel(1039, "规范教学与指导艺术"));
                chapterList.add(new KnowledgePointsModel(1043, "安全教学与安全意识培养"));
                chapterList.add(new KnowledgePointsModel(1046, "道路交通法律法规行业规章及技术标准"));
                chapterList.add(new KnowledgePointsModel(1050, "车辆技术与环保节能知识"));
                chapterList.add(new KnowledgePointsModel(1053, "驾驶培训发展的新趋势"));
            }else if(licenceId == 8){
                chapterList.add(new KnowledgePointsModel(105,"道路运输从业相关法律、法规"));
                chapterList.add(new KnowledgePointsModel(115,"驾驶员的社会责任与职业道德、职业心理和生理健康"));
                chapterList.add(new KnowledgePointsModel(120,"道路旅客运输车辆"));
                chapterList.add(new KnowledgePointsModel(127,"道路旅客运输危险源辨识"));
                chapterList.add(new KnowledgePointsModel(132,"道路旅客运输防御性驾驶方法及不安全驾驶习惯纠正"));
                chapterList.add(new KnowledgePointsModel(136,"紧急情况应急处置"));
                chapterList.add(new KnowledgePointsModel(140,"道路旅客运输知识"));
                chapterList.add(new KnowledgePointsModel(147,"道路运输节能减排"));
                chapterList.add(new KnowledgePointsModel(151,"道路旅客运输事故案例分析"));
            }else if(licenceId == 9){
                chapterList.add(new KnowledgePointsModel(158,"道路运输从业相关法律、法规"));
                chapterList.add(new KnowledgePointsModel(161,"驾驶员的社会责任与职业道德、职业心理和生理健康"));
                chapterList.add(new KnowledgePointsModel(165,"道路货物运输车辆"));
                chapterList.add(new KnowledgePointsModel(170,"道路货物运输危险源辨识"));
                chapterList.add(new KnowledgePointsModel(174,"道路货物运输防御性驾驶方法及不安全驾驶习惯纠正"));
                chapterList.add(new KnowledgePointsModel(179,"紧急情况应急处置"));
                chapterList.add(new KnowledgePointsModel(183,"道路货物运输知识"));
                chapterList.add(new KnowledgePointsModel(187,"道路运输节能减排"));
                chapterList.add(new KnowledgePointsModel(194,"道路货物运输事故案例分析"));
            }else if(licenceId == 11){
                chapterList.add(new KnowledgePointsModel(2797,"出租汽车相关政策、法律法规"));
                chapterList.add(new KnowledgePointsModel(2848,"出租汽车驾驶员的社会责任与职业道德"));
                chapterList.add(new KnowledgePointsModel(2857,"出租车运营服务规范"));
                chapterList.add(new KnowledgePointsModel(2884,"出租汽车安全运营与治安防范"));
                chapterList.add(new KnowledgePointsModel(2924,"出租汽车交通事故处理与应急救援"));
                chapterList.add(new KnowledgePointsModel(2912,"出租汽车及专用设施使用"));
                chapterList.add(new KnowledgePointsModel(2937,"出租汽车节能减排"));
            }else if(licenceId == 13){
                chapterList.add(new KnowledgePointsModel(0,"违法行为处罚、事故责任认定及事故处理"));
                chapterList.add(new KnowledgePointsModel(472,"杜绝违法行为"));
                chapterList.add(new KnowledgePointsModel(474,"培育防御性驾驶意识"));
                chapterList.add(new KnowledgePointsModel(475,"增强应急处置技能"));
                chapterList.add(new KnowledgePointsModel(476,"控制驾驶风险"));
                chapterList.add(new KnowledgePointsModel(477,"典型事故案例评析"));
            }else if(licenceId == 16){
                chapterList.add(new KnowledgePointsModel(1069,"出租汽车相关政策、法律法规"));
                chapterList.add(new KnowledgePointsModel(0,"1.1交通事故伤害的特点"));
            }else if(licenceId == 18){
                chapterList.add(new KnowledgePointsModel(2016,"道路运输从业相关法律、法规"));
                chapterList.add(new KnowledgePointsModel(2048,"驾驶员的社会责任与职业道德、职业心理和生理健康"));
                chapterList.add(new KnowledgePointsModel(2064,"道路旅客运输车辆"));
                chapterList.add(new KnowledgePointsModel(2077,"道路旅客运输危险源辨识"));
                chapterList.add(new KnowledgePointsModel(2091,"道路旅客运输防御性驾驶方法及不安全驾驶习惯纠正"));
                chapterList.add(new KnowledgePointsModel(2103,"紧急情况应急处置"));
                chapterList.add(new KnowledgePointsModel(2137,"道路旅客运输知识"));
                chapterList.add(new KnowledgePointsModel(2165,"道路运输节能减排"));
            }else if(licenceId == 19){
                chapterList.add(new KnowledgePointsModel(2186,"道路运输从业相关法律、法规"));
                chapterList.add(new KnowledgePointsModel(2213,"道路运输节能减排"));
                chapterList.add(new KnowledgePointsModel(2244,"驾驶员的社会责任与职业道德、职业心理和生理健康"));
                chapterList.add(new KnowledgePointsModel(2261,"道路货物运输知识"));
                chapterList.add(new KnowledgePointsModel(2269,"道路货物运输车辆"));
                chapterList.add(new KnowledgePointsModel(2293,"道路货物运输危险源辨识"));
                chapterList.add(new KnowledgePointsModel(2324,"道路货物运输防御性驾驶方法及不安全驾驶习惯纠正"));
                chapterList.add(new KnowledgePointsModel(2330,"紧急情况应急处置"));
            }else if(licenceId == 20){
                chapterList.add(new KnowledgePointsModel(2373,"货运道路运输从业相关法律、法规"));
                chapterList.add(new KnowledgePointsModel(2391,"客运道路运输从业相关法律、法规"));
                chapterList.add(new KnowledgePointsModel(2641,"货运驾驶员的社会责任与职业道德、职业心理和生理健康"));
                chapterList.add(new KnowledgePointsModel(2480,"货运汽车使用技术"));
                chapterList.add(new KnowledgePointsModel(2493,"货运安全意识与安全行车"));
                chapterList.add(new KnowledgePointsModel(2557,"货运道路货物运输知识"));
                chapterList.add(new KnowledgePointsModel(2423,"货运驾驶员的社会责任、职业道德和职业心理"));
                // The ids 2480, 2493 and 2557 appear earlier in this same table under other names,
                // so the list holds each of them twice, and a caller keyed on chapter_id cannot
                // tell the two entries apart.
                chapterList.add(new KnowledgePointsModel(2480,"客运汽车使用技术"));
                chapterList.add(new KnowledgePointsModel(2493,"客运安全意识与安全行车"));
                chapterList.add(new KnowledgePointsModel(2557,"客运道路货物运输知识"));
            }else if(licenceId == 21){
                chapterList.add(new KnowledgePointsModel(2961,"常见危险物品的分类及相关特性"));
                chapterList.add(new KnowledgePointsModel(2964,"危险货物道路运输包装常识"));
                chapterList.add(new KnowledgePointsModel(2967,"危险货物道路运输车辆技术要求"));
                chapterList.add(new KnowledgePointsModel(2974,"危险货物道路运输驾驶人员要求及操作规范"));
                chapterList.add(new KnowledgePointsModel(2977,"危险货物道路运输安全及事故应急处置"));
                chapterList.add(new KnowledgePointsModel(3476,"法律法规及标准常识"));
                chapterList.add(new KnowledgePointsModel(3491,"危险货物运输基础知识"));
                chapterList.add(new KnowledgePointsModel(4419,"道路危险货物运输的相关法律、法规"));
                chapterList.add(new KnowledgePointsModel(4426,"生产经营单位安全生产主体责任"));
                chapterList.add(new KnowledgePointsModel(4433,"企业安全生产管理基础"));
            }else if(licenceId == 24){
                chapterList.add(new KnowledgePointsModel(3282,"第一章 出租汽车相关政策、法律法规"));
                chapterList.add(new KnowledgePointsModel(3333,"第二章 出租汽车驾驶员的社会责任与职业道德"));
                chapterList.add(new KnowledgePointsModel(3342,"第三章 出租车运营服务规范"));
                chapterList.add(new KnowledgePointsModel(3369,"第四章 出租汽车安全运营与治安防范"));
                chapterList.add(new KnowledgePointsModel(3397,"第五章 出租汽车及专用设施使用"));
                chapterList.add(new KnowledgePointsModel(3409,"第六章 出租汽车交通事故处理与应急救援"));
                chapterList.add(new KnowledgePointsModel(3422,"第七章 出租汽车节能减排"));
            }else if(licenceId == 32){
                // Licence 32 repeats chapter id 2797 from licence 11, so both licences resolve
                // that entry to the same chapter.
                chapterList.add(new KnowledgePointsModel(2797,"出租汽车相关政策、法律法规"));
                chapterList.add(new KnowledgePointsModel(0,"1.1交通事故伤害的特点"));
            }

        }

        // When isBeginToLearn is false, a licence id with no branch above returns an empty list.
        return chapterList;
    }

    /**
     * 获取小结列表
     *
     * @return
     */
    public static List<KnowledgePointsModel> getKnowledgePointsList(Context context, int subjectId) {

        // Unlike getKnowledgePointsList2, the chapters here are read from the question table
        // itself, so only chapters with at least one question for this subject and licence are
        // returned.
        int licenceId = SharedPreferencesDB.getInstance(context).getLicenceId();
        List<KnowledgePointsModel> chapterList = new ArrayList<>();
        // Both ids are ints concatenated into the SQL. DISTINCT applies to the chapter_id and
        // chapter_name pair, so one id stored under two names comes back twice, and without ORDER
        // BY the row order is whatever SQLite yields.
        StringBuilder sql = new StringBuilder();
        sql.append("select DISTINCT chapter_id,chapter_name from cxt_question where ");
        sql.append("subject_id=" + subjectId + " and licence_id=" + licenceId);
        SQLiteDatabase db = DbManager.getIntance(context).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql.toString(), null);
        // moveToFirst returns false on an empty result, which skips the loop and leaves the list
        // empty.
        if ((cursor != null) && (cursor.moveToFirst())) {
            do {
                // getColumnIndex is looked up per row; both columns are present because they are
                // the only two selected.
                KnowledgePointsModel knowledgePintsModel = new KnowledgePointsModel(cursor.getInt(cursor.getColumnIndex("chapter_id")), cursor.getString(cursor
                        .getColumnIndex("chapter_name")));
                chapterList.add(knowledgePintsModel);
            } while (cursor.moveToNext());
            System.out.println("it comes in SubTitleList");
        }
        // Only the cursor is closed here; the database object from DbManager is not closed by this
        // method.
        cursor.close();
        return chapterList;
    }


    //该方法用于产生默认的100道押题
    public static void getYaTiDefaultQuestions(Context context,int subjectId) {
        // Fills the shared questionList with up to 100 questions, preferring difficulty 5 and
        // topping up from 4 and then 3; nothing is returned, so callers read
        // Configuration.questionList afterwards.
        SQLiteDatabase db = DbManager.getIntance(context).getReadableDatabase();

        // LIMIT 0,100 skips no rows and takes at most 100, and ORDER BY RANDOM() makes the
        // selection differ between calls.
        String sql = "select * from cxt_question where subject_id=" + subjectId + " and difficulty=5 order by RANDOM()  limit 0,100";
        Cursor cursor = db.rawQuery(sql, null);
        // Assigning rather than adding discards whatever questionList held before this call.
        questionList = DbManager.getData(context, cursor);
        if (questionList.size() < 100) {
            // The shortfall asked of difficulty 4 is 100 minus the first cursor's row count. For
            // example, 70 questions at difficulty 5 lead to a request for 30 at difficulty 4.
            String sql1 = "select * from cxt_question where subject_id=" + subjectId + " and difficulty=4 order by RANDOM()  limit 0," + (100 - cursor.getCount());
            Cursor c1 = DbManager.getIntance(context).getReadableDatabase().rawQuery(sql1, null);
            questionList.addAll(DbManager.getData(context, c1));
        }
        if (questionList.size() < 100) {
            // This second top-up uses the list size. If difficulty 4 gave only 20 of those 30, the
            // list holds 90 and 10 are requested at difficulty 3. The list can still end below 100
            // when all three levels run short, because no lower level is tried.
            String sql1 = "select * from cxt_question where subject_id=" + subjectId + " and difficulty=3 order by RANDOM()  limit 0," + (100 - questionList.size());
            Cursor c1 = DbManager.getIntance(context).getReadableDatabase().rawQuery(sql1, null);
            questionList.addAll(DbManager.getData(context, c1));
        }
    }


    //模拟考试界面的题目按规则生产
    public static ArrayList<QuestionModel> getQuestions(Context context,int subjectId,ExaminationRulesModel eRules, boolean background) {
        // Builds a mock exam from the counts in ExaminationRulesModel: single_total single-choice,
        // multi_total multiple-choice and justify_total true/false questions, in that order.
        ArrayList<QuestionModel> list = new ArrayList<QuestionModel>();
        // Passing type_id 0 makes getBusAndTruckQuestions drop the chapter filter. Each type is
        // therefore drawn from the whole subject, lowest question_id first, and limited to the
        // mapped jiaxiao_id when there is one.
        SQLiteDatabase db = DbManager.getIntance(context).getReadableDatabase();
        //单选题、多选题、判断题
        list.addAll(getBusAndTruckQuestions(context,subjectId, db, 1, 0, eRules.single_total));
        list.addAll(getBusAndTruckQuestions(context,subjectId, db, 2, 0, eRules.multi_total));
        list.addAll(getBusAndTruckQuestions(context,subjectId, db, 3, 0, eRules.justify_total));
        //未查到题目时，按题型随机抽题
        if (list.size() == 0) {
            // This fallback runs only when all three queries above returned nothing. It repeats
            // the same counts in random order without a jiaxiao_id filter. A partly filled list is
            // returned as it is, without topping up.
            String sql = "select * from cxt_question where subject_id=" + subjectId + " and  question_type=" + 1 + " order by  RANDOM()  limit 0," + eRules.single_total;
            Cursor cursor = db.rawQuery(sql, null);
            list.addAll(DbManager.getData(context, cursor));

            String sql1 = "select * from cxt_question where subject_id=" + subjectId + " and  question_type=" + 2 + " order by  RANDOM()  limit 0," + eRules.multi_total;
            Cursor cursor1 = db.rawQuery(sql1, null);
            list.addAll(DbManager.getData(context, cursor1));

            String sql2 = "select * from cxt_question where subject_id=" + subjectId + " and  question_type=" + 3 + " order by  RANDOM()  limit 0," + eRules.justify_total;
            Cursor cursor2 = db.rawQuery(sql2, null);
            list.addAll(DbManager.getData(context, cursor2));
        }

        // In both paths the list order is single-choice, then multiple-choice, then true/false.
        return list;

    }

    /**
     * Assembles a practice paper for the chapter ids named in the switch, with fixed counts per
     * question type; isyati selects the difficulty-first picker, and otherwise the weighted random
     * one is used.
     */
    public static ArrayList<QuestionModel> car(Context context,int subjectId,boolean isyati) {
        ArrayList<QuestionModel> list = new ArrayList<>();
        SQLiteDatabase db = DbManager.getIntance(context).getReadableDatabase();
        // Chapters come from the database through getKnowledgePointsList, so a chapter with no
        // questions for this subject and licence never appears, and an id not named in a case adds
        // nothing.
        List<KnowledgePointsModel> mKnowledgePointsList = getKnowledgePointsList(context,subjectId);
        for (int i = 0; i < mKnowledgePointsList.size(); i++) {
            // Each case adds its types in the order written, so the paper follows the chapter
            // order of the query and, within a chapter, single-choice, then true/false, then
            // multiple-choice.
            switch (mKnowledgePointsList.get(i).chapter_id) {
                // With all of cases 1, 7, 30, 40, 46 and 55 present, the counts sum to 100 (7 + 35
                // + 25 + 15 + 3 + 15), and cases 68 through 200 sum to 50. Pickers may return
                // fewer than asked, so the final size can be lower.
                case 1://机动车驾驶证申领和使用规定
                    //单选题、判断题
                    if (isyati) {
                        // Both modes pass the same counts, so the intended size of the paper does
                        // not depend on isyati; only what each picker finds does.
                        list.addAll(getYatiQuestions(context,subjectId,db, 1, 1, 4));
                        list.addAll(getYatiQuestions(context,subjectId,db, 3, 1, 3));
                    } else {
                        list.addAll(getCarQuestions(context,subjectId,db, 1, 1, 4));
                        list.addAll(getCarQuestions(context,subjectId,db, 3, 1, 3));
                    }
                    break;
                case 7://交通信号
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subjectId,db, 1, 7, 21));
                        list.addAll(getYatiQuestions(context,subjectId,db, 3, 7, 14));
                    } else {
                        list.addAll(getCarQuestions(context,subjectId,db, 1, 7, 21));
                        list.addAll(getCarQuestions(context,subjectId,db, 3, 7, 14));
                    }
                    break;
                case 30://道路交通安全法及实施条例
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subjectId,db, 1, 30, 15));
                        list.addAll(getYatiQuestions(context,subjectId,db, 3, 30, 10));
                    } else {
                        list.addAll(getCarQuestions(context,subjectId,db, 1, 30, 15));
                        list.addAll(getCarQuestions(context,subjectId,db, 3, 30, 10));
                    }
                    break;
                case 40://违法行为处罚、事故责任认定及事故处理
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subjectId,db, 1, 40, 10));
                        list.addAll(getYatiQuestions(context,subjectId,db, 3, 40, 5));
                    } else {
                        list.addAll(getCarQuestions(context,subjectId,db, 1, 40, 10));
                        list.addAll(getCarQuestions(context,subjectId,db, 3, 40, 5));
                    }
                    break;
                case 46://机动车登记规定
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subjectId,db, 1, 46, 1));
                        list.addAll(getYatiQuestions(context,subjectId,db, 3, 46, 2));
                    } else {
                        list.addAll(getCarQuestions(context,subjectId,db, 1, 46, 1));
                        list.addAll(getCarQuestions(context,subjectId,db, 3, 46, 2));
                    }
                    break;
                case 55://机动车基本知识
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subjectId,db, 1, 55, 9));
                        list.addAll(getYatiQuestions(context,subjectId,db, 3, 55, 6));
                    } else {
                        list.addAll(getCarQuestions(context,subjectId,db, 1, 55, 9));
                        list.addAll(getCarQuestions(context,subjectId,db, 3, 55, 6));
                    }
                    break;
                case 68://文明礼让驾驶
                    //单选题、判断题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subjectId,db, 1, 68, 3));
                        list.addAll(getYatiQuestions(context,subjectId,db, 3, 68, 3));
                        // A count of 0 still issues the query, but getYatiQuestions then returns
                        // nothing and getCarQuestions returns an empty list, so these calls add no
                        // multiple-choice question.
                        list.addAll(getYatiQuestions(context,subjectId,db, 2, 68, 0));
                    } else {
                        list.addAll(getCarQuestions(context,subjectId,db, 1, 68, 3));
                        list.addAll(getCarQuestions(context,subjectId,db, 3, 68, 3));
                        list.addAll(getCarQuestions(context,subjectId,db, 2, 68, 0));
                    }
                    break;
                case 75://恶劣气象和复杂道路等条件下的安全驾驶
                    //单选题、判断题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subjectId,db, 1, 75, 7));
                        list.addAll(getYatiQuestions(context,subjectId,db, 3, 75, 8));
                        list.addAll(getYatiQuestions(context,subjectId,db, 2, 75, 1));
                    } else {
                        list.addAll(getCarQuestions(context,subjectId,db, 1, 75, 7));
                        list.addAll(getCarQuestions(context,subjectId,db, 3, 75, 8));
                        list.addAll(getCarQuestions(context,subjectId,db, 2, 75, 1));
                    }
                    break;
                case 81://危险源辨识与防御性驾驶
                    //单选题、判断题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subjectId,db, 1, 81, 1));
                        list.addAll(getYatiQuestions(context,subjectId,db, 3, 81, 1));
                        list.addAll(getYatiQuestions(context,subjectId,db, 2, 81, 0));
                    } else {
                        list.addAll(getCarQuestions(context,subjectId,db, 1, 81, 1));
                        list.addAll(getCarQuestions(context,subjectId,db, 3, 81, 1));
                        list.addAll(getCarQuestions(context,subjectId,db, 2, 81, 0));
                    }
                    break;
                case 88://紧急情况下的避险知识
                    //单选题、判断题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subjectId,db, 1, 88, 3));
                        list.addAll(getYatiQuestions(context,subjectId,db, 3, 88, 3));
                        list.addAll(getYatiQuestions(context,subjectId,db, 2, 88, 1));
                    } else {
                        list.addAll(getCarQuestions(context,subjectId,db, 1, 88, 3));
                        list.addAll(getCarQuestions(context,subjectId,db, 3, 88, 3));
                        list.addAll(getCarQuestions(context,subjectId,db, 2, 88, 1));
                    }
                    break;
                case 92://交通事故现场处置与急救知识
                    //单选题、判断题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subjectId,db, 1, 92, 1));
                        list.addAll(getYatiQuestions(context,subjectId,db, 3, 92, 1));
                        list.addAll(getYatiQuestions(context,subjectId,db, 2, 92, 0));
                    } else {
                        list.addAll(getCarQuestions(context,subjectId,db, 1, 92, 1));
                        list.addAll(getCarQuestions(context,subjectId,db, 3, 92, 1));
                        list.addAll(getCarQuestions(context,subjectId,db, 2, 92, 0));
                    }
                    break;
                case 95://典型事故案例分析
                    //单选题、判断题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subjectId,db, 1, 95, 3));
                        list.addAll(getYatiQuestions(context,subjectId,db, 3, 95, 0));
                        list.addAll(getYatiQuestions(context,subjectId,db, 2, 95, 2));
                    } else {
                        list.addAll(getCarQuestions(context,subjectId,db, 1, 95, 3));
                        list.addAll(getCarQuestions(context,subjectId,db, 3, 95, 0));
                        list.addAll(getCarQuestions(context,subjectId,db, 2, 95, 2));
                    }
                    break;

                case 200://安全行车知识
                    //单选题、判断题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subjectId,db, 1, 200, 5));
                        list.addAll(getYatiQuestions(context,subjectId,db, 3, 200, 6));
                        list.addAll(getYatiQuestions(context,subjectId,db, 2, 200, 1));
                    } else {
                        list.addAll(getCarQuestions(context,subjectId,db, 1, 200, 5));
                        list.addAll(getCarQuestions(context,subjectId,db, 3, 200, 6));
                        list.addAll(getCarQuestions(context,subjectId,db, 2, 200, 1));
                    }
                    break;
            }
        }

        return list;

    }

    /**
     * Fills count questions of one type from one chapter by working down from difficulty 5 to 1,
     * asking each level only for what is still missing. The type_id parameter is matched against
     * the chapter_id column.
     */
    public static List<QuestionModel> getYatiQuestions(Context context,int subjectId, SQLiteDatabase db, int question_type, int type_id, int count) {
        List<QuestionModel> temp = new ArrayList<>();
        for (int i = 5; i > 0; i--) {
            // The LIMIT shrinks as temp grows. With count 4, difficulty 5 yields 3, so difficulty
            // 4 is asked for 1, and once that one arrives the loop stops.
            String sql = "select * from cxt_question where subject_id=" + subjectId + " and  question_type=" + question_type + " and  chapter_id=" + type_id + " and difficulty=" + i + " order by RANDOM()  limit 0," + (count - temp.size());
            ArrayList<QuestionModel> batch = DbManager.getData(context, db.rawQuery(sql, null));
            temp.addAll(batch);
            // Leaving here skips the lower levels once the target is met. If all five levels
            // together hold fewer than count, the loop runs out and the short list is returned.
            if (temp.size() == count) {
                break;
            }
        }
        return temp;

    }

    //小车随机题目,根据随机的难度数字生成问题,
    // 且随机出的问题会从剩余的题目中除去避免重复
    public static List<QuestionModel> getCarQuestions(Context context,int subjectId, SQLiteDatabase db, int question_type, int type_id, int count) {
        // Fetches the whole chapter for one type in random order, then moves a question into the
        // result only when a freshly drawn difficulty from random() equals that question's
        // difficulty.
        List<QuestionModel> temp = new ArrayList<>();
        String sql = "select * from cxt_question where subject_id=" + subjectId + " and  question_type=" + question_type + " and  chapter_id=" + type_id + " order by  RANDOM()";
        ArrayList<QuestionModel> pool = DbManager.getData(context, db.rawQuery(sql, null));
        // i is never incremented in the loop, so each pass looks at pool.get(0). The questions
        // returned therefore follow the RANDOM() order of the query, and the drawn difficulty
        // decides only how many passes each head waits.
        int i = 0;
        //只有难度与随机难度相同时才前进
        while (i < pool.size()) {
            // random() is called again on every pass, so a head of difficulty 5 matches with
            // chance 33/100 per pass and one of difficulty 1 with chance 7/100.
            if (pool.get(i).difficulty == random()) {
                temp.add(pool.get(i));
                // The picked question is taken out of the pool once it has been added to the
                // result, and the next one moves into its place.
                pool.remove(pool.get(i));
            }
            // With count 0, this test is first reached after a question has been added, so the
            // pool drains and the empty list below is returned. The same happens when count is
            // larger than the pool.
            if (temp.size() == count) {
                return temp;
            }
        }
        //题目不足时返回空列表
        return new ArrayList<>();
    }

    //随机难度数字
    private static int random() {
        // A new Random is created on each call, and nextInt(100) yields a value from 0 to 99.
        Random random = new Random();
        int randomResult = random.nextInt(100);
        // The values 1 to 7 give difficulty 1 (7 values), 8 to 20 give 2 (13), 21 to 40 give 3
        // (20) and 41 to 67 give 4 (27).
        if (randomResult > 0 && randomResult <= 7) {
            return 1;
        } else if (randomResult > 7 && randomResult <= 20) {
            return 2;
        } else if (randomResult > 20 && randomResult <= 40) {
            return 3;
        } else if (randomResult > 40 && randomResult <= 67) {
            return 4;
        } else {
            // Both 0 and the values 68 to 99 land here, 33 values in all, so difficulty 5 is the
            // most likely result.
            return 5;
        }
    }

    /**
     * Returns the first count questions of one type by ascending question_id, so repeated calls
     * give the same set; a type_id other than 0 keeps them to that chapter. The saved jiaxiao id
     * is mapped through SubjectIdUtil. A result of 0 means the query is not restricted by
     * jiaxiao_id.
     */
    private static List<QuestionModel> getBusAndTruckQuestions(Context context, int subject, SQLiteDatabase db, int question_type, int type_id, int count) {
        String sql;
        // SharedPreferencesDB is read on every call, so a change to the saved id affects the next
        // query with no other reset needed.
        int jiaXiaoId = SharedPreferencesDB.getInstance(context).getJiaXiaoId();
        int exam_jxid = SubjectIdUtil.getExamJxid(jiaXiaoId);
        // For type_id 0 the chapter clause is the empty string, which is how getQuestions asks for
        // a whole subject; any other value adds an AND condition on chapter_id.
        String chapter = type_id == 0 ? "" : " and  chapter_id=" + type_id;
        if (exam_jxid != 0) {
            // The two branches differ only in the jiaxiao_id condition. LIMIT 0,count takes at
            // most count rows from the lowest question_id upward, so fewer come back when the
            // subject has fewer.
            sql  = "select * from cxt_question where subject_id="+subject+" and  question_type="+question_type+chapter+" and  jiaxiao_id="+exam_jxid+" order by question_id asc limit 0,"+count;
        } else {
            sql = "select * from cxt_question where subject_id="+subject+" and  question_type="+question_type+chapter+" " + "order by question_id asc limit 0,"+count;
        }
        // The full statement is logged at info level under the tag info.
        Log.i("info","考试查询语句" +sql);
        // The cursor from rawQuery is handed straight to DbManager.getData, which builds the list;
        // this method keeps no reference to the cursor.
        return DbManager.getData(context, db.rawQuery(sql, null));
    }

    /**
     * 大客车和货车通用安全此题的内容
     *
     * @return
     */
    public static ArrayList<QuestionModel> BusAndTruck(Context context,int subject,boolean isyati) {
        // Same layout as car(), but for the 13xx to 19xx chapter ids. The non-yati path uses the
        // question_id order of getBusAndTruckQuestions instead of random picks.
        ArrayList<QuestionModel> list = new ArrayList<>();
        SQLiteDatabase db = DbManager.getIntance(context).getReadableDatabase();
        // As in car(), the chapter list comes from the database, and ids outside the cases
        // contribute nothing.
        List<KnowledgePointsModel> mKnowledgePointsList = getKnowledgePointsList(context,subject);
        for (int i = 0; i < mKnowledgePointsList.size(); i++) {
            switch (mKnowledgePointsList.get(i).chapter_id) {
                // Cases 1349 to 1431 sum to 100 questions (7 + 35 + 25 + 15 + 3 + 15) and cases
                // 1453 to 1625 sum to 50. Cases 1641 to 1723 also give 100 (7 + 35 + 25 + 15 +
                // 18), and 1743 to 1914 give 50.
                case 1349://机动车驾驶证申领和使用规定
                    //单选题、判断题
                    if (isyati) {
                        // The yati path does not use the jiaxiao mapping: getYatiQuestions filters
                        // only by subject, type, chapter and difficulty.
                        list.addAll(getYatiQuestions(context, subject,db, 1, 1349, 4));
                        list.addAll(getYatiQuestions(context, subject,db, 3, 1349, 3));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject, db, 1, 1349, 4));
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 3, 1349, 3));
                    }
                    break;
                case 1364://交通信号
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1364, 21));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1364, 14));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 1, 1364, 21));
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 3, 1364, 14));
                    }
                    break;
                case 1385://道路交通安全法及实施条例
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1385, 15));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1385, 10));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 1, 1385, 15));
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 3, 1385, 10));
                    }
                    break;
                case 1409:
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1409, 10));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1409, 5));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 1, 1409, 10));
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 3, 1409, 5));
                    }
                    break;
                // This chapter contributes only true/false questions, 3 of them, in both paths.
                case 1421:
                    //判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1421, 3));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 3, 1421, 3));

                    }
                    break;
                case 1431://机动车基本知识
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1431, 10));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1431, 5));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 1, 1431, 10));
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 3, 1431, 5));
                    }
                    break;
                case 1453://安全行车知识
                    //单选题、判断题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1453, 5));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1453, 6));
                        list.addAll(getYatiQuestions(context,subject,db, 2, 1453, 1));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 1, 1453, 5));
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 3, 1453, 6));
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 2, 1453, 1));
                    }
                    break;
                case 1492://文明礼让驾驶
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1492, 3));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1492, 3));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 1, 1492, 3));
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 3, 1492, 3));
                    }
                    break;
                case 1507://恶劣气象和复杂道路等条件下的安全驾驶
                    //单选题、判断题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1507, 8));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1507, 9));
                        list.addAll(getYatiQuestions(context,subject,db, 2, 1507, 1));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 1, 1507, 8));
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 3, 1507, 9));
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 2, 1507, 1));
                    }
                    break;
                case 1585://紧急情况下的避险知识
                    //单选题、判断题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1585, 3));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1585, 3));
                        list.addAll(getYatiQuestions(context,subject,db, 2, 1585, 1));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 1, 1585, 3));
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 3, 1585, 3));
                        list.addAll(getBusAndTruckQuestions(context,subject, db, 2, 1585, 1));
                    }
                    break;
                case 1607://交通事故现场处置与急救知识
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1607, 1));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1607, 1));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 1, 1607, 1));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 3, 1607, 1));
                    }
                    break;
                case 1625://典型事故案例分析
                    //单选题、多选题
                    if (isyati) {
                        // Only single-choice and multiple-choice questions are requested here;
                        // this chapter asks for no true/false question.
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1625, 3));
                        list.addAll(getYatiQuestions(context,subject,db, 2, 1625, 2));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 1, 1625, 3));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 2, 1625, 2));
                    }
                    break;

                // This block matches the 13xx block chapter for chapter, except that it has no
                // counterpart of 1421 and that 1723 asks for 8 true/false questions where 1431
                // asks for 5, which keeps this group at 100.
                case 1641://机动车驾驶证申领和使用规定
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1641, 4));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1641, 3));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 1, 1641, 4));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 3, 1641, 3));
                    }
                    break;
                case 1656://交通信号
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1656, 21));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1656, 14));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 1, 1656, 21));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 3, 1656, 14));
                    }
                    break;
                case 1677://道路交通安全法及实施条例
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1677, 15));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1677, 10));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 1, 1677, 15));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 3, 1677, 10));
                    }
                    break;
                case 1701:
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1701, 10));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1701, 5));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 1, 1701, 10));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 3, 1701, 5));
                    }
                    break;
                case 1723://机动车基本知识
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1723, 10));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1723, 8));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 1, 1723, 10));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 3, 1723, 8));
                    }
                    break;
                case 1743:
                    //单选题、判断题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1743, 5));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1743, 6));
                        list.addAll(getYatiQuestions(context,subject,db, 2, 1743, 1));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 1, 1743, 5));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 3, 1743, 6));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 2, 1743, 1));
                    }
                    break;
                case 1782://文明礼让驾驶
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1782, 3));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1782, 3));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 1, 1782, 3));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 3, 1782, 3));
                    }
                    break;
                case 1797://恶劣气象和复杂道路等条件下的安全驾驶
                    //单选题、判断题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1797, 8));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1797, 9));
                        list.addAll(getYatiQuestions(context,subject,db, 2, 1797, 1));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 1, 1797, 8));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 3, 1797, 9));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 2, 1797, 1));
                    }
                    break;
                case 1875://紧急情况下的避险知识
                    //单选题、判断题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1875, 3));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1875, 3));
                        list.addAll(getYatiQuestions(context,subject,db, 2, 1875, 1));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 1, 1875, 3));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 3, 1875, 3));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 2, 1875, 1));
                    }
                    break;
                case 1897://交通事故现场处置与急救知识
                    //单选题、判断题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1897, 1));
                        list.addAll(getYatiQuestions(context,subject,db, 3, 1897, 1));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 1, 1897, 1));
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 3, 1897, 1));
                    }
                    break;
                case 1914://典型事故案例分析
                    //单选题、多选题
                    if (isyati) {
                        list.addAll(getYatiQuestions(context,subject,db, 1, 1914, 3));
                        list.addAll(getYatiQuestions(context,subject,db, 2, 1914, 2));
                    } else {
                        list.addAll(getBusAndTruckQuestions(context, subject,db, 1, 1914, 3));
                        list.addAll(getBusAndTruckQuestions(context, subject, db, 2, 1914, 2));
                    }
                    break;
            }
        }
        // The question order comes from the chapter order of the query and the call order in each
        // case; the final list is not shuffled here.
        return list;
    }


}
