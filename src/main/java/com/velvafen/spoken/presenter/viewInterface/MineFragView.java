/*
 * Single callback that renders a fragment from a locally held DaDaUser.
 */
package com.velvafen.spoken.presenter.viewInterface;

import com.velvafen.spoken.bean.DaDaUser;

public interface MineFragView {
    /**
     * 本地切换View
     * */
    void renderPageByLocalData(DaDaUser beans);
}
