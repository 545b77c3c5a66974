package com.velvafen.spoken.presenter.viewInterface;

import com.velvafen.spoken.bean.YHUpdateAppModel;

/**
 * Single callback that receives the YHUpdateAppModel with app update data.
 */
public interface YHUpdateAppView {
    /**
     *获取APP更新的数据
     */
    void getUpdateappData(YHUpdateAppModel data);
}
