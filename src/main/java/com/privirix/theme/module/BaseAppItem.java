package com.privirix.theme.module;

/**
 * One entry of the theme grid: its name, its package and its local preview drawable.
 */
public class BaseAppItem {

    private String mName;
    private String mPackageName;
    /**
     * Integer rather than int, so null can mean no preview; getResId turns null into 0.
     */
    private Integer mResId;

    public BaseAppItem(String name, String packageName, Integer resId) {
        mName = name;
        mPackageName = packageName;
        mResId = resId;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * 0 when no preview drawable was given, so that the grid falls back to the theme package's own
     * "preview_img".
     */
    public int getResId() {
        return mResId == null ? 0 : mResId;
    }
}
