/*
 * Turns a password-change response into an AlterPswBean, falling back to an empty bean when
 * fastjson yields null.
 */
package com.velvafen.spoken.mapper;

import com.alibaba.fastjson.JSON;
import com.velvafen.spoken.bean.AlterPswBean;

public class AlterPswMapper extends BaseModelDataMapper{
    public AlterPswBean parsePswValue (String value){
        AlterPswBean alterPswBean = new AlterPswBean();
        AlterPswBean valueBean = JSON.parseObject(value,AlterPswBean.class);
        if(valueBean != null){
            alterPswBean = valueBean;
        }
        return alterPswBean;
    }
}
