package com.huawei.hwebgappstorepad.control.core.setting;

/**
 * One row of the score ranking. JsonBeanParser fills the String fields from the JSON keys of the
 * same name (rankID becomes the row's 1-based position). Rows from a ranking list show their rank
 * (display type 1); the logged-in user's own row is set to display type 0.
 */
public class RankItemData {
    private String rankID;
    private String userName;
    private String nickName;
    private String score;
    private String grade;
    private String userImageUrl;
    private String imageUrl;
    private int displayType = 1;

    public String getRankId() {
        return rankID;
    }

    public String getUsername() {
        return userName;
    }

    public void setUsername(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
