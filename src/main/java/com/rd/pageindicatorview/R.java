package com.rd.pageindicatorview;

public final class R {
  public static final class attr {
    public static final int piv_animationDuration = 0x7f010191;

    public static final int piv_animationType = 0x7f010192;

    public static final int piv_autoVisibility = 0x7f01018d;

    public static final int piv_count = 0x7f010187;

    public static final int piv_dynamicCount = 0x7f010188;

    public static final int piv_interactiveAnimation = 0x7f010190;

    public static final int piv_orientation = 0x7f010184;

    public static final int piv_padding = 0x7f01018a;

    public static final int piv_radius = 0x7f010189;

    public static final int piv_rtl_mode = 0x7f010193;

    public static final int piv_scaleFactor = 0x7f01018c;

    public static final int piv_select = 0x7f010186;

    public static final int piv_selectedColor = 0x7f01018f;

    public static final int piv_strokeWidth = 0x7f01018b;

    public static final int piv_unselectedColor = 0x7f01018e;

    public static final int piv_viewPager = 0x7f010185;
  }

  public static final class id {
    public static final int auto = 0x7f100035;

    public static final int color = 0x7f100069;

    public static final int drop = 0x7f10006a;

    public static final int fill = 0x7f10003e;

    public static final int horizontal = 0x7f100067;

    public static final int none = 0x7f10002c;

    public static final int off = 0x7f100052;

    public static final int on = 0x7f100053;

    public static final int scale = 0x7f10006b;

    public static final int slide = 0x7f10006c;

    public static final int swap = 0x7f10006d;

    public static final int thinWorm = 0x7f10006e;

    public static final int vertical = 0x7f100068;

    public static final int worm = 0x7f10006f;
  }

  public static final class styleable {
    public static final int[] PageIndicatorView = {
      0x7f010184, 0x7f010185, 0x7f010186, 0x7f010187, 0x7f010188, 0x7f010189, 0x7f01018a, 0x7f01018b, 0x7f01018c, 0x7f01018d,
      0x7f01018e, 0x7f01018f, 0x7f010190, 0x7f010191, 0x7f010192, 0x7f010193
    };

    public static final int PageIndicatorView_piv_animationDuration = 13;

    public static final int PageIndicatorView_piv_animationType = 14;

    public static final int PageIndicatorView_piv_autoVisibility = 9;

    public static final int PageIndicatorView_piv_count = 3;

    public static final int PageIndicatorView_piv_dynamicCount = 4;

    public static final int PageIndicatorView_piv_interactiveAnimation = 12;

    public static final int PageIndicatorView_piv_orientation = 0;

    public static final int PageIndicatorView_piv_padding = 6;

    public static final int PageIndicatorView_piv_radius = 5;

    public static final int PageIndicatorView_piv_rtl_mode = 15;

    public static final int PageIndicatorView_piv_scaleFactor = 8;

    public static final int PageIndicatorView_piv_select = 2;

    public static final int PageIndicatorView_piv_selectedColor = 11;

    public static final int PageIndicatorView_piv_strokeWidth = 7;

    public static final int PageIndicatorView_piv_unselectedColor = 10;

    public static final int PageIndicatorView_piv_viewPager = 1;
  }
}
