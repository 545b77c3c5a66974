package com.selvirel.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranking of one lesson: number of learners, top score, the user's best rank and score, and
 * the rows of the rank list. All values are kept as the text the server sent.
 */
public class RankEntity {

    private String lessonId;
    private String studentNum;
    private String topscore;
    private String myRank;
    private String myScore;

    /**
     * Created once; the parser adds the rows to the live list.
     */
    private List<SingleRank> rankDetails = new ArrayList<SingleRank>();

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public String getTopscore() {
        return topscore;
    }

    public void setTopscore(String topscore) {
        this.topscore = topscore;
    }

    public String getMyRank() {
        return myRank;
    }

    public void setMyRank(String myRank) {
        this.myRank = myRank;
    }

    public void setMyScore(String myScore) {
        this.myScore = myScore;
    }

    public List<SingleRank> getRankDetails() {
        return rankDetails;
    }

    /**
     * One row of the rank list. rank stays null unless set; the list then shows the row's position.
     */
    public class SingleRank {

        private String userid;
        private String avatar;
        private String name;
        private String school;
        private String score;
        private String rank;
        private boolean self;

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        /**
         * True for the row of the user himself.
         */
        public boolean isSelf() {
            return self;
        }

        public void setSelf(boolean self) {
            this.self = self;
        }
    }

}
