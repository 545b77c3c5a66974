package android.databinding;

import android.view.View;

import com.velvafen.spoken.BR;
import com.velvafen.spoken.R;
import com.velvafen.spoken.databinding.LessonDetailActivityBinding;

/**
 * The mapper the data binding compiler would generate: DataBindingUtil asks it for the binding of
 * a layout. The only binding layout is lesson_detail_activity.
 */
public class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.lesson_detail_activity) {
            return LessonDetailActivityBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/lesson_detail_activity_0".equals(tag)) {
            return R.layout.lesson_detail_activity;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        if (id == BR._all) {
            return "_all";
        }
        return null;
    }
}
