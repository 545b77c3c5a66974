/*
 * Turns the JSON text of the institution list into OrgResponse objects, each pairing an
 * OrgSchoolRep built from the "school" object with an OrgLoginpageRep built from the "loginpage"
 * object of one array element. Any exception while parsing or reading an element is logged and
 * turns the whole result into null, so callers get either every institution or none.
 */
package com.selvirel.third;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvirel.util.Flog;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the answer of ishome/logininfo.php, a JSON array with one object per institution:
 * <pre>
 * [{"school":{"schoolid":"1","logo":"logo/1.png","schoolname":"..."},
 *   "loginpage":{"id":"1","banner":"...","account":"...","password":"..."}}, ...]
 * </pre>
 */
public class OrgParseUtil {

    private static final String TAG = "OrgParseUtil";

    private static final String KEY_SCHOOL = "school";
    private static final String KEY_LOGINPAGE = "loginpage";

    /**
     * The institutions in the order given; null when the text is not such an array.
     */
    public static List<OrgResponse> parseOrgData(String data) {
        List<OrgResponse> orgs = null;
        try {
            JSONArray array = JSON.parseArray(data);
            // An empty array passes here and yields an empty list, not null.
            if (array != null) {
                orgs = new ArrayList<OrgResponse>();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Only logo and schoolname, then banner, account and password are read; an
                    // element lacking either object throws here and ends in the catch below.
                    JSONObject schoolObj = item.getJSONObject(KEY_SCHOOL);
                    JSONObject pageObj = item.getJSONObject(KEY_LOGINPAGE);
                    OrgSchoolRep school = new OrgSchoolRep();
                    school.logo = schoolObj.getString(OrgSchoolRep.KEY_LOGO);
                    school.schoolname = schoolObj.getString(OrgSchoolRep.KEY_SCHOOLNAME);
                    OrgLoginpageRep page = new OrgLoginpageRep();
                    page.banner = pageObj.getString(OrgLoginpageRep.KEY_BANNER);
                    page.account = pageObj.getString(OrgLoginpageRep.KEY_ACCOUNT);
                    page.password = pageObj.getString(OrgLoginpageRep.KEY_PASSWORD);
                    orgs.add(new OrgResponse(school, page));
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, "parseOrgData err:" + e);
            orgs = null;
        }
        return orgs;
    }
}
