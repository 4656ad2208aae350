package cn.com.brivonia.gonglushigong.manager;

/**
 * Names of the app's licences (courses): 229 highway-construction safety training, 243 the
 * morning safety meeting.
 */
public final class CourseTypeManager {
    public static final int LICENCE_TRAINING = 229;
    public static final int LICENCE_MORNING_MEETING = 243;

    private CourseTypeManager() {
    }

    /** The licence_title sent at registration for this licence. */
    public static String getDefaultLicenceTitle(int licenceId) {
        return getCourseName(licenceId);
    }

    /** The course name shown for this licence; "" for an unknown one. */
    public static String getCourseName(int licenceId) {
        switch (licenceId) {
            case LICENCE_TRAINING:
                return "公路施工安全培训";
            case LICENCE_MORNING_MEETING:
                return "安全晨会";
            default:
                return "";
        }
    }
}
