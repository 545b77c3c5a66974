package com.velvafen.spoken.presenter.viewInterface;

import com.velvafen.spoken.bean.YHUpdataAppModel;

/**
 * Single callback that receives the YHUpdataAppModel with app update data.
 */
public interface YHUpdateAppView {
    /**
     *获取APP更新的数据
     */
    void getUpdateappData(YHUpdataAppModel data);
}
