/*
 * Computes the pixel sizes that the home page lists, banners, sliders, micro icons, big cover and
 * package book grid lay out with, once per construction, from Resources and the current screen.
 * The constructor first takes the screen width, the content height and the pad and landscape flags
 * from ScreenUtil, then reads fixed dimensions, then runs the init steps. The steps share those
 * screen fields and the span and column counts, so the counts are set before any formula divides
 * by them. Cover and package sizes are computed only when ConfigUtil enables either feature;
 * otherwise those fields stay 0.
 */
package com.bravano.vvportal.layout;

import android.content.res.Resources;
import android.util.TypedValue;

import cn.touchv.hdlg.t.R;

import com.bravano.vvportal.util.ConfigUtil;
import com.bravano.vvportal.util.LayoutUtil;

import java.io.Serializable;

public class LayoutSizes implements Serializable {
    public final int channelBotSize;
    public final int channelBotSizeSmall;
    public final int indicatorMarginT;
    public final int indicatorSmallMarginT;
    public final int cardShadowVertical;
    public final int cardShadowHorizontal;
    public final int globalMarginH;
    //首页3个列表的
    public int bigListSpanCount;
    public int smallListSpanCount;
    public int bigImgSpanCount;
    public int smallImgSpanCount;
    public int normalSpanCount;
    public int smallSpanCount;
    //封面图
    public int bigPageLeftMargin;
    public int bigPageLeftMarginBase;
    public int bigPageRightMargin;
    public int bigCoverWidth;
    public int bigCoverHeight;
    /**
     * Float height of the cover area: the cover plus vertical shadow above and below, and on
     * phones also the action button and its margin.
     */
    public float coverContainerHeight;
    //小封面
    public int smallPageLeftMargin;
    //轮播图和推荐图
    public int ivSliderWidth;
    public int ivSliderHeight;
    public int ivSliderWidthShadow;
    public int ivSliderHeightShadow;
    public int recLeftWidth;
    public int recLeftHeight;
    public int recRightWidth;
    public int recRightHeight;
    public int recLeftHeightShadow;
    //大列表
    public int bigListItemWidth;
    public int bigListItemHeight;
    public int bigListPadding;
    //小列表
    public int smallListItemWidth;
    public int smallListItemHeight;
    public int smallListPadding;
    public int normalDividerReverse;
    public int bannerSmallDividerReverse;
    //大列表
    public int bigListDividerReverse;
    //小列表
    public int smallListDividerReverse;
    //横幅
    public int bannerItemWidth;
    public int bannerItemHeight;
    public int bannerPadding;
    public int bannerImgWidth;
    public int bannerImgHeight;
    public int vpBannerSmallPadding;
    //大图
    public int bigImgWidth;
    public int bigImgHeight;
    public int bigImgWidthShadow;
    public int bigImgHeightShadow;
    public int bigImgNameMargin;
    public int bigImgIntroMargin;
    public int bigImgTextMarginBottom;
    //小图
    public int smallImgWidth;
    public int smallImgHeight;
    public int smallImgWidthShadow;
    public int smallImgHeightShadow;
    public int smallImgNameMargin;
    public int smallImgIntroMargin;
    public int smallImgTextMarginBottom;
    //微图标的
    public int microIconSmall5Size;
    public int microIconBig4Size;
    public int microIconBig5Size;
    //间隔
    public int microMarginSmall;
    public int microMarginBig;
    public int microMarginNormal;
    //套餐相关
    public int packageBookWidth;
    public int packageBookHeight;
    /**
     * Horizontal start of the package text in pixels, kept as a float; set only by
     * calcPackageLayout.
     */
    public float packageTextOffsetX;

    // 屏幕宽度
    private final int screenWidth;
    // 应用可用高度（屏幕高度减去状态栏高度）
    private int screenHeight;
    // 是否横屏
    private final boolean isLand;
    // 是否pad
    private boolean isPad;
    //套餐书的行数
    private int baseColumns;
    /**
     * Books per row in the package grid: 3 on a landscape pad, otherwise 2.
     */
    public int columnCount;
    /**
     * Twice the column count: 6 on a landscape pad, otherwise 4.
     */
    public int doubleColumnSpacing;

    /**
     * Order matters here: every width formula reads screenWidth, so the screen fields come first.
     * initSpanCounts must run before initListLayout and initBannerLayout, which divide by the span
     * counts, and before calcBigCoverLayout, which needs columnCount and baseColumns.
     * initBannerLayout also reads globalMarginH, so that field is set before the init calls.
     */
    public LayoutSizes(Resources res) {
        boolean bigCoverEnabled = ConfigUtil.isBigCoverEnabled();
        boolean packageEnabled = ConfigUtil.isPackageEnabled();
        screenWidth = ScreenUtil.getScreenWidth();
        ScreenUtil.getScreenHeight();
        screenHeight = ScreenUtil.getContentHeight();
        isPad = ScreenUtil.isPad();
        isLand = ScreenUtil.isLand();

        channelBotSize = res.getDimensionPixelSize(R.dimen.channel_bot_size);
        channelBotSizeSmall = res.getDimensionPixelSize(R.dimen.channel_bot_size_small);
        indicatorMarginT = res.getDimensionPixelSize(R.dimen.indicator_def_margin_t);
        indicatorSmallMarginT = res.getDimensionPixelSize(R.dimen.indicator_small_margin_t);
        cardShadowVertical = res.getDimensionPixelSize(R.dimen.card_shadow_vertical);
        cardShadowHorizontal = res.getDimensionPixelSize(R.dimen.card_shadow_horizontal);
        globalMarginH = res.getDimensionPixelSize(R.dimen.global_margin_h);
        float globalMarginHSubtractShadow = res.getDimensionPixelSize(R.dimen.global_margin_h_subtract_shadow);
        float globalMarginVSubtractShadow = res.getDimensionPixelSize(R.dimen.global_margin_v_subtract_shadow);

        initSpanCounts(res);
        initRecLayout(res);
        initCoverMargins();
        initSliderSize(res);
        initBigImgSize(res);
        initListLayout(res);
        initBannerLayout(res);
        initTextMargins(res);
        initMicroLayout(res);

        // With both flags off, bigCoverWidth, bigCoverHeight, coverContainerHeight and the package
        // fields keep their default of 0.
        if (bigCoverEnabled || packageEnabled) {
            calcBigCoverLayout(res, packageEnabled);
        }
    }

    private void initCoverMargins() {
        // Each margin is the float from LayoutUtil.calcPageMargin cast to int, so any fraction is
        // dropped; the base margins pass 0 as the second argument, the others pass twice
        // globalMarginH.
        bigPageLeftMarginBase = (int) LayoutUtil.calcPageMargin(true, 0);
        bigPageRightMargin = (int) LayoutUtil.calcPageMargin(true, globalMarginH * 2);
        //小封面
        smallPageLeftMargin = (int) LayoutUtil.calcPageMargin(false, 0);
        bigPageLeftMargin = (int) LayoutUtil.calcPageMargin(false, globalMarginH * 2);
    }

    private void initTextMargins(Resources res) {
        bigImgTextMarginBottom = res.getDimensionPixelSize(R.dimen.tv_big_img_text_margin_b_media_phone);
        bigImgNameMargin = res.getDimensionPixelSize(R.dimen.tv_big_img_name_margin_media_phone);
        bigImgIntroMargin = res.getDimensionPixelSize(R.dimen.tv_big_img_intro_margin_media_phone);
        smallImgTextMarginBottom = res.getDimensionPixelSize(R.dimen.tv_small_img_text_margin_b_media_phone);
        smallImgNameMargin = res.getDimensionPixelSize(R.dimen.tv_small_img_name_margin_media_phone);
        smallImgIntroMargin = res.getDimensionPixelSize(R.dimen.tv_small_img_intro_margin_media_phone);
    }

    /**
     * Finds the largest book height that fits both the width left for columnCount books and the
     * height left for baseColumns rows, then derives the width from the resource height-to-width
     * ratio. Each row also costs item margin, text height, text margin and top and bottom shadow.
     * Example, landscape pad: content height 1500 with indicator parts summing to 50 leaves 1500 -
     * 100 = 1400; a per-row cost of 100 over 2 rows gives (1400 - 200) / 2 = 600.
     */
    private void calcPackageLayout(Resources res, float ctpIndicatorMarginB, float ctpIndicatorMarginT, float gm, float btnBookSetActionSize) {
        float packageBookHeightOri = res.getDimension(R.dimen.package_book_height);
        float packageBookWidthOri = res.getDimension(R.dimen.package_book_width);
        float packageTextHeightOri = res.getDimension(R.dimen.package_text_height);
        float packageTextMarginTOri = res.getDimension(R.dimen.package_text_margin_t);
        float packageBookHeightWidthRatio = packageBookHeightOri / packageBookWidthOri;
        float btnActionBookPackageMarginR = res.getDimension(R.dimen.btn_action_book_package_margin_r);
        float packageGroupMarginH = res.getDimension(R.dimen.package_group_margin_h);
        float packageItemMarginH = res.getDimension(R.dimen.package_item_margin_horizontal);
        float packageItemMarginV = res.getDimension(R.dimen.package_item_margin_vertical);
        // 20dp converted to pixels with the display density, for example 60 px at density 3.
        float indicatorChannelMarginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, ScreenUtil.getDisplayMetrics());
        float bookHeight;
        float bookWidth;
        //计算单个书高度，分为pad和phone
        if (isPad) {
            if (isLand) {
                //pad横屏
                float canUseSpaceH = screenHeight - (ctpIndicatorMarginB + gm + ctpIndicatorMarginT) * 2;
                bookHeight = (canUseSpaceH - (packageItemMarginV + packageTextHeightOri + packageTextMarginTOri + cardShadowVertical * 2) * baseColumns) / baseColumns;
            } else {
                //pad竖屏 按宽度和高度分别算出书高，取较小值
                float canUseSpaceW = screenWidth - (cardShadowHorizontal + packageItemMarginH) * 2 * columnCount - packageGroupMarginH * 2
                        - (btnBookSetActionSize + btnActionBookPackageMarginR * 2) * 2 + (cardShadowHorizontal + packageGroupMarginH + packageItemMarginH) * 2;
                float canUseSpaceH = screenHeight - btnBookSetActionSize - indicatorChannelMarginTop - (ctpIndicatorMarginB + gm + ctpIndicatorMarginT) * 2;
                // Taking the smaller of the width-based and height-based heights keeps the book
                // inside both limits at its fixed aspect ratio.
                bookHeight = Math.min(canUseSpaceW / columnCount * packageBookHeightWidthRatio,
                        (canUseSpaceH - (packageItemMarginV + packageTextHeightOri + packageTextMarginTOri + cardShadowVertical * 2) * baseColumns) / baseColumns);
            }
            bookWidth = bookHeight / packageBookHeightWidthRatio;
            //一行书所占的宽度
            float rowWidth = (cardShadowHorizontal * 2 + bookWidth + packageItemMarginH * 2) * columnCount - (cardShadowHorizontal + packageItemMarginH) * 2;
            // Centers the row on screen, then moves left by the action button and its margin.
            // Example: (2000 - 1300) / 2 - 80 - 20 = 250.
            packageTextOffsetX = (screenWidth - rowWidth) / 2 - btnBookSetActionSize - btnActionBookPackageMarginR;
        } else {
            // On phones each column costs shadow and item margin on both sides plus one group
            // margin.
            float itemSpaceW = (cardShadowHorizontal + packageItemMarginH) * 2 + packageGroupMarginH;
            float canUseSpaceH = screenHeight - btnBookSetActionSize - indicatorChannelMarginTop - (ctpIndicatorMarginB + gm + ctpIndicatorMarginT) * 2;
            bookHeight = Math.min((screenWidth - itemSpaceW * columnCount) / columnCount * packageBookHeightWidthRatio,
                    (canUseSpaceH - (packageItemMarginV + packageTextHeightOri + packageTextMarginTOri + cardShadowVertical * 2) * baseColumns) / baseColumns);
            packageTextOffsetX = packageGroupMarginH + packageItemMarginH + cardShadowHorizontal;
            bookWidth = bookHeight / packageBookHeightWidthRatio;
        }
        // All math stays in float; only the stored sizes are truncated to int.
        packageBookWidth = (int) bookWidth;
        packageBookHeight = (int) bookHeight;
    }

    /**
     * 计算 big cover相关尺寸
     *
     * @param res
     */
    private void calcBigCoverLayout(Resources res, boolean showPackage) {
        float oriCoverWidth = res.getDimension(R.dimen.iv_big_cover_width);
        float oriCoverHeight = res.getDimension(R.dimen.iv_big_cover_height);
        // Despite its name this is height divided by width, so width times it gives a height and
        // height divided by it gives a width.
        float widthHeightRatio = oriCoverHeight / oriCoverWidth;
        float coverMarginH = res.getDimension(R.dimen.iv_big_cover_margin_h);
        // Indicator diameter, from twice its radius.
        float gm = res.getDimension(R.dimen.indicator_radius) * 2;
        float ctpIndicatorMarginB = res.getDimension(R.dimen.indicator_big_cover_margin_b);
        float ctpIndicatorMarginT = res.getDimension(R.dimen.indicator_big_cover_margin_t);
        final float h, w;
        if (isPad) {
            if (isLand) {
                // 1. 计算cover高度
                h = screenHeight - (ctpIndicatorMarginT + ctpIndicatorMarginB + gm + cardShadowVertical) * 2;
                w = h / widthHeightRatio;
                coverContainerHeight = h + cardShadowVertical * 2;
            } else {
                // 计算cover宽度
                w = screenWidth - (coverMarginH + cardShadowHorizontal) * 2;
                h = w * widthHeightRatio;
                coverContainerHeight = h + cardShadowVertical * 2;
            }

        } else {
            float btnBookSetActionSize = res.getDimension(R.dimen.btn_book_set_action_size);
            float btnBigCoverActionMarginSubtractShadow = res.getDimension(R.dimen.btn_big_cover_action_margin_subtract_shadow);
            //上下限制的高度
            float sh = screenHeight - (ctpIndicatorMarginT + ctpIndicatorMarginB + gm + cardShadowVertical + btnBookSetActionSize + btnBigCoverActionMarginSubtractShadow) * 2;
            //高度转为宽度
            float sw = sh / widthHeightRatio;
            //可用的最大宽度
            float sh_toW = screenWidth - (coverMarginH + cardShadowHorizontal) * 2;
            // If the width implied by the height overflows, the height shrinks by the overflow
            // times the ratio, so the width lands exactly on the limit. Example: ratio 1.5, sh
            // 1500 gives sw 1000; with sh_toW 900, h = 1500 - 100 * 1.5 = 1350 and w = 900.
            if (sw >= sh_toW) {
                //宽度超出时按超出部分降低高度
                h = sh - (sw - sh_toW) * widthHeightRatio;
                w = h / widthHeightRatio;
            } else {
                w = sw;
                h = sh;
            }
            // Only one button and its margin are added back to the container, plus the shadow on
            // both sides.
            coverContainerHeight = btnBookSetActionSize + h + btnBigCoverActionMarginSubtractShadow + cardShadowVertical * 2;
        }
        bigCoverWidth = (int) w;
        bigCoverHeight = (int) h;

        if (showPackage) {
            // The package grid reuses this method's indicator margins and diameter so both layouts
            // reserve the same space.
            calcPackageLayout(res, ctpIndicatorMarginB, ctpIndicatorMarginT, gm, res.getDimension(R.dimen.btn_book_set_action_size));
        }
    }

    private void initBigImgSize(Resources res) {
        //大图小图尺寸
        bigImgWidth = res.getDimensionPixelSize(R.dimen.iv_big_img_w);
        bigImgWidthShadow = res.getDimensionPixelSize(R.dimen.iv_big_img_w_shadow);
        bigImgHeight = res.getDimensionPixelSize(R.dimen.iv_big_img_h);
        bigImgHeightShadow = res.getDimensionPixelSize(R.dimen.iv_big_img_h_shadow);
        smallImgWidth = res.getDimensionPixelSize(R.dimen.iv_small_img_w);
        smallImgWidthShadow = res.getDimensionPixelSize(R.dimen.iv_small_img_w_shadow);
        smallImgHeight = res.getDimensionPixelSize(R.dimen.iv_small_img_h);
        smallImgHeightShadow = res.getDimensionPixelSize(R.dimen.iv_small_img_h_shadow);
    }

    private void initListLayout(Resources res) {
        bigListPadding = res.getDimensionPixelSize(R.dimen.vp_big_list_padding);
        smallListPadding = res.getDimensionPixelSize(R.dimen.vp_small_list_padding);
        final int bld = res.getDimensionPixelSize(R.dimen.banner_big_list_item_divider);
        final int sld = res.getDimensionPixelSize(R.dimen.banner_small_list_item_divider);
        bigListDividerReverse = res.getDimensionPixelSize(R.dimen.banner_big_list_item_divider_reverse);
        smallListDividerReverse = res.getDimensionPixelSize(R.dimen.banner_small_list_item_divider_reverse);
        // Screen width minus the dividers between items, padding on both sides and horizontal
        // shadow on both sides of each item, divided by the span count with integer flooring.
        // Example: 1080, span 3, divider 20, padding 30, shadow 10 gives (1080 - 40 - 60 - 60) / 3
        // = 306, and height (int)(306 * 1.33) = 406.
        bigListItemWidth = (screenWidth - (bigListSpanCount - 1) * bld - 2 * bigListPadding - 2 * bigListSpanCount * cardShadowHorizontal) / bigListSpanCount;
        bigListItemHeight = (int) (bigListItemWidth * 1.33f);
        smallListItemWidth = (screenWidth - (smallListSpanCount - 1) * sld - 2 * smallListPadding - 2 * smallListSpanCount * cardShadowHorizontal) / smallListSpanCount;
        smallListItemHeight = (int) (smallListItemWidth * 1.33f);
    }

    private void initMicroLayout(Resources res) {
        microIconBig4Size = res.getDimensionPixelSize(R.dimen.iv_micro_size_big_4);
        microIconBig5Size = res.getDimensionPixelSize(R.dimen.iv_micro_size_big_5);
        microIconSmall5Size = res.getDimensionPixelSize(R.dimen.iv_micro_size_small_5);
        //这个是原图标的尺寸
        int oriMicroSize = res.getDimensionPixelSize(R.dimen.tv_micro_w);
        int microReqMarginBig4 = res.getDimensionPixelSize(R.dimen.micro_req_margin_big_4);
        int microReqMarginBig5 = res.getDimensionPixelSize(R.dimen.micro_req_margin_big_5);
        int microReqMarginSmall5 = res.getDimensionPixelSize(R.dimen.micro_req_margin_small_5);
        // The required edge margin shrinks by half the difference between tv_micro_w and the shown
        // icon size. Example: margin 40, sizes 60 and 48 give 40 - 6 = 34.
        int microReqMarginDisBig4 = microReqMarginBig4 - (oriMicroSize - microIconBig4Size) / 2;
        int microReqMarginDisBig5 = microReqMarginBig5 - (oriMicroSize - microIconBig5Size) / 2;
        int microReqMarginDisSmall5 = microReqMarginSmall5 - (oriMicroSize - microIconSmall5Size) / 2;
        // Spacing between icons: screen width minus the icon slots and both edge margins, split
        // over the gaps between them, 4 gaps for 5 icons and 3 gaps for 4.
        microMarginSmall = (screenWidth - 5 * oriMicroSize - 2 * microReqMarginDisSmall5) / 4;
        microMarginNormal = (screenWidth - 4 * oriMicroSize - 2 * microReqMarginDisBig4) / 3;
        microMarginBig = (screenWidth - 5 * oriMicroSize - 2 * microReqMarginDisBig5) / 4;
    }

    private void initBannerLayout(Resources res) {
        normalDividerReverse = res.getDimensionPixelSize(R.dimen.banner_normal_divider_reverse);

        bannerSmallDividerReverse = res.getDimensionPixelSize(R.dimen.banner_small_divider_reverse);

        bannerPadding = globalMarginH;

        vpBannerSmallPadding = res.getDimensionPixelSize(R.dimen.vp_banner_small_padding);

        int bannerNormalDivider = res.getDimensionPixelSize(R.dimen.banner_normal_divider);

        int bannerSmallDivider = res.getDimensionPixelSize(R.dimen.banner_small_divider);

        // Integer division floors, so a remainder of up to normalSpanCount - 1 pixels stays
        // unused.
        bannerItemWidth = (screenWidth - (normalSpanCount - 1) * bannerNormalDivider - 2 * bannerPadding) / normalSpanCount;

        // The item height reuses a width formula for the small span, not a height from resources.
        // Pads use the normal banner padding; phones use the small-banner padding.
        if (isPad) bannerItemHeight = (screenWidth - (smallSpanCount - 1) * bannerSmallDivider - 2 * bannerPadding) / smallSpanCount;
        else bannerItemHeight = (screenWidth - (smallSpanCount - 1) * bannerSmallDivider - 2 * vpBannerSmallPadding) / smallSpanCount;

        // Image sizes are fixed fractions of the item sizes, different for pad and phone,
        // truncated to int.
        if (isPad) {
            bannerImgWidth = (int) (bannerItemWidth * 0.358F);
            bannerImgHeight = (int) (bannerItemHeight * 0.423F);
        } else {
            bannerImgWidth = (int) (bannerItemWidth * 0.269F);
            bannerImgHeight = (int) (bannerItemHeight * 0.420F);
        }
    }

    private void initRecLayout(Resources res) {
        recLeftWidth = res.getDimensionPixelSize(R.dimen.iv_rec_left_w);
        recLeftHeight = res.getDimensionPixelSize(R.dimen.iv_rec_left_h);
        recRightWidth = res.getDimensionPixelSize(R.dimen.iv_rec_right_w);
        recRightHeight = res.getDimensionPixelSize(R.dimen.iv_rec_right_h);
        recLeftHeightShadow = res.getDimensionPixelSize(R.dimen.iv_rec_left_h_shadow);
    }

    private void initSliderSize(Resources res) {
        // 轮播图尺寸
        ivSliderWidth = res.getDimensionPixelSize(R.dimen.iv_slider_w);
        ivSliderHeight = res.getDimensionPixelSize(R.dimen.iv_slider_h);
        ivSliderWidthShadow = res.getDimensionPixelSize(R.dimen.iv_slider_w_shadow);
        ivSliderHeightShadow = res.getDimensionPixelSize(R.dimen.iv_slider_h_shadow);
    }

    private void initSpanCounts(Resources res) {
        // 首页列表的行数
        bigListSpanCount = res.getInteger(R.integer.big_list_span_count);
        smallListSpanCount = res.getInteger(R.integer.small_list_span_count);
        bigImgSpanCount = res.getInteger(R.integer.big_img_span_count);
        smallImgSpanCount = res.getInteger(R.integer.small_img_span_count);
        normalSpanCount = res.getInteger(R.integer.normal_span_count);
        smallSpanCount = res.getInteger(R.integer.small_span_count);

        //对于pad和横屏的处理方式
        baseColumns = 2;
        if (isPad && isLand) {
            columnCount = 3;
            doubleColumnSpacing = 2 * 3;
        } else {
            columnCount = 2;
            doubleColumnSpacing = 2 * baseColumns;
        }
    }

}
