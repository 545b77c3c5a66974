package com.selvirel.third;

/**
 * One institution of the institution login list: its school part (name, logo) and its login page
 * part (banner, and the account and password hints of its login form).
 */
public class OrgResponse {

    private final OrgSchoolRep mSchool;
    private final OrgLoginpageRep mLoginpage;

    public OrgResponse(OrgSchoolRep school, OrgLoginpageRep loginpage) {
        mSchool = school;
        mLoginpage = loginpage;
    }

    public String getSchoolname() {
        return mSchool.schoolname;
    }

    /**
     * Path of the logo under http://api.example/ishome/.
     */
    public String getLogo() {
        return mSchool.logo;
    }

    public String getBanner() {
        return mLoginpage.banner;
    }

    public String getAccount() {
        return mLoginpage.account;
    }

    public String getPassword() {
        return mLoginpage.password;
    }
}
